/*
 * Runnable that fetches the input method service from the signature activity and asks it to show
 * the soft keyboard for the stored text field, passing 0 as flags.
 */
package com.tencent.qqv;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowKeyboardRunnable implements Runnable {
    final SignatureSettingActivity activity;
    final EditText inputText;

    ShowKeyboardRunnable(SignatureSettingActivity activity, EditText inputText) {
        this.activity = activity;
        this.inputText = inputText;
    }

    @Override
    public void run() {
        ((InputMethodManager)this.activity.getSystemService("input_method")).showSoftInput(this.inputText, 0);
    }
}
