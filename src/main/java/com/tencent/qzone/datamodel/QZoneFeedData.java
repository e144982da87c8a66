/*
 * Keeps two in-memory feed lists, the user's own feeds and friend feeds, along with an unread-feed
 * count and a flag for a posted mood. Each request is a Bundle whose "QZ_requestTyPe" picks the
 * kind: 1 for own feeds, 2 for friend feeds, 31 for the unread count and 1001 for a mood post.
 * Load methods send these bundles through QZoneNetCMD, and encodeRequest turns them into encrypted
 * UniPackets. onResponse or onServiceResponse decode the replies, merge them with mergeFeeds, save
 * them to the file caches and notify observers and uiHandler. getCachedFeeds and getFriendFeedList
 * fill a list from the file cache on first use and start a network refresh; the loadMore methods
 * page older entries from the cache, gated by the hasMore flags that merging sets.
 */
package com.tencent.qzone.datamodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cannon.BlogFeed;
import cannon.CommentFeed;
import cannon.MessageFeed;
import cannon.MessageReply;
import cannon.MoodFeed;
import cannon.PhotoCommentFeed;
import cannon.PhotoUploadFeed;
import cannon.QzoneFeed;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qqv.jutil.crypto.Cryptor;
import com.tencent.qqv.location.LocationEngine;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZoneNetCMD;
import com.tencent.qzone.command.QZonePhotoUploadCMD;
import com.tencent.qzone.datamodel.DataFileAccess.FeedInitvAccess;
import com.tencent.qzone.datamodel.DataFileAccess.FeedPassvAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QZoneFeedData extends QZoneBaseData
{
  static QZoneFeedData instance = null;
  /**
   * Records every uin already sent for a portrait lookup, so each uin is requested at most once
   * until a new instance is built.
   */
  private static HashMap seenIds = null;
  /**
   * Gets 1001 or 1003 for mood-post results and 1003 from onSendRequest; it is set by the publish
   * and upload calls and stays set until replaced or cleared.
   */
  Handler handler;
  /**
   * Gets 10001 after every successful feed reply, preceded by 10002 (own feeds) or 10003 (friend
   * feeds) on the encrypted path.
   */
  public Handler uiHandler = null;
  private List friendFeeds = null;
  /**
   * Friend feeds read from the file cache and held back while a gap-filling friend request is in
   * flight; the reply handlers merge them before the server page and then drop them.
   */
  private List pendingFeeds = null;
  /**
   * Set by mergeFeeds from whether a page ends with a "MoreFeed" marker, and forced false once 200
   * entries are shown; loadMoreFeeds reads it before paging.
   */
  private boolean hasMoreFeeds = false;
  private boolean hasMoreFriendFeeds = false;
  /**
   * Taken from each friend-feed reply and sent back with the next friend request. A full refresh
   * resets it to "", and loadMoreFriendFeeds sets it to "after,2147483647".
   */
  private String cachedTimestamp = "";
  private boolean loading = false;
  private final int feedPageSize = 30;
  private final int friendPageSize = 30;

  private final int feedCacheLoadSize = 60;
  private final int friendCacheLoadSize = 60;

  private final int maxViewFeeds = 200;

  private final int maxFriendViewFeeds = 200;

  private List feeds = null;
  /**
   * -1 means no count is held. Any count that differs from the stored one replaces it and raises
   * 903.
   */
  private int unreadCount = -1;
  final int portraitBatchSize = 50;
  int mode = 1;
  public boolean moodPosted = false;

  /**
   * Added to mood posts as "addr" only when non-empty.
   */
  private String address = "";

  /**
   * Builds the singleton lazily. Whenever a new instance is made, on first use or after onClear,
   * seenIds is emptied so portraits are requested again.
   */
  public static QZoneFeedData getInstance()
  {
    if (instance == null) {
      instance = new QZoneFeedData();
      if (seenIds != null)
        seenIds.clear();
      else
        seenIds = new HashMap();
    }
    return instance;
  }

  // listType 0 is the own feed list, 1 the friend feed list
  private List mergeFeeds(List newFeeds, List viewFeeds, int listType) {
    if ((newFeeds != null) && (newFeeds.size() != 0))
    {
      if ((viewFeeds != null) && (viewFeeds.size() != 0))
      {
        int firstTime = ((QzoneFeed)newFeeds.get(0)).time;
        int lastTime = ((QzoneFeed)newFeeds.get(newFeeds.size() - 1)).time;
        // The hasMore flag changes only when this page reaches past the current tail. It is then
        // true exactly when the page ends with a "MoreFeed" marker.
        if (lastTime < ((QZoneViewFeed)viewFeeds.get(viewFeeds.size() - 1)).time) {
          if (((QzoneFeed)newFeeds.get(newFeeds.size() - 1)).typeName.compareToIgnoreCase("MoreFeed") == 0) {
            if (listType == 0)
              this.hasMoreFeeds = true;
            if (listType == 1)
              this.hasMoreFriendFeeds = true;
          }
          else
          {
            if (listType == 0)
              this.hasMoreFeeds = false;
            if (listType == 1)
              this.hasMoreFriendFeeds = false;
          }
        }
        // The whole page is newer than the head. For example, shown times 500..400 and a page of
        // 700..600 give 700..600,500..400 for the own list. For the friend list the old items are
        // not copied, so the result is just 700..600.
        if (lastTime > ((QZoneViewFeed)viewFeeds.get(0)).time) {
          ArrayList mergedList = new ArrayList();
          for (int k = 0; k < newFeeds.size(); k++)
            if (((QzoneFeed)newFeeds.get(k)).typeName.compareToIgnoreCase("MoreFeed") == 0)
              break;
            else
              mergedList.add(toViewFeed((QzoneFeed)newFeeds.get(k)));
          if (listType == 0)
            for (int m = 0; m < viewFeeds.size(); m++)
              mergedList.add(viewFeeds.get(m));
          viewFeeds = mergedList;
        }
        else if (firstTime < ((QZoneViewFeed)viewFeeds.get(viewFeeds.size() - 1)).time) {
          for (int index = 0; index < newFeeds.size(); index++)
          {
            if (((QzoneFeed)newFeeds.get(index)).typeName.compareToIgnoreCase("MoreFeed") == 0)
              break;
            if (((QzoneFeed)newFeeds.get(index)).typeName.compareToIgnoreCase("MoreFeed") == 0)
              break;
            viewFeeds.add(toViewFeed((QzoneFeed)newFeeds.get(index)));
          }
        }
        else if (listType == 1) {
          int newestTime = ((QZoneViewFeed)viewFeeds.get(0)).time;
          for (int index = 0; (index < newFeeds.size()) && (((QzoneFeed)newFeeds.get(index)).time > newestTime); index++) {
            viewFeeds.add(index, toViewFeed((QzoneFeed)newFeeds.get(index)));
          }
        }
      } else {
        // First fill. The trailing "MoreFeed" marker is dropped by shortening count, and its
        // presence sets the hasMore flag.
        viewFeeds = new ArrayList();
        int count = newFeeds.size();
        if (((QzoneFeed)newFeeds.get(newFeeds.size() - 1)).typeName.compareToIgnoreCase("MoreFeed") == 0) {
          if (listType == 0)
            this.hasMoreFeeds = true;
          if (listType == 1)
            this.hasMoreFriendFeeds = true;
          count--;
        } else {
          if (listType == 0)
            this.hasMoreFeeds = false;
          if (listType == 1)
            this.hasMoreFriendFeeds = false;
        }
        for (int index = 0; index < count; index++) {
          viewFeeds.add(toViewFeed((QzoneFeed)newFeeds.get(index)));
        }
      }
    }
    return viewFeeds;
  }

  /**
   * Sends one batch portrait request for uins not seen before. Marking each uin inside the loop
   * also removes repeats within the list; for example, uins 5,7,5 with 7 already seen request only
   * [5].
   */
  private void requestPortraits(List viewFeeds)
  {
    if ((viewFeeds != null) && (viewFeeds.size() != 0)) {
      long[] uins = new long[viewFeeds.size()];
      int count = 0;
      for (int j = 0; j < viewFeeds.size(); j++) {
        Long uin = Long.valueOf(((QZoneViewFeed)viewFeeds.get(j)).uin);
        if (!seenIds.containsKey(uin)) {
          seenIds.put(uin, uin);
          uins[count] = uin.longValue();
          count++;
        }
      }
      if (count > 0) {
        // Copies into an array of exact length because the first count slots hold the new uins.
        long[] newUins = new long[count];
        for (int k = 0; k < count; k++) {
          newUins[k] = uins[k];
        }
        QZonePortraitData.getInstance().requestPortraits(newUins);
      }
    }
  }

  /**
   * Rebuilds a server feed for writing back to the file cache. Every non-null typed sub-feed is
   * put under its class name into one UniAttribute. Each put re-encodes, so data ends up holding
   * all non-null parts; if no sub-feed is set, data is left as created. Exceptions are swallowed,
   * and whatever data was already encoded is kept.
   */
  QzoneFeed toServerFeed(QZoneViewFeed viewFeed) {
    QzoneFeed serverFeed = new QzoneFeed();
    serverFeed.appId = (byte)viewFeed.appId;
    serverFeed.feedId = viewFeed.feedId;
    serverFeed.uin = viewFeed.uin;
    serverFeed.time = viewFeed.time;
    serverFeed.typeName = viewFeed.typeName;
    try {
      UniAttribute attribute = new UniAttribute();
      attribute.setEncodeName("utf8");
      if (viewFeed.blogFeed != null) {
        attribute.put("BlogFeed", viewFeed.blogFeed);
        serverFeed.data = attribute.encode();
      }
      if (viewFeed.messageFeed != null) {
        attribute.put("MessageFeed", viewFeed.messageFeed);
        serverFeed.data = attribute.encode();
      }
      if (viewFeed.moodFeed != null) {
        attribute.put("MoodFeed", viewFeed.moodFeed);
        serverFeed.data = attribute.encode();
      }
      if (viewFeed.photoUploadFeed != null) {
        attribute.put("PhotoUploadFeed", viewFeed.photoUploadFeed);
        serverFeed.data = attribute.encode();
      }
      if (viewFeed.photoCommentFeed != null) {
        attribute.put("PhotoCommentFeed", viewFeed.photoCommentFeed);
        serverFeed.data = attribute.encode();
      }
      if (viewFeed.commentFeed != null) {
        attribute.put("CommentFeed", viewFeed.commentFeed);
        serverFeed.data = attribute.encode();
      }
    }
    catch (Exception e) {
    }
    return serverFeed;
  }

  /**
   * Copies the header fields and decodes the typed sub-feeds from data. The decode sits outside
   * the try, so a malformed block throws to the caller. Failures in the typed lookups are
   * swallowed and leave the later fields unset.
   */
  QZoneViewFeed toViewFeed(QzoneFeed serverFeed)
  {
    QZoneViewFeed viewFeed = new QZoneViewFeed();
    viewFeed.appId = serverFeed.appId;
    viewFeed.feedId = serverFeed.feedId;
    viewFeed.uin = serverFeed.uin;
    viewFeed.time = serverFeed.time;
    viewFeed.typeName = serverFeed.typeName;
    // Forms the key used by updateFeedStatus. For example, time 1300, type "MoodFeed" and uin 42
    // give "1300_MoodFeed42".
    viewFeed.key = (viewFeed.time + "_" + viewFeed.typeName + viewFeed.uin);
    // The feed list hands the key on as the row's "feedkey" through the public content field.
    viewFeed.content = viewFeed.key;
    UniAttribute attribute = new UniAttribute();
    attribute.setEncodeName("utf8");
    attribute.decode(serverFeed.data);
    try {
      viewFeed.blogFeed = ((BlogFeed)attribute.get("BlogFeed"));
      viewFeed.messageFeed = ((MessageFeed)attribute.get("MessageFeed"));
      viewFeed.moodFeed = ((MoodFeed)attribute.get("MoodFeed"));
      viewFeed.photoUploadFeed = ((PhotoUploadFeed)attribute.get("PhotoUploadFeed"));
      viewFeed.photoCommentFeed = ((PhotoCommentFeed)attribute.get("PhotoCommentFeed"));
      viewFeed.commentFeed = ((CommentFeed)attribute.get("CommentFeed"));
      // For a type 1 message feed with replies, the last reply takes the feed's own time.
      if ((viewFeed.messageFeed != null) && (viewFeed.messageFeed.type == 1) && (viewFeed.messageFeed.replies != null) && (viewFeed.messageFeed.replies.size() > 0)) {
        int size = viewFeed.messageFeed.replies.size();
        ((MessageReply)viewFeed.messageFeed.replies.get(size - 1)).time = viewFeed.time;
      }
    }
    catch (Exception e)
    {
    }
    return viewFeed;
  }

  /**
   * Sends a type 1001 request. With addPrefix, "qm" is put before the text, so "hi" becomes
   * "qmhi"; tweet is sent as 1 or 0.
   */
  public void publishMood(int emotion, String content, Boolean addPrefix, Boolean tweet) {
    Bundle bundle = new Bundle();
    bundle.putInt("QZ_requestTyPe", 1001);
    bundle.putInt("emotion", emotion);
    if (addPrefix.booleanValue())
      bundle.putString("con", "qm" + content);
    else
      bundle.putString("con", content);
    if (tweet.booleanValue())
      bundle.putInt("tweet", 1);
    else
      bundle.putInt("tweet", 0);
    new QZoneNetCMD(bundle, this).send();
  }

  public void publishMood(int emotion, String content, Boolean addPrefix, Boolean tweet, Handler resultHandler)
  {
    // The handler is stored before sending so the replies and onSendRequest can report to it.
    this.handler = resultHandler;
    publishMood(emotion, content, addPrefix, tweet);
  }

  /**
   * Hands the upload to QZonePhotoUploadCMD, which reports to resultHandler. The address goes to
   * that command and is not stored in this.address.
   */
  public void uploadPhoto(Context context, LocationEngine locationEngine, String address, String filePath, String taotaoId, Boolean addPrefix, Boolean tweet, Handler resultHandler) {
    this.handler = resultHandler;
    QZonePhotoUploadCMD uploadCmd = new QZonePhotoUploadCMD(this.handler, context, addPrefix.booleanValue(), tweet.booleanValue());
    uploadCmd.setTaotaoId(taotaoId);
    uploadCmd.setFilePath(filePath);
    uploadCmd.setLocationEngine(locationEngine);
    uploadCmd.setAddress(address);
    uploadCmd.startUpload();
  }

  @Override
  public void onSendRequest(Bundle bundle)
  {
    // A null bundle is ignored. Otherwise the base class handles the send first, then handler gets
    // 1003.
    if (bundle != null) {
      super.onSendRequest(bundle);
      bundle.getInt("QZ_requestTyPe");
      if (this.handler != null)
        this.handler.sendEmptyMessage(1003);
    }
  }

  /**
   * Same as publishMood, but fills the caller's bundle, so any keys it already holds travel with
   * the request.
   */
  public void fillMoodBundle(Bundle bundle, int emotion, String content, Boolean addPrefix, Boolean tweet) {
    bundle.putInt("QZ_requestTyPe", 1001);
    bundle.putInt("emotion", emotion);
    if (addPrefix.booleanValue())
      bundle.putString("con", "qm" + content);
    else
      bundle.putString("con", content);
    if (tweet.booleanValue())
      bundle.putInt("tweet", 1);
    else
      bundle.putInt("tweet", 0);
    new QZoneNetCMD(bundle, this).send();
  }

  public void fillMoodBundle(Bundle bundle, int emotion, String content, Boolean addPrefix, Boolean tweet, Handler resultHandler)
  {
    this.handler = resultHandler;
    fillMoodBundle(bundle, emotion, content, addPrefix, tweet);
  }

  /**
   * Handles replies routed by service command name, where the payload comes as serialized bytes in
   * extraData. A resultCode of 1000 counts as success; any other code is passed to onErrorCode
   * with extraData's "ret".
   */
  @Override
  public void onServiceResponse(Bundle requestBundle, FromServiceMsg msg)
  {
    String serviceCmd = msg.serviceCmd;
    Bundle extraData = msg.extraData;
    if ("QzoneService.FSgetFeedList".equals(serviceCmd)) {
      if (msg.resultCode == 1000) {
        ArrayList feedList = new ArrayList();
        // Each element is a JCE-encoded QzoneFeed, read back into a fresh object before merging.
        ArrayList feedBytesList = (ArrayList)extraData.getSerializable("feedBytesList");
        for (int i = 0; i < feedBytesList.size(); i++) {
          byte[] bytes = (byte[])feedBytesList.get(i);
          JceInputStream stream = new JceInputStream(bytes);
          QzoneFeed serverFeed = new QzoneFeed();
          serverFeed.readFrom(stream);
          feedList.add(serverFeed);
        }
        if ((feedList != null) && (feedList.size() > 0)) {
          this.feeds = mergeFeeds(feedList, this.feeds, 0);
          // Own feeds are saved under the current uin, while the friend path below uses the uin
          // stamped into the request bundle.
          FeedInitvAccess.getInstance().saveFeeds(feedList, QZoneCheckData.getInstance().getUin());
          notifyObserver(323);
        }
        // uiHandler gets 10001 on every success, even when the page is empty and no observer was
        // told.
        if (this.uiHandler != null)
          this.uiHandler.sendEmptyMessage(10001);
      }
      else {
        onErrorCode(extraData.getInt("ret"));
      }
    }
    else if ("QzoneService.FSgetFriendFeedV2".equals(serviceCmd)) {
      if (msg.resultCode == 1000) {
        ArrayList feedList = new ArrayList();
        ArrayList feedBytesList = (ArrayList)extraData.getSerializable("feedBytesList");
        for (int j = 0; j < feedBytesList.size(); j++) {
          byte[] bytes = (byte[])feedBytesList.get(j);
          JceInputStream stream = new JceInputStream(bytes);
          QzoneFeed serverFeed = new QzoneFeed();
          serverFeed.readFrom(stream);
          feedList.add(serverFeed);
        }
        if ((feedList != null) && (feedList.size() > 0)) {
          // Parked cache entries are merged before the server page, so the tail gap is filled
          // before the new entries are placed.
          this.friendFeeds = mergeFeeds(this.pendingFeeds, this.friendFeeds, 1);
          this.pendingFeeds = null;
          this.friendFeeds = mergeFeeds(feedList, this.friendFeeds, 1);
          FeedPassvAccess.getInstance().saveFeeds(feedList, requestBundle.getLong("QZ_new_uin"));
          notifyObserver(324);
        }
        if (this.uiHandler != null)
          this.uiHandler.sendEmptyMessage(10001);
      }
      else {
        onErrorCode(extraData.getInt("ret"));
      }
    }
    else if ("QzoneService.FSgetUnreadFeedCount".equals(serviceCmd)) {
      if (msg.resultCode == 1000) {
        int count = extraData.getInt("count");
        if (count != this.unreadCount) {
          this.unreadCount = count;
          notifyObserver(903);
        }
      } else {
        onErrorCode(extraData.getInt("ret"));
      }
    }
    else if ("QzoneService.FSaddMoodNew".equals(serviceCmd))
      if (msg.resultCode == 1000) {
        if (this.handler != null)
          this.handler.sendEmptyMessage(1001);
        this.moodPosted = true;
      }
      else if (extraData.getInt("ret") == -4)
      {
        notifyObserverErrorWithMessage(201, "发送失败，请稍后再试");
      }
      else
        onErrorCode(extraData.getInt("ret"));
  }

  /**
   * Decodes the UniPacket, checks "iRet" with isSuccessCode and decrypts the "cannon" body with
   * the shared key. It then switches on the type of the original request. A null request bundle, a
   * failed code or any exception from decoding or casting ends handling with no notification.
   */
  @Override
  public void onResponse(Bundle requestBundle, byte[] data, int seq)
  {
    try
    {
      UniPacket packet = new UniPacket();
      packet.setEncodeName("utf8");
      packet.decode(data);
      if ((requestBundle != null) && super.isSuccessCode(((Integer)packet.get("iRet")).intValue()))
      {
        UniAttribute attribute = new UniAttribute();
        attribute.setEncodeName("utf8");
        attribute.decode(new Cryptor().decrypt((byte[])packet.get("cannon"), QZoneContant.encodedBytes));
        switch (requestBundle.getInt("QZ_requestTyPe")) {
        case 1: {
          int ret = ((Integer)attribute.get("ret")).intValue();
          if (ret == 0) {
            List feedList = (List)attribute.get("feedlist");
            if ((feedList != null) && (feedList.size() > 0)) {
              this.feeds = mergeFeeds(feedList, this.feeds, 0);
              FeedInitvAccess.getInstance().saveFeeds(feedList, requestBundle.getLong("QZ_new_uin"));
              // A page whose size equals the unread count resets the count to -1; for example, 5
              // unread and 5 feeds received give -1.
              if (this.unreadCount == feedList.size())
                this.unreadCount = -1;
              notifyObserver(323);
            }
            if (this.uiHandler != null) {
              this.uiHandler.sendEmptyMessage(10002);
              this.uiHandler.sendEmptyMessage(10001);
            }
            break;
          }
          onErrorCode(ret);
          break;
        }
        case 2: {
          int ret = ((Integer)attribute.get("ret")).intValue();
          if (ret == 0) {
            // The cached timestamp is stored even when the page is empty, so the next friend
            // request sends it back.
            this.cachedTimestamp = ((String)attribute.get("cachedtimestamp"));
            List feedList = (List)attribute.get("feedlist");
            if ((feedList != null) && (feedList.size() > 0)) {
              this.friendFeeds = mergeFeeds(this.pendingFeeds, this.friendFeeds, 1);
              this.pendingFeeds = null;
              this.friendFeeds = mergeFeeds(feedList, this.friendFeeds, 1);
              FeedPassvAccess.getInstance().saveFeeds(feedList, requestBundle.getLong("QZ_new_uin"));
              notifyObserver(324);
            }
            if (this.uiHandler != null) {
              this.uiHandler.sendEmptyMessage(10003);
              this.uiHandler.sendEmptyMessage(10001);
            }
            break;
          }
          onErrorCode(ret);
          break;
        }
        case 31: {
          int ret = ((Integer)attribute.get("ret")).intValue();
          if (ret == 0) {
            int count = ((Integer)attribute.get("count")).intValue();
            if (count != this.unreadCount) {
              this.unreadCount = count;
              notifyObserver(903);
            }
            break;
          }
          onErrorCode(ret);
          break;
        }
        case 1001: {
          int ret = ((Integer)attribute.get("ret")).intValue();
          // Any non-negative ret counts as a posted mood. Every failure sends 1003 to handler
          // before the error is reported.
          if (ret >= 0) {
            if (this.handler != null)
              this.handler.sendEmptyMessage(1001);
            this.moodPosted = true;
            break;
          }
          if (ret == -4) {
            if (this.handler != null)
              this.handler.sendEmptyMessage(1003);
            notifyObserverErrorWithMessage(201, "发送失败，请稍后再试");
            break;
          }
          if (this.handler != null)
            this.handler.sendEmptyMessage(1003);
          onErrorCode(ret);
          break;
        }
        default:
          break;
        }
      }
    }
    catch (Exception e) {
    }
  }

  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * Searches only the friend list for the key, ignoring case. It sets status on blogFeed, and then
   * on moodFeed or else commentFeed. A match carrying a photoComment or message feed but neither
   * mood nor comment returns without writing back. No match leaves viewFeed null, so nothing is
   * saved.
   */
  public void updateFeedStatus(String key, int status) {
    if ((key != null) && (this.friendFeeds != null)) {
      int i = 0;
      QZoneViewFeed viewFeed;
      while (true) {
        if (i >= this.friendFeeds.size()) {
          viewFeed = null;
          break;
        }
        viewFeed = (QZoneViewFeed)this.friendFeeds.get(i);
        if (viewFeed.key.compareToIgnoreCase(key) != 0) {
          i++;
          continue;
        }
        if (viewFeed.blogFeed != null)
          viewFeed.blogFeed.status = status;
        if (viewFeed.moodFeed != null)
          viewFeed.moodFeed.status = status;
        else if (viewFeed.commentFeed != null)
          viewFeed.commentFeed.status = status;
        else if ((viewFeed.photoCommentFeed != null) || (viewFeed.messageFeed != null))
          return;
        break;
      }
      if (viewFeed != null) {
        // The change is written back to the friend-feed cache under the current uin.
        QzoneFeed serverFeed = toServerFeed(viewFeed);
        FeedPassvAccess.getInstance().updateFeed(serverFeed, QZoneCheckData.getInstance().getUin());
      }
    }
  }

  public void setMoodPosted(boolean posted) {
    this.moodPosted = posted;
  }

  /**
   * Only the request type is compared, so two friend requests with different aftertimestamp values
   * count as the same.
   */
  @Override
  public boolean isSameRequest(Bundle first, Bundle second) {
    return (first != null) && (second != null) && (first.getInt("QZ_requestTyPe") == second.getInt("QZ_requestTyPe"));
  }

  /**
   * Drops the singleton; the next getInstance builds a fresh one and empties seenIds.
   */
  @Override
  public void onClear()
  {
    instance = null;
  }

  /**
   * Returns null when addPending refuses the bundle, when the type is unknown, or on any
   * exception. Otherwise the packet carries uin, sid and version, and the request attributes are
   * encrypted into "cannon".
   */
  @Override
  public byte[] encodeRequest(Bundle requestBundle)
  {
    byte[] requestData = null;
    try {
      boolean added = super.addPending(requestBundle);
      if (!added)
        return requestData;
      QZoneCheckData checkData = QZoneCheckData.getInstance();
      // The uin and sid are stamped into the bundle so reply handlers can read "QZ_new_uin" from
      // the same bundle.
      requestBundle.putLong("QZ_new_uin", checkData.getUin());
      requestBundle.putString("QZ_sid", checkData.getSid());
      UniPacket packet = new UniPacket();
      packet.setEncodeName("utf8");
      packet.put("uin", Long.valueOf(checkData.getUin()));
      packet.put("sid", checkData.getSid());
      packet.put("version", Integer.valueOf("1091030"));
      UniAttribute attribute = new UniAttribute();
      switch (requestBundle.getInt("QZ_requestTyPe")) {
      case 1:
        // An own-feed request raises 10000 before encoding.
        notifyObserverError(10000);
        packet.setServantName("FeedServer");
        packet.setFuncName("getFeedList");
        packet.put("mask", Integer.valueOf(64));
        attribute.setEncodeName("utf8");
        attribute.put("uin", Long.valueOf(checkData.getUin()));
        attribute.put("flag", Integer.valueOf(0));
        attribute.put("cat", "");
        attribute.put("ps", Integer.valueOf(1000));
        attribute.put("lastfeedtime", requestBundle.get("lastfeedtime"));
        break;
      case 2:
        packet.setServantName("FeedServer");
        packet.setFuncName("getFriendFeedV2");
        packet.put("mask", Integer.valueOf(64));
        attribute.setEncodeName("utf8");
        attribute.put("buid", Long.valueOf(checkData.getUin()));
        attribute.put("cat", "all");
        attribute.put("ps", Integer.valueOf(30));
        // Each friend page asks for 30 entries after the given timestamp and carries the cached
        // timestamp from the last reply.
        attribute.put("aftertimestamp", requestBundle.getInt("aftertimestamp"));
        attribute.put("cachedtimestamp", this.cachedTimestamp);
        attribute.put("comrel", Integer.valueOf(1));
        break;
      // The unread-count request sends an attribute with no entries and no encode name set.
      case 31:
        packet.setServantName("FeedServer");
        packet.setFuncName("getUnreadFeedCount");
        break;
      case 1001:
        packet.setServantName("MoodServer");
        packet.setFuncName("addMoodNew");
        attribute.setEncodeName("utf8");
        attribute.put("emotion", Integer.valueOf(requestBundle.getInt("emotion")));
        attribute.put("con", requestBundle.getString("con"));
        attribute.put("tweet", Integer.valueOf(requestBundle.getInt("tweet")));
        if (this.address.length() > 0) {
          attribute.put("addr", this.address);
        }
        break;
      default:
        return requestData;
      }
      packet.put("cannon", new Cryptor().encrypt(attribute.encode(), QZoneContant.encodedBytes));
      requestData = packet.encode();
    }
    catch (Exception e)
    {
    }
    return requestData;
  }

  /**
   * Read-and-reset, so one successful post is reported as true only once.
   */
  public boolean consumeMoodPosted()
  {
    boolean posted = this.moodPosted;
    this.moodPosted = false;
    return posted;
  }

  public int getUnreadCount() {
    return this.unreadCount;
  }

  /**
   * Asks for entries newer than the head of the own list, or uses 0 when the list is empty; the
   * argument is not used.
   */
  public void loadNewerFeeds(int ignored) {
    int lastFeedTime = 0;
    if ((this.feeds != null) && (this.feeds.size() > 0))
      lastFeedTime = ((QZoneViewFeed)this.feeds.get(0)).time;
    Bundle bundle = new Bundle();
    bundle.putInt("lastfeedtime", lastFeedTime);
    bundle.putInt("QZ_requestTyPe", 1);
    new QZoneNetCMD(bundle, this).send();
  }

  public List getFeeds() {
    return this.feeds;
  }

  public void loadFriendFeeds(int afterTimestamp) {
    // 0 and Integer.MAX_VALUE mean a full refresh, so parked feeds and the cached timestamp are
    // cleared. Other values keep what loadMoreFriendFeeds set.
    if ((afterTimestamp == 0) || (afterTimestamp == 2147483647)) {
      this.pendingFeeds = null;
      this.cachedTimestamp = "";
    }
    Bundle bundle = new Bundle();
    bundle.putInt("aftertimestamp", afterTimestamp);
    bundle.putInt("QZ_requestTyPe", 2);
    new QZoneNetCMD(bundle, this).send();
  }

  /**
   * Returns null when no uin is known. On first use it merges up to 60 cached entries and then
   * sends a network refresh, so lastfeedtime is the newest cached time. The result is a copy of at
   * most 200 entries, and reaching 200 turns paging off.
   */
  public synchronized List getCachedFeeds() {
    ArrayList result = null;
    long uin = QZoneCheckData.getInstance().getUin();
    if (uin > 0L) {
      if (this.feeds == null) {
        List cached = FeedInitvAccess.getInstance().loadFeeds(uin, 2147483647, 60);
        if ((cached != null) && (cached.size() > 0))
          this.feeds = mergeFeeds(cached, this.feeds, 0);
        loadNewerFeeds(0);
      }
      if (this.feeds != null) {
        result = new ArrayList();
        for (int i = 0; (i < this.feeds.size()) && (i < 200); i++)
          result.add(this.feeds.get(i));
      }
      if ((result != null) && (result.size() >= 200))
        this.hasMoreFeeds = false;
      requestPortraits(result);
    }
    return result;
  }

  public boolean hasMoreFeedsFlag()
  {
    return this.hasMoreFeeds;
  }

  /**
   * Every branch raises 323 and 10002, so observers stop waiting whether or not anything was
   * added. It returns true only when a cache page was merged.
   */
  public boolean loadMoreFeeds() {
    boolean loaded = false;
    if ((this.feeds == null) || (this.feeds.size() == 0)) {
      notifyObserverError(323);
      notifyObserverError(10002);
    }
    else if (!hasMoreFeedsFlag()) {
      notifyObserverError(323);
      notifyObserverError(10002);
    } else {
      // The bound is the tail time minus one, so the tail entry itself is not asked for again; a
      // tail at 400 gives 399.
      List cached = FeedInitvAccess.getInstance().loadFeeds(QZoneCheckData.getInstance().getUin(), ((QZoneViewFeed)this.feeds.get(this.feeds.size() - 1)).time - 1, 30);
      if (cached.size() >= 0) {
        this.feeds = mergeFeeds(cached, this.feeds, 0);
        notifyObserverError(323);
        notifyObserverError(10002);
        loaded = true;
      }
    }
    return loaded;
  }

  /**
   * Same flow as getCachedFeeds, for the friend list with the friend cache and a full friend
   * refresh.
   */
  public synchronized List getFriendFeedList()
  {
    ArrayList result = null;
    long uin = QZoneCheckData.getInstance().getUin();
    if (uin > 0L) {
      if (this.friendFeeds == null) {
        List cached = FeedPassvAccess.getInstance().loadFeeds(uin, 2147483647, 60);
        if ((cached != null) && (cached.size() > 0))
          this.friendFeeds = mergeFeeds(cached, this.friendFeeds, 1);
        loadFriendFeeds(0);
      }
      if (this.friendFeeds != null) {
        result = new ArrayList();
        for (int i = 0; (i < this.friendFeeds.size()) && (i < 200); i++)
          result.add(this.friendFeeds.get(i));
      }
      if ((result != null) && (result.size() >= 200))
        this.hasMoreFriendFeeds = false;
      requestPortraits(result);
    }
    return result;
  }

  public boolean hasMoreFriendFeedsFlag()
  {
    return this.hasMoreFriendFeeds;
  }

  /**
   * Reads up to 30 friend entries bounded by the tail time. A full page is merged and returns
   * true. A short page that does not end with "MoreFeed" is merged but returns false. Otherwise it
   * asks the server to fill the gap.
   */
  public boolean loadMoreFriendFeeds() {
    boolean loaded = false;
    if ((this.friendFeeds == null) || (this.friendFeeds.size() == 0)) {
      notifyObserverError(324);
      notifyObserverError(10003);
    } else if (!hasMoreFriendFeedsFlag()) {
      notifyObserverError(324);
      notifyObserverError(10003);
    } else {
      List cached = FeedPassvAccess.getInstance().loadFeeds(QZoneCheckData.getInstance().getUin(), ((QZoneViewFeed)this.friendFeeds.get(this.friendFeeds.size() - 1)).time, 30);
      if (cached.size() >= 30) {
        this.friendFeeds = mergeFeeds(cached, this.friendFeeds, 1);
        notifyObserverError(324);
        notifyObserverError(10003);
        loaded = true;
      } else if ((cached.size() > 0) && (((QzoneFeed)cached.get(cached.size() - 1)).typeName.compareToIgnoreCase("MoreFeed") != 0))
      {
        this.friendFeeds = mergeFeeds(cached, this.friendFeeds, 1);
        notifyObserverError(324);
        notifyObserverError(10003);
      } else {
        // Leading "MoreFeed" markers are removed before the rest is parked.
        while ((cached.size() > 0) && (((QzoneFeed)cached.get(0)).typeName.compareToIgnoreCase("MoreFeed") == 0)) {
          cached.remove(0);
        }
        // With nothing usable in the cache, the request starts just below the tail; a tail at 400
        // gives 399 and a cached timestamp of "399,2147483647".
        int afterTimestamp = ((QZoneViewFeed)this.friendFeeds.get(this.friendFeeds.size() - 1)).time - 1;
        if (cached.size() > 0) {
          this.pendingFeeds = cached;
          // When entries remain, they are parked and the request starts at the second-to-last
          // entry's time. For example, cache [390, 380, MoreFeed] gives 380 and "380,2147483647".
          afterTimestamp = ((QzoneFeed)cached.get(cached.size() - 2)).time;
        }
        this.cachedTimestamp = (afterTimestamp + "," + Integer.MAX_VALUE);
        loadFriendFeeds(afterTimestamp);
        loaded = true;
      }
    }
    return loaded;
  }

  /**
   * Later mood replies and send notices then reach no handler.
   */
  public void clearHandler() {
    this.handler = null;
  }
}
