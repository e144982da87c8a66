package com.tencent.qqv;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmConfirmListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient outer;
    final JsResult result;
    
    JsConfirmConfirmListener(BrowserChromeClient outer, JsResult result) {
        this.outer = outer;
        this.result = result;
    }

    public void onClick(DialogInterface dialog,
            int which) {
        this.result.confirm();
    }

}
