/*
 * Confirm handler for the UI core prompt that closes it and, only when a follow-up dialog exists,
 * shows that dialog and sets promptResult to 1.
 */
package com.tencent.qqv;

import android.view.View;

class UICoreConfirmClickListener implements View.OnClickListener {
    final UICore core;

    UICoreConfirmClickListener(UICore core) {
        this.core = core;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.core.promptDialog.dismiss();
        if(this.core.followUpDialog != null) {
            this.core.followUpDialog.show();
            UICore.promptResult = 1;
        }
    }
}
