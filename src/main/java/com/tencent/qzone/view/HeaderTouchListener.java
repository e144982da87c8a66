/*
 * Touch listener that acts on finger release: without mounted external storage it shows the
 * Feed_Sd_Warn toast, otherwise it posts message 2006 to the list view's handler.
 */
package com.tencent.qzone.view;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqv.widget.QqToast;

class HeaderTouchListener implements View.OnTouchListener {

    final QZoneFeedListView listView;

    HeaderTouchListener(QZoneFeedListView listView) {
        this.listView = listView;
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                QqToast.makeText(this.listView.context2, this.listView.getString(R.string.Feed_Sd_Warn), 0).show();
            } else {
                this.listView.handler.sendEmptyMessage(2006);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }
}
