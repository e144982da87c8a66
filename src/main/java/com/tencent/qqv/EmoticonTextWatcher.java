/*
 * Reacts to edits of the chat input in onTextChanged only. With enter-to-send on, a lone inserted
 * newline is stripped, the send button is clicked, and in landscape the soft keyboard is hidden.
 * Otherwise, inserted text holding a '/' code is redrawn as a spannable built by EmoWindow.
 */
package com.tencent.qqv;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qqv.ui.EmoWindow;

class EmoticonTextWatcher implements TextWatcher {
    final ChatWindowsActivity activity;
    /**
     * Re-entry guard. setText inside onTextChanged fires this watcher again, and the flag makes
     * that nested call skip formatting.
     */
    boolean isFormatting;

    EmoticonTextWatcher(ChatWindowsActivity activity) {
        this.activity = activity;
        this.isFormatting = false;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // With enter-to-send, a typed newline sends the message instead
        if (this.activity.isEnterSend) {
            if (charSequence == null) {
                return;
            }
            // Only an insertion that is exactly one newline counts. A deletion gives an empty
            // substring, and longer pasted text falls through to formatting.
            if (charSequence.toString().substring(start, start + count).equals("\n")) {
                // Removes only the newline, e.g. "hi\n" with start 2 becomes "hi".
                // Text after the insertion point is kept.
                this.activity.inputEdit.setText(charSequence.toString().substring(0, start) + charSequence.toString().substring(start + count));
                this.activity.sendButton.performClick();
                // True when width is not less than height, that is, in landscape or on a square
                // screen. Only then is the keyboard hidden after sending.
                if (Boolean.valueOf(!(this.activity.displayMetrics.widthPixels < this.activity.displayMetrics.heightPixels)).booleanValue()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService("input_method");
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(this.activity.inputEdit.getWindowToken(), 0);
                        return;
                    }
                    return;
                }
                return;
            }
        }
        if (!this.isFormatting) {
            this.isFormatting = true;
            if (charSequence != null) {
                String substring = charSequence.toString().substring(start, start + count);
                // 47 is '/', and it must be followed by at least one inserted character. So "a/"
                // is skipped, while "/x" goes on to conversion.
                int indexOf = substring.indexOf(47);
                if (indexOf >= 0 && indexOf < substring.length() - 1) {
                    SpannableString spannable = EmoWindow.toSpannable(substring, this.activity.density, this.activity.backgroundView);
                    if (spannable != null) {
                        // When the insertion is only part of the text, the whole text is
                        // converted, because setText below replaces all of it. For example, "/x"
                        // typed at start 2 of "ab/x" converts "ab/x".
                        if (start != 0 || start + count != charSequence.length()) {
                            spannable = EmoWindow.toSpannable(charSequence.toString(), this.activity.density, this.activity.backgroundView);
                        }
                        // The cursor end is saved before setText and restored after it, so typing
                        // continues where it was.
                        int selectionEnd = this.activity.inputEdit.getSelectionEnd();
                        this.activity.inputEdit.setText(spannable);
                        this.activity.inputEdit.setSelection(selectionEnd);
                    }
                }
                this.isFormatting = false;
            }
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }
}
