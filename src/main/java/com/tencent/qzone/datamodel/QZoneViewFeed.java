/*
 * Holds one feed entry for display: common fields (ids, owner uin, time, type, title) sit beside
 * one slot for each kind of feed payload. Apart from content, fields are package-private and set
 * by code in the same package, and the getters only read them.
 */
package com.tencent.qzone.datamodel;

import cannon.BlogFeed;
import cannon.CommentFeed;
import cannon.MessageFeed;
import cannon.Mood;
import cannon.MoodFeed;
import cannon.PhotoCommentFeed;
import cannon.PhotoUploadFeed;

public class QZoneViewFeed {
	int feedId;
	int appId;
	long uin;
	int time;
	String typeName;
	String key;
	
	public String content;
	
	int feedType;
	
	int likeCount;
	String title;
	String summary;
	
	BlogFeed blogFeed;
	MessageFeed messageFeed;
	MoodFeed moodFeed; 
	PhotoUploadFeed photoUploadFeed; 
	PhotoCommentFeed photoCommentFeed; 
	CommentFeed commentFeed;
	Mood mood;
	
	public QZoneViewFeed() {
	
	}
	
	public int getFeedType() {
		return feedType;
	}
	
	/**
	 * Returns the int time field widened to long.
	 */
	public long getTime(){
		return time;
	}

	public long getUin(){
		return uin;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getLikeCount() {
		return likeCount;
	}
	
	public BlogFeed getBlogFeed() {
		return blogFeed;
	}
	
	public MessageFeed getMessageFeed() {
		return messageFeed;
	}
	
	public MoodFeed getMoodFeed() {
		return moodFeed;
	}
	
	public PhotoUploadFeed getPhotoUploadFeed() {
		return photoUploadFeed;
	}
	
	public PhotoCommentFeed getPhotoCommentFeed(){
		return photoCommentFeed;
	}
	
	public CommentFeed getCommentFeed() {
		return commentFeed;
	}
	
	public Mood getMood() {
		return mood;
	}
}
