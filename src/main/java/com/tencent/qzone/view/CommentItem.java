/*
 * Plain holder for one comment row's data, filled by other code and read by the comment adapter
 * and click listener.
 */
package com.tencent.qzone.view;

/**
 * 评论的列表项
 */
class CommentItem {

    protected String commentId;

    long uin;

    String username;

    String content;

    String timeText;

    long buid;

    String moodId;

    String moodText;

    long cmtUin;

    int moodTime;

    final QZoneFeedCommentView commentView;

    CommentItem(QZoneFeedCommentView view) {
        this.commentView = view;
    }
}
