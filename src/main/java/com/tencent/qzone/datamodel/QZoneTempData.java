/*
 * Static, process-wide slots shared between screens; selectedIndex starts at -1 and cacheKey at
 * null.
 */
package com.tencent.qzone.datamodel;

import cannon.MessageFeed;
import cannon.PhotoCommentFeed;

public class QZoneTempData{
	
	public static PhotoCommentFeed photoCommentFeed;
	public static MessageFeed messageFeed;
	public static String feedUserName;
	
	public static int selectedIndex = -1;
	public static String cacheKey = null;
	
	public QZoneTempData(){
	}
}
