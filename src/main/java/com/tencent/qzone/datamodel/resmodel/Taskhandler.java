/*
 * Performs the work for one dequeued task; true marks success.
 */
package com.tencent.qzone.datamodel.resmodel;

public abstract interface Taskhandler
{
  public abstract boolean handleTask(ResTask task);
}
