/*
 * Returns the chat bottom area to NORMAL from whichever mode is current. It first undoes what the
 * old mode showed: it hides the keyboard for INPUTMETHOD or hides the emotion view for EMOTION. It
 * then updates the bottom panel, sets bottomMode, makes the input clickable and focusable, and
 * clears the emotion container's background.
 */
package com.tencent.qqv;

import android.view.View;

class NormalModeClickListener implements View.OnClickListener {
    final ChatWindowsActivity activity;

    NormalModeClickListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.activity.suppressKeyboardEvent = false;
        this.activity.emoSwitchButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.emo_input_keyboard));
        switch (this.activity.bottomMode) {
            case INPUTMETHOD:
                this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.inputEdit.getWindowToken(), 0);
                break;
            case EMOTION:
                this.activity.emoView.setVisibility(8);
            // EMOTION falls through into default, which does nothing more; NORMAL needs no
            // cleanup.
            default:
        }
        this.activity.updateBottomPanel(true, false);
        this.activity.bottomMode = ChatWindowsActivity.ChatBottomMode.NORMAL;
        this.activity.inputEdit.setClickable(true);
        this.activity.inputEdit.setFocusable(true);
        this.activity.emoContainer.setBackgroundDrawable(null);
    }
}
