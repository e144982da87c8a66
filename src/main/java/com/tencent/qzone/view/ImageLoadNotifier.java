/*
 * ResLoader callback for one image key: when the resource is loaded it schedules an
 * ImageShowRunnable on the UI thread of the comment view's activity and then unregisters itself
 * from ResLoader. Errors are ignored, and the context must be an Activity for the cast.
 */
package com.tencent.qzone.view;

import android.app.Activity;

import com.tencent.qzone.datamodel.resmodel.ResLoader;
import com.tencent.qzone.datamodel.resmodel.ResNotifier;
import com.tencent.qzone.datamodel.resmodel.ResTask;

class ImageLoadNotifier implements ResNotifier {

    final String imageKey;

    final QZoneFeedCommentView commentView;

    ImageLoadNotifier(QZoneFeedCommentView view, String imageKey) {
        this.commentView = view;
        this.imageKey = imageKey;
    }

    @Override
    public void onError(ResTask task, Exception e) {
    }

    /**
     * 通知
     */
    @Override
    public boolean onLoaded(ResTask task) {
        ((Activity) this.commentView.context).runOnUiThread(new ImageShowRunnable(this));
        ResLoader.getInstance().removeNotifier(this);

        return true;
    }
}
