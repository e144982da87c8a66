package com.tencent.qqv.ui;

/**
 * Notified of MessageListView size changes before the list handles them itself.
 */
public abstract interface MessageListView$ChatListViewObserver
{
  public abstract void onSizeChanged(int w, int h, int oldw, int oldh);
}
