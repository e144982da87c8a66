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
    public boolean onJsAlert(WebView view, String url,
            String message, JsResult result) {
        new AlertDialog.Builder(this.activity)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsAlertConfirmListener(
                        this, result))
                .setNegativeButton(android.R.string.cancel,
                        new JsAlertCancelListener(this, result)).create()
                .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url,
            String message, JsResult result) {
        new AlertDialog.Builder(this.activity)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsConfirmConfirmListener(
                        this, result))
                .setNegativeButton(android.R.string.cancel,
                        new JsConfirmCancelListener(this, result))
                .create().show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url,
            String message, String defaultValue,
            JsPromptResult result) {
        new AlertDialog.Builder(this.activity)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsPromptConfirmListener(
                        this, result))
                .setNegativeButton(android.R.string.cancel,
                        new JsPromptCancelListener(this, result))
                .create().show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        this.activity.iconView.setImageBitmap(icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.activity.titleView.setText(title);
    }

}
