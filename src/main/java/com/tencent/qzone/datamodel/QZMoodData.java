package com.tencent.qzone.datamodel;

import android.os.Bundle;
import android.text.TextUtils;

import cannon.Mood;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qqv.jutil.crypto.Cryptor;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZoneNetCMD;
import com.tencent.qzone.datamodel.DataFileAccess.MoodAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds mood data in memory. This covers a user's mood list, single moods with their comments, and
 * the replies to a comment. Results come back by two paths: onServiceResponse picks the handler by
 * service command name, and onResponse picks it by the request type saved in the bundle.
 */
public class QZMoodData extends QZoneBaseData
{
  /**
   * Created lazily. onClear sets this back to null, so the next getInstance call builds a new
   * object with empty caches.
   */
  static QZMoodData instance = null;
  String feedTid;
  private final String tag = getClass().getSimpleName();
  long uin = 0L;
  /**
   * requestMoodList always resets this to 1.
   */
  int pageNum = 1;
  int total = 0;
  List moodList = null;
  List cachedMoods = null;
  /**
   * Keyed by the tid of the decoded mood. Single-mood responses fill it, and removeCachedMood
   * takes entries out.
   */
  private HashMap moodCache = new HashMap();
  private HashMap pendingCache = new HashMap();
  /**
   * Keyed by tid + "_" + cmtid, for example "t1_c9". getReplies builds the same key.
   */
  private HashMap replyCache = new HashMap();

  public static QZMoodData getInstance() {
    if (instance == null)
      instance = new QZMoodData();
    return instance;
  }

  /**
   * Only the tid argument is used. Returns null when nothing is cached. The entry is removed
   * either way.
   */
  public MoodWithComment removeCachedMood(long paramLong, String paramString, int paramInt1, int paramInt2) {
    MoodWithComment localMoodWithComment = (MoodWithComment)this.moodCache.get(paramString);
    this.moodCache.remove(paramString);
    return localMoodWithComment;
  }

  /**
   * Always starts again from page 1 with 20 per page. The page 1 response replaces the list rather
   * than appending to it.
   */
  public void requestMoodList(long paramLong) {
    this.uin = paramLong;
    this.pageNum = 1;
    Bundle localBundle = new Bundle();
    localBundle.putLong("uin", paramLong);
    localBundle.putInt("ps", 20);
    localBundle.putInt("pn", this.pageNum);
    localBundle.putInt("QZ_requestTyPe", 201);
    new QZoneNetCMD(localBundle, this).send();
  }

  /**
   * Asks for one mood and its first 20 comments. The result goes into moodCache and the observer
   * is told with 307.
   */
  public void requestMood(long paramLong, String paramString)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt("QZ_requestTyPe", 204);
    localBundle.putLong("buid", paramLong);
    localBundle.putString("tid", paramString);
    localBundle.putInt("ps", 20);
    localBundle.putInt("pn", 1);
    new QZoneNetCMD(localBundle, this).send();
  }

  /**
   * The result goes into replyCache under tid_cmtid, and the observer is told with 3034.
   */
  public void requestCommentReplies(long paramLong1, String paramString1, long paramLong2, String paramString2) {
    Bundle localBundle = new Bundle();
    localBundle.putInt("QZ_requestTyPe", 207);
    localBundle.putLong("buid", paramLong1);
    localBundle.putString("tid", paramString1);
    localBundle.putLong("cmtuin", paramLong2);
    localBundle.putString("cmtid", paramString2);
    localBundle.putInt("ps", 20);
    localBundle.putInt("pn", 1);
    localBundle.putString("loginedqzone", "");
    new QZoneNetCMD(localBundle, this).send();
  }

  @Override
  public void onSendRequest(Bundle paramBundle) {
    if (paramBundle != null) {
      super.onSendRequest(paramBundle);
      // Only type 201 notifies at send time. Every other type reaches the empty default.
      int i = paramBundle.getInt("QZ_requestTyPe");
      switch (i) {
      case 201:
        notifyObserver(3080);
      default:
      }
    }
  }

  @Override
  public void onServiceResponse(Bundle paramBundle, FromServiceMsg paramFromServiceMsg) {
    if (paramBundle != null) {
      String str = paramFromServiceMsg.serviceCmd;
      if (!(paramFromServiceMsg.isSuccess())) {
      }
      Bundle localBundle = paramFromServiceMsg.extraData;

      // Mood list by service command. A total of 0 or less clears the list only when page 1 was
      // asked for; later pages keep what is already there.
      if ("QzoneService.FSgetMoodListNew".equals(str)) {
        if (paramFromServiceMsg.resultCode == 1000) {
          this.total = localBundle.getInt("total");
          if (this.total <= 0) {
            if (paramBundle.getInt("pn") == 1) {
              this.moodList = new ArrayList();
            }
          } else {
            // Each element is one serialized Mood, decoded one at a time. A missing list gives an
            // empty page.
            ArrayList localArrayList2 = (ArrayList)localBundle.getSerializable("moodBytesList");
            ArrayList localArrayList1 = new ArrayList();
            if (localArrayList2 != null) {
              localBundle.getInt("total");
              for (int i1 = 0; i1 < localArrayList2.size(); i1++) {
                JceInputStream localJceInputStream2 = new JceInputStream((byte[])localArrayList2.get(i1));
                Mood localMood2 = new Mood();
                localMood2.readFrom(localJceInputStream2);
                localArrayList1.add(localMood2);
              }

            }

            // Page 1 replaces the in-memory list and is saved under the uin from the request.
            // Later pages are only appended, which needs moodList to be non-null from an earlier
            // page 1.
            if (paramBundle.getInt("pn") == 1) {
              this.moodList = localArrayList1;
              MoodAccess.getInstance().saveMoodList(localArrayList1, paramBundle.getLong("uin"));
            }
            else {
              for (int i = 0; i < localArrayList1.size(); i++) {
                this.moodList.add(localArrayList1.get(i));
              }
            }
          }
          notifyObserver(3052);
        } else {
          int i = paramFromServiceMsg.getBusinessFailCode();

          // A -3 clears the list and saves it empty before the usual error handling, so the saved
          // copy matches memory.
          if (i == -3) {
            this.moodList = new ArrayList();
            MoodAccess.getInstance().saveMoodList(this.moodList, paramBundle.getLong("uin"));
          }
          onErrorCode(i);
        }
      } else if ("QzoneService.FSgetMoodNew".equals(str)) {
        if (paramFromServiceMsg.resultCode == 1000) {
          Mood localMood1 = new Mood();
          byte[] arrayOfByte2 = localBundle.getByteArray("moodBytes");
          JceInputStream localJceInputStream1 = new JceInputStream(arrayOfByte2);
          localMood1.readFrom(localJceInputStream1);
          ArrayList localArrayList3 = (ArrayList)localBundle.getSerializable("commentBytesList");
          ArrayList localArrayList4 = new ArrayList();

          // the comments are stored in reverse order
          if (localArrayList3 != null) {
            // Walking from the end reverses the server order, so a, b, c becomes c, b, a.
            for (int i2 = localArrayList3.size(); i2 > 0; i2--) {
              JceInputStream localJceInputStream3 = new JceInputStream((byte[])localArrayList3.get(i2 - 1));
              Mood localMood3 = new Mood();
              localMood3.readFrom(localJceInputStream3);
              localArrayList4.add(localMood3);
            }
          }
          MoodWithComment localMoodWithComment = new MoodWithComment();
          localMoodWithComment.mood = localMood1; localMoodWithComment.comments = localArrayList4; localMoodWithComment.expanded = false;
          // Keyed by the tid inside the decoded mood, not the tid sent in the request.
          this.moodCache.put(localMood1.tid, localMoodWithComment);
          notifyObserver(307);
        }
      }
      else if ("QzoneService.FSgetCommentReplyNew".equals(str)) {
        if (paramFromServiceMsg.resultCode == 1000) {
          ArrayList localArrayList5 = new ArrayList();
          ArrayList localArrayList6 = (ArrayList)localBundle.getSerializable("moodReplyListBytes");
          if (localArrayList6 != null) {
            for (int j = 0; j < localArrayList6.size(); j++) {
              JceInputStream localJceInputStream4 = new JceInputStream((byte[])localArrayList6.get(j));
              Mood localMood4 = new Mood();
              localMood4.readFrom(localJceInputStream4);
              localArrayList5.add(localMood4);
            }
          }
          this.replyCache.put(paramBundle.getString("tid") + "_" + paramBundle.getString("cmtid"), localArrayList5);
          notifyObserver(3034);
        }
      }
      // This is a plain if, not an else if. Add-comment and add-reply are checked after the chain
      // above, and any other command returns at the next check.
      if ("QzoneService.FSaddCommentNew".equals(str))
      {
    	  if (paramFromServiceMsg.resultCode == 1000)
          {
            // Success is reported through notifyObserverError with 2002. The feed is then marked
            // posted and the mood fetched again so the new comment shows up.
            notifyObserverError(2002);
            QZoneFeedData.getInstance().setMoodPosted(true);
            requestMood(paramBundle.getLong("buid"), paramBundle.getString("tid"));
          }
          else if (paramFromServiceMsg.getBusinessFailCode() == -4) {
            notifyObserverErrorWithMessage(201, "发送失败，请稍后再试");
          }
      }
      else
      {
        if (!("QzoneService.FSaddReplyNew".equals(str)))
            return;
          if (paramFromServiceMsg.resultCode == 1000)
          {
            notifyObserverError(2004);
            QZoneFeedData.getInstance().setMoodPosted(true);
            // Fetches the same comment's replies again, using the ids from the original request
            // bundle.
            requestCommentReplies(paramBundle.getLong("buid"), paramBundle.getString("tid"), paramBundle.getLong("cmtuin"), paramBundle.getString("cmtid"));
          }
          else if (paramFromServiceMsg.getBusinessFailCode() == -4) {
            notifyObserverErrorWithMessage(201, "发送失败，请稍后再试");
          }
      }
    }
  }

  @Override
  public void onResponse(Bundle paramBundle, byte[] paramArrayOfByte, int paramInt) {
    // Raw path. The packet is decoded and iRet checked, then the "cannon" payload is decrypted and
    // its "ret" checked. Any exception thrown along the way is dropped without a notification.
    if (paramBundle != null)
      try {
        UniPacket localUniPacket = new UniPacket();
        localUniPacket.setEncodeName("utf8");
        localUniPacket.decode(paramArrayOfByte);
        int i = ((Integer)localUniPacket.get("iRet")).intValue();
        // A non-zero iRet has already been passed to dispatchErrorCode by isSuccessCode.
        if (super.isSuccessCode(i)) {
          UniAttribute localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          Cryptor localCryptor = new Cryptor();
          // the payload under "cannon" is encrypted
          byte[] arrayOfByte = localCryptor.decrypt((byte[])(byte[])localUniPacket.get("cannon"), QZoneContant.encodedBytes);
          localUniAttribute.decode(arrayOfByte);
          int j = paramBundle.getInt("QZ_requestTyPe");
          i = ((Integer)localUniAttribute.get("ret")).intValue();
          // A ret of 0 or more counts as success. Negative values go to the branches below.
          if (i >= 0)
            switch (j) {
            case 201:
              this.total = ((Integer)localUniAttribute.get("total")).intValue();
              if (this.total <= 0) {
                if (paramBundle.getInt("pn") == 1)
                  this.moodList = new ArrayList();
              }
              else {
                // On this path the list already holds decoded objects, unlike the byte arrays on
                // the service path.
                List localArrayList = (List)localUniAttribute.get("moodlist");
                if (paramBundle.getInt("pn") == 1) {
                  this.moodList = localArrayList;
                  MoodAccess.getInstance().saveMoodList(this.moodList, paramBundle.getLong("uin"));
                }
                else {
                  for (int k = 0; k < localArrayList.size(); k++)
                    this.moodList.add(localArrayList.get(k));
                }
              }
              notifyObserver(3052); break;
            case 204:
              Mood localMood1 = (Mood)localUniAttribute.get("mood");
              List localArrayList1 = (List)localUniAttribute.get("commentlist");
              // Uses the tid set through setFeedTid and the comment count, which is 0 when no list
              // came back.
              QZoneFeedData.getInstance().updateFeedStatus(this.feedTid, localArrayList1 == null ? 0 : localArrayList1.size());
              ArrayList localArrayList2 = new ArrayList();
              // the comments are stored in reverse order
              if (localArrayList1 != null) {
                for (int m = localArrayList1.size(); m > 0; m--)
                  localArrayList2.add(localArrayList1.get(m - 1));
              }
              MoodWithComment localMoodWithComment1 = new MoodWithComment();
              localMoodWithComment1.mood = localMood1; localMoodWithComment1.comments = localArrayList2; localMoodWithComment1.expanded = false;
              this.moodCache.put(localMood1.tid, localMoodWithComment1);
              notifyObserver(307); break;
            case 202:
              // After a mood is posted, the list is reloaded from page 1.
              requestMoodList(paramBundle.getLong("uin"));
              notifyObserver(305);
              break;
            case 203:
              notifyObserverError(2002);
              QZoneFeedData.getInstance().setMoodPosted(true);
              requestMood(paramBundle.getLong("buid"), paramBundle.getString("tid"));
              break;
            case 206:
              notifyObserverError(2004);
              QZoneFeedData.getInstance().setMoodPosted(true);
              requestCommentReplies(paramBundle.getLong("buid"), paramBundle.getString("tid"), paramBundle.getLong("cmtuin"), paramBundle.getString("cmtid"));
              break;
            case 207:
              List localList = (List)localUniAttribute.get("replylist");
              this.replyCache.put(paramBundle.getString("tid") + "_" + paramBundle.getString("cmtid"), localList);
              notifyObserver(3034); break;
            default:
              break;

            }
          else if ((j == 206) && (i == -4)) {
            notifyObserverErrorWithMessage(201, "该条内容不存在");
          } else if ((j == 203) || (j == 206)) {
            notifyObserverErrorWithMessage(201, "评论发表不成功!");
          } else {
            // As on the service path, -3 on a list request saves an empty list.
            if ((j == 201) && (i == -3)) {
              this.moodList = new ArrayList();
              MoodAccess.getInstance().saveMoodList(this.moodList, paramBundle.getLong("uin"));
            }
            onErrorCode(i);
          }
        }
      }
      catch (Exception localException) {
      }
  }

  /**
   * The 204 raw response uses this tid to update the feed status.
   */
  public void setFeedTid(String paramString) {
    this.feedTid = paramString;
  }

  /**
   * On success the mood is fetched again, so its comments refresh.
   */
  public void requestAddComment(String paramString1, long paramLong, String paramString2) {
    Bundle localBundle = new Bundle();
    localBundle.putInt("QZ_requestTyPe", 203);
    localBundle.putString("tid", paramString1);
    localBundle.putLong("buid", paramLong);
    localBundle.putString("con", paramString2);
    new QZoneNetCMD(localBundle, this).send();
  }

  /**
   * On success the comment's replies are fetched again.
   */
  public void requestAddReply(String paramString1, long paramLong1, String paramString2, long paramLong2, String paramString3) {
    Bundle localBundle = new Bundle();
    localBundle.putInt("QZ_requestTyPe", 206);
    localBundle.putString("tid", paramString1);
    localBundle.putLong("buid", paramLong1);
    localBundle.putString("cmtid", paramString2);
    localBundle.putLong("cmtuin", paramLong2);
    localBundle.putString("con", paramString3);
    new QZoneNetCMD(localBundle, this).send();
  }

  /**
   * addPending uses this to turn away a request that matches one already pending. Which fields
   * count depends on the request type. Bundles of different types never match.
   */
  @Override
  public boolean isSameRequest(Bundle paramBundle1, Bundle paramBundle2) {
    boolean bool = false;
    if ((paramBundle1 != null) && (paramBundle2 != null)) {
      int i = paramBundle1.getInt("QZ_requestTyPe");
      int j = paramBundle2.getInt("QZ_requestTyPe");
      if (i == j) {
        switch (i) {
        case 203:
          // tid and con are compared ignoring case, through equalsNullSafe.
          if ((equalsNullSafe(paramBundle1.getString("tid"), paramBundle2.getString("tid"))) && (paramBundle1.getLong("buid") == paramBundle2.getLong("buid")) && (equalsNullSafe(paramBundle1.getString("con"), paramBundle2.getString("con"))))
            bool = true;
          break;
        case 206:
          if ((TextUtils.equals(paramBundle1.getString("tid"), paramBundle2.getString("tid"))) && (paramBundle1.getLong("buid") == paramBundle2.getLong("buid")) && (TextUtils.equals(paramBundle1.getString("cmtid"), paramBundle2.getString("cmtid"))) && (paramBundle1.getLong("cmtuin") == paramBundle2.getLong("cmtuin")) && (TextUtils.equals(paramBundle1.getString("con"), paramBundle2.getString("con")))) {
            bool = true;
          }
          break;
        case 207:
          if ((TextUtils.equals(paramBundle1.getString("tid"), paramBundle2.getString("tid"))) && (paramBundle1.getLong("buid") == paramBundle2.getLong("buid")) && (TextUtils.equals(paramBundle1.getString("cmtid"), paramBundle2.getString("cmtid"))) && (paramBundle1.getLong("cmtuin") == paramBundle2.getLong("cmtuin"))) {
            bool = true;
          }
          break;
        case 204:
          if ((paramBundle1.getLong("buid") == paramBundle2.getLong("buid")) && (paramBundle1.getInt("pn") == paramBundle2.getInt("pn")) && (equalsNullSafe(paramBundle1.getString("tid"), paramBundle2.getString("tid"))))
            bool = true;
          break;
        // Only uin and page are compared, so different pages for one user can be pending at the
        // same time.
        case 201:
          if ((paramBundle1.getLong("uin") == paramBundle2.getLong("uin")) && (paramBundle1.getInt("pn") == paramBundle2.getInt("pn")))
            bool = true;
          break;
        case 202:
          if ((paramBundle1.getLong("uin") == paramBundle2.getLong("uin")) && (paramBundle1.getInt("emotion") == paramBundle2.getInt("emotion")) && (equalsNullSafe(paramBundle1.getString("con"), paramBundle2.getString("con"))))
            bool = true;
          break;
        // Any two requests of another shared type match, so only one of them can be pending.
        default:
          bool = true;
        }
      }
    }
    return bool;
  }

  /**
   * Only tid and cmtid form the key. Returns null if the replies were never fetched.
   */
  public List getReplies(long paramLong1, String paramString1, long paramLong2, String paramString2) {
    return ((List)this.replyCache.get(paramString1 + "_" + paramString2));
  }

  /**
   * Drops only the singleton reference. This object's caches stay until clearCaches runs.
   */
  @Override
  public void onClear() {
    instance = null;
  }

  /**
   * Returns null when the request duplicates a pending one, when the type is not listed below, or
   * when encoding throws.
   */
  @Override
  public byte[] encodeRequest(Bundle paramBundle)  {
    byte[] arrayOfByte = null;
    try {
      // Registering comes first, so a duplicate is turned away before any packet is built.
      if (addPending(paramBundle)) {
        UniPacket localUniPacket = new UniPacket();
        localUniPacket.setRequestId(paramBundle.getInt("QZ_requestId"));
        localUniPacket.setEncodeName("utf8");

        QZoneCheckData localQZoneCheckData = QZoneCheckData.getInstance();
        localUniPacket.put("uin", localQZoneCheckData.getUin());
        localUniPacket.put("sid", localQZoneCheckData.getSid());
        localUniPacket.put("version", Integer.valueOf("1091030"));

        int i = paramBundle.getInt("QZ_requestTyPe");

        localUniPacket.setServantName("MoodServer");

        UniAttribute localUniAttribute = null;
        // Each case adds its own fields. An unlisted type leaves the attribute null and nothing is
        // encoded.
        switch (i) {
        case 201:
          localUniPacket.setFuncName("getMoodListNew");
          localUniPacket.put("mask", Integer.valueOf(2));
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("uin", Long.valueOf(paramBundle.getLong("uin")));
          localUniAttribute.put("ps", Integer.valueOf(paramBundle.getInt("ps")));
          localUniAttribute.put("pn", Integer.valueOf(paramBundle.getInt("pn")));
          break;
        case 204:
          localUniPacket.setFuncName("getMoodNew");
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("buid", Long.valueOf(paramBundle.getLong("buid")));
          localUniAttribute.put("tid", paramBundle.getString("tid"));
          localUniAttribute.put("ps", Integer.valueOf(paramBundle.getInt("ps")));
          localUniAttribute.put("pn", Integer.valueOf(paramBundle.getInt("pn")));
          break;
        case 206:
          localUniPacket.setFuncName("addReplyNew");
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("tid", paramBundle.getString("tid"));
          localUniAttribute.put("buid", Long.valueOf(paramBundle.getLong("buid")));
          localUniAttribute.put("cmtid", paramBundle.getString("cmtid"));
          localUniAttribute.put("cmtuin", Long.valueOf(paramBundle.getLong("cmtuin")));
          localUniAttribute.put("con", paramBundle.getString("con"));
          break;
        case 207:
          localUniPacket.setFuncName("getCommentReplyNew");
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("buid", Long.valueOf(paramBundle.getLong("buid")));
          localUniAttribute.put("tid", paramBundle.getString("tid"));
          localUniAttribute.put("cmtuin", Long.valueOf(paramBundle.getLong("cmtuin")));
          localUniAttribute.put("cmtid", paramBundle.getString("cmtid"));
          localUniAttribute.put("ps", Integer.valueOf(paramBundle.getInt("ps")));
          localUniAttribute.put("pn", Integer.valueOf(paramBundle.getInt("pn")));
          break;
        case 203:
          localUniPacket.setFuncName("addCommentNew");
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("tid", paramBundle.getString("tid"));
          localUniAttribute.put("buid", Long.valueOf(paramBundle.getLong("buid")));
          localUniAttribute.put("con", paramBundle.getString("con"));
          break;
        case 202:
          localUniPacket.setFuncName("addMoodNew");
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("uin", Long.valueOf(paramBundle.getLong("uin")));
          localUniAttribute.put("emotion", Integer.valueOf(paramBundle.getInt("emotion")));
          localUniAttribute.put("tweet", Boolean.valueOf(true));
          localUniAttribute.put("con", paramBundle.getString("con"));
        }

        if (localUniAttribute != null) {
          Cryptor localCryptor = new Cryptor();
          // Only the inner attribute is encrypted. The outer uin, sid and version are put into the
          // packet directly.
          byte[] arrayOfByte1 = localCryptor.encrypt(localUniAttribute.encode(), QZoneContant.encodedBytes);

          localUniPacket.put("cannon", arrayOfByte1);

          arrayOfByte = localUniPacket.encode();
        }
      }
    }
    catch (Exception localException)
    {
    }

    return arrayOfByte;
  }

  /**
   * moodList and total are left as they are.
   */
  @Override
  public void clearCaches() {
    this.cachedMoods = null;
    this.moodCache.clear();
    this.pendingCache.clear();
    this.replyCache.clear();
  }
}
