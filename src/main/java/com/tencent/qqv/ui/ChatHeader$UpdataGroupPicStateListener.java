package com.tencent.qqv.ui;

/**
 * Callbacks for group picture upload updates: state, status, progress and final result.
 */
public interface ChatHeader$UpdataGroupPicStateListener
{
  public abstract void onPicUploadState(int paramInt1, int paramInt2, long paramLong);

  public abstract void onPicStatus(int paramInt, long paramLong);

  public abstract void onPicProgress(int paramInt, long paramLong1, long paramLong2, long paramLong3);

  public abstract void onPicResult(int paramInt, long paramLong, String paramString);
}
