/*
 * Reloads the activity's photo from its photoThumb URL; it runs on the UI thread when posted there
 * by the notifier.
 */
package com.tencent.qzone;

class RefreshCommentRunnable implements Runnable
{
	final CommentTaskNotifier listener;
	
	RefreshCommentRunnable(CommentTaskNotifier listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		listener.activity.loadPhoto(listener.activity.photoThumb);
	}
}
