/*
 * Holds one record's data in public fields that callers read and assign directly: text fields,
 * numeric ids, counters and timestamps, plus references to CommentFeed, MoodFeed, PhotoCommentFeed
 * and MessageFeed objects. It implements Parcelable, and describeContents returns 0. feedId is
 * protected, so only subclasses and same-package code can reach it. Every other field is public.
 */
package com.tencent.qzone.view;

import android.os.Parcel;
import android.os.Parcelable;

import cannon.CommentFeed;
import cannon.MessageFeed;
import cannon.MoodFeed;
import cannon.PhotoCommentFeed;

public class Feed implements Parcelable {
	@Override
	public int describeContents() {
		// Returning 0 tells the Parcelable contract that the flattened form carries no file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int parcelFlags) {
	}

	public CommentFeed commentFeed;
	public MoodFeed moodFeed;

	protected long feedId;
	public long userId;
	public long time;
	public long lastUpdate;
	public long viewCount;
	public String location;
	public String area;
	public String extra;
	/**
	 * Starts at 0 unless a caller assigns it.
	 */
	public int index = 0;
	public String body;
	public int type;
	public String icon;
	public int count;
	public String name;
	public String avatarUrl;
	public long createTime;
	public String nickname;
	public String group;
	
	public String tag;
	public String signature;
	public PhotoCommentFeed photoCommentFeed;
	public MessageFeed messageFeed;

	public String title;
	public String content;
	public String summary;
	public String footer;
	public int level;
	public int kind;
	public String source;
	public String key;
	public String author;
	public String link;
	public String ownerName;
	public String keyword;
	public String cover;
	public String thumb;
	public String imageUrl;
	public String url;
	
	public int status;
	
	public long replyCount;
	public int flags;
}
