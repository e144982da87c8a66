/*
 * Reset click for the input dialog. It sends a type-2 message with empty text, blanks the title
 * and field, hides the saved icon and shows the unsaved one. It then starts that icon's progress
 * animation and suspends the QQ connection.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class InputResetListener implements View.OnClickListener {
    final UICore owner;

    InputResetListener(UICore core) {
        this.owner = core;
    }

    @Override
    public void onClick(View view) {
        UICore.getQQ().addMessage((byte) 2, "");
        ((TextView) this.owner.inputDialog.findViewById(R.id.Title)).setText("");
        ((EditText) this.owner.inputDialog.findViewById(R.id.Input_Edittext_Value)).setText("");
        ((ImageView) this.owner.inputDialog.findViewById(R.id.Input_Image_SavedIcon)).setVisibility(4);
        ((ImageView) this.owner.inputDialog.findViewById(R.id.Input_Image_UnsavedIcon)).setVisibility(0);
        // The shared ProgressAnimHandler is built once, bound to this dialog, and reused by later
        // clicks. Message 0 starts its 100 ms animation loop.
        if (UICore.progressHandler == null) {
            UICore.progressHandler = new ProgressAnimHandler(this.owner.inputDialog);
        }
        UICore.progressHandler.sendEmptyMessage(0);
        UICore.getQQ().suspendConnection();
    }
}
