/*
 * Shows the QZone feed screen as an expandable list backed by two lists of Feed rows, which are
 * built from the QZoneFeedData singleton's view feeds. convertFeeds turns each QZoneViewFeed into
 * a Feed whose level code records its kind, and openFeed later switches on that code to open a
 * detail view through QZoneShiftViewCMD or a handler message. New data arrives through
 * getMessageText, which refills the lists, clears the refreshing, loadingMore and loadingData
 * flags and notifies the adapter. handleMessage shows the progress spinner only while none of
 * those flags is set. The constructor registers this view's handler with QZoneFeedData, and
 * release detaches the list and drops pending handler messages.
 */
package com.tencent.qzone.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cannon.BlogFeed;
import cannon.CommentFeed;
import cannon.CommentReply;
import cannon.MessageFeed;
import cannon.MessageReply;
import cannon.Mood;
import cannon.MoodFeed;
import cannon.PhotoCmt;
import cannon.PhotoCommentFeed;
import cannon.PhotoReply;
import cannon.PhotoUploadFeed;

import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.SkinActivity;
import com.tencent.qzone.QZoneActivity;
import com.tencent.qzone.QZoneBaseActivity;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.command.QZoneShiftViewCMD;
import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.datamodel.QZoneFeedData;
import com.tencent.qzone.datamodel.QZoneTempData;
import com.tencent.qzone.datamodel.QZoneViewFeed;
import com.tencent.qzone.datamodel.resmodel.ResLoader;
import com.tencent.qzone.view.model.ProfileModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class QZoneFeedListView extends QZoneBaseView {

	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd:hh:MM:ss");

	/**
	 * Rows built from the friend feed list. The list is shared with the adapter, so convertFeeds
	 * refills it in place rather than replacing it.
	 */
	final List moodFeeds = new ArrayList();

	/**
	 * Rows built from the cached feeds, handed to the adapter next to moodFeeds and refilled in
	 * place the same way.
	 */
	final List blogFeeds = new ArrayList();
	
	ExpandableListView listView;

	/**
	 * refreshing, loadingMore and loadingData each stop message 10000 from showing the spinner.
	 * getMessageText clears all three once data has been applied.
	 */
	public boolean refreshing = false;

	public boolean loadingMore = false;

	public boolean loadingData = false;

	long lastRefreshTime;

	boolean initialized = false;

	GestureDetector gestureDetector = null;

	static final String[] tabNames = { "说说", "好友", "状态" };

	FeedListAdapter adapter;

	ViewGroup rootView;

	ProgressBar progressBar;

	ImageView refreshImage;

	ImageView topImage;
	
	Context context2;

	/**
	 * True from when the progress bar is shown, by message 10000 or showProgress, until message
	 * 10001 hides it.
	 */
	public boolean progressShowing = false;

	SpannableString spannableText;
	
	LayoutInflater inflater;
	
	/**
	 * Inflates the layout, builds the adapter over both row lists and wires the views through
	 * setUp. The context must be a QZoneActivity, because the adapter's activity field is set by a
	 * cast that throws otherwise. The handler is registered on QZoneFeedData last, which lets the
	 * data layer post back to this view.
	 */
	public QZoneFeedListView(Context context,Handler handler) {
		super(context,handler);
		this.context2 = context;
		inflater = LayoutInflater.from(context);
		rootView = (ViewGroup)inflater.inflate(R.layout.qz_activity_list, null);
		adapter = new FeedListAdapter(this,blogFeeds, moodFeeds);
		adapter.activity = (QZoneActivity) context2;

		QZoneBaseActivity.hasValidSession();
		setUp();
		QZoneFeedData.getInstance().uiHandler = this.handler;
	}

	/**
	 * Replaces friendFeedList with the conversions of feeds and drops any entry for which
	 * convertFeed returns null. A null or empty source returns before the clear, so the previous
	 * rows stay on screen. Example: three source feeds, one of them a message whose replies are
	 * all by the current user, give a two-row list.
	 */
	final void convertFeeds(List feeds, List friendFeedList) {
		if (feeds == null || feeds.size() <= 0){
			return;
		}	
		Feed feed;
		friendFeedList.clear();
		Iterator iterator = feeds.iterator();
		do {
			if (!iterator.hasNext()){
				break;
			}
			QZoneViewFeed origin = (QZoneViewFeed) iterator.next();
			feed = convertFeed(origin);
			if (feed != null) {
				friendFeedList.add(feed);
			}
		} while (true);
	}

	private void setUp() {
		initViews();
	}

	/**
	 * Maps one QZoneViewFeed to a Feed from the first non-null source, in the order blog, message,
	 * mood, mood feed, photo upload, photo comment, comment. openFeed switches on the level code
	 * chosen here, and the Feed fields carry different data at each level, so the two methods must
	 * change together. Returns null when a reply-based feed has no reply by another user to show.
	 */
	public Feed convertFeed(QZoneViewFeed origin) {
		BlogFeed blog = origin.getBlogFeed();
		MessageFeed msg = origin.getMessageFeed();
		MoodFeed moodFeed = origin.getMoodFeed();
		PhotoUploadFeed photoUploadFeed = origin.getPhotoUploadFeed();
		PhotoCommentFeed photoCommentFeed = origin.getPhotoCommentFeed();
		CommentFeed commentFeed = origin.getCommentFeed();
		Mood mood = origin.getMood();
		// These fields are common to every level, and the branches below may overwrite extra, time
		// and status. The time is narrowed to int.
		Feed feed = new Feed();
		feed.summary = origin.content;
		feed.status = (int) origin.getTime();
		feed.extra = origin.getTitle();
		feed.time = origin.getUin();
		feed.type = origin.getFeedType();
		if (blog != null) {
			switch (blog.type) {
			case 1:
				feed.level = 11;
				break;

			case 2:
				feed.level = 9;
				break;

			case 3:
				feed.level = 8;
				break;

			case 0:
				feed.level = 0;
				break;
			}
			feed.body = blog.title;
			feed.footer = blog.summary;
			feed.flags = blog.blogId;
			feed.lastUpdate = origin.getUin();
			feed.avatarUrl = blog.authorName;
			feed.kind = blog.kind;
		} else if (msg != null) {
			// Type 0 is a plain message and becomes level 12. Any other type is a reply thread at
			// level 2, and a level 2 feed with no replies keeps only the common fields.
			if (msg.type == 0) {
				feed.level = 12;
				feed.icon = msg.content;
				feed.status = msg.pubDate;
			} else {
				feed.level = 2;
				ArrayList replies = msg.getReplies();
				if(replies.size()>0){
					// newest reply not written by the current user
					MessageReply current = null;
					for (int i = replies.size() - 1; i >= 0; i--) {
						MessageReply r = (MessageReply) replies.get(i);
						if (r.uin != QZoneCheckData.getInstance().getUin()) {
							current = r;
							break;
						}
					}

					// Example: replies by [me, 5, me], scanned from the end, skip the last one and
					// pick uin 5. Replies all written by me leave current null, and the feed is
					// dropped.
					if (current == null) {
						return null;
					}
					feed.count = current.pubDate;
					feed.url = current.content;
					feed.icon = msg.content;
					// replyCount and link carry the current user's uin and owner name, which
					// openFeed sends as the message owner for level 2.
					feed.replyCount = QZoneCheckData.getInstance().getUin();
					feed.link = ProfileModel.getOwnerName();
					feed.extra = current.nickname;
					feed.time = current.uin;
				}
			}
			// messageFeed is kept for both message levels, because openFeed reads its message id
			// and space uin.
			feed.messageFeed = msg;
		} else if (mood != null) {
			feed.level = 1;
			feed.extra = mood.nickname;
			feed.group = mood.content;
			feed.userId = mood.uin;
			feed.nickname = mood.moodId;
			feed.kind = mood.kind;
		} else if (moodFeed != null) {
			// Type 1 with subType 0 becomes level 5 and any other subType level 6. Type 0 becomes
			// level 1 and type 4 level 5. Other types keep the default level.
			if (moodFeed.type == 1) {
				if (moodFeed.subType == 0) {
					feed.level = 5;
					feed.source = moodFeed.content;
					feed.userId = origin.getUin();
					feed.nickname = moodFeed.moodId;
					feed.kind = moodFeed.kind;
					feed.keyword = moodFeed.description;
					feed.lastUpdate = moodFeed.getOwnerUin();
				} else {
					Mood ms = null;
					feed.level = 6;
					feed.source = moodFeed.description;
					feed.userId = origin.getUin();
					feed.nickname = moodFeed.moodId;
					feed.feedId = moodFeed.moodOwnerUin;
					feed.title = moodFeed.moodOwnerName;
					feed.kind = moodFeed.kind;
					feed.content = moodFeed.commenterName;
					feed.group = moodFeed.content;
					feed.moodFeed = moodFeed;
					// Level 6 needs a reply by someone else: an empty reply list, or one written
					// entirely by the current user, returns null.
					List moods = moodFeed.replies;
					int i = moods.size();
					long uin = QZoneCheckData.getInstance().getUin();
					if (i > 0) {
						// newest reply not written by the current user
						for (i--; i >= 0; i--) {
							Mood candidate = (Mood) moods.get(i);
							if (candidate.uin != uin) {
								ms = candidate;
								break;
							}
						}

						if (ms == null) {
							return null;
						}
						feed.extra = ms.nickname;
						feed.time = ms.uin;
						feed.keyword = ms.content;
						feed.lastUpdate = moodFeed.getOwnerUin();
					} else {
						return null;
					}
				}

			} else if (moodFeed.type == 0) {
				feed.level = 1;
				feed.group = moodFeed.content;
				feed.userId = origin.getUin();
				feed.nickname = moodFeed.moodId;
				feed.kind = moodFeed.kind;
				// ownerName carries the photo URL here, and openFeed uses it as the key for the
				// level 1 bitmap.
				feed.ownerName = moodFeed.photoUrl;
			} else if (moodFeed.type == 4) {
				feed.level = 5;
				feed.source = moodFeed.content;
				feed.userId = origin.getUin();
				feed.nickname = moodFeed.moodId;
				// For this type kind is fixed at 1 instead of being copied from the feed.
				feed.kind = 1;
				feed.keyword = moodFeed.summary;
				feed.lastUpdate = moodFeed.getSourceUin();
			}
		} else if (photoUploadFeed != null) {
			feed.level = 3;
			feed.signature = photoUploadFeed.photoUrl;
			feed.cover = photoUploadFeed.photoId;
			feed.tag = photoUploadFeed.albumId;

		} else if (photoCommentFeed != null) {
			
			CommentReply reply = null;
			ArrayList replies = photoCommentFeed.replies;
			// With no replies, neither the level nor any photo-comment field is set, leaving only
			// the common fields.
			if(replies.size() > 0){
				// newest reply not written by the current user
				for (int i = replies.size() - 1; i >= 0; i--) {
					CommentReply candidate = (CommentReply) replies.get(i);
					if (candidate.uin != QZoneCheckData.getInstance().getUin()) {
						reply = candidate;
						break;
					}
				}
				// A reply by another user with a positive uin gives level 41, which opens the
				// comment thread. Otherwise the feed gets level 4, which opens the photo itself.
				if (reply != null && reply.uin > 0L) {
					feed.time = reply.uin;
					feed.extra = reply.nickname;
					feed.level = 41;
					feed.photoCommentFeed = photoCommentFeed;
					feed.cover = photoCommentFeed.photoId;
					feed.tag = photoCommentFeed.albumId;
					feed.viewCount = photoCommentFeed.albumUin;
					feed.signature = photoCommentFeed.photoUrl;
					feed.author = photoCommentFeed.commentContent;
					feed.createTime = photoCommentFeed.commentUin;
					feed.imageUrl = reply.content;
					feed.status = reply.pubDate;
					feed.location = reply.nickname;
				} else {
					feed.level = 4;
					feed.viewCount = photoCommentFeed.albumUin;
					feed.cover = photoCommentFeed.photoId;
					feed.tag = photoCommentFeed.albumId;
					feed.signature = photoCommentFeed.photoUrl;
					feed.keyword = photoCommentFeed.commentContent;
				}
			}
		} else if (commentFeed != null) {
			// Any non-zero type is level 10 even when the scan finds no qualifying reply. In that
			// case the reply fields stay unset.
			if (commentFeed.type != 0) {
				feed.level = 10;
				// commentFeed is stored before the reply scan, so a level 10 row can be opened
				// even without a qualifying reply.
				feed.commentFeed = commentFeed;
				ArrayList replies = commentFeed.replies;
				CommentReply reply = null;
				int i = replies.size();
				long uin = QZoneCheckData.getInstance().getUin();
				if (i > 0) {
					// newest reply not written by the current user
					for (i--; i >= 0; i--) {
						CommentReply candidate = (CommentReply) replies.get(i);
						if (candidate.uin != uin) {
							reply = candidate;
							break;
						}
					}

					if (reply != null) {
						feed.thumb = commentFeed.title;
						feed.keyword = commentFeed.commentContent;
						feed.content = commentFeed.commentNick;
						feed.kind = commentFeed.kind;
						feed.flags = commentFeed.blogId;
						feed.lastUpdate = commentFeed.blogUin;
						feed.key = reply.content;
						feed.name = reply.nickname;
						feed.commentFeed = commentFeed;
					}
				} 
			} else {
				feed.level = 7;
				// The keyword falls back to a fixed image label when the comment has no text but
				// does have an image URL. With neither, it stays unset.
				if (commentFeed.commentContent != null && commentFeed.commentContent.length() > 0) {
					feed.keyword = commentFeed.commentContent;
				} else if (commentFeed.imageUrl != null && commentFeed.imageUrl.length() > 0) {
					feed.keyword = "[图片]";
				}
				feed.thumb = commentFeed.title;
				feed.kind = commentFeed.kind;
				feed.flags = commentFeed.blogId;
				feed.lastUpdate = commentFeed.blogUin;
			}
		}
		return feed;
	}
	
	
	
	/**
	 * initViews does nothing while listView is still set, so this only rebuilds the wiring after
	 * release.
	 */
	@Override
	public void prepare(){
		initViews();
	}

	/**
	 * Drops the context and detaches the adapter so that the view tree no longer refers to it.
	 * Removing every pending callback and message stops queued work, such as the 3 second retry,
	 * from running on the released view.
	 */
	@Override
	public void release(){
		context2 = null;
		if(listView != null){
			listView.removeAllViewsInLayout();
			listView.setAdapter((FeedListAdapter)null);		
			listView = null;
		}
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}

	private String imageUrl;

	/**
	 * Keeps the image URL from the message bundle; a null bundle leaves the previous value.
	 */
	void restoreState(Bundle bundle) {
		if (bundle != null) {
			imageUrl = bundle.getString("imageurl");
		}
	}

	/**
	 * Opens the detail for a row by its level. Levels 0, 11, 9, 8 and 7 (blog), 1, 5 and 6 (mood),
	 * 10 (blog comment) and 12 and 2 (message) go through QZoneShiftViewCMD. Levels 3 and 4 send
	 * message 646464 and level 41 sends 636363 to the handler. Unknown levels open nothing. Any
	 * exception from building or sending is caught and ignored, and the usage report is sent in
	 * every case.
	 */
	public void openFeed(Feed feed) {
		try{
			if (feed.level == 0 || feed.level == 11 || feed.level == 9) {
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				bundle.putInt("blogid", feed.flags);
				bundle.putLong("authorid", feed.lastUpdate);
				bundle.putString("summary", feed.footer);
				bundle.putString("title", feed.body);
				bundle.putBoolean("isBreif", false);
				bundle.putString("username", feed.extra);
				new QZoneShiftViewCMD(QZoneContant.blogFeedClassName, bundle,handler).execute();
	
			} else if (feed.level == 8) { 
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				bundle.putInt("blogid", feed.flags);
				bundle.putLong("authorid", feed.lastUpdate);
				bundle.putString("summary", feed.footer);
				bundle.putString("title", feed.body);
				bundle.putBoolean("isBreif", false);
				bundle.putString("username", feed.extra);
				new QZoneShiftViewCMD(QZoneContant.blogFeedClassName, bundle,handler).execute();
			} else if (feed.level == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				bundle.putLong("buid", feed.userId);
				bundle.putString("moodid", feed.nickname);
				bundle.putString("MOOD_TEXT", feed.group);
				bundle.putString("MOOD_USERNAME", feed.extra);
				bundle.putInt("MOOD_TIME", feed.status);
				// The bitmap is looked up by the photo URL that convertFeed stored in ownerName
				// for mood feeds of type 0.
				bundle.putParcelable("photo",ResLoader.getInstance().getBitmap(feed.ownerName));
				new QZoneShiftViewCMD(QZoneContant.feedCommentClassName,bundle,handler).execute();
			} else if (feed.level == 5) {
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				bundle.putLong("buid", feed.lastUpdate);
				bundle.putString("moodid", feed.nickname);
				bundle.putString("MOOD_TEXT", feed.source);
				bundle.putString("MOOD_USERNAME", ProfileModel.getOwnerName());
				new QZoneShiftViewCMD(QZoneContant.feedCommentClassName,bundle,handler).execute();
			} else if (feed.level == 6) {
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				bundle.putLong("cmtuin", feed.moodFeed.commentUin);
				bundle.putLong("buid", feed.feedId);
				bundle.putString("cmtid", feed.moodFeed.commentId);
				bundle.putString("moodusername",  feed.title);
				bundle.putString("moodid", feed.nickname);
				bundle.putString("moodtext", feed.group);
				bundle.putString("MOOD_TEXT", feed.source);
				bundle.putString("MOOD_USERNAME", feed.content);
				bundle.putBoolean("isfromfeedlist", true);
				bundle.putInt("MOOD_TIME", feed.moodFeed.commentTime);
				new QZoneShiftViewCMD("moodcommentreplyview",bundle,handler).execute();
			} else if (feed.level == 3) {
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				bundle.putString("QZ_ALBUM_USERNAME", feed.extra);
				bundle.putLong("QZ_new_uin", feed.time);
				bundle.putString("QZ_ALBUM_ID", feed.tag);
				bundle.putString("QZ_PHOTO_ID", feed.cover);
				// fixUrlQuery returns null for a URL without a query, so the thumb entry may hold
				// null.
				bundle.putString("QZ_PHOTO_THUMB", QZoneUIUtil.fixUrlQuery(feed.signature));
				Message message = Message.obtain();
				message.what = 646464;
				message.setData(bundle);
				handler.sendMessage(message);
			} else if (feed.level == 4) {
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				bundle.putString("QZ_PHOTO_URL", feed.signature);
				bundle.putLong("QZ_new_uin", feed.viewCount);
				bundle.putString("QZ_ALBUM_ID", feed.tag);
				bundle.putString("QZ_PHOTO_ID", feed.cover);
				bundle.putString("QZ_PHOTO_URL", feed.signature);
				bundle.putString("QZ_PHOTO_THUMB", QZoneUIUtil.fixUrlQuery(feed.signature));
				Message message = Message.obtain();
				message.what = 646464;
				message.setData(bundle);
				handler.sendMessage(message);
			} else if (feed.level == 7) {
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				bundle.putInt("blogid", feed.flags);
				bundle.putLong("authorid", feed.lastUpdate);
				bundle.putBoolean("isBrief", true);
				bundle.putString("title", feed.thumb);
				bundle.putString("summary", feed.footer);
				bundle.putString("username", feed.avatarUrl);
				new QZoneShiftViewCMD(QZoneContant.blogFeedClassName, bundle,handler).execute();
			} else if (feed.level == 10) {
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				bundle.putLong("bloguin", feed.commentFeed.blogUin);
				bundle.putInt("blogid", feed.commentFeed.blogId);
				bundle.putInt("blogcmtid", feed.commentFeed.commentId);
				bundle.putString("blogcmtnick", feed.commentFeed.commentNick);
				bundle.putString("blogcmt", feed.commentFeed.commentContent);
				bundle.putInt("blogcmtpubdate", feed.commentFeed.commentPubDate);
				bundle.putLong("blogcmtuin", feed.commentFeed.commentUin);
				bundle.putBoolean("isfromfeedlist", true);
				new QZoneShiftViewCMD("blogcommentview", bundle,handler).execute();
			}else if(feed.level == 12){
				// The message feed and its cache key go into static QZoneTempData fields before
				// the view switch, so the target view can read them without the bundle.
				QZoneTempData.messageFeed = feed.messageFeed;
				QZoneTempData.cacheKey = feed.extra;
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				bundle.putLong("uin", feed.time);
				bundle.putLong("messageuin", feed.time);
				bundle.putString("messageUserName", feed.extra);
				bundle.putString("username", feed.extra);
				bundle.putInt("msgid", feed.messageFeed.messageId);
				bundle.putLong("spaceUin", feed.messageFeed.spaceUin);
				bundle.putString("message", feed.icon);
				bundle.putInt("pubdate", feed.status);
				new QZoneShiftViewCMD(QZoneContant.feedCommentMessageAction,bundle,handler).execute();
			}else if(feed.level == 2){
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				// The owner uin and name that convertFeed stored in replyCount and link are sent
				// as the message owner, while uin and username name the replying user.
				bundle.putLong("messageuin", feed.replyCount);
				bundle.putString("messageUserName", feed.link);
				bundle.putLong("uin", feed.time);
				bundle.putString("username", feed.extra);
				bundle.putInt("msgid", feed.messageFeed.messageId);
				bundle.putString("message", feed.icon);
				bundle.putInt("pubdate", feed.status);
				bundle.putLong("spaceUin", feed.messageFeed.spaceUin);
				new QZoneShiftViewCMD(QZoneContant.feedCommentMessageAction,bundle,handler).execute();
			}else if(feed.level == 41){
				Bundle bundle = new Bundle();
				bundle.putString("feedkey", feed.summary);
				// Rebuilds the photo comment as a PhotoCmt, copying each CommentReply into a
				// PhotoReply. The receiving view thus gets the serializable comment type with all
				// replies, the current user's included.
				PhotoCmt photoCmt = new PhotoCmt();
				photoCmt.albumId = feed.photoCommentFeed.albumId;
				photoCmt.content = feed.photoCommentFeed.commentContent;
				photoCmt.commentId = feed.photoCommentFeed.commentId;
				photoCmt.uin = feed.createTime;
				photoCmt.pubDate = feed.status;
				photoCmt.nickname = ProfileModel.getUserName(feed.createTime);
				photoCmt.replies = new ArrayList();
				if(feed.photoCommentFeed.replies != null){
					for(CommentReply reply:(ArrayList<CommentReply>) feed.photoCommentFeed.replies){
						PhotoReply photoReply = new PhotoReply();
						photoReply.content = reply.content;
						photoReply.nickname = reply.nickname;
						photoReply.pubDate = reply.pubDate;
						photoReply.uin = reply.uin;
						photoCmt.replies.add(photoReply);
					}
				}
				bundle.putSerializable("QZ_PHOTO_COMMENT", photoCmt);
				bundle.putLong("QZ_new_uin", feed.createTime);
				bundle.putLong("QZ_ALBUM_UIN", feed.viewCount);
				bundle.putString("QZ_ALBUM_USERNAME", feed.extra);
				bundle.putString("QZ_ALBUM_ID", feed.tag);
				bundle.putString("QZ_PHOTO_ID", feed.cover);
				bundle.putString("QZ_PHOTO_THUMB", QZoneUIUtil.fixUrlQuery(feed.signature));
				Message message = Message.obtain();
				message.what = 636363;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}catch(Exception e){
		}
		
		UploadDataHandle.report("feed_infomation", false);
	}

	@Override
	public boolean handleKey(int keyCode) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			// Shows the spinner only when no load is in progress, and schedules TimeoutTask on a
			// new Timer to run after 10 seconds.
			if (!refreshing && !loadingMore && !loadingData) {
				progressBar.setVisibility(ProgressBar.VISIBLE);
				refreshImage.setVisibility(ImageView.GONE);
				SkinActivity skin = (SkinActivity) context2;				
				progressShowing = true;
				Timer t = new Timer();
				t.schedule(new TimeoutTask(this), 10000L);
			}
			return true;
		case 10001:
			// Hides the spinner only once the session id is longer than 5 characters. Otherwise
			// RetryTask is posted to run again 3 seconds later.
			if (QZoneCheckData.getInstance().getSid().length() > 5){
				progressBar.setVisibility(ProgressBar.GONE);
				refreshImage.setVisibility(ImageView.VISIBLE);
				progressShowing = false;
			}else{
				handler.postDelayed(new RetryTask(this), 3000);
			}
			return true;
		case 10002:
			SkinActivity skin = (SkinActivity) context2;
			// Message 10002 updates the hint on the first header and 10003 on the second, then
			// redraws the list.
			adapter.headerTexts[0].setHint("查看更多");
			adapter.notifyDataSetChanged();
			break;
		case 10003:
			skin = (SkinActivity) context2;
			adapter.headerTexts[1].setHint("查看更多");
			adapter.notifyDataSetChanged();
			break;
		}
		return false;
	}

	@Override
	public ViewGroup getContainer() {
		return rootView;
	}

	@Override
	public String getMessageText(Message msg) {
		restoreState(msg.getData());
		new QZonePrograssCMD(handler,false,"").execute();
		// A posted mood starts a reload and returns before any flag is cleared, so loadingData
		// stays true until the next call applies the data.
		if (startLoading()) {
			return null;
		}
		Bundle data = (Bundle) msg.obj;
		// With no current feeds and no refresh bundle, both lists are filled from the cached data.
		if(QZoneFeedData.getInstance().getFeeds()==null && data == null){
			convertFeeds(QZoneFeedData.getInstance().getCachedFeeds(), blogFeeds);
			convertFeeds(QZoneFeedData.getInstance().getFriendFeedList(), moodFeeds);
		}
		
		adapter.setMode(QZoneFeedData.getInstance().getUnreadCount());
		if (data != null) {
			// Refresh type 323 rebuilds only the blog rows and 324 only the mood rows. Other
			// values change neither list.
			if(data.getInt("QZ_refreshType") == 323){
				convertFeeds(QZoneFeedData.getInstance().getCachedFeeds(), blogFeeds);
			}else if(data.getInt("QZ_refreshType") == 324){
				convertFeeds(QZoneFeedData.getInstance().getFriendFeedList(), moodFeeds);
			}
		}		
		// Clearing all three flags here lets message 10000 show the spinner again.
		lastRefreshTime = new Date().getTime();
		refreshing = false;
		loadingMore = false;
		loadingData = false;
		adapter.notifyDataSetChanged();
		return ProfileModel.buildCenterTitle();
	}

	@Override
	public void onResume() {
		// Re-applies the unread count so the adapter mode matches data that changed while the view
		// was hidden.
		adapter.setMode(QZoneFeedData.getInstance().getUnreadCount());
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Does nothing until initViews has found the progress bar. Otherwise it shows the spinner and
	 * resets both feed counters.
	 */
	void showProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			refreshImage.setVisibility(ImageView.GONE);
			progressShowing = true;
			resetFeedCounts();
		} 
	}

	/**
	 * Field initialisers run before the constructor body, so these listeners already exist when
	 * setUp attaches them.
	 */
	private View.OnClickListener refreshClickListener = new RefreshClickListener(
			this);
	
	private View.OnClickListener moreClickListener = new MoreClickListener(this);
	
	private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(this);

	/**
	 * Finds and wires the list, refresh button, spinner and header once. The null check on
	 * listView makes repeat calls no-ops until release clears it.
	 */
	void initViews() {
		if (listView == null) {
			listView = ((ExpandableListView) rootView.findViewById(R.id.list));
			listView.setOnChildClickListener(childClickListener);
			listView.setAdapter(adapter);
			refreshImage = (ImageView) rootView
					.findViewById(R.id.qb_notice_refresh);
			progressBar = ((ProgressBar) rootView.findViewById(R.id.progress_bar));
			refreshImage.setOnClickListener(refreshClickListener);
			topImage = ((ImageView) rootView.findViewById(R.id.qzone_topic_bg));
			topImage.setOnTouchListener(new HeaderTouchListener(this));
			rootView.findViewById(R.id.qzone_topic_change).setOnClickListener(moreClickListener);
		}
	}

	@Override
	public void refresh() {
		resetFeedCounts();
		refreshing = true;		
		UploadDataHandle.report("feed_refresh", false);
		new QZonePrograssCMD(handler,true,getString(R.string.dialog_msg_refresh)).execute();
	}
	
	/**
	 * Called by both refresh and showProgress before new data is requested.
	 */
	public void resetFeedCounts(){
		QZoneFeedData.getInstance().loadNewerFeeds(0);
		QZoneFeedData.getInstance().loadFriendFeeds(0);
	}
	
	/**
	 * consumeMoodPosted reports a pending posted mood. When it is true, a LoadThread reloads the
	 * data and loadingData stays set until getMessageText runs.
	 */
	public boolean startLoading(){
		boolean loading = false;
		if (QZoneFeedData.getInstance().consumeMoodPosted()) {
			loading = true;
			new LoadThread(this).start();
			loadingData = true;
		} 
		return loading;
	}

	/**
	 * Looks the header layout up on each call instead of caching it.
	 */
	public ViewGroup getHeaderLayout() {
		return (LinearLayout) rootView.findViewById(R.id.qzone_topic_change_layout);
	}
}
