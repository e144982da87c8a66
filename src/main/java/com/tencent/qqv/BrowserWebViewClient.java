package com.tencent.qqv;

import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
    final QQBrowserActivity activity;
    
    BrowserWebViewClient(QQBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
        this.activity.backButton.setEnabled(paramWebView.canGoBack());
        this.activity.forwardButton.setEnabled(paramWebView.canGoForward());
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.toggleButton.setTag(null);
        this.activity.toggleButton.setImageDrawable(
                this.activity.getResources().getDrawable(R.drawable.bar_reload));
    }

    @Override
    public void onPageStarted(WebView paramWebView, String paramString,
            Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        ((InputMethodManager) this.activity.getSystemService("input_method"))
                .hideSoftInputFromWindow(paramWebView.getWindowToken(), 0);
        QQBrowserActivity.pendingUrl = paramString;
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.progressBar.setProgress(0);
        this.activity.loadingView.setVisibility(View.VISIBLE);
        this.activity.toggleButton.setTag("stop");
        this.activity.toggleButton.setImageDrawable(
                this.activity.getResources().getDrawable(R.drawable.bar_stop));
    }
}
