/*
 * Fetches blog title pages, single blogs and their comments, and posts comments and replies,
 * through one process-wide instance from getInstance. Each request* method puts a type code and
 * its arguments in a Bundle and sends it with QZoneNetCMD. encodeRequest turns that Bundle into an
 * encrypted UniPacket. Replies come back either through onResponse as packets or through
 * onServiceResponse as service messages, and both paths update the same state. That state is the
 * merged title list, the current blog and a per-blog comment cache, and observers are told of each
 * change by numeric codes.
 */
package com.tencent.qzone.datamodel;

import android.os.Bundle;

import cannon.BlogComment;
import cannon.BlogInfo;
import cannon.BlogTitle;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qqv.jutil.crypto.Cryptor;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZoneNetCMD;
import com.tencent.qzone.datamodel.DataFileAccess.BlogAccess;
import com.tencent.qzone.datamodel.DataFileAccess.BlogListAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QZoneBlogData extends QZoneBaseData
{
  /**
   * Tag taken from the runtime class name.
   */
  private final String logTag = getClass().getSimpleName();
  /**
   * Same value as the page size that encodeRequest writes for title requests and that the
   * page-count division uses in both response paths.
   */
  private final int pageSize = 10;
  private final int maxCacheSize = 3000;
  List titleList;
  /**
   * Titles merged across pages, newest first. mergeBlogTitles never copies the -1 marker entry
   * into this list.
   */
  List cachedTitles = null;
  List recentComments = null;
  /**
   * Titles waiting to be merged in front of the next received page. A page-1 request and every
   * completed merge set this back to null.
   */
  private List pendingTitles = null;
  long pendingUin = 0L;
  int currentPage = 1;
  int retryCount = 0;
  String ownerKey;
  int commentPageSize = 20;
  /**
   * Last blog received. requestBlogInfo clears it, and getBlogInfo returns it as is when the blog
   * id matches.
   */
  BlogInfo currentBlog = null;
  /**
   * Page number of the last title response, whether or not that page added anything. A later
   * request uses it plus one to ask for the following page.
   */
  private int lastPageNumber = -1;
  /**
   * Set by mergeBlogTitles to true when the page passed to it ends with the -1 marker entry.
   */
  private boolean reachedEnd = false;
  /**
   * Becomes true once a response for page 1 or lower arrives. Until then, requestBlogTitles sends
   * page 1 whatever page was asked for.
   */
  private boolean firstPageLoaded = false;
  static QZoneBlogData instance = null;
  /**
   * Comments keyed by blog id as an Integer. Each list is stored oldest first, and it is dropped
   * and re-requested after a comment or reply is posted.
   */
  HashMap commentCache = new HashMap();

  /**
   * Creates the instance lazily without locking. Callers are expected to use it from a single
   * thread.
   */
  public static QZoneBlogData getInstance()
  {
    if (instance == null)
      instance = new QZoneBlogData();
    return instance;
  }

  /**
   * Calls onClear, which nulls the static instance, so building an object directly also drops any
   * instance getInstance handed out before.
   */
  public QZoneBlogData()
  {
    onClear();
  }

  // Merges a page of titles (sorted newest first) into the existing list; a title with blogId -1 marks that more pages follow.
  private List mergeBlogTitles(List newList, List existingList)
  {
    int i = 0;
    if ((newList != null) && (newList.size() != 0))
    {
      // The marker's state is recorded before any branch runs. It is the only place reachedEnd is
      // written.
      if (((BlogTitle)newList.get(newList.size() - 1)).blogId == -1)
        this.reachedEnd = true;
      else
        this.reachedEnd = false;
      if ((newList != null) && (newList.size() != 0))
      {
        if ((existingList != null) && (existingList.size() != 0))
        {
          int newest = ((BlogTitle)newList.get(0)).pubTime;
          // oldest includes the marker's pubTime when one is present. The marker sits one below
          // the last real title, so it widens the range by one.
          int oldest = ((BlogTitle)newList.get(newList.size() - 1)).pubTime;
          // The whole page is newer than anything held, so the old list is thrown away rather than
          // kept behind a gap.
          if (oldest > ((BlogTitle)existingList.get(0)).pubTime)
          {
            existingList = new ArrayList();
            // Copying stops at the first -1 entry, so the marker is never copied.
            for (; (i < newList.size()) && (((BlogTitle)newList.get(i)).blogId != -1); i++)
              existingList.add(newList.get(i));
          }
          else if (newest < ((BlogTitle)existingList.get(existingList.size() - 1)).pubTime)
          {
            for (; (i < newList.size()) && (((BlogTitle)newList.get(i)).blogId != -1); i++)
              existingList.add(newList.get(i));
          }
          else
          {
            List mergedList = new ArrayList();
            for (int j = 0; j < existingList.size(); j++)
            {
              if (((BlogTitle)existingList.get(j)).pubTime > newest)
              {
                mergedList.add(existingList.get(j));
              }
              else if (((BlogTitle)existingList.get(j)).pubTime < oldest)
              {
                mergedList.add(existingList.get(j));
              }
              else
              {
                // skip the overlapping range of the existing list and insert the new titles instead
                for (; (j < existingList.size()) && (((BlogTitle)existingList.get(j)).pubTime <= newest) && (((BlogTitle)existingList.get(j)).pubTime >= oldest); j++);
                // The inner loop leaves j on the first entry past the range. Stepping back one
                // lets the outer j++ land on that entry, so it is not skipped.
                j--;
                // The page is inserted once for each contiguous run of overlapping entries.
                for (int k = 0; (k < newList.size()) && (((BlogTitle)newList.get(k)).blogId != -1); k++)
                  mergedList.add(newList.get(k));
              }
            }
            existingList = mergedList;
          }
        }
        else
        {
          existingList = new ArrayList();
          int count = newList.size();
          // Drops the trailing marker when the existing list starts empty.
          if (this.reachedEnd)
            count--;
          for (; i < count; i++)
            existingList.add(newList.get(i));
        }
      }
    }
    return existingList;
  }

  // Drops the titles of a page that are already covered by the existing list.
  private List removeDuplicateTitles(List newList, List existingList, long uin)
  {
    int i = 0;
    if ((newList != null) && (newList.size() != 0))
    {
      if ((existingList != null) && (existingList.size() != 0))
      {
        List olderTitles = new ArrayList();
        int newFirst = ((BlogTitle)newList.get(0)).pubTime;
        int newLast = ((BlogTitle)newList.get(newList.size() - 1)).pubTime;
        int existingFirst = ((BlogTitle)existingList.get(0)).pubTime;
        int existingLast = ((BlogTitle)existingList.get(existingList.size() - 1)).pubTime;
        if ((newFirst <= existingFirst) && (newLast >= existingLast))
        {
          // Cached titles are newer than this page's newest, so the first page is fetched again.
          // requestBlogTitles turns page 0 into page 1.
          if (newFirst < existingFirst)
            requestBlogTitles(uin, 0);
          newList = null;
        }
        else if (newLast < existingLast)
        {
          for (; i < newList.size(); i++)
            if (((BlogTitle)newList.get(i)).pubTime < existingLast)
              olderTitles.add(newList.get(i));
          newList = olderTitles;
        }
      }
    }
    else
    {
      newList = null;
    }
    return newList;
  }

  /**
   * The reply is handled later by type 302 in the response handlers.
   */
  public void requestBlogInfo(long uin, int blogId)
  {
    // Cleared first, so getBlogInfo cannot hand back an older blog while this request is in
    // flight.
    this.currentBlog = null;
    Bundle bundle = new Bundle();
    bundle.putInt("QZ_requestTyPe", 302);
    bundle.putLong("uin", uin);
    bundle.putInt("blogid", blogId);
    new QZoneNetCMD(bundle, this).send();
  }

  public void requestBlogTitles(long uin, int page)
  {
    // Pages start at 1. Page 1 restarts paging: it clears pendingTitles and waits for a first-page
    // reply before later pages are honoured.
    if (page <= 0)
      page = 1;
    if (page == 1)
    {
      this.firstPageLoaded = false;
      this.pendingTitles = null;
    }
    else if (!this.firstPageLoaded)
    {
      page = 1;
    }
    Bundle bundle = new Bundle();
    bundle.putLong("uin", uin);
    // encodeRequest writes a fixed 10 for this type, not this value.
    bundle.putInt("ps", this.pageSize);
    bundle.putInt("pn", page);
    bundle.putInt("QZ_requestTyPe", 301);
    new QZoneNetCMD(bundle, this).send();
  }

  public void requestComments(long uin, int blogId)
  {
    // Only page 1 with size 10 is ever asked for here.
    requestCommentList(uin, blogId, 10, 1);
  }

  public void requestCommentList(long uin, int blogId, int pageSize, int page)
  {
    // For type 305, encodeRequest writes page size 100 and page 1, whatever is passed here.
    Bundle bundle = new Bundle();
    bundle.putInt("QZ_requestTyPe", 305);
    bundle.putLong("uin", uin);
    bundle.putInt("blogid", blogId);
    bundle.putInt("ps", pageSize);
    bundle.putInt("pn", page);
    new QZoneNetCMD(bundle, this).send();
  }

  /**
   * On success the response handlers drop this blog's cached comments and fetch them again.
   */
  public void addComment(long ownerId, int blogId, String content)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("QZ_requestTyPe", 306);
    bundle.putLong("ownerid", ownerId);
    bundle.putInt("blogid", blogId);
    bundle.putString("content", content);
    new QZoneNetCMD(bundle, this).send();
  }

  public void replyToComment(long ownerId, int commentId, int blogId, String content)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("QZ_requestTyPe", 307);
    bundle.putLong("ownerid", ownerId);
    bundle.putInt("commentid", commentId);
    bundle.putInt("blogid", blogId);
    bundle.putString("content", content);
    new QZoneNetCMD(bundle, this).send();
  }

  /**
   * A cache miss both starts a network fetch and returns the copy stored by BlogAccess straight
   * away. The fresh result arrives later through observer code 302.
   */
  public BlogInfo getBlogInfo(long uin, int blogId)
  {
    BlogInfo blogInfo;
    if ((this.currentBlog != null) && (this.currentBlog.blogId == blogId))
    {
      blogInfo = this.currentBlog;
    }
    else
    {
      requestBlogInfo(uin, blogId);
      blogInfo = BlogAccess.getInstance().loadBlogInfo(blogId, uin);
    }
    return blogInfo;
  }

  /**
   * Only blogId is used as the key. uin does not take part in the lookup.
   */
  public List getCachedComments(long uin, int blogId)
  {
    return (List)this.commentCache.get(Integer.valueOf(blogId));
  }

  /**
   * Scans the cached comments linearly for the first matching commentId. Returns null when the
   * blog has no cached list or no comment matches.
   */
  public List getCommentReplies(long uin, int blogId, int commentId)
  {
    List comments = getCachedComments(uin, blogId);
    if (comments != null)
    {
      for (int i = 0; i < comments.size(); i++)
      {
        if (((BlogComment)comments.get(i)).commentId == commentId)
        {
          List replies = ((BlogComment)comments.get(i)).replies;
          return replies;
        }
      }
      return null;
    }
    return null;
  }

  @Override
  public byte[] encodeRequest(Bundle request)
  {
    // Stays null when addPending refuses the request, when the type is unknown, or when any step
    // throws, since the exception is swallowed.
    byte[] encoded = null;
    try
    {
      // Nothing is encoded unless the base class accepts the request as pending.
      if (addPending(request))
      {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("utf8");
        QZoneCheckData checkData = QZoneCheckData.getInstance();
        // The header carries the session values from QZoneCheckData. The per-call arguments go
        // into the encrypted attribute below.
        packet.put("uin", checkData.getUin());
        packet.put("sid", checkData.getSid());
        packet.put("version", Integer.valueOf("1091030"));
        packet.setServantName("BlogServer");
        UniAttribute attribute;
        // Each type code picks a BlogServer function name and its argument set.
        switch (request.getInt("QZ_requestTyPe"))
        {
        case 301:
          packet.setFuncName("getBlogTitleList");
          attribute = new UniAttribute();
          attribute.setEncodeName("utf8");
          attribute.put("uin", Long.valueOf(request.getLong("uin")));
          attribute.put("pn", Integer.valueOf(request.getInt("pn")));
          // Hard-coded page size, the same 10 used for the page count in the response handlers.
          attribute.put("ps", Integer.valueOf(10));
          attribute.put("cat", "");
          attribute.put("sort", Integer.valueOf(0));
          break;
        case 302:
          packet.setFuncName("getBlogInfo");
          attribute = new UniAttribute();
          attribute.setEncodeName("utf8");
          attribute.put("uin", Long.valueOf(request.getLong("uin")));
          attribute.put("blogid", Integer.valueOf(request.getInt("blogid")));
          break;
        case 305:
          packet.setFuncName("getCommentList");
          attribute = new UniAttribute();
          attribute.put("uin", Long.valueOf(request.getLong("uin")));
          attribute.put("blogid", Integer.valueOf(request.getInt("blogid")));
          attribute.put("ps", Integer.valueOf(100));
          attribute.put("pn", Integer.valueOf(1));
          break;
        case 306:
          packet.setFuncName("addComment");
          attribute = new UniAttribute();
          attribute.setEncodeName("utf8");
          attribute.put("ownerid", Long.valueOf(request.getLong("ownerid")));
          attribute.put("blogid", Integer.valueOf(request.getInt("blogid")));
          attribute.put("content", request.getString("content"));
          break;
        case 307:
          packet.setFuncName("addCommentReply");
          attribute = new UniAttribute();
          attribute.setEncodeName("utf8");
          attribute.put("ownerid", Long.valueOf(request.getLong("ownerid")));
          attribute.put("commentid", Integer.valueOf(request.getInt("commentid")));
          attribute.put("blogid", Integer.valueOf(request.getInt("blogid")));
          attribute.put("content", request.getString("content"));
          break;
        case 3161:
          packet.setFuncName("addBlogInfo");
          attribute = new UniAttribute();
          attribute.setEncodeName("utf8");
          attribute.put("uin", Long.valueOf(request.getLong("uin")));
          attribute.put("title", request.getString("title"));
          attribute.put("content", request.getString("content"));
          // The category is a fixed string literal. The same literal is used by type 3261.
          attribute.put("category", "个人日记");
          attribute.put("isShowSignature", Boolean.valueOf(false));
          attribute.put("isverified", Boolean.valueOf(true));
          break;
        case 3261:
          packet.setFuncName("quoteBlogById");
          attribute = new UniAttribute();
          attribute.setEncodeName("utf8");
          attribute.put("uin", Long.valueOf(request.getLong("uin")));
          attribute.put("fromUin", Long.valueOf(request.getLong("fromUin")));
          attribute.put("blogid", Integer.valueOf(request.getInt("blogid")));
          attribute.put("category", "个人日记");
          attribute.put("isShowSignature", Boolean.valueOf(false));
          attribute.put("isverified", Boolean.valueOf(true));
          break;
        default:
          // An unknown type leaves attribute null, so no packet is built.
          attribute = null;
          break;
        }
        if (attribute != null)
        {
          // The encoded arguments are encrypted with the key bytes from QZoneContant and carried
          // under "cannon". onResponse decrypts that field with the same key.
          packet.put("cannon", new Cryptor().encrypt(attribute.encode(), QZoneContant.encodedBytes));
          encoded = packet.encode();
        }
      }
    }
    catch (Exception exception)
    {
    }
    return encoded;
  }

  @Override
  public void onResponse(Bundle request, byte[] data, int extra)
  {
    // Any decode or cast failure is swallowed, and observers then hear nothing for this reply.
    try
    {
      UniPacket packet = new UniPacket();
      packet.setEncodeName("utf8");
      packet.decode(data);
      // The outer iRet must pass the base success check before the encrypted body is even
      // decrypted.
      if ((request != null) && (super.isSuccessCode(((Integer)packet.get("iRet")).intValue())))
      {
        UniAttribute attribute = new UniAttribute();
        attribute.setEncodeName("utf8");
        attribute.decode(new Cryptor().decrypt((byte[])packet.get("cannon"), QZoneContant.encodedBytes));
        int requestType = request.getInt("QZ_requestTyPe");
        int ret = ((Integer)attribute.get("ret")).intValue();
        // The inner ret from the decrypted body decides between normal handling and the error
        // branches at the end.
        if (ret >= 0)
        {
          switch (requestType)
          {
          case 301:
          {
            // The server's total number of titles drives the page count below.
            int total = ((Integer)attribute.get("total")).intValue();
            List titles = (List)attribute.get("titlelist");
            List newTitles = removeDuplicateTitles(titles, this.cachedTitles, request.getLong("uin"));
            this.lastPageNumber = request.getInt("pn");
            // Marks paging as started, so requestBlogTitles will honour pages above 1 from now on.
            if (request.getInt("pn") <= 1)
              this.firstPageLoaded = true;
            if ((newTitles != null) && (newTitles.size() > 0))
            {
              // This is the page count rounded up. For total 25 it gives 3, so pages 1 and 2 get a
              // marker and page 3 does not.
              int pageCount = total % 10 == 0 ? total / 10 : total / 10 + 1;
              if (request.getInt("pn") < pageCount)
              {
                // placeholder entry marking that more pages follow
                BlogTitle moreMarker = new BlogTitle();
                moreMarker.blogId = -1;
                // One below the last real title, so the marker sorts after it and mergeBlogTitles
                // sees it as the last entry.
                moreMarker.pubTime = ((BlogTitle)newTitles.get(newTitles.size() - 1)).pubTime - 1;
                newTitles.add(moreMarker);
              }
              // With pendingTitles null, this returns newTitles unchanged, marker included. That
              // list is what gets saved, while the merge into cachedTitles drops the marker.
              List mergedTitles = mergeBlogTitles(this.pendingTitles, newTitles);
              this.pendingTitles = null;
              this.cachedTitles = mergeBlogTitles(mergedTitles, this.cachedTitles);
              BlogListAccess.getInstance().saveBlogList(mergedTitles, request.getLong("uin"));
            }
            else if ((titles != null) && (titles.size() > 0) && (this.cachedTitles != null) && (this.cachedTitles.size() > 0)
                && (((BlogTitle)titles.get(0)).pubTime != ((BlogTitle)this.cachedTitles.get(0)).pubTime))
            {
              requestBlogTitles(request.getLong("uin"), this.lastPageNumber + 1);
            }
            // Sent for every successful title reply, even when nothing changed.
            notifyObserver(3062);
            break;
          }
          case 302:
            this.currentBlog = (BlogInfo)attribute.get("blog");
            if (this.currentBlog != null)
            {
              // When the blog has comments, saving and notifying wait for the comment reply, which
              // sends 302 then.
              if (this.currentBlog.commentCount > 0)
              {
                requestComments(this.currentBlog.uin, this.currentBlog.blogId);
              }
              else
              {
                BlogAccess.getInstance().saveBlogInfo(this.currentBlog);
                notifyObserver(302);
              }
              // Keeps pageCount at least 1 for readers of currentBlog.
              if (this.currentBlog.pageCount < 1)
                this.currentBlog.pageCount = 1;
              break;
            }
            // Reached only when the body holds no blog. The fixed not-found message is sent with
            // code -10006.
            notifyObserverErrorWithMessage(-10006, "该条内容不存在");
            break;
          case 305:
          {
            int total = ((Integer)attribute.get("total")).intValue();
            if (total >= 0)
            {
              // Passes the comment total on to the feed model under the key given by setOwnerKey.
              QZoneFeedData.getInstance().updateFeedStatus(this.ownerKey, total);
              List comments = (List)attribute.get("commentlist");
              if (comments != null)
              {
                if (this.currentBlog != null)
                {
                  // The blog's comment count is set to the number received, which can differ from
                  // total.
                  this.currentBlog.commentCount = comments.size();
                  if (this.currentBlog.pageCount < 1)
                    this.currentBlog.pageCount = 1;
                }
                int count = comments.size();
                // keep the comments ordered oldest first
                if ((count > 1) && (((BlogComment)comments.get(count - 1)).pubTime < ((BlogComment)comments.get(0)).pubTime))
                {
                  List reversed = new ArrayList();
                  for (; count > 0; count--)
                    reversed.add(comments.get(count - 1));
                  comments = reversed;
                }
                BlogAccess.getInstance().saveBlogInfo(this.currentBlog);
                // Stored under the blog id from the request, not under currentBlog's id.
                this.commentCache.put(Integer.valueOf(request.getInt("blogid")), comments);
              }
              // Both codes are sent even when the comment list is absent.
              notifyObserver(302);
              notifyObserver(3032);
            }
            break;
          }
          case 306:
            // Comment posted: observers are told through the error channel with code 3001, and the
            // comments are then re-read.
            notifyObserverError(3001);
            QZoneFeedData.getInstance().setMoodPosted(true);
            // The stale list is removed before the refetch. Until the new reply arrives,
            // getCachedComments returns null for this blog.
            this.commentCache.remove(Integer.valueOf(request.getInt("blogid")));
            requestComments(request.getLong("ownerid"), request.getInt("blogid"));
            break;
          case 307:
            notifyObserverError(3003);
            QZoneFeedData.getInstance().setMoodPosted(true);
            this.commentCache.remove(Integer.valueOf(request.getInt("blogid")));
            requestComments(request.getLong("ownerid"), request.getInt("blogid"));
            break;
          case 3161:
            notifyObserverError(3011);
            break;
          case 3261:
            notifyObserverError(3021);
            break;
          default:
            break;
          }
        }
        else if ((requestType == 302) && (ret == -4))
          notifyObserverErrorWithMessage(-10006, "该条内容不存在");
        else if ((requestType == 302) && (ret == -100))
          notifyObserverErrorWithMessage(-10006, "该条内容不存在");
        else if ((requestType != 306) && (requestType != 307))
          dispatchErrorCode(ret);
        else
          notifyObserverErrorWithMessage(201, "评论发表不成功,有可能该日志已经被删除!");
      }
    }
    catch (Exception exception)
    {
    }
  }

  /**
   * Same handling as onResponse for replies that come as service messages, told apart by
   * serviceCmd. resultCode 1000 means success, and the items come as lists of JCE-encoded byte
   * arrays.
   */
  @Override
  public void onServiceResponse(Bundle request, FromServiceMsg serviceMsg)
  {
    if (request != null)
    {
      String serviceCmd = serviceMsg.serviceCmd;
      if (!serviceMsg.isSuccess());
      Bundle extraData = serviceMsg.extraData;
      if ("QzoneService.FSgetBlogTitleList".equals(serviceCmd))
      {
        if (serviceMsg.resultCode == 1000)
        {
          int total = extraData.getInt("total");
          List titles = new ArrayList();
          // Each element is one serialized BlogTitle, read back with readFrom.
          ArrayList titleBytes = (ArrayList)extraData.getSerializable("blogBytesList");
          if (titleBytes != null)
          {
            for (int i = 0; i < titleBytes.size(); i++)
            {
              JceInputStream stream = new JceInputStream((byte[])titleBytes.get(i));
              BlogTitle title = new BlogTitle();
              title.readFrom(stream);
              titles.add(title);
            }
          }
          // From here on, the title handling matches type 301 in onResponse, including the marker
          // and the merge order.
          List newTitles = removeDuplicateTitles(titles, this.cachedTitles, request.getLong("uin"));
          this.lastPageNumber = request.getInt("pn");
          if (request.getInt("pn") <= 1)
            this.firstPageLoaded = true;
          if ((newTitles != null) && (newTitles.size() > 0))
          {
            int pageCount = total % 10 == 0 ? total / 10 : total / 10 + 1;
            if (request.getInt("pn") < pageCount)
            {
              // placeholder entry marking that more pages follow
              BlogTitle moreMarker = new BlogTitle();
              moreMarker.blogId = -1;
              moreMarker.pubTime = ((BlogTitle)newTitles.get(newTitles.size() - 1)).pubTime - 1;
              newTitles.add(moreMarker);
            }
            List mergedTitles = mergeBlogTitles(this.pendingTitles, newTitles);
            this.pendingTitles = null;
            this.cachedTitles = mergeBlogTitles(mergedTitles, this.cachedTitles);
            BlogListAccess.getInstance().saveBlogList(mergedTitles, request.getLong("uin"));
          }
          else if ((titles != null) && (titles.size() > 0) && (this.cachedTitles != null) && (this.cachedTitles.size() > 0)
              && (((BlogTitle)titles.get(0)).pubTime != ((BlogTitle)this.cachedTitles.get(0)).pubTime))
          {
            requestBlogTitles(request.getLong("uin"), this.lastPageNumber + 1);
          }
          notifyObserver(3062);
        }
      }
      else if ("QzoneService.FSgetBlogInfo".equals(serviceCmd))
      {
        // Unlike onResponse, this path sends 302 right away even when comments are also being
        // requested, so observers may see it twice.
        if (serviceMsg.resultCode == 1000)
        {
          byte[] blogBytes = extraData.getByteArray("blogBytes");
          JceInputStream stream = new JceInputStream(blogBytes);
          this.currentBlog = new BlogInfo();
          this.currentBlog.readFrom(stream);
          if (this.currentBlog != null)
          {
            if (this.currentBlog.commentCount > 0)
              requestComments(this.currentBlog.uin, this.currentBlog.blogId);
            else
              BlogAccess.getInstance().saveBlogInfo(this.currentBlog);
            if (this.currentBlog.pageCount < 1)
              this.currentBlog.pageCount = 1;
            notifyObserver(302);
          }
          else
          {
            notifyObserverErrorWithMessage(-10006, "该条内容不存在");
          }
        }
        else
        {
          int failCode = serviceMsg.getBusinessFailCode();
          // Any business failure code other than -4 and -100 goes to the generic dispatcher.
          if ((failCode != -4) && (failCode != -100))
            dispatchErrorCode(failCode);
          else
            notifyObserverErrorWithMessage(-10006, "该条内容不存在");
        }
      }
      else if (("QzoneService.FSgetCommentList".equals(serviceCmd)) && (serviceMsg.resultCode == 1000) && (extraData.getInt("total") >= 0))
      {
        List comments = new ArrayList();
        ArrayList commentBytes = (ArrayList)extraData.getSerializable("commentBytesList");
        if (commentBytes != null)
        {
          for (int i = 0; i < commentBytes.size(); i++)
          {
            JceInputStream stream = new JceInputStream((byte[])commentBytes.get(i));
            BlogComment comment = new BlogComment();
            comment.readFrom(stream);
            comments.add(comment);
          }
        }
        if (comments != null)
        {
          if (this.currentBlog != null)
          {
            this.currentBlog.commentCount = comments.size();
            if (this.currentBlog.pageCount < 1)
              this.currentBlog.pageCount = 1;
          }
          int count = comments.size();
          List ordered;
          // keep the comments ordered oldest first
          if ((count > 1) && (((BlogComment)comments.get(count - 1)).pubTime < ((BlogComment)comments.get(0)).pubTime))
          {
            ordered = new ArrayList();
            for (; count > 0; count--)
              ordered.add(comments.get(count - 1));
          }
          else
          {
            ordered = comments;
          }
          BlogAccess.getInstance().saveBlogInfo(this.currentBlog);
          this.commentCache.put(Integer.valueOf(request.getInt("blogid")), ordered);
          notifyObserver(302);
          notifyObserver(3032);
        }
      }
      // A separate if chain from the one above, so the add-comment commands are checked after the
      // read commands.
      if ("QzoneService.FSaddComment".equals(serviceCmd))
      {
        if (serviceMsg.resultCode == 1000)
        {
          notifyObserverError(3001);
          QZoneFeedData.getInstance().setMoodPosted(true);
          this.commentCache.remove(Integer.valueOf(request.getInt("blogid")));
          requestComments(request.getLong("ownerid"), request.getInt("blogid"));
        }
        else
        {
          dispatchErrorCode(serviceMsg.getBusinessFailCode());
        }
      }
      else if ("QzoneService.FSaddCommentReply".equals(serviceCmd))
      {
        if (serviceMsg.resultCode == 1000)
        {
          notifyObserverError(3003);
          QZoneFeedData.getInstance().setMoodPosted(true);
          this.commentCache.remove(Integer.valueOf(request.getInt("blogid")));
          requestComments(request.getLong("ownerid"), request.getInt("blogid"));
        }
        else
        {
          dispatchErrorCode(serviceMsg.getBusinessFailCode());
        }
      }
    }
  }

  /**
   * Two requests match when they have the same type and the same key fields for that type. Types
   * without a case match on type alone. A mismatch leaves the case with false, and a break falls
   * through to true.
   */
  @Override
  public boolean isSameRequest(Bundle request, Bundle other)
  {
    boolean same = false;
    if ((request != null) && (other != null))
    {
      int requestType = request.getInt("QZ_requestTyPe");
      if (requestType == other.getInt("QZ_requestTyPe"))
      {
        switch (requestType)
        {
        case 301:
          if ((request.getLong("uin") == other.getLong("uin")) && (request.getInt("pn") == other.getInt("pn")))
            break;
          return same;
        case 302:
          if ((request.getLong("uin") == other.getLong("uin")) && (request.getInt("blogid") == other.getInt("blogid")))
            break;
          return same;
        case 305:
          if ((request.getLong("uin") == other.getLong("uin")) && (request.getInt("blogid") == other.getInt("blogid")))
            break;
          return same;
        case 306:
          // Comment posts also compare their text, so the same text posted twice to one blog
          // counts as the same request.
          if ((request.getLong("ownerid") == other.getLong("ownerid")) && (request.getInt("blogid") == other.getInt("blogid"))
              && (equalsNullSafe(request.getString("content"), other.getString("content"))))
            break;
          return same;
        case 307:
          if ((request.getLong("ownerid") == other.getLong("ownerid")) && (request.getInt("commentid") == other.getInt("commentid"))
              && (request.getInt("blogid") == other.getInt("blogid"))
              && (equalsNullSafe(request.getString("content"), other.getString("content"))))
            break;
          return same;
        default:
          break;
        }
        same = true;
      }
    }
    return same;
  }

  /**
   * Only the static reference is dropped. This object's fields stay as they are for any holder of
   * it.
   */
  @Override
  public void onClear()
  {
    instance = null;
  }

  @Override
  public void onSendRequest(Bundle request)
  {
    // After the base bookkeeping, only title requests send an observer code (3080).
    if (request != null)
    {
      super.onSendRequest(request);
      switch (request.getInt("QZ_requestTyPe"))
      {
      case 301:
        notifyObserver(3080);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Drops the current blog, the comment cache and two list fields. The merged title list, pending
   * titles and paging flags are left untouched.
   */
  @Override
  public void clearCaches()
  {
    this.currentBlog = null;
    this.titleList = null;
    this.recentComments = null;
    this.commentCache.clear();
  }

  /**
   * The key is used only when a comment reply reports its total to the feed model.
   */
  public void setOwnerKey(String ownerKey)
  {
    this.ownerKey = ownerKey;
  }
}
