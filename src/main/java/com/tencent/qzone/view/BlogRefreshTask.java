/*
 * Runs on a Timer thread and only sends message 3002 to the blog view's handler, so whatever that
 * message triggers runs on the handler's thread.
 */
package com.tencent.qzone.view;

import java.util.TimerTask;

class BlogRefreshTask extends TimerTask
{
    final QZoneBlogFeedView blogView;

    BlogRefreshTask(QZoneBlogFeedView blogView)
    {
        super();
        this.blogView = blogView;
    }        

    @Override
    public void run()
    {
        blogView.handler.sendEmptyMessage(3002);
    }   
}
