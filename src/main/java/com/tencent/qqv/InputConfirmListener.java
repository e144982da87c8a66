/*
 * Confirm click for the input dialog. The field text is read before the dialog is dismissed and
 * passed to addMessage with type 2. Then inputMode becomes 2 and the QQ connection resumes.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.EditText;

class InputConfirmListener implements View.OnClickListener {
    final UICore owner;

    InputConfirmListener(UICore core) {
        this.owner = core;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        EditText editText = (EditText) this.owner.inputDialog.findViewById(R.id.Input_Edittext_Value);
        UICore.getQQ().addMessage((byte) 2, editText.getText().toString());
        this.owner.inputDialog.dismiss();
        UICore.inputMode = 2;
        UICore.getQQ().resumeConnection();
    }
}
