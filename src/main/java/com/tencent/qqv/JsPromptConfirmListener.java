package com.tencent.qqv;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptConfirmListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient outer;
    final JsPromptResult result;
    
    JsPromptConfirmListener(BrowserChromeClient outer,
            JsPromptResult result) {
        this.outer = outer;
        this.result = result;
    }

    public void onClick(DialogInterface dialog,
            int which) {
        this.result.confirm();
    }

}
