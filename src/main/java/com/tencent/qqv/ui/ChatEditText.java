package com.tencent.qqv.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input. It tells its observer when it gains or loses focus, and whether it is empty
 * then; a long press is remembered so the focus change that follows it is not taken as a tap.
 */
public class ChatEditText extends EditText
{
  private ChatEditTextObserver observer;
  private boolean longPressed;

  /** Implemented by the chat window. */
  public interface ChatEditTextObserver
  {
    void onInputFocusChanged(boolean hasFocus, boolean isEmptyInput);
  }

  public ChatEditText(Context context)
  {
    super(context);
  }

  public ChatEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ChatEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void setObserver(ChatEditTextObserver chatObserver)
  {
    this.observer = chatObserver;
  }

  public void setLongPressed(boolean pressed)
  {
    this.longPressed = pressed;
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
  {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    if (longPressed)
    {
      longPressed = false;
      return;
    }
    if (observer != null)
      observer.onInputFocusChanged(focused, length() == 0);
  }
}
