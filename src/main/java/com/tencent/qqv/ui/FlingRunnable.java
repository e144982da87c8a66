package com.tencent.qqv.ui;

import android.widget.Scroller;

/**
 * Drives ChatHeaderGallery's scroll animations: a fling or a fixed scroll (the snap to an edge)
 * is run frame by frame through scrollByOffset, and the gallery settles when it ends.
 */
class FlingRunnable implements Runnable
{
  final ChatHeaderGallery gallery;
  Scroller scroller;
  private int lastX;

  FlingRunnable(ChatHeaderGallery gallery)
  {
    this.gallery = gallery;
    this.scroller = new Scroller(gallery.getContext());
  }

  private void start()
  {
    gallery.removeCallbacks(this);
    gallery.post(this);
  }

  /** Moves the content by dx pixels (negative moves it left). */
  void startScroll(int dx)
  {
    if (dx == 0)
      return;
    lastX = 0;
    scroller.startScroll(0, 0, -dx, 0, gallery.mAnimationDuration);
    start();
  }

  /** Flings with the velocity in pixels per second (positive moves the content left). */
  void startFling(int velocity)
  {
    if (velocity == 0)
      return;
    lastX = 0;
    scroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
    start();
  }

  /** Stops the animation; with snap the gallery settles on an edge at once. */
  void stop(boolean snap)
  {
    gallery.removeCallbacks(this);
    scroller.forceFinished(true);
    if (snap)
      gallery.finishTouch();
  }

  @Override
  public void run()
  {
    if (gallery.getChildCount() == 0)
    {
      stop(false);
      return;
    }
    boolean more = scroller.computeScrollOffset();
    int x = scroller.getCurrX();
    int delta = lastX - x;
    lastX = x;
    gallery.scrollByOffset(delta);
    if (more)
      gallery.post(this);
    else
      gallery.finishTouch();
  }
}
