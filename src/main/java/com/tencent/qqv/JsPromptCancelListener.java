package com.tencent.qqv;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient outer;
    final JsPromptResult result;
    
    JsPromptCancelListener(BrowserChromeClient outer,
            JsPromptResult result) {
        this.outer = outer;
        this.result = result;
    }

    public void onClick(DialogInterface dialog,
            int which) {
        this.result.cancel();
    }
}
