/*
 * Cancel handler for the UI core prompt that closes the prompt, runs the core's cancel hook, sets
 * promptResult to 0 and then calls startTest on the singleton.
 */
package com.tencent.qqv;

import android.view.View;

class UICoreCancelClickListener implements View.OnClickListener {
    final UICore core;

    UICoreCancelClickListener(UICore core) {
        this.core = core;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.core.promptDialog.dismiss();
        this.core.onPromptCancelled();
        UICore.promptResult = 0;
        UICore.getInstance().startTest();
    }
}
