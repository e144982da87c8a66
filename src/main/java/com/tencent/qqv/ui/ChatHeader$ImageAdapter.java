package com.tencent.qqv.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Backs the header strip. The sessions list is guarded by lock. Header images are cached per uin
 * and reused by getView, so each one keeps the avatar it was created with until setAvatar replaces
 * it.
 */
public class ChatHeader$ImageAdapter extends BaseAdapter
{
  final ChatHeader header;
  private Map imagesByUin;
  private ArrayList sessions;
  private final Object lock = new Object();
  Activity activity;

  public ChatHeader$ImageAdapter(ChatHeader paramChatHeader, Context paramContext)
  {
    this.header = paramChatHeader;
    this.sessions = new ArrayList();
    this.imagesByUin = new HashMap();
    this.activity = ((Activity)paramContext);
  }

  /**
   * Placeholder image used when there are no sessions. Returns null without an activity.
   */
  private ChatHeader$ChatHeaderImage createImage() {
    if (this.activity == null) {
      return null;
    }
    ChatHeader$ChatHeaderImage localChatHeaderImage = new ChatHeader$ChatHeaderImage(this.header, this.activity);
    localChatHeaderImage.setImageBitmap(BitmapFactory.decodeResource(this.header.getContext().getResources(), 2130837785));
    // 4 dp rounded to the nearest pixel: density 1.5 gives 6.5, which becomes 6.
    int i = (int)(4.0F * this.header.getContext().getResources().getDisplayMetrics().density + 0.5F);
    localChatHeaderImage.setPadding(i, i, i, i);
    localChatHeaderImage.setHighlighted(false);
    return localChatHeaderImage;
  }

  public ChatHeader$ChatSession getSession(int paramInt)
  {
    synchronized (this.lock)
    {
      ChatHeader$ChatSession localChatSession = (ChatHeader$ChatSession)this.sessions.get(paramInt);
      return localChatSession;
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

  public void addSession(int paramInt, ChatHeader$ChatSession paramChatSession)
  {
    synchronized (this.lock)
    {
      this.sessions.add(paramInt, paramChatSession);
      return;
    }
  }

  /**
   * Has no effect for a uin whose image has not been created yet.
   */
  public void setAvatar(long paramLong, Bitmap paramBitmap)
  {
    ChatHeader$ChatHeaderImage localChatHeaderImage = (ChatHeader$ChatHeaderImage)this.imagesByUin.get(Long.valueOf(paramLong));
    if (localChatHeaderImage != null)
      localChatHeaderImage.updateAvatar(paramBitmap);
  }

  public void setImageActive(long paramLong, boolean paramBoolean)
  {
    ChatHeader$ChatHeaderImage localChatHeaderImage = (ChatHeader$ChatHeaderImage)this.imagesByUin.get(Long.valueOf(paramLong));
    if (localChatHeaderImage != null)
      localChatHeaderImage.setHighlighted(paramBoolean);
  }

  public void removeSession(ChatHeader$ChatSession paramChatSession)
  {
    synchronized (this.lock)
    {
      this.sessions.remove(paramChatSession);
      return;
    }
  }

  public boolean containsSession(ChatHeader$ChatSession paramChatSession)
  {
    synchronized (this.lock)
    {
      boolean bool = this.sessions.contains(paramChatSession);
      return bool;
    }
  }

  public int indexOfSession(ChatHeader$ChatSession paramChatSession)
  {
    synchronized (this.lock)
    {
      int i = this.sessions.indexOf(paramChatSession);
      return i;
    }
  }

  @Override
  public int getCount()
  {
    return this.sessions.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    // Returns the boxed position, not the session. Use getSession to get the session.
    return Integer.valueOf(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ChatHeader$ChatSession localChatSession;
    synchronized (this.lock)
    {
      // An empty list yields a placeholder instead of a session image.
      if ((this.sessions != null) && (!this.sessions.isEmpty()))
        localChatSession = (ChatHeader$ChatSession)this.sessions.get(paramInt);
      else
        localChatSession = null;
    }
    ChatHeader$ChatHeaderImage localObject2;
    if (localChatSession == null)
    {
      localObject2 = createImage();
    }
    else
    {
      localObject2 = (ChatHeader$ChatHeaderImage)this.imagesByUin.get(Long.valueOf(localChatSession.getUin()));
      if (localObject2 == null)
      {
        // Created once per uin with the application context. Avatar, padding and highlight are set
        // only here.
        localObject2 = new ChatHeader$ChatHeaderImage(this.header, this.activity.getApplicationContext());
        this.imagesByUin.put(Long.valueOf(localChatSession.getUin()), localObject2);
        localObject2.setImageBitmap(localChatSession.getAvatar());
        int i = (int)(4.0F * this.header.getContext().getResources().getDisplayMetrics().density + 0.5F);
        localObject2.setPadding(i, i, i, i);
        localObject2.setHighlighted(localChatSession.isActive());
      }
      // Reapplied on every call, including for cached images.
      localObject2.setBackgroundDrawable(this.header.getContext().getResources().getDrawable(2130837785));
    }
    return localObject2;
  }
}
