/*
 * Click handler that opens one fixed web page through an ACTION_VIEW intent on the stored context,
 * leaving the choice of app to the platform. The stored core reference is never read here.
 */
package com.tencent.qqv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DownloadPageClickListener implements View.OnClickListener {
    final UICore core;
    final Context context;

    DownloadPageClickListener(UICore core, Context context) {
        this.core = core;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent in = new Intent("android.intent.action.VIEW", Uri.parse("http://browser-download.example/d/directdown.jsp?channel_id=50079&platform_id=4"));
        this.context.startActivity(in);
    }
}
