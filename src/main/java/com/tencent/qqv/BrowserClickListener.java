package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.widget.WorkSpaceView;

class BrowserClickListener implements View.OnClickListener {
    final QQBrowserActivity activity;
    
    BrowserClickListener(QQBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        UICore.performClickFeedback(v);
        activity.workSpace.setActive(true);
        WorkSpaceView.reset();
        activity.overlayView.setVisibility(View.GONE);
    }

}
