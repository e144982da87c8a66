/*
 * Click handler that opens its stored URL. When the context is the browser activity type tested
 * below, it loads the page there. Otherwise it passes the URL, context and intent to the UI core.
 * Option 10 is set to false first in both cases.
 */
package com.tencent.qqv;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class UrlOpenClickListener implements View.OnClickListener {
    final UICore core;
    final Context context;
    final Intent intent;
    final String url;

    UrlOpenClickListener(UICore core, Context context, String url, Intent intent) {
        this.core = core;
        this.context = context;
        this.url = url;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        this.core.setOption(10, false);
        if(this.context instanceof QQBrowserActivity) {
            ((QQBrowserActivity) this.context).loadUrl(this.url);
        } else {
            this.core.openUrl(this.url, this.context, this.intent);
        }
    }
}
