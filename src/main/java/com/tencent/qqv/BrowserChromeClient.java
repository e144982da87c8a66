package com.tencent.qqv;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
    final QQBrowserActivity activity;
    
    BrowserChromeClient(QQBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView paramWebView, String paramString1,
            String paramString2, JsResult paramJsResult) {
        new AlertDialog.Builder(this.activity)
                .setTitle("")
                .setMessage(paramString2)
                .setPositiveButton(android.R.string.ok, new JsAlertConfirmListener(
                        this, paramJsResult))
                .setNegativeButton(android.R.string.cancel,
                        new JsAlertCancelListener(this, paramJsResult)).create()
                .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView paramWebView, String paramString1,
            String paramString2, JsResult paramJsResult) {
        new AlertDialog.Builder(this.activity)
                .setTitle("")
                .setMessage(paramString2)
                .setPositiveButton(android.R.string.ok, new JsConfirmConfirmListener(
                        this, paramJsResult))
                .setNegativeButton(android.R.string.cancel,
                        new JsConfirmCancelListener(this, paramJsResult))
                .create().show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView paramWebView, String paramString1,
            String paramString2, String paramString3,
            JsPromptResult paramJsPromptResult) {
        new AlertDialog.Builder(this.activity)
                .setTitle("")
                .setMessage(paramString2)
                .setPositiveButton(android.R.string.ok, new JsPromptConfirmListener(
                        this, paramJsPromptResult))
                .setNegativeButton(android.R.string.cancel,
                        new JsPromptCancelListener(this, paramJsPromptResult))
                .create().show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView paramWebView, int paramInt) {
        this.activity.progressBar.setProgress(paramInt);
    }

    @Override
    public void onReceivedIcon(WebView paramWebView, Bitmap paramBitmap) {
        this.activity.iconView.setImageBitmap(paramBitmap);
    }

    @Override
    public void onReceivedTitle(WebView paramWebView, String paramString) {
        this.activity.titleView.setText(paramString);
    }

}
