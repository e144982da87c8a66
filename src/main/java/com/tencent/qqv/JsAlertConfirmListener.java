package com.tencent.qqv;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertConfirmListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient outer;
    final JsResult result;
    
    JsAlertConfirmListener(BrowserChromeClient outer, JsResult result) {
        this.outer = outer;
        this.result = result;
    }

    public void onClick(DialogInterface dialog,
            int which) {
        this.result.confirm();
    }
}
