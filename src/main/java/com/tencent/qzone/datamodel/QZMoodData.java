/*
 * Keeps one shared mood model that builds mood requests, encodes them, and turns the replies into
 * cached data and observer events. Each request method puts a type code (201 list, 204 one mood
 * with comments, 207 comment replies, 203 add comment, 206 add reply, 202 add mood) and its fields
 * into a Bundle and hands it to QZoneNetCMD with this object as handler. encodeRequest later turns
 * that Bundle into an encrypted packet, but only if addPending accepts it. Replies come back
 * through onResponse as raw packets or through onServiceResponse as service messages. Both paths
 * fill moodList, moodCache and replyCache and notify the observer, and a successful comment or
 * reply triggers a fresh fetch.
 */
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

public class QZMoodData extends QZoneBaseData
{
  /**
   * Created lazily; onClear resets it to null, so the next getInstance builds a new object with
   * empty caches.
   */
  static QZMoodData instance = null;
  /**
   * Passed with the comment count to QZoneFeedData.updateFeedStatus when a type 204 reply arrives
   * through onResponse; until setFeedTid is called it is null.
   */
  String feedTid;
  private final String tag = getClass().getSimpleName();
  long uin = 0L;
  /**
   * requestMoodList always resets this to 1, and reply handling keys off the request's own pn
   * rather than this field.
   */
  int pageNum = 1;
  /**
   * Total reported by the last list reply; zero or less means no moods were returned.
   */
  int total = 0;
  /**
   * Replaced for page 1 and appended to for later pages, so a later page needs an earlier page-1
   * reply to have made it non-null.
   */
  List moodList = null;
  List cachedMoods = null;
  /**
   * Single moods with their comments, keyed by the mood's own tid, filled by type 204 replies and
   * taken out by removeCachedMood.
   */
  private HashMap moodCache = new HashMap();
  private HashMap pendingCache = new HashMap();
  /**
   * Reply lists keyed by tid + "_" + cmtid as read from the request, so getReplies must be given
   * the same tid and comment id.
   */
  private HashMap replyCache = new HashMap();

  public static QZMoodData getInstance() {
    if (instance == null)
      instance = new QZMoodData();
    return instance;
  }

  /**
   * Hands over the cached entry for tid and drops it, so a second call returns null until another
   * type 204 reply refills it.
   */
  public MoodWithComment removeCachedMood(long ownerUin, String tid, int pageSize, int pageIndex) {
    MoodWithComment moodWithComment = (MoodWithComment)this.moodCache.get(tid);
    this.moodCache.remove(tid);
    return moodWithComment;
  }

  /**
   * Always asks for page 1 with 20 items, so the reply replaces moodList and is saved through
   * MoodAccess.
   */
  public void requestMoodList(long uin) {
    this.uin = uin;
    this.pageNum = 1;
    Bundle bundle = new Bundle();
    bundle.putLong("uin", uin);
    bundle.putInt("ps", 20);
    bundle.putInt("pn", this.pageNum);
    // The key is spelled the same way in every reader, including isSameRequest and the base class,
    // so it must be changed everywhere at once.
    bundle.putInt("QZ_requestTyPe", 201);
    new QZoneNetCMD(bundle, this).send();
  }

  /**
   * The reply lands in moodCache under the returned mood's tid and raises event 307.
   */
  public void requestMood(long ownerUin, String tid)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("QZ_requestTyPe", 204);
    bundle.putLong("buid", ownerUin);
    bundle.putString("tid", tid);
    bundle.putInt("ps", 20);
    bundle.putInt("pn", 1);
    new QZoneNetCMD(bundle, this).send();
  }

  /**
   * Asks for the first 20 replies to one comment; the result is stored under tid + "_" +
   * commentId.
   */
  public void requestCommentReplies(long ownerUin, String tid, long commentUin, String commentId) {
    Bundle bundle = new Bundle();
    bundle.putInt("QZ_requestTyPe", 207);
    bundle.putLong("buid", ownerUin);
    bundle.putString("tid", tid);
    bundle.putLong("cmtuin", commentUin);
    bundle.putString("cmtid", commentId);
    bundle.putInt("ps", 20);
    bundle.putInt("pn", 1);
    bundle.putString("loginedqzone", "");
    new QZoneNetCMD(bundle, this).send();
  }

  @Override
  public void onSendRequest(Bundle bundle) {
    if (bundle != null) {
      super.onSendRequest(bundle);
      int requestType = bundle.getInt("QZ_requestTyPe");
      switch (requestType) {
      case 201:
        notifyObserver(3080);
      default:
      }
    }
  }

  @Override
  public void onServiceResponse(Bundle request, FromServiceMsg response) {
    if (request != null) {
      String serviceCmd = response.serviceCmd;
      if (!(response.isSuccess())) {
      }
      Bundle data = response.extraData;

      if ("QzoneService.FSgetMoodListNew".equals(serviceCmd)) {
        if (response.resultCode == 1000) {
          this.total = data.getInt("total");
          // An empty total clears the list only for page 1; items already loaded for earlier pages
          // stay.
          if (this.total <= 0) {
            if (request.getInt("pn") == 1) {
              this.moodList = new ArrayList();
            }
          } else {
            ArrayList moodBytesList = (ArrayList)data.getSerializable("moodBytesList");
            ArrayList moods = new ArrayList();
            if (moodBytesList != null) {
              data.getInt("total");
              for (int i = 0; i < moodBytesList.size(); i++) {
                // Each entry is one Mood in JCE form, decoded and kept in list order.
                JceInputStream in = new JceInputStream((byte[])moodBytesList.get(i));
                Mood mood = new Mood();
                mood.readFrom(in);
                moods.add(mood);
              }

            }

            // Page 1 replaces the list and saves it for the requested uin; later pages are only
            // appended in memory, so the saved copy holds page 1 alone.
            if (request.getInt("pn") == 1) {
              this.moodList = moods;
              MoodAccess.getInstance().saveMoodList(moods, request.getLong("uin"));
            }
            else {
              for (int i = 0; i < moods.size(); i++) {
                this.moodList.add(moods.get(i));
              }
            }
          }
          notifyObserver(3052);
        } else {
          int failCode = response.getBusinessFailCode();

          // Fail code -3 empties both the list and its saved copy before onErrorCode turns -3 into
          // event 901.
          if (failCode == -3) {
            this.moodList = new ArrayList();
            MoodAccess.getInstance().saveMoodList(this.moodList, request.getLong("uin"));
          }
          onErrorCode(failCode);
        }
      } else if ("QzoneService.FSgetMoodNew".equals(serviceCmd)) {
        if (response.resultCode == 1000) {
          Mood mood = new Mood();
          // The entry is keyed by the decoded mood's tid, not by the tid in the request.
          mood.readFrom(new JceInputStream(data.getByteArray("moodBytes")));
          ArrayList commentBytesList = (ArrayList)data.getSerializable("commentBytesList");
          ArrayList comments = new ArrayList();

          // the comments are stored in reverse order
          if (commentBytesList != null) {
            // With 3 entries the loop reads indexes 2, 1, 0, so i - 1 never goes out of range.
            for (int i = commentBytesList.size(); i > 0; i--) {
              JceInputStream in = new JceInputStream((byte[])commentBytesList.get(i - 1));
              Mood comment = new Mood();
              comment.readFrom(in);
              comments.add(comment);
            }
          }
          MoodWithComment moodWithComment = new MoodWithComment();
          moodWithComment.mood = mood; moodWithComment.comments = comments; moodWithComment.expanded = false;
          this.moodCache.put(mood.tid, moodWithComment);
          notifyObserver(307);
        }
      }
      else if ("QzoneService.FSgetCommentReplyNew".equals(serviceCmd)) {
        if (response.resultCode == 1000) {
          ArrayList replies = new ArrayList();
          ArrayList replyBytesList = (ArrayList)data.getSerializable("moodReplyListBytes");
          if (replyBytesList != null) {
            for (int i = 0; i < replyBytesList.size(); i++) {
              JceInputStream in = new JceInputStream((byte[])replyBytesList.get(i));
              Mood reply = new Mood();
              reply.readFrom(in);
              replies.add(reply);
            }
          }
          // The key is built from the request, not from the reply, so it matches what getReplies
          // rebuilds.
          this.replyCache.put(request.getString("tid") + "_" + request.getString("cmtid"), replies);
          notifyObserver(3034);
        }
      }
      // This test is separate from the chain above, so every command reaches it; any command other
      // than add comment goes to the else and returns at its first check unless it is add reply.
      if ("QzoneService.FSaddCommentNew".equals(serviceCmd))
      {
    	  if (response.resultCode == 1000)
          {
            // Success is signalled through notifyObserverError, which posts an empty message 2002;
            // the feed is then marked as posted and the mood is refetched so the new comment
            // shows.
            notifyObserverError(2002);
            QZoneFeedData.getInstance().setMoodPosted(true);
            requestMood(request.getLong("buid"), request.getString("tid"));
          }
          else if (response.getBusinessFailCode() == -4) {
            // Only business fail code -4 gets a message here; any other failure of the post raises
            // no event on this path.
            notifyObserverErrorWithMessage(201, "发送失败，请稍后再试");
          }
      }
      else
      {
        if (!("QzoneService.FSaddReplyNew".equals(serviceCmd)))
            return;
          if (response.resultCode == 1000)
          {
            // Same pattern as add comment, but with message 2004 and a refetch of that comment's
            // replies using the ids read back from the request.
            notifyObserverError(2004);
            QZoneFeedData.getInstance().setMoodPosted(true);
            requestCommentReplies(request.getLong("buid"), request.getString("tid"), request.getLong("cmtuin"), request.getString("cmtid"));
          }
          else if (response.getBusinessFailCode() == -4) {
            notifyObserverErrorWithMessage(201, "发送失败，请稍后再试");
          }
      }
    }
  }

  @Override
  public void onResponse(Bundle request, byte[] buffer, int length) {
    if (request != null)
      try {
        UniPacket localUniPacket = new UniPacket();
        localUniPacket.setEncodeName("utf8");
        localUniPacket.decode(buffer);
        int ret = ((Integer)localUniPacket.get("iRet")).intValue();
        if (super.isSuccessCode(ret)) {
          UniAttribute attribute = new UniAttribute();
          attribute.setEncodeName("utf8");
          Cryptor localCryptor = new Cryptor();
          // the payload under "cannon" is encrypted
          byte[] arrayOfByte = localCryptor.decrypt((byte[])(byte[])localUniPacket.get("cannon"), QZoneContant.encodedBytes);
          attribute.decode(arrayOfByte);
          int requestType = request.getInt("QZ_requestTyPe");
          // The inner ret is separate from iRet: zero or more dispatches by request type, negative
          // values go to the error branches below.
          ret = ((Integer)attribute.get("ret")).intValue();
          if (ret >= 0)
            switch (requestType) {
            case 201:
              // Follows the same page rule as the service-message path: an empty total resets only
              // page 1, page 1 replaces and saves, later pages append.
              this.total = ((Integer)attribute.get("total")).intValue();
              if (this.total <= 0) {
                if (request.getInt("pn") == 1)
                  this.moodList = new ArrayList();
              }
              else {
                List moods = (List)attribute.get("moodlist");
                if (request.getInt("pn") == 1) {
                  this.moodList = moods;
                  MoodAccess.getInstance().saveMoodList(this.moodList, request.getLong("uin"));
                }
                else {
                  for (int k = 0; k < moods.size(); k++)
                    this.moodList.add(moods.get(k));
                }
              }
              notifyObserver(3052); break;
            case 204:
              Mood mood = (Mood)attribute.get("mood");
              List comments = (List)attribute.get("commentlist");
              // The count is zero when commentlist is missing; feedTid must have been set for the
              // right feed item to be updated.
              QZoneFeedData.getInstance().updateFeedStatus(this.feedTid, comments == null ? 0 : comments.size());
              ArrayList reversedComments = new ArrayList();
              // the comments are stored in reverse order
              if (comments != null) {
                for (int m = comments.size(); m > 0; m--)
                  reversedComments.add(comments.get(m - 1));
              }
              MoodWithComment moodWithComment = new MoodWithComment();
              moodWithComment.mood = mood; moodWithComment.comments = reversedComments; moodWithComment.expanded = false;
              this.moodCache.put(mood.tid, moodWithComment);
              notifyObserver(307); break;
            // After a new mood is added, the list is reloaded from page 1 for that uin and event
            // 305 is raised.
            case 202:
              requestMoodList(request.getLong("uin"));
              notifyObserver(305);
              break;
            case 203:
              notifyObserverError(2002);
              QZoneFeedData.getInstance().setMoodPosted(true);
              requestMood(request.getLong("buid"), request.getString("tid"));
              break;
            case 206:
              notifyObserverError(2004);
              QZoneFeedData.getInstance().setMoodPosted(true);
              requestCommentReplies(request.getLong("buid"), request.getString("tid"), request.getLong("cmtuin"), request.getString("cmtid"));
              break;
            case 207:
              // Stored as returned, which may be null, so getReplies can return null even after a
              // reply.
              List replies = (List)attribute.get("replylist");
              this.replyCache.put(request.getString("tid") + "_" + request.getString("cmtid"), replies);
              notifyObserver(3034); break;
            default:
              break;

            }
          else if ((requestType == 206) && (ret == -4)) {
            notifyObserverErrorWithMessage(201, "该条内容不存在");
          } else if ((requestType == 203) || (requestType == 206)) {
            notifyObserverErrorWithMessage(201, "评论发表不成功!");
          } else {
            // -3 on a list request empties the list and its saved copy before onErrorCode raises
            // 901.
            if ((requestType == 201) && (ret == -3)) {
              this.moodList = new ArrayList();
              MoodAccess.getInstance().saveMoodList(this.moodList, request.getLong("uin"));
            }
            onErrorCode(ret);
          }
        }
      }
      catch (Exception e) {
      }
  }

  public void setFeedTid(String tid) {
    this.feedTid = tid;
  }

  /**
   * On success both handlers refetch the mood using buid and tid read back from this Bundle, so
   * both keys are needed here.
   */
  public void requestAddComment(String tid, long ownerUin, String content) {
    Bundle bundle = new Bundle();
    bundle.putInt("QZ_requestTyPe", 203);
    bundle.putString("tid", tid);
    bundle.putLong("buid", ownerUin);
    bundle.putString("con", content);
    new QZoneNetCMD(bundle, this).send();
  }

  /**
   * On success the handlers reuse tid, buid, cmtuin and cmtid from this Bundle to reload the
   * replies, so all four are needed.
   */
  public void requestAddReply(String tid, long ownerUin, String commentId, long commentUin, String content) {
    Bundle bundle = new Bundle();
    bundle.putInt("QZ_requestTyPe", 206);
    bundle.putString("tid", tid);
    bundle.putLong("buid", ownerUin);
    bundle.putString("cmtid", commentId);
    bundle.putLong("cmtuin", commentUin);
    bundle.putString("con", content);
    new QZoneNetCMD(bundle, this).send();
  }

  @Override
  public boolean isSameRequest(Bundle first, Bundle second) {
    boolean same = false;
    if ((first != null) && (second != null)) {
      int type = first.getInt("QZ_requestTyPe");
      int otherType = second.getInt("QZ_requestTyPe");
      if (type == otherType) {
        switch (type) {
        case 203:
          if ((equalsNullSafe(first.getString("tid"), second.getString("tid"))) && (first.getLong("buid") == second.getLong("buid")) && (equalsNullSafe(first.getString("con"), second.getString("con"))))
            same = true;
          break;
        case 206:
          if ((TextUtils.equals(first.getString("tid"), second.getString("tid"))) && (first.getLong("buid") == second.getLong("buid")) && (TextUtils.equals(first.getString("cmtid"), second.getString("cmtid"))) && (first.getLong("cmtuin") == second.getLong("cmtuin")) && (TextUtils.equals(first.getString("con"), second.getString("con")))) {
            same = true;
          }
          break;
        case 207:
          if ((TextUtils.equals(first.getString("tid"), second.getString("tid"))) && (first.getLong("buid") == second.getLong("buid")) && (TextUtils.equals(first.getString("cmtid"), second.getString("cmtid"))) && (first.getLong("cmtuin") == second.getLong("cmtuin"))) {
            same = true;
          }
          break;
        case 204:
          if ((first.getLong("buid") == second.getLong("buid")) && (first.getInt("pn") == second.getInt("pn")) && (equalsNullSafe(first.getString("tid"), second.getString("tid"))))
            same = true;
          break;
        case 201:
          if ((first.getLong("uin") == second.getLong("uin")) && (first.getInt("pn") == second.getInt("pn")))
            same = true;
          break;
        case 202:
          if ((first.getLong("uin") == second.getLong("uin")) && (first.getInt("emotion") == second.getInt("emotion")) && (equalsNullSafe(first.getString("con"), second.getString("con"))))
            same = true;
          break;
        default:
          same = true;
        }
      }
    }
    return same;
  }

  /**
   * Looks up by tid and commentId alone; returns null until a type 207 reply for that pair has
   * been stored.
   */
  public List getReplies(long ownerUin, String tid, long commentUin, String commentId) {
    return ((List)this.replyCache.get(tid + "_" + commentId));
  }

  @Override
  public void onClear() {
    instance = null;
  }

  @Override
  public byte[] encodeRequest(Bundle request)  {
    byte[] encoded = null;
    try {
      if (addPending(request)) {
        UniPacket packet = new UniPacket();
        packet.setRequestId(request.getInt("QZ_requestId"));
        packet.setEncodeName("utf8");

        QZoneCheckData checkData = QZoneCheckData.getInstance();
        packet.put("uin", checkData.getUin());
        packet.put("sid", checkData.getSid());
        packet.put("version", Integer.valueOf("1091030"));

        int requestType = request.getInt("QZ_requestTyPe");

        packet.setServantName("MoodServer");

        UniAttribute localUniAttribute = null;
        switch (requestType) {
        case 201:
          packet.setFuncName("getMoodListNew");
          packet.put("mask", Integer.valueOf(2));
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("uin", Long.valueOf(request.getLong("uin")));
          localUniAttribute.put("ps", Integer.valueOf(request.getInt("ps")));
          localUniAttribute.put("pn", Integer.valueOf(request.getInt("pn")));
          break;
        case 204:
          packet.setFuncName("getMoodNew");
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("buid", Long.valueOf(request.getLong("buid")));
          localUniAttribute.put("tid", request.getString("tid"));
          localUniAttribute.put("ps", Integer.valueOf(request.getInt("ps")));
          localUniAttribute.put("pn", Integer.valueOf(request.getInt("pn")));
          break;
        case 206:
          packet.setFuncName("addReplyNew");
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("tid", request.getString("tid"));
          localUniAttribute.put("buid", Long.valueOf(request.getLong("buid")));
          localUniAttribute.put("cmtid", request.getString("cmtid"));
          localUniAttribute.put("cmtuin", Long.valueOf(request.getLong("cmtuin")));
          localUniAttribute.put("con", request.getString("con"));
          break;
        case 207:
          packet.setFuncName("getCommentReplyNew");
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("buid", Long.valueOf(request.getLong("buid")));
          localUniAttribute.put("tid", request.getString("tid"));
          localUniAttribute.put("cmtuin", Long.valueOf(request.getLong("cmtuin")));
          localUniAttribute.put("cmtid", request.getString("cmtid"));
          localUniAttribute.put("ps", Integer.valueOf(request.getInt("ps")));
          localUniAttribute.put("pn", Integer.valueOf(request.getInt("pn")));
          break;
        case 203:
          packet.setFuncName("addCommentNew");
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("tid", request.getString("tid"));
          localUniAttribute.put("buid", Long.valueOf(request.getLong("buid")));
          localUniAttribute.put("con", request.getString("con"));
          break;
        case 202:
          packet.setFuncName("addMoodNew");
          localUniAttribute = new UniAttribute();
          localUniAttribute.setEncodeName("utf8");
          localUniAttribute.put("uin", Long.valueOf(request.getLong("uin")));
          localUniAttribute.put("emotion", Integer.valueOf(request.getInt("emotion")));
          localUniAttribute.put("tweet", Boolean.valueOf(true));
          localUniAttribute.put("con", request.getString("con"));
        }

        // The per-request fields are encoded, encrypted and stored under "cannon", the key that
        // onResponse decrypts.
        if (localUniAttribute != null) {
          Cryptor localCryptor = new Cryptor();
          byte[] arrayOfByte1 = localCryptor.encrypt(localUniAttribute.encode(), QZoneContant.encodedBytes);

          packet.put("cannon", arrayOfByte1);

          encoded = packet.encode();
        }
      }
    }
    catch (Exception e)
    {
    }

    return encoded;
  }

  @Override
  public void clearCaches() {
    this.cachedMoods = null;
    this.moodCache.clear();
    this.pendingCache.clear();
    this.replyCache.clear();
  }
}
