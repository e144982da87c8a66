/*
 * Timer task that posts message 2003 to the comment view's handler, so the work runs there rather
 * than on the timer thread.
 */
package com.tencent.qzone.view;

import java.util.TimerTask;

/**
 * 定时向评论视图发送消息
 */
class CommentRefreshTimerTask extends TimerTask {

    final QZoneFeedCommentView commentView;

    CommentRefreshTimerTask(QZoneFeedCommentView view) {
        this.commentView = view;
    }

    @Override
    public void run() {
        this.commentView.handler.sendEmptyMessage(2003);
    }
}
