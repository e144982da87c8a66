/*
 * Process-wide static holder. QZoneBaseActivity.initFields writes the screen size and the two text
 * sizes used for span styling, and the class-name strings identify feed views for view-switch
 * commands such as QZoneShiftViewCMD.
 */
package com.tencent.qzone;

import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.view.QZoneBlogFeedView;
import com.tencent.qzone.view.QZoneFeedCommentView;
import com.tencent.qzone.view.QZoneFeedListView;

public class QZoneContant {
	
	
	public static int screenWidth;
	public static int screenHeight;
	public static int smallTextSize = 0;
	public static int largeTextSize = 0;
	public static final byte[] encodedBytes;
	public static final String feedListClassName;
	public static final String feedCommentClassName;
	public static final String feedCommentMessageAction;
	public static final String blogFeedClassName;
	
	
	static 
	{
		// placeholder key bytes
		encodedBytes = new byte[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
		};
		
		feedListClassName = QZoneFeedListView.class.getName();
		feedCommentClassName = QZoneFeedCommentView.class.getName();
		// The action string is the comment view's class name with "Message" appended.
		feedCommentMessageAction = QZoneFeedCommentView.class.getName() + "Message";
		blogFeedClassName = QZoneBlogFeedView.class.getName();
		
	}
	
	public static long getUin()
	{
		return QZoneCheckData.getInstance().getUin();
	}
}
