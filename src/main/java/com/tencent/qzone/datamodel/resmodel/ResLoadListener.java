/*
 * Receives the outcome of tasks processed by a loader thread.
 */
package com.tencent.qzone.datamodel.resmodel;

public abstract interface ResLoadListener
{
  public abstract void onError(ResTask task, Exception e);

  public abstract boolean onLoaded(ResTask task);
}
