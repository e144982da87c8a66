/*
 * Runs on the UI thread after ImageLoadNotifier's load callback. It fetches the bitmap for the
 * notifier's key from ResLoader and shows it in the feedcommentitem_subfeed_pic view, which is
 * made visible and set to adjust its bounds to the bitmap.
 */
package com.tencent.qzone.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qzone.datamodel.resmodel.ResLoader;

class ImageShowRunnable implements Runnable {

    final ImageLoadNotifier notifier;

    ImageShowRunnable(ImageLoadNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        Bitmap bitmap = ResLoader.getInstance().getBitmap(this.notifier.imageKey);
        // 把图片显示出来
        ((ImageView) this.notifier.commentView.contentView.findViewById(R.id.feedcommentitem_subfeed_pic)).setVisibility(View.VISIBLE);
        ((ImageView) this.notifier.commentView.contentView.findViewById(R.id.feedcommentitem_subfeed_pic)).setAdjustViewBounds(true);
        ((ImageView) this.notifier.commentView.contentView.findViewById(R.id.feedcommentitem_subfeed_pic)).setImageBitmap(bitmap);
    }
}
