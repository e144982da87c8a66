/*
 * Click handler for AdMsgActivity that opens the activity's actionUrl through UICore, but only for
 * the btn_right view and only when that URL is non-null and non-empty.
 */
package com.tencent.qqv;

import android.view.View;

class AdMsgClickListener implements View.OnClickListener {
    final AdMsgActivity activity;

    AdMsgClickListener(AdMsgActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_right && this.activity.actionUrl != null && this.activity.actionUrl.length() > 0)
            UICore.getInstance().openUrl(this.activity.actionUrl, this.activity, null);
    }
}
