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
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.backButton.setEnabled(view.canGoBack());
        this.activity.forwardButton.setEnabled(view.canGoForward());
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.toggleButton.setTag(null);
        this.activity.toggleButton.setImageDrawable(
                this.activity.getResources().getDrawable(R.drawable.bar_reload));
    }

    @Override
    public void onPageStarted(WebView view, String url,
            Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ((InputMethodManager) this.activity.getSystemService("input_method"))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
        QQBrowserActivity.pendingUrl = url;
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.progressBar.setProgress(0);
        this.activity.loadingView.setVisibility(View.VISIBLE);
        this.activity.toggleButton.setTag("stop");
        this.activity.toggleButton.setImageDrawable(
                this.activity.getResources().getDrawable(R.drawable.bar_stop));
    }
}
