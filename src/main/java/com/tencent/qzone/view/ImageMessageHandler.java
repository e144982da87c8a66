/*
 * Handler for the comment view's picture messages. For what 8 or 18 carrying a Drawable, it sizes
 * actionView to match the feedcommentitem_content_pic view and sets the drawable; for 65 it shows
 * the default drawable. QQMessageHandler's handling runs first.
 */
package com.tencent.qzone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qqv.QQMessageHandler;

/**
 * 图片消息处理器
 * 
 */
class ImageMessageHandler extends QQMessageHandler {

    final QZoneFeedCommentView commentView;

    // 视图context
    ImageMessageHandler(QZoneFeedCommentView view, Context context) {
        super(context);
        this.commentView = view;
    }

    /**
     * 分发消息
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        case 8:
        case 18:
            // 图片展示
            if (msg.obj instanceof Drawable) {
                ImageView imageView = (ImageView) this.commentView.contentView.findViewById(R.id.feedcommentitem_content_pic);
                int height = imageView.getHeight();
                int width = imageView.getWidth();
                // Before layout the reference view reports zero size, so the same message is
                // posted again and retried until a width and height are known.
                if (height == 0 || width == 0) {
                    // 尺寸尚未确定，稍后重试
                    Message message = obtainMessage(msg.what, msg.obj);
                    sendMessage(message);
                } else {
                    // Converts 5 dp to pixels with rounding; for example, density 1.5 gives
                    // (int)(7.5 + 0.5) = 8, used as the top padding with one less at the bottom.
                    int padding = (int) (this.commentView.density * 5.0f + 0.5f);
                    this.commentView.actionView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    this.commentView.actionView.setPadding(0, padding, 0, padding - 1);
                    this.commentView.actionView.setImageDrawable((Drawable) msg.obj);
                }
            }
            break;
        case 65:
            this.commentView.actionView.setImageDrawable(this.commentView.defaultDrawable);
            break;
        }
    }
}
