/*
 * Keeps the app-wide chat header state in one lazily made instance whose ImageAdapter list of
 * ChatSession objects is both the set of open chats and the avatar gallery's data. switchChat is
 * the central path: it finds or creates a session, rebuilds its rows from the buddy or group
 * record, tells the IM core which session is current, then updates the header parts and the
 * observer. Incoming messages, picture transfer callbacks and transfer cancellations each resolve
 * a session by uin, or take the current one, and act on its vector of MessageItem rows. The static
 * window and context fields must be set through attach before init, and before any call that
 * builds views or reads resources.
 */
package com.tencent.qqv.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.net.ImageTransThreadManager;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.ChatWindowsActivity;
import com.tencent.qqv.ImageLooker;
import com.tencent.qqv.OffLineModeController;
import com.tencent.qqv.R;
import com.tencent.qqv.ResProvider;
import com.tencent.qqv.SendRevFileAction;
import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qzone.util.ImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The conversation strip above the chat window's message list, one instance for the whole app.
 * It keeps one ChatSession per open chat (in the ImageAdapter that also feeds the avatar gallery),
 * knows the current one, and shows either the single-chat info part or, with more than one chat
 * open, the gallery part. Messages are sent through the current session (which hands them to the
 * IM core) and received ones are added to the session of their uin.
 */
public class ChatHeader implements GalleryListener
{
  /** The chat window the header is attached to; it hosts the header views. */
  static Activity activity;
  /** The same chat window, as the owner that is finished or told of list updates. */
  static Activity chatActivity;
  /**
   * Application context of the last non-null attached window; every resource lookup of the header
   * and its adapter goes through it.
   */
  static Context appContext;
  /**
   * Made on the first getInstance call and never reset here, so open sessions outlive each chat
   * window.
   */
  private static ChatHeader instance;

  /**
   * Null when no chat is open and, inside switchChat, while the new session reads its record; the
   * getters then fall back to 0, -1, null or an empty vector.
   */
  ChatSession currentSession;
  /** The session the header parts show (always the current one). */
  ChatSession conversation;
  /**
   * Created by the first init and kept by later ones, so the open chats survive a re-created chat
   * window.
   */
  ImageAdapter imageAdapter;
  /**
   * The same object as imageAdapter.
   */
  BaseAdapter talkAdapter;
  int actionId;
  View settingsView;
  View.OnTouchListener touchListener;

  private Handler handler;
  private ChatHeaderObserver observer;
  private ChatHeaderInfoPart infoPart;
  private ChatHeaderGalleryPart galleryPart;
  /**
   * Set by hideTitle; while true, getMode reports INPUTTING_MODE whatever the number of open
   * chats.
   */
  private boolean titleHidden;
  /**
   * True between onVideoStarted and onVideoEnded; getVideoState returns 2 then.
   */
  private boolean videoRunning;
  /**
   * Built on first request by getPicStateListener and then reused.
   */
  private UpdataGroupPicStateListener picStateListener;
  /** Chats with unread messages, added by the chat window. */
  private final Vector recordIds = new Vector();

  /** The kind of strip shown, which decides the message list background. */
  public enum ChatHeaderMode
  {
    /**
     * getMode yields SINGLE_MODE, DOUBLE_MODE, MULTI_MODE or INPUTTING_MODE.
     */
    SINGLE_MODE, CLOSEINPUT_MODE, DOUBLE_MODE, MULTI_MODE, INPUTTING_MODE
  }

  /** Implemented by the chat window. */
  public interface ChatHeaderObserver
  {
    /**
     * Called after the current chat changes, or after its rows are rebuilt or cleared, with that
     * chat's uin.
     */
    void onCurrentChanged(long uin);

    /**
     * Called by updateHeader each time it picks the part to show.
     */
    void onHeaderModeChanged(ChatHeaderMode mode);
  }

  /** One avatar of the gallery; highlighted while its chat has a pending video request. */
  public static class ChatHeaderImage extends ImageView
  {
    final ChatHeader header;

    public ChatHeaderImage(ChatHeader header, Context context)
    {
      super(context);
      this.header = header;
    }

    /**
     * Uses the selected state plus alpha: 255 when highlighted and 200 otherwise, so idle avatars
     * are drawn slightly transparent.
     */
    public void setHighlighted(boolean highlighted)
    {
      setSelected(highlighted);
      setAlpha(highlighted ? 255 : 200);
    }

    /**
     * invalidate makes the new bitmap show at once.
     */
    public void updateAvatar(Bitmap bitmap)
    {
      setImageBitmap(bitmap);
      invalidate();
    }
  }

  /**
   * Instances come only from getInstance.
   */
  private ChatHeader()
  {
  }

  /**
   * The shared header. A non-null activity attaches the header to it; (null, null) only returns
   * the existing instance.
   */
  public static synchronized ChatHeader getInstance(Activity owner, Context skinContext)
  {
    // The instance is made even on a (null, null) call, so getInstance never returns null.
    if (instance == null)
      instance = new ChatHeader();
    if (owner != null)
      instance.attach(owner, skinContext);
    return instance;
  }

  /** Deletes the shown messages of every open chat; each is read again from its record. */
  public static void clearAll()
  {
    if (instance == null || instance.imageAdapter == null)
      return;
    // reload rebuilds rows only for the current chat; the others stay empty with inited false
    // until switchChat next reads them.
    for (int i = 0; i < instance.imageAdapter.getCount(); i++)
      instance.reload(instance.imageAdapter.getSession(i));
  }

  /** Reads the chat of uin again from its record, after its history was deleted. */
  public static void refresh(long uin)
  {
    if (instance != null)
      instance.reload(instance.findSession(uin));
  }

  /**
   * Re-reads the record and drops the rows; clearing inited sends the next loadMessages through
   * its first-load branch, which reads every record again and dates the row built from index 0.
   */
  private void reload(ChatSession session)
  {
    // findSession returns null for a uin that is not open.
    if (session == null)
      return;
    session.loadRecord();
    session.messages.clear();
    session.inited = false;
    if (session == currentSession)
    {
      // The current chat is rebuilt at once, and the observer is told so the list redraws.
      session.loadMessages();
      if (observer != null)
        observer.onCurrentChanged(session.getUin());
    }
  }

  /**
   * Both window fields take the same owner; appContext changes only for a non-null owner, so a
   * null owner leaves the previous context in place.
   */
  public void attach(Activity owner, Context skinContext)
  {
    activity = owner;
    chatActivity = owner;
    if (owner != null)
      appContext = owner.getApplicationContext();
  }

  public Activity getOwner()
  {
    return chatActivity;
  }

  public Context getContext()
  {
    return appContext;
  }

  /**
   * The window that hosts the header views; attach sets it to the same activity as getOwner.
   */
  public Activity getHost()
  {
    return activity;
  }

  public Activity getActivity()
  {
    return chatActivity;
  }

  /** Binds the header to the freshly inflated chat layout. */
  public void init()
  {
    // Later inits keep the existing adapter and its sessions.
    if (imageAdapter == null)
      imageAdapter = new ImageAdapter(this, activity);
    // The adapter builds new avatar views from this activity, so a re-created window must replace
    // it here.
    imageAdapter.activity = activity;
    talkAdapter = imageAdapter;
    // New parts are made on every init to bind to the freshly inflated layout, since release drops
    // the old ones.
    infoPart = new ChatHeaderInfoPart(this);
    galleryPart = new ChatHeaderGalleryPart(this);
    galleryPart.setListener(this);
    touchListener = new ChatHeaderTouchListener(this);
    // A new window starts with the header shown.
    titleHidden = false;
  }

  public void setHandler(Handler uiHandler)
  {
    this.handler = uiHandler;
  }

  public void setObserver(ChatHeaderObserver headerObserver)
  {
    this.observer = headerObserver;
  }

  /** Drops the views of the closing chat window; the open chats stay. */
  public void release()
  {
    if (infoPart != null)
      infoPart.releaseViews();
    if (galleryPart != null)
      galleryPart.releaseViews();
    infoPart = null;
    galleryPart = null;
    // Without a handler, transfer updates and cancellations send no redraw until setHandler is
    // called again.
    handler = null;
  }

  /**
   * Linear search by uin over the open chats; null before init or when the chat is not open.
   */
  ChatSession findSession(long uin)
  {
    if (imageAdapter == null)
      return null;
    for (int i = 0; i < imageAdapter.getCount(); i++)
    {
      ChatSession session = imageAdapter.getSession(i);
      if (session.getUin() == uin)
        return session;
    }
    return null;
  }

  /** Opens the chat of uin (a new session when it is not open yet) and makes it current. */
  public void switchChat(long uin, int type)
  {
    // 0 stands for no chat, and before init there is no adapter to hold a session.
    if (uin == 0L || imageAdapter == null)
      return;
    ChatSession session = findSession(uin);
    if (session == null)
    {
      session = new ChatSession(this, uin, type);
      // A newly opened chat joins the end of the strip.
      imageAdapter.addSession(imageAdapter.getCount(), session);
    }
    else if (session.dirty)
    {
      // The core may have replaced the record (a list refresh) since the session read it.
      session.loadRecord();
      session.messages.clear();
      session.inited = false;
    }
    // No session is current while the record is read (here and by the core's resend of pending
    // files): loadMessages appends the record again to the current session.
    ChatSession previous = currentSession;
    currentSession = null;
    session.loadMessages();
    // The IM core is handed the new session before the header fields point to it.
    UICore.getQQ().setChatSession(session);
    if (previous != null)
      previous.setSelected(false);
    currentSession = session;
    conversation = session;
    session.setSelected(true);
    // Opening a chat drops its unread mark.
    recordIds.remove(Long.valueOf(uin));
    // Redraws the gallery before the header part is chosen, so a newly added avatar is present.
    imageAdapter.notifyDataSetChanged();
    updateHeader();
    if (observer != null)
      observer.onCurrentChanged(uin);
  }

  public ChatSession getChatSession()
  {
    return currentSession;
  }

  /** Makes the open chat before the current one in the strip current (the last after the first). */
  public void showPreviousChat()
  {
    showChatAt(getCurrentItem() - 1);
  }

  /** Makes the open chat after the current one in the strip current (the first after the last). */
  public void showNextChat()
  {
    showChatAt(getCurrentItem() + 1);
  }

  /**
   * Wraps with (position + count) % count: with 3 chats, -1 from index 0 gives 2 and 3 from index
   * 2 gives 0. With no current chat getCurrentItem is -1, so the next chat is index 0.
   */
  private void showChatAt(int position)
  {
    int count = imageAdapter == null ? 0 : imageAdapter.getCount();
    if (count == 0)
      return;
    ChatSession session = imageAdapter.getSession((position + count) % count);
    switchChat(session.getUin(), session.getType());
  }

  public long getCurrentId()
  {
    return currentSession == null ? 0L : currentSession.getUin();
  }

  public int getChatType()
  {
    return currentSession == null ? -1 : currentSession.getType();
  }

  public CommonBuddyRecord getBuddyRecord()
  {
    return currentSession == null ? null : currentSession.getBuddy();
  }

  /**
   * An empty fresh vector when no chat is current, so callers can loop without a null check;
   * otherwise the session's own vector.
   */
  public Vector getMsgList()
  {
    return currentSession == null ? new Vector() : currentSession.getMessageList();
  }

  /**
   * Each uin is kept once, boxed as Long; switchChat removes it again when the chat is opened.
   */
  public void addRecordId(long id)
  {
    if (!recordIds.contains(Long.valueOf(id)))
      recordIds.add(Long.valueOf(id));
  }

  /** Marks the chat of uin as having a pending video request (its avatar is highlighted). */
  public void setActive(long uin, boolean active)
  {
    ChatSession session = findSession(uin);
    if (session != null)
      session.setActive(active);
  }

  public boolean isVideoPending()
  {
    return currentSession != null && currentSession.isActive();
  }

  /**
   * Positions outside the strip are ignored.
   */
  public void selectItem(int position, boolean selected)
  {
    if (imageAdapter != null && position >= 0 && position < imageAdapter.getCount())
      imageAdapter.getSession(position).setSelected(selected);
  }

  /**
   * -1 before init, or when the current session is not in the list (for example null).
   */
  public int getCurrentItem()
  {
    return imageAdapter == null ? -1 : imageAdapter.indexOfSession(currentSession);
  }

  /** Reloads the avatar of uin, or of every open chat for 0. */
  public void updateHeadImage(long uin)
  {
    if (imageAdapter == null)
      return;
    // A uin of 0 matches every chat.
    for (int i = 0; i < imageAdapter.getCount(); i++)
    {
      ChatSession session = imageAdapter.getSession(i);
      if (uin == 0L || session.getUin() == uin)
        updateSessionStatus(session, session.status);
    }
  }

  /**
   * The avatar is rebuilt on every call; for buddy chats getAvatar also reads the buddy record and
   * its status again.
   */
  public void updateSessionStatus(ChatSession session, int status)
  {
    if (imageAdapter == null)
      return;
    Bitmap avatar = session.getAvatar();
    imageAdapter.setAvatar(session.getUin(), avatar);
    if (session == currentSession && infoPart != null)
      infoPart.setAvatarBitmap(avatar);
  }

  /**
   * 0 or 1 open chat gives SINGLE_MODE, 2 gives DOUBLE_MODE, and 3 or more MULTI_MODE.
   */
  public ChatHeaderMode getMode()
  {
    if (titleHidden)
      return ChatHeaderMode.INPUTTING_MODE;
    int count = imageAdapter == null ? 0 : imageAdapter.getCount();
    if (count <= 1)
      return ChatHeaderMode.SINGLE_MODE;
    if (count == 2)
      return ChatHeaderMode.DOUBLE_MODE;
    return ChatHeaderMode.MULTI_MODE;
  }

  /** Shows the part that fits the number of open chats and tells the observer the mode. */
  private void updateHeader()
  {
    // Does nothing, and tells the observer nothing, without a window, before init, after release,
    // or when no chat is current.
    if (activity == null || infoPart == null || currentSession == null)
      return;
    ChatHeaderMode mode = getMode();
    if (mode == ChatHeaderMode.INPUTTING_MODE)
    {
      infoPart.hide();
      galleryPart.hide();
    }
    else if (mode == ChatHeaderMode.SINGLE_MODE)
    {
      galleryPart.hide();
      infoPart.show();
      infoPart.setName(conversation.getTitle());
      infoPart.setSignature(conversation.getSubtitle());
      infoPart.setAvatarBitmap(conversation.getAvatar());
      // In single mode the info part's action is bound to a ChatHeaderFinishTouchListener on this
      // header.
      infoPart.setActionTouchListener(null, new ChatHeaderFinishTouchListener(this));
    }
    else
    {
      infoPart.hide();
      galleryPart.show();
    }
    if (observer != null)
      observer.onHeaderModeChanged(mode);
  }

  /**
   * Null after release.
   */
  public ChatHeaderGallery getGallery()
  {
    return galleryPart == null ? null : galleryPart.getGallery();
  }

  public Adapter getGalleryAdapter()
  {
    return imageAdapter;
  }

  /** Called on every show of the gallery part: title, toggle and the current avatar in view. */
  public void prepareGalleryShow()
  {
    // Must run between init and release: galleryPart and imageAdapter are used here without a null
    // check.
    if (conversation != null)
      galleryPart.bindHeaderActions();
    if (galleryPart.getGallery() != null && imageAdapter.getCount() > 0)
      galleryPart.scrollGalleryTo(getCurrentItem());
  }

  /**
   * Title and subtitle are joined by one space, so ("name", "sig") shows "name sig"; a null or
   * empty subtitle shows the title alone.
   */
  public void bindTitle(TextView titleView, String title, String subtitle)
  {
    if (titleView == null)
      return;
    if (subtitle == null || subtitle.length() == 0)
      titleView.setText(title);
    else
      titleView.setText(title + " " + subtitle);
  }

  public void showTitle()
  {
    // Both toggles run updateHeader so the parts switch at once.
    titleHidden = false;
    updateHeader();
  }

  public void hideTitle()
  {
    titleHidden = true;
    updateHeader();
  }

  /** The header takes no menu item of its own; the chat window handles them all. */
  public void onMenuItem(int itemId)
  {
  }

  /** Empties the shown messages of the current chat; its record stays. */
  public void clearMessages()
  {
    // inited stays true, so switching back to this chat does not read the record again unless the
    // session is marked dirty.
    if (currentSession == null)
      return;
    currentSession.messages.clear();
    if (observer != null)
      observer.onCurrentChanged(currentSession.getUin());
  }

  /** Closes the current chat and shows the last one left; true when none is left. */
  public boolean closeCurrentChat()
  {
    // No current chat counts as none left.
    if (currentSession == null)
      return true;
    imageAdapter.removeSession(currentSession);
    currentSession = null;
    conversation = null;
    if (imageAdapter.getCount() == 0)
    {
      imageAdapter.notifyDataSetChanged();
      return true;
    }
    // The last chat in the strip becomes current, not the closed one's neighbour.
    ChatSession last = imageAdapter.getSession(imageAdapter.getCount() - 1);
    switchChat(last.getUin(), last.getType());
    return false;
  }

  /**
   * Appends a Self row to the current chat and stores the message through the session; nothing
   * happens when no chat is current.
   */
  public void sendMessage(String sessionKey, String text, SendRevFileDataModel[] files)
  {
    if (currentSession != null)
      currentSession.addFileMessage(UICore.getInstance().getSelfNickname(), text, files);
  }

  /** Shows a group picture being sent; the list adapter starts its upload. */
  public void sendBundle(String sessionKey, String text, Bundle data)
  {
    if (currentSession != null)
      currentSession.addSendingFile(UICore.getInstance().getSelfNickname(), text, data);
  }

  /**
   * Adds a received message to the open chat of uin. True when that is the current chat; false
   * when the chat is another one or not open, so the window flashes it.
   */
  public boolean receiveMessage(long uin, String sender, String body, long time, SendRevFileDataModel[] files, MsgRecord record, short bodyType)
  {
    // A message for a chat that is not open adds no row here.
    ChatSession session = findSession(uin);
    if (session == null)
      return false;
    // addMessage adds a row only for the current buddy chat or for a group chat whose record holds
    // the message; otherwise it refreshes the buddy's status.
    session.addMessage(sender, body, time, files, record, bodyType);
    if (session == currentSession)
      return true;
    // Marked dirty so the next switchChat reads the whole record again, and remembered as unread.
    session.setDirty(true);
    addRecordId(uin);
    return false;
  }

  /** A file transfer changed state: the chat list is redrawn. */
  public void updateFileMsg(FileMsg fileMsg)
  {
    // 1000 is the code every redraw request here sends to the window's handler; nothing is sent
    // after release.
    if (handler != null)
      handler.sendEmptyMessage(1000);
  }

  /**
   * row indexes the session's shown rows; null for a chat that is not open or a row out of range,
   * and the row itself may hold no picture.
   */
  private GroupPicDataModel getPicData(int row, long uin)
  {
    ChatSession session = findSession(uin);
    if (session == null || row < 0 || row >= session.messages.size())
      return null;
    return ((MessageItem)session.messages.elementAt(row)).getPicData();
  }

  /** The transfer state (2 queued ... 5 done) is kept as the row's picture index. */
  public void setPicState(int state, int row, long uin)
  {
    GroupPicDataModel pic = getPicData(row, uin);
    if (pic != null)
      pic.setIndex(state);
  }

  /**
   * Ignored when the row is gone, for example after the rows were cleared.
   */
  public void updatePicProgress(int row, long offset, long size, long uin)
  {
    GroupPicDataModel pic = getPicData(row, uin);
    if (pic != null)
    {
      pic.setFileSize(size);
      pic.setFileOffset(offset);
    }
  }

  /** 1 for a received picture, 0 for a sent one. */
  public int getPicType(int row, long uin)
  {
    // Direction 0 gives 1; any other direction, or no picture, gives 0.
    GroupPicDataModel pic = getPicData(row, uin);
    return (pic != null && pic.getDirection() == 0) ? 1 : 0;
  }

  /** The picture file of the row; IllegalStateException when the row holds none. */
  public String getPicPath(int row, long uin)
  {
    GroupPicDataModel pic = getPicData(row, uin);
    if (pic == null)
      throw new IllegalStateException("no picture in row " + row);
    return pic.getFullPath();
  }

  /**
   * Creates the per-account thumbnail directory under FileMsg.rootDir when needed; with no picture
   * in the row the result is the directory path plus a trailing slash.
   */
  public String getThumbPath(int row, long uin)
  {
    GroupPicDataModel pic = getPicData(row, uin);
    File dir = new File(FileMsg.rootDir + QQ.getSelfUin() + "/photo/thumbnail/");
    dir.mkdirs();
    return dir.getAbsolutePath() + "/" + (pic == null ? "" : pic.getFileName());
  }

  public void showReceivedPic(String result, long uin)
  {
    // Only the current chat's list is redrawn.
    if (handler != null && uin == getCurrentId())
      handler.sendEmptyMessage(1000);
  }

  public UpdataGroupPicStateListener getPicStateListener()
  {
    if (picStateListener == null)
      picStateListener = new ChatHeaderPicStateListener(this);
    return picStateListener;
  }

  public void cancelTransfers()
  {
    // Pictures are cancelled without a redraw and files with one, so the list redraws once for
    // both.
    cancelPicTasks(false);
    cancelFileTasks(true);
  }

  /** Cancels the offline-file transfers of the current chat. */
  public void cancelFileTasks(boolean refresh)
  {
    // Only the rows of the current chat are looked at.
    Vector messages = getMsgList();
    for (int i = 0; i < messages.size(); i++)
    {
      MessageItem item = (MessageItem)messages.elementAt(i);
      if (!item.hasFiles())
        continue;
      SendRevFileDataModel[] files = item.getFiles();
      for (int j = 0; j < files.length; j++)
        if (files[j] != null && files[j].getFileMsg() != null)
          UICore.getQQ().cancelOffLineFile(files[j].getFileMsg());
    }
    if (refresh && handler != null)
      handler.sendEmptyMessage(1000);
  }

  /** Cancels the group-picture transfers of the current chat; their rows show as failed (4). */
  public void cancelPicTasks(boolean refresh)
  {
    // Without a transfer manager the rows are still marked failed.
    ImageTransThreadManager manager = UICore.getInstance().getImageTransThreadManager();
    long uin = getCurrentId();
    Vector messages = getMsgList();
    for (int i = 0; i < messages.size(); i++)
    {
      GroupPicDataModel pic = ((MessageItem)messages.elementAt(i)).getPicData();
      // Rows whose index is 0 or 5 (done) are left as they are.
      if (pic != null && pic.getIndex() != 0 && pic.getIndex() != 5)
      {
        if (manager != null)
          manager.removeTask(i, uin);
        pic.setIndex(4);
      }
    }
    if (refresh && handler != null)
      handler.sendEmptyMessage(1000);
  }

  /** Bit 1: file transfers running, bit 2: picture transfers running. */
  public int getPendingState(boolean exiting)
  {
    // Only a ChatWindowsActivity owner is asked; any other owner gives 0.
    if (!(chatActivity instanceof ChatWindowsActivity))
      return 0;
    ChatWindowsActivity window = (ChatWindowsActivity)chatActivity;
    int state = 0;
    // Bit 1 follows hasUnreadMessage and bit 2 hasFailedMessage; both together give 3.
    if (window.hasUnreadMessage())
      state |= 1;
    if (window.hasFailedMessage())
      state |= 2;
    return state;
  }

  /** Asks whether to cancel the running transfers (and then leave, when exiting). */
  public void showPendingDialog(boolean exiting, int state, boolean refresh)
  {
    if (chatActivity == null)
      return;
    QqDialog dialog = new QqDialog(chatActivity, R.string.chat_pending_title, 0, chatActivity.getString(R.string.chat_pending_message), chatActivity.getString(R.string.ok), chatActivity.getString(R.string.cancel));
    // Only the positive button gets a listener; it carries state, refresh and exiting.
    dialog.setPositiveButtonListener(new ChatHeaderOptionClickListener(this, state, refresh, exiting));
    dialog.show();
  }

  public void prepareExit()
  {
    UICore.getQQ().cleanOffLineFiles();
  }

  public void showSettings(View view)
  {
    // The view argument is not needed; the window's own options menu opens.
    if (chatActivity != null)
      chatActivity.openOptionsMenu();
  }

  public void onVideoStarted()
  {
    videoRunning = true;
    // A started video clears the current chat's pending request and its avatar highlight.
    setActive(getCurrentId(), false);
  }

  public void onVideoEnded()
  {
    videoRunning = false;
  }

  /** 1 while the current chat has a video request waiting, 2 while a video chat runs, else 0. */
  public int getVideoState(boolean current)
  {
    // A running video takes precedence over a waiting request.
    if (videoRunning)
      return 2;
    return isVideoPending() ? 1 : 0;
  }

  /** Answers the waiting video request of the current chat; reply 1 refuses it. */
  public void replyVideoRequest(boolean current, int reply, boolean hideBar)
  {
    long uin = getCurrentId();
    // The request ends either way, so the avatar is dimmed first.
    setActive(uin, false);
    // Only a refusal (1) resets the uin's status in the core's video controller, and only when
    // that controller exists.
    if (reply == 1 && QQ.qVideoController != null)
      QQ.qVideoController.setStatus(uin, 0);
    if (hideBar && chatActivity instanceof ChatWindowsActivity)
      ((ChatWindowsActivity)chatActivity).hideBottomBar();
  }

  // GalleryListener: the gallery settles on an avatar -> that chat becomes current; its scrolling
  // moves the highlight along.

  public void onSelectionUpdated()
  {
    ChatHeaderGallery gallery = getGallery();
    if (gallery == null || imageAdapter.getCount() == 0)
      return;
    // Settling on the current avatar again changes nothing; only a different session is switched
    // to.
    int position = gallery.getSelectedItemPosition();
    if (position < 0 || position >= imageAdapter.getCount())
      return;
    ChatSession session = imageAdapter.getSession(position);
    if (session != currentSession)
      switchChat(session.getUin(), session.getType());
  }

  public void onGalleryScrolled(int lastPos, int curPos)
  {
    if (galleryPart != null)
      galleryPart.setTalkSelectPosition(lastPos, curPos);
  }

  public void onGalleryStateChanged(boolean layingOut, int page)
  {
    if (galleryPart != null)
      galleryPart.updateTalkSelect(layingOut, page);
  }

  /**
   * The remaining gallery events have no effect on the header.
   */
  public void onGalleryRefreshed()
  {
  }

  public void onScrolling()
  {
  }

  public void onFlingStarted()
  {
  }

  public void onSingleMode()
  {
  }

  public void onDoubleMode()
  {
  }

  public void onMultiMode()
  {
  }

  public void onTripleMode()
  {
  }

  /**
   * One open chat: its uin and type, the buddy or group record it reads and writes, and the
   * MessageItem rows shown for it. inited and dirty decide when loadMessages reads the record
   * again.
   */
  public static class ChatSession
  {
    final ChatHeader header;
    /**
     * A BuddyRecord for buddy chats and a QGroupInfoRecord for group chats; many methods cast it
     * according to the type.
     */
    CommonBuddyRecord buddy;
    boolean flagged = false;
    boolean fromUi = false;
    /**
     * False until loadMessages has done a full read; reload, a switch to a dirty session and close
     * reset it.
     */
    boolean inited = false;
    /**
     * Set when a message arrives while another chat is current; switchChat then reads the record
     * again.
     */
    boolean dirty = false;
    private boolean selected;
    private boolean active = false;
    Vector messages = new Vector();
    private int type;
    long uin;
    /**
     * Starts at 20, the same value getAvatar forces while the client is offline.
     */
    int status = (short)20;

    public ChatSession(ChatHeader header, long uin, int type)
    {
      this.header = header;
      this.buddy = null;

      this.uin = uin;
      this.type = type;
      // The record is read at once so buddy is set before any other call.
      loadRecord();
    }
    /**
     * Returns the record's sender uin; loadMessages passes it to isSelfUin to tell the user's own
     * rows from the others.
     */
    private long getRecordTime(MsgRecord record) {
      return record.getSenderUin();
    }
    /**
     * Fallback when no record was found: sets the session type to 10 and asks the core for a new
     * buddy record.
     */
    private BuddyRecord loadBuddy(long buddyUin) {
      this.type = 10;
      UICore.getInstance();
      return QQ.createBuddyRecord(buddyUin);
    }
    /**
     * Buddy chats take the name from the sender's buddy record and group chats from the message
     * record; other types give null.
     */
    private String getSenderName(MsgRecord record) {
      String name = null;
      if (ChatWindowsActivity.isTempChatType(this.type))
      {
        UICore.getInstance();
        name = QQ.findBuddy(record.getSenderUin()).getName();
      }else if (ChatWindowsActivity.isGroupType(this.type))
      {
        name = record.getSenderName();
      }
      return name;
    }
    private boolean isSelfUin(long senderUin) {
      UICore.getInstance();
      return QQ.getSelfUin() == senderUin;
    }

    final void setDirty(boolean dirty)
    {
      this.dirty = dirty;
    }

    /**
     * Group chats read the group info and buddy chats the buddy and its status; when neither
     * yields a record, loadBuddy supplies one and changes the type.
     */
    private void loadRecord()
    {
      if (ChatWindowsActivity.isGroupType(this.type))
      {
        this.buddy = UICore.getQQ().getGroupInfo(this.uin);
        this.fromUi = true;
      }
      else if (ChatWindowsActivity.isTempChatType(this.type))
      {
        UICore.getInstance();
        this.buddy = QQ.findBuddy(this.uin);
        if (this.buddy != null)
          this.status = ((BuddyRecord)this.buddy).getStatus();
      }
      if (this.buddy == null)
        this.buddy = loadBuddy(this.uin);
    }

    /**
     * Only buddy records have a status; the header is told even when it did not change, so the
     * avatar is rebuilt anyway.
     */
    final void refreshStatus()
    {
      if ((this.buddy instanceof BuddyRecord))
      {
        short current = ((BuddyRecord)this.buddy).getStatus();
        if (current != this.status)
          this.status = current;
        this.header.updateSessionStatus(this, this.status);
      }
    }

    public CommonBuddyRecord getBuddy()
    {
      // Reads the record on first use when it is still missing.
      if (this.buddy == null)
        loadRecord();
      return this.buddy;
    }
    /**
     * Stores the text as a read group message; buddy must be a QGroupInfoRecord or the cast fails.
     */
    public void sendMessage(String text) {
      MsgRecord record = MsgRecord.create(2, this.buddy.getUin(), 1, text, null);
      record.setUnread(false);
      UICore.getQQ().saveGroupMessage((QGroupInfoRecord)this.buddy, record);
    }

    /**
     * Rows are added only for the current buddy chat or for any group chat; a buddy chat that is
     * not current only refreshes its status. flags becomes the body type of buddy rows.
     */
    public void addMessage(String senderName, String text, long time, SendRevFileDataModel[] files, MsgRecord record, short flags)
    {
      if ((this == this.header.currentSession) || (!ChatWindowsActivity.isTempChatType(this.type)))
      {
        SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        dateFormat.applyPattern("MM月dd日");
        timeFormat.applyPattern("HH:mm:ss");
        // Only the time of day is shown, e.g. 13:05:09.
        String timeText = timeFormat.format(Long.valueOf(time));
        GroupPicDataModel picData = new GroupPicDataModel();
        if (this.buddy == null)
          loadRecord();
        if (ChatWindowsActivity.isTempChatType(this.type))
        {
          if (this == this.header.currentSession)
          {
            ((BuddyRecord)this.buddy).getMessages();
            this.messages.add(new MessageItem(MessageItem.Type.Buddy, senderName, text, timeText, files, record, flags));
          }
          refreshStatus();
        } else
        { 
          if (ChatWindowsActivity.isGroupType(this.type)) {
            // Group text is taken from the group's record of this message (its time and text), not
            // its last one: messages arriving together each show their own. Nothing is appended
            // when no record matches.
            MsgRecord groupRecord = null;
            Vector groupMessages = ((QGroupInfoRecord)this.buddy).getGroupMessages();
            // The first record with both the same time and the same text is taken, so two equal
            // texts in the same millisecond both map to the first.
            for (int i = 0; i < groupMessages.size() && groupRecord == null; i++)
              if (((MsgRecord)groupMessages.get(i)).getTime() == time && TextUtils.equals(((MsgRecord)groupMessages.get(i)).getContent(), text))
                groupRecord = (MsgRecord)groupMessages.get(i);
            if (groupRecord != null) {
              Vector picList = groupRecord.getPicList();
              // Picture data is filled only when the record lists pictures; otherwise the row gets
              // an empty model.
              if ((picList != null) && (picList.size() > 0)) {
                picData.loadFromRecord(groupRecord);
              }
              if (this == this.header.currentSession)
                this.messages.add(new MessageItem(MessageItem.Type.Buddy, senderName, groupRecord.getContent(), timeText, picData));
              else
                this.messages.add(new MessageItem(MessageItem.Type.Buddy, senderName, groupRecord.getContent(), timeText, picData));
            }
          }
        }
      }
      else
        refreshStatus();
    }

    /**
     * Adds a Self row with a picture model, filled from the bundle only in group chats, and a
     * matching record created with type 4, which loadMessages turns back into a picture row.
     */
    public void addSendingFile(String senderName, String text, Bundle fileInfo)
    {
      String timeText = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE).format(Long.valueOf(System.currentTimeMillis()));
      GroupPicDataModel picData = new GroupPicDataModel();
      if (ChatWindowsActivity.isGroupType(this.type))
        picData.loadFromBundle(fileInfo);
      this.messages.add(new MessageItem(MessageItem.Type.Self, senderName, text, timeText, picData));
      // With no bundle the record's file name stays empty; a bundle without fileRealName gives
      // "null.send".
      String fileName = "";
      if (fileInfo != null)
      {
        fileName = fileInfo.getString("fileRealName") + ".send";
      }
      MsgRecord record = MsgRecord.create(2, this.buddy.getUin(), 4, text, null);
      record.setFileName(fileName);
      this.buddy.addMsgRecord(record);
    }

    /**
     * A first file makes the type 3 and attaches its FileMsg. Text is saved through the core as a
     * buddy or group message; a file without text is only added to the record, and no text with no
     * file stores nothing.
     */
    public void addFileMessage(String senderName, String text, SendRevFileDataModel[] files) {
      String timeText = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE).format(Long.valueOf(System.currentTimeMillis()));
      this.messages.add(new MessageItem(MessageItem.Type.Self, senderName, text, timeText, files));
      FileMsg docCopy = null;
      int msgType = 1;
      if ((files != null) && (files[0] != null))
      {
        docCopy = files[0].getFileMsg();
        msgType = 3;
      }
      if ((text != null) && (text.length() > 0))
      {
        if (ChatWindowsActivity.isTempChatType(this.type))
        {
           MsgRecord record = MsgRecord.create(0, this.buddy.getUin(), msgType, text, docCopy);
           UICore.getQQ().saveBuddyMessage((BuddyRecord)this.buddy, record);
           ((BuddyRecord)this.buddy).getMessages();
        }else if (ChatWindowsActivity.isGroupType(this.type))
        {
      	  MsgRecord record = MsgRecord.create(2, this.buddy.getUin(), msgType, text, docCopy);
      	  UICore.getQQ().saveGroupMessage((QGroupInfoRecord)this.buddy, record);
            ((QGroupInfoRecord)this.buddy).refreshMessages();
        }
      }
      else if (msgType == 3) {
        // Group records use kind 2 and buddy records 0, as in the text branch above.
        int recordType = ChatWindowsActivity.isGroupType(this.type) ? 2 : 0;

        this.buddy.addMsgRecord(MsgRecord.create(recordType, this.buddy.getUin(), msgType, text, docCopy));
      }
    }

    /**
     * Ends the shown state of this chat, as before leaving it: its rows are read again from the
     * record when it is shown next.
     */
    public void close()
    {
      this.messages.clear();
      this.inited = false;
    }

    public void setActive(boolean active)
    {
      this.active = active;
      // The gallery avatar of this uin is highlighted or dimmed to match.
      if (this.header.imageAdapter != null)
        this.header.imageAdapter.setImageActive(this.uin, active);
    }
    public Vector getMessageList() {
      return this.messages;
    }

    public void setSelected(boolean selected)
    {
      this.selected = selected;
    }

    // Rebuilds the message list from the record; on first load the entry at index 0 also carries the date.
    public Vector loadMessages()
    {
      QLog.log("wdc", "getMessages mInited: " + this.inited);
      QLog.log("wdc", "getMessages mIsDirty: " + this.dirty);
      boolean showHead = false;
      Vector mr = null;
      // First load: the rows are cleared, every record is read, and the row built from index 0
      // carries the date.
      if (!this.inited)
      {
        this.messages.clear();
        this.inited = true;
        this.dirty = false;
        showHead = true;
        if (ChatWindowsActivity.isTempChatType(this.type))
          mr = ((BuddyRecord)this.buddy).getMessages();
        else if (ChatWindowsActivity.isGroupType(this.type))
          mr = ((QGroupInfoRecord)this.buddy).getGroupMessages();
        else
          showHead = false;
      }
      else if ((!this.dirty) && (this != this.header.currentSession))
      {
        // Already loaded, not dirty and not current: nothing is read; switchChat relies on this by
        // clearing currentSession before it calls here.
        this.dirty=false;
        showHead=false;
      }else{
        // Otherwise (dirty, or current) the record is read again and appended to the existing rows
        // without clearing them.
        this.dirty = false;
        showHead = false;
        if (ChatWindowsActivity.isTempChatType(this.type))
          mr = ((BuddyRecord)this.buddy).getMessages();
        else if (ChatWindowsActivity.isGroupType(this.type))
          mr = ((QGroupInfoRecord)this.buddy).getGroupMessages();
        else
          showHead = false;
      }

      QLog.log("wdc", "getMessages mr.size(): " + (mr != null ? mr.size() : 0));
      if ((mr != null) && (mr.size() != 0))
      {
        SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        dateFormat.applyPattern("MM月dd日");
        timeFormat.applyPattern("HH:mm:ss");
        // Walks from the last record down to index 0, so rows come out in reverse record order:
        // records a, b, c give rows c, b, a.
        for (int k = mr.size() - 1; k >= 0; k--)
        {
          String timeText;
          if ((k == 0) && (showHead))
            timeText = dateFormat.format(Long.valueOf(((MsgRecord)mr.get(k)).getTime())) + timeFormat.format(Long.valueOf(((MsgRecord)mr.get(k)).getTime()));
          else
            timeText = timeFormat.format(Long.valueOf(((MsgRecord)mr.get(k)).getTime()));

          MsgRecord msr = (MsgRecord)mr.get(k);
          QLog.log("msr.getMsgType() is " + msr.getMsgType());
          // Type 3 is a file message: one file slot from the record's path, its FileMsg taken from
          // the record or found by that path.
          if (msr.getMsgType()==3)
          {
            String[] paths = new String[1];
            paths[0] = msr.filePath;
            SendRevFileDataModel[] files = new SendRevFileDataModel[paths.length];
            for (int m = 0; m < files.length; m++)
            {
              FileMsg fileMsg = msr.fileMsg;
              if (fileMsg == null)
                fileMsg = SendRevFileAction.getInstance().findMessageByPath(false, paths[m]);
              if (fileMsg != null)
              {
                Bitmap thumb = null;
                // States 28, 29, 30 and 35 use one drawable resource, 31 builds a thumbnail file
                // at fileExtra and decodes it, and any other state uses a second resource.
                switch (fileMsg.state)
                {
                case 28:
                case 29:
                case 30:
                case 35:
                  // Without an application context the resource thumbnail stays null.
                  if (ChatHeader.appContext != null)
                    thumb = BitmapFactory.decodeResource(this.header.getContext().getResources(), 2130838003);
                  break;
                case 31:
                  if (!fileMsg.fileRealName.toLowerCase().endsWith("gif"))
                    ImageUtil.saveThumbnailFromFile(ChatHeader.appContext, fileMsg.fileRealName, fileMsg.fileExtra, ImageLooker.thumbWidth, ImageLooker.thumbHeight);
                  else
                    ImageUtil.compressImage(ChatHeader.appContext, fileMsg.fileRealName, fileMsg.fileExtra, false);
                  thumb = BitmapFactory.decodeFile(fileMsg.fileExtra);
                  break;
                default:
                  if (ChatHeader.appContext != null)
                    thumb = BitmapFactory.decodeResource(this.header.getContext().getResources(), 2130837787);
                  break;
                }
                // When no FileMsg is found the slot stays null.
                files[m] = new SendRevFileDataModel(thumb);
                files[m].bindFileMsg(fileMsg);
              }
            }
            // The row is Self when the record's sender uin is the user's own uin.
            this.messages.add(new MessageItem(isSelfUin(getRecordTime(msr)) ? MessageItem.Type.Self : MessageItem.Type.Buddy,
                isSelfUin(getRecordTime(msr)) ? UICore.getInstance().getSelfNickname() : getSenderName(msr), msr.getContent(), timeText,
                files, msr, (short)msr.getMsgType()));
          }
          else
          { 
            GroupPicDataModel picData = null;
            MsgRecord record = (MsgRecord)mr.get(k);
            // Only type 4 records get picture data; other rows carry none.
            if(record.getMsgType()==4){
              picData = new GroupPicDataModel();
              picData.loadFromRecord(record);
            }
            this.messages.add(new MessageItem(isSelfUin(getRecordTime(msr)) ? MessageItem.Type.Self : MessageItem.Type.Buddy,
                isSelfUin(getRecordTime(msr)) ? UICore.getInstance().getSelfNickname() : getSenderName(msr), msr.getContent(), timeText,
                picData, (short)msr.getMsgType()));
          }
        }
      }
      return this.messages;
    }

    long getUin()
    {
      return this.uin;
    }

    /**
     * Returns the record's face id; getAvatar turns it into an avatar index as id / 3 + 1.
     */
    int getCount()
    {
      return this.buddy.getFaceId();
    }

    Bitmap getAvatar()
    {
      Bitmap avatar;
      if (ChatWindowsActivity.isTempChatType(this.type))
      {
          // The face id comes from the current record before the buddy is looked up again.
          int faceId = getCount();
          UICore.getInstance();
          this.buddy = QQ.findBuddy(this.uin);
          short status = ((BuddyRecord)this.buddy).getStatus();
          // While the client is offline every buddy is drawn as status 20.
          if (!OffLineModeController.getInstance().isOnline())
            status = 20;
          // Statuses 20, 40 and 0 use the false variant; e.g. face id 7 with status 10 gives
          // avatar 3 with true.
          if (status != 20 && status != 40 && status != 0)
            avatar = ResProvider.getAvatar(faceId / 3 + 1, true, this.uin);
          else
            avatar = ResProvider.getAvatar(faceId / 3 + 1, false, this.uin);

          Bitmap badge;
          if (((BuddyRecord)this.buddy).isMember())
            badge = ResProvider.getBitmap(2130837883);
          else {
            // A non-member gets a badge only for status 30; otherwise the plain avatar is
            // returned.
            if (status != 30)
              return avatar;
            badge = ResProvider.getBitmap(2130838007);
          }

          // On a 40-pixel-high avatar the badge is scaled to 16 by 16.
          if (avatar.getHeight() == 40)
            badge = Bitmap.createScaledBitmap(badge, 16, 16, false);

          // Overlay the badge at the bottom-right corner of the avatar.
          Bitmap badged = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(badged);
          canvas.drawBitmap(avatar, 0.0F, 0.0F, null);
          // The +1 puts the badge one pixel past the corner: on a 40-pixel avatar with a 16-pixel
          // badge it starts at 25, so its last row and column fall outside the bitmap.
          canvas.drawBitmap(badge, avatar.getWidth() - badge.getWidth() + 1, avatar.getHeight() - badge.getHeight() + 1, null);
          avatar = badged;
      }else if(ChatWindowsActivity.isGroupType(this.type)){
      		// Group chats share the default avatar; any other type gives null.
      		avatar = ResProvider.getDefaultAvatar();
      }else{
      	avatar = null;
      }
      return avatar;
    }

    String getName()
    {
      return this.buddy.getName();
    }

    String getTitle()
    {
      // The buddy's display name or the group name; other types give an empty title.
      if (ChatWindowsActivity.isTempChatType(this.type))
        return ((BuddyRecord)this.buddy).getDisplayName();
      if (ChatWindowsActivity.isGroupType(this.type))
        return ((QGroupInfoRecord)this.buddy).getGroupName();
      return "";
    }

    /** The buddy's signature under the title; groups and others have none. */
    String getSubtitle()
    {
      if (this.buddy instanceof BuddyRecord)
        return ((BuddyRecord)this.buddy).getSignature();
      return "";
    }

    int getType()
    {
      return this.type;
    }

    boolean isActive()
    {
      return this.active;
    }
  }

  /**
   * Holds the open sessions, guarded by lock, and one ChatHeaderImage per uin, made by the first
   * getView for that uin and kept for setAvatar and setImageActive.
   */
  public static class ImageAdapter extends BaseAdapter
  {
    final ChatHeader header;
    /**
     * Filled only by getView; setAvatar and setImageActive do nothing for a uin whose image was
     * not built yet.
     */
    private Map imagesByUin;
    private ArrayList sessions;
    private final Object lock = new Object();
    Activity activity;

    public ImageAdapter(ChatHeader header, Context context)
    {
      this.header = header;
      this.sessions = new ArrayList();
      this.imagesByUin = new HashMap();
      this.activity = ((Activity)context);
    }

    /**
     * Placeholder avatar for an empty strip; null when no activity is set.
     */
    private ChatHeaderImage createImage() {
      if (this.activity == null) {
        return null;
      }
      ChatHeaderImage image = new ChatHeaderImage(this.header, this.activity);
      image.setImageBitmap(BitmapFactory.decodeResource(this.header.getContext().getResources(), 2130837785));
      // 4 dp rounded to pixels: at density 1.5 this is 4 * 1.5 + 0.5 = 6.5, cut to 6.
      int padding = (int)(4.0F * this.header.getContext().getResources().getDisplayMetrics().density + 0.5F);
      image.setPadding(padding, padding, padding, padding);
      image.setHighlighted(false);
      return image;
    }

    public ChatSession getSession(int position)
    {
      synchronized (this.lock)
      {
        return (ChatSession)this.sessions.get(position);
      }
    }

    public void clear()
    {
      synchronized (this.lock)
      {
        this.sessions.clear();
        return;
      }
    }

    public void addSession(int position, ChatSession session)
    {
      synchronized (this.lock)
      {
        this.sessions.add(position, session);
        return;
      }
    }

    public void setAvatar(long uin, Bitmap avatar)
    {
      ChatHeaderImage image = (ChatHeaderImage)this.imagesByUin.get(Long.valueOf(uin));
      if (image != null)
        image.updateAvatar(avatar);
    }

    public void setImageActive(long uin, boolean active)
    {
      ChatHeaderImage image = (ChatHeaderImage)this.imagesByUin.get(Long.valueOf(uin));
      if (image != null)
        image.setHighlighted(active);
    }

    public void removeSession(ChatSession session)
    {
      synchronized (this.lock)
      {
        this.sessions.remove(session);
        return;
      }
    }

    public boolean containsSession(ChatSession session)
    {
      synchronized (this.lock)
      {
        return this.sessions.contains(session);
      }
    }

    public int indexOfSession(ChatSession session)
    {
      synchronized (this.lock)
      {
        return this.sessions.indexOf(session);
      }
    }

    @Override
    public int getCount()
    {
      return this.sessions.size();
    }

    @Override
    public Object getItem(int position)
    {
      // The gallery gets the position boxed as an Integer, not the session; getSession gives the
      // session.
      return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ChatSession session;
      synchronized (this.lock)
      {
        // With sessions present, position must be in range or get throws.
        if ((this.sessions != null) && (!this.sessions.isEmpty()))
          session = (ChatSession)this.sessions.get(position);
        else
          session = null;
      }
      ChatHeaderImage image;
      if (session == null)
      {
        image = createImage();
      }
      else
      {
        image = (ChatHeaderImage)this.imagesByUin.get(Long.valueOf(session.getUin()));
        if (image == null)
        {
          // Per-chat images are built on the application context, while the placeholder uses the
          // activity itself.
          image = new ChatHeaderImage(this.header, this.activity.getApplicationContext());
          this.imagesByUin.put(Long.valueOf(session.getUin()), image);
          image.setImageBitmap(session.getAvatar());
          int padding = (int)(4.0F * this.header.getContext().getResources().getDisplayMetrics().density + 0.5F);
          image.setPadding(padding, padding, padding, padding);
          image.setHighlighted(session.isActive());
        }
        // The background drawable is set again on every call.
        image.setBackgroundDrawable(this.header.getContext().getResources().getDrawable(2130837785));
      }
      return image;
    }
  }

  /**
   * Callbacks for group picture transfers; getPicStateListener supplies the header's
   * implementation.
   */
  public interface UpdataGroupPicStateListener
  {
    public abstract void onPicUploadState(int state, int mstate, long ctime);

    public abstract void onPicStatus(int state, long ctime);

    public abstract void onPicProgress(int state, long offset, long size, long ctime);

    public abstract void onPicResult(int state, long ctime, String result);
  }
}
