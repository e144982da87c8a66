/*
 * Resource-load callback for the photo comment screen: when a loaded task's URL equals the
 * activity's photoThumb, it posts a RefreshCommentRunnable to the UI thread, and load errors are
 * ignored.
 */
package com.tencent.qzone;

import com.tencent.qzone.datamodel.resmodel.ResNotifier;
import com.tencent.qzone.datamodel.resmodel.ResTask;

class CommentTaskNotifier implements ResNotifier
{
	final QZonePhotoCommentActivity activity;
	
	CommentTaskNotifier(QZonePhotoCommentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onError(ResTask task, Exception e) {
	}

	@Override
	public boolean onLoaded(ResTask task) 
	{
		if (task.getUrl().equals(activity.photoThumb))
			activity.runOnUiThread(new RefreshCommentRunnable(this));
		return false;
	}
}
