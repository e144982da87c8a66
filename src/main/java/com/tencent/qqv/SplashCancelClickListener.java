/*
 * Cancel handler for the splash version dialog that dismisses the dialog and then finishes the
 * splash activity, so startup goes no further.
 */
package com.tencent.qqv;

import android.view.View;

class SplashCancelClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashCancelClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.versionDialog.dismiss();
        this.activity.finish();
    }
}
