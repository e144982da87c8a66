/*
 * One comment row: inflates qzone_feedcommentitem_layout, exposes its text and portrait views as
 * public fields for CommentAdapter to fill, and adds the inflated layout as its child.
 */
package com.tencent.qzone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 评论的每一项
 * 
 */
class CommentItemView extends RelativeLayout {

    LayoutInflater inflater;

    View root;

    // 内容
    public TextView contentText;

    // 评论者昵称
    public TextView nameText;

    // 评论时间
    public TextView timeText;

    public ImageView avatar;

    /**
     * 初始化
     */
    public CommentItemView(Context context) {
        // The layout is inflated with no parent, so the layout params in its XML root are not
        // applied; this RelativeLayout holds it through addView instead.
        super(context);

        // xml布局文件的实例
        this.inflater = LayoutInflater.from(context);

        // 获取xml整体布局文件
        this.root = this.inflater.inflate(R.layout.qzone_feedcommentitem_layout, null);

        // 内容
        this.contentText = (TextView) this.root.findViewById(R.id.feedcommentitem_content_text);

        // 评论者昵称
        this.nameText = (TextView) this.root.findViewById(R.id.feedcommentitem_content_name);

        // 评论时间
        this.timeText = (TextView) this.root.findViewById(R.id.feedcommentitem_content_time);

        // 头像
        this.avatar = (ImageView) this.root.findViewById(R.id.feedcommentitem_userhead);

        // add root
        addView(this.root);
    }
}
