/*
 * Opens the comment view for one tapped blog comment. The listener copies the comment's fields
 * from its BlogCommentItemView into a Bundle and asks the blog view's handler to shift to the
 * comment view. It then starts a progress indicator through the same handler.
 */
package com.tencent.qzone.view;

import android.os.Bundle;
import android.view.View;

import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.command.QZoneShiftViewCMD;

class BlogCommentClickListener implements View.OnClickListener
{
    final BlogCommentItemView item;
    
    BlogCommentClickListener(BlogCommentItemView item)
    {
        super();
        this.item = item;
    }
    
    @Override
    public void onClick(View v)
    {
        Bundle data = new Bundle();
        data.putLong("bloguin", item.uin);
        data.putInt("blogid", item.blogId);
        data.putInt("blogcmtid", item.commentId);
        data.putString("blogcmtnick", item.commentNick);
        data.putString("blogcmt", item.commentText);
        data.putInt("blogcmtpubdate", item.commentPubDate);
        data.putLong("blogcmtuin", item.commentUin);        
        // isfromfeedlist is fixed to false on this path, because the tap always comes from a
        // comment row inside the blog view.
        data.putBoolean("isfromfeedlist", false);                
        QZoneShiftViewCMD showTextCommand = new QZoneShiftViewCMD("blogcommentview", data, item.blogView.handler, false);
        // The view shift is executed before the progress command, so both reach
        // item.blogView.handler in that order.
        showTextCommand.execute();
        (new QZonePrograssCMD(item.blogView.handler, true, item.blogView.getString(2131296299))).execute();        
    }   
}
