/*
 * Runs on a Timer thread and executes a progress command on the blog view's handler with false and
 * an empty message. The listeners here pass true when work starts.
 */
package com.tencent.qzone.view;

import com.tencent.qzone.command.QZonePrograssCMD;

import java.util.TimerTask;

class BlogProgressTask extends TimerTask
{
    final QZoneBlogFeedView blogView;

    BlogProgressTask(QZoneBlogFeedView blogView)
    {
        super();
        this.blogView = blogView;
    }        

    @Override
    public void run()
    {        
        (new QZonePrograssCMD(blogView.handler, false, "")).execute();        
    }   
}
