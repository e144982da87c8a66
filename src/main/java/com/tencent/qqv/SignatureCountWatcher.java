/*
 * A TextWatcher that rewrites the counter after every edit, so pastes and deletions update it too;
 * the two callbacks that run before the change do nothing.
 */
package com.tencent.qqv;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows the signature's current length in the counter view while it is typed.
 */
class SignatureCountWatcher implements TextWatcher {
    final SignatureSettingActivity activity;
    final TextView counter;

    SignatureCountWatcher(SignatureSettingActivity activity, TextView counter) {
        this.activity = activity;
        this.counter = counter;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the UTF-16 chars of the whole text, not just the edit, so after typing "hi" the
        // counter reads 2.
        counter.setText("" + s.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
