/*
 * Sends the text typed in the comment view's input as a comment or reply, picking the data call by
 * the view's page type, then clears the input and hides the keyboard.
 */
package com.tencent.qzone.view;

import android.view.View;

import com.tencent.log.UploadDataHandle;
import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.util.StringUtil;

/**
 * 处理回复按钮的点击事件
 */
class ReplyClickListener implements View.OnClickListener {

    final QZoneFeedCommentView commentView;

    ReplyClickListener(QZoneFeedCommentView view) {
        this.commentView = view;
    }

    @Override
    public void onClick(View v) {
        // The reply_feed event is reported on every click, even when the text turns out empty.
        UploadDataHandle.report("reply_feed", false);

        String replyText = StringUtil.filterText(this.commentView.commentInput.getText().toString());
        // Text that filters to null or empty ends the click here, with no progress shown and the
        // input left unchanged.
        if (replyText == null || replyText.length() == 0) {
            return;
        }

        // Page type 307 shows the Comment_note_send text in the progress, and every other type
        // shows Feed_Loading.
        if (this.commentView.pageType == 307) {
            QZonePrograssCMD cmd = new QZonePrograssCMD(this.commentView.handler, true, this.commentView.getString(R.string.Comment_note_send));
            cmd.execute();
        } else {
            QZonePrograssCMD cmd = new QZonePrograssCMD(this.commentView.handler, true, this.commentView.getString(R.string.Feed_Loading));
            cmd.execute();
        }

        // Each case passes the ids held on the comment view for its page, with the filtered text
        // last.
        switch (this.commentView.pageType) {
        case 307:
            this.commentView.moodData.requestAddComment(this.commentView.moodId, this.commentView.currentUin, replyText);            
            break;
        case 309:
            this.commentView.messageData.addMessageReply(this.commentView.spaceUin, this.commentView.messageId, replyText);
            break;
        case 3032:
            this.commentView.blogData.replyToComment(this.commentView.blogUin, this.commentView.blogCommentId, this.commentView.blogId, replyText);
            break;
        case 3034: 
            this.commentView.moodData.requestAddReply(this.commentView.feedMoodId, this.commentView.feedOwnerUin, this.commentView.commentId, this.commentView.commentUin, replyText);
            break;
        }

        this.commentView.commentInput.setText(null);
        this.commentView.inputMethodManager.hideSoftInputFromWindow(this.commentView.commentInput.getWindowToken(), 0);
    }
}
