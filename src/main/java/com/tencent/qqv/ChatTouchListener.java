/*
 * Touch handler that gives click feedback on release and passes every event to the activity's
 * gesture detector, whose return value decides whether the touch is consumed.
 */
package com.tencent.qqv;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener
  implements View.OnTouchListener
{
  final ChatWindowsActivity activity;

  ChatTouchListener(ChatWindowsActivity activity)
  {
    this.activity = activity;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    // 1 == MotionEvent.ACTION_UP
    if (event.getAction() == 1)
      UICore.performClickFeedback(view);
    return this.activity.gestureDetector.onTouchEvent(event);
  }
}
