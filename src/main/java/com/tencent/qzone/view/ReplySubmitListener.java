/*
 * Submits a reply typed into the blog view's comment box. It reports the click and filters the
 * text. For non-empty text it shows progress, hands the comment to blogData for the current author
 * and blog, then clears the box and hides the keyboard.
 */
package com.tencent.qzone.view;

import android.view.View;

import com.tencent.log.UploadDataHandle;
import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.util.StringUtil;

class ReplySubmitListener implements View.OnClickListener
{
    final QZoneBlogFeedView blogView;
    
    ReplySubmitListener(QZoneBlogFeedView blogView)
    {
        this.blogView = blogView;
    }
    
    @Override
    public void onClick(View v)
    {        
        // The report runs before validation, so empty submissions are counted too.
        UploadDataHandle.report("reply_feed", false);
        
        String content = (blogView.commentInput.getText()).toString();
        
        // Text that filters to null or to an empty string returns here, before any progress is
        // shown or anything is sent.
        content = StringUtil.filterText(content);
        if(content == null || content.length() == 0)
        {
            return;
        }
        
        QZonePrograssCMD waitingCommand = new QZonePrograssCMD(blogView.handler, true, blogView.getString(2131296299));
        waitingCommand.execute();
        blogView.blogData.addComment(blogView.authorId, blogView.blogId, content);
        blogView.commentInput.setText(null);
        blogView.inputMethodManager.hideSoftInputFromWindow(blogView.commentInput.getWindowToken(), 0);
    }   
}
