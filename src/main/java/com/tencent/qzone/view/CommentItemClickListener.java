/*
 * Reacts to taps in the comment list; only page type 307 acts, and every other type ignores the
 * tap.
 */
package com.tencent.qzone.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.command.QZoneShiftViewCMD;

/**
 * 对评论的每一项添加点击事件
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {

    final QZoneFeedCommentView commentView;

    CommentItemClickListener(QZoneFeedCommentView view) {
        this.commentView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are dropped before getItem is called.
        if (position < 0 || position > this.commentView.listView.getCount()) {
            return;
        }

        // Takes the item from the list's adapter; a null entry ends the handler without any
        // action.
        CommentItem item = (CommentItem) this.commentView.listView.getAdapter().getItem(position);
        if (item == null)
            return;

        switch (this.commentView.pageType) {
        case 307://如果是心情评论则进入心情回复
            // Packs the tapped comment's ids, mood text, author name and time into a Bundle with
            // isfromfeedlist false. It then switches to the moodcommentreplyview view through the
            // comment view's handler and shows a loading progress.
            Bundle bundle = new Bundle();
            bundle.putLong("buid", item.buid);
            bundle.putString("moodid", item.moodId);
            bundle.putLong("cmtuin", item.cmtUin);
            bundle.putString("cmtid", item.commentId);
            bundle.putString("MOOD_TEXT", item.moodText);
            bundle.putString("MOOD_USERNAME", item.username);
            bundle.putInt("MOOD_TIME", item.moodTime);
            bundle.putBoolean("isfromfeedlist", false);
            QZoneShiftViewCMD shiftViewCMD = new QZoneShiftViewCMD("moodcommentreplyview", bundle, this.commentView.handler, false);
            shiftViewCMD.execute();
            QZonePrograssCMD cmd = new QZonePrograssCMD(this.commentView.handler, true, this.commentView.getString(R.string.Feed_Loading));
            cmd.execute();
            break;
        }
    }
}
