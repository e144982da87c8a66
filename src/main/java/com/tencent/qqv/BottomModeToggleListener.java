/*
 * Toggles the chat input area between the emotion panel and the soft keyboard, based on the
 * activity's current bottomMode. From NORMAL or INPUTMETHOD it switches to EMOTION, hides the
 * keyboard and shows the emotion view. From EMOTION it switches to INPUTMETHOD, hides the emotion
 * view and shows the keyboard. In each branch the switch button's icon and the input field's
 * clickability are set to match the new mode.
 */
package com.tencent.qqv;

import android.util.TypedValue;
import android.view.View;

class BottomModeToggleListener implements View.OnClickListener {
    final ChatWindowsActivity activity;

    BottomModeToggleListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        UICore.performClickFeedback(view);
        TypedValue typedValue = new TypedValue();
        this.activity.getActivity2().getTheme().resolveAttribute(2130771974, typedValue, true);
        switch (this.activity.bottomMode) {
            // From NORMAL the emotion view is shown at once, within this click; the INPUTMETHOD
            // branch defers the same call instead.
            case NORMAL:
                activity.bottomMode = ChatWindowsActivity.ChatBottomMode.EMOTION;
                activity.updateBottomPanel(false, true);
                activity.showEmoView();
                activity.emoSwitchButton.setImageResource(R.drawable.emo_input_switch);
                activity.inputEdit.setClickable(false);
                activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
                break;
            case INPUTMETHOD:
                // suppressKeyboardEvent is raised before the mode changes, as in the EMOTION
                // branch; the NORMAL branch leaves it untouched.
                this.activity.suppressKeyboardEvent = true;
                this.activity.bottomMode = ChatWindowsActivity.ChatBottomMode.EMOTION;
                this.activity.updateBottomPanel(false, true);
                this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.inputEdit.getWindowToken(), 0);
                this.activity.emoSwitchButton.setImageResource(R.drawable.emo_input_switch);
                this.activity.inputEdit.setClickable(false);
                // The emotion view is posted to the view's message queue, so it is shown only
                // after the hide-keyboard request above has been issued.
                view.post(new BottomModeRunnable(this));
                break;
            case EMOTION:
                this.activity.suppressKeyboardEvent = true;
                // Focus goes to inputEdit before showSoftInput, so the keyboard is requested for a
                // focused field.
                this.activity.inputEdit.requestFocus();
                this.activity.bottomMode = ChatWindowsActivity.ChatBottomMode.INPUTMETHOD;
                this.activity.updateBottomPanel(false, false);
                this.activity.inputMethodstate2 = true;
                this.activity.emoView.setVisibility(8);
                this.activity.inputMethodManager.showSoftInput(this.activity.inputEdit, 0);
                this.activity.emoSwitchButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.emo_input_keyboard));
                this.activity.inputEdit.setClickable(true);
                break;
            // Any other mode leaves everything unchanged.
            default:
        }
    }
}
