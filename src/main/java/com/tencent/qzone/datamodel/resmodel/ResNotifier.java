/*
 * Observer registered with ResLoader that is told when tasks load or fail.
 */
package com.tencent.qzone.datamodel.resmodel;

public abstract interface ResNotifier
{
  public abstract void onError(ResTask task, Exception e);

  public abstract boolean onLoaded(ResTask task);
}
