package com.tencent.qqv;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertCancelListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient outer;
    final JsResult result;
    
    JsAlertCancelListener(BrowserChromeClient outer, JsResult result) {
        this.outer = outer;
        this.result = result;
    }

    public void onClick(DialogInterface dialog,
            int which) {
        this.result.cancel();
    }
}
