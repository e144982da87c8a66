package com.tencent.qzone.datamodel;

import android.os.Bundle;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qzone.service.QzoneServiceHandler;

import java.util.Vector;

/**
 * Base for data models. Provides observer notification, a shared list of pending requests, and
 * mapping of error codes to observer calls.
 */
public class QZoneBaseData
  implements QzoneServiceHandler
{
  public DataObserver observer = null;
  /**
   * Static, so one list is shared by every subclass. Each subclass compares entries with its own
   * isSameRequest.
   */
  protected static Vector pendingRequests = new Vector();

  public void notifyObserver(int paramInt)
  {
    if (getObserver() != null)
      getObserver().notifyObserver(paramInt);
  }

  public void notifyObserverWithMessage(int paramInt, String paramString)
  {
    if (getObserver() != null)
      getObserver().notifyObserverWithMessage(paramInt, paramString);
  }

  public void onSendRequest(Bundle paramBundle)
  {
  }

  @Override
  public void onServiceResponse(Bundle paramBundle, FromServiceMsg paramFromServiceMsg)
  {
  }

  public void onResponse(Bundle paramBundle, byte[] paramArrayOfByte, int paramInt)
  {
  }

  public void setObserver(DataObserver paramDataObserver) {
    this.observer = paramDataObserver;
  }

  /**
   * By default, two requests of the same type count as the same request.
   */
  public boolean isSameRequest(Bundle paramBundle1, Bundle paramBundle2) {
    boolean bool = false;
    if ((paramBundle1 != null) && (paramBundle2 != null)) {
      int i = paramBundle1.getInt("QZ_requestTyPe");
      int j = paramBundle2.getInt("QZ_requestTyPe");
      if (i == j) {
        bool = true;
      }
    }
    return bool;
  }

  /**
   * Ignores case, so "Ab" and "aB" are equal. Two nulls are equal; one null and one string are
   * not.
   */
  public boolean equalsNullSafe(String paramString1, String paramString2)
  {
    boolean bool = false;
    if ((paramString1 != null) && (paramString2 != null)) {
      int i = paramString1.compareToIgnoreCase(paramString2);
      if (i == 0)
        bool = true;
    }
    else if ((paramString1 == null) && (paramString2 == null)) {
      bool = true;
    }
    return bool;
  }

  public void onClear()
  {
  }

  /**
   * Casts the observer to UIDataObserver, so any other observer type throws here.
   */
  public void notifyObserverError(int paramInt) {
    if (getObserver() != null)
      ((UIDataObserver)getObserver()).postEmptyMessage(paramInt);
  }

  public void notifyObserverErrorWithMessage(int paramInt, String paramString)
  {
    if (getObserver() != null)
      getObserver().notifyObserverErrorWithMessage(paramInt, paramString);
  }

  /**
   * Returns false for null or for a match already pending. Otherwise the bundle is added and true
   * is returned.
   */
  public synchronized boolean addPending(Bundle paramBundle)
  {
    boolean bool = false;
    if (paramBundle == null)
        return bool;
      if (!(pendingRequests.isEmpty()))
      {
        for (int i = 0; i < pendingRequests.size(); i++) {
          if (isSameRequest(paramBundle, (Bundle)pendingRequests.get(i))) {
            return bool;
          }
        }
      }

      pendingRequests.add(paramBundle);
      bool = true;

    return bool;
  }

  public byte[] encodeRequest(Bundle paramBundle)
  {
    return null;
  }

  public void clearCaches()
  {
  }

  /**
   * Removes pending bundles that match. Any exception is dropped.
   */
  public synchronized void removePending(Bundle paramBundle)
  {
    try {
      if ((paramBundle == null) || (pendingRequests.isEmpty()))
        return;

      for (int i = 0; i < pendingRequests.size(); i++) {
        Bundle localBundle = (Bundle)pendingRequests.get(i);
        if (isSameRequest(paramBundle, localBundle)) {
          pendingRequests.remove(localBundle);
        }
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Only 0 counts as success. Any other code is dispatched before false is returned.
   */
  public boolean isSuccessCode(int paramInt) {
    if (paramInt == 0) {
      return true;
    }
    dispatchErrorCode(paramInt);
    return false;
  }

  public DataObserver getObserver() {
    return this.observer;
  }

  public void dispatchErrorCode(int paramInt) {
    switch (paramInt) {
    case -5:
      notifyObserverErrorWithMessage(-5, "服务器异常，请稍后重试");
      break;
    // Goes through the observer's handler, so the observer must be a non-null UIDataObserver.
    case -4:
    	((UIDataObserver)getObserver()).getHandler().sendEmptyMessage(103);
      break;
    case -2:
      notifyObserverWithMessage(-2, "很抱歉，您没有访问权限");
      break;
    case -100:
      notifyObserverWithMessage(-100, "您尚未开通QQ空间");
      break;
    // No notification is sent here for -3.
    case -3:
      break;
    case -1:
      notifyObserverWithMessage(-1, "访问失败，请稍后再试");
      break;
    case 101:
      notifyObserverWithMessage(101, "请输入验证码");
      break;
    case 102:
      notifyObserverWithMessage(102, "请先输入短信确认信息");
      break;
    case 202:
      notifyObserverWithMessage(202, "操作失败，请稍后再试");
      break;
    case 201:
      notifyObserverErrorWithMessage(201, "操作失败，请稍后重试");
      break;
    case 209:
      notifyObserverWithMessage(209, "验证码错误，请重新输入");
      break;
    case 203:
      notifyObserverWithMessage(203, "密码错误，请重新输入");
      break;
    default:
      notifyObserverErrorWithMessage(-1000000, "出现未知错误");
    }
  }

  /**
   * Maps business failure codes to observer errors. -3 sends a plain notification, 901, instead of
   * an error.
   */
  @Override
  public void onErrorCode(int paramInt) {
    switch (paramInt) {
    case -88888:
    	notifyObserverErrorWithMessage(-10005, "该条内容已经被删除!");
      break;
    case -4:
    	notifyObserverErrorWithMessage(-5, "访问失败，请稍后再试");
      break;
    case -100:
    	notifyObserverErrorWithMessage(-100, "您尚未开通QQ空间");
      break;
    case -3:
    	notifyObserver(901);
      break;
    case -2:
    	notifyObserverErrorWithMessage(101, "服务器繁忙，请稍后重试");
      break;
    case -1:
    	notifyObserverErrorWithMessage(-10001, "操作失败，请稍后再试");
      break;
    case 203:
    	notifyObserverErrorWithMessage(203, "密码错误，请重新输入");
      break;
    case -20:
      notifyObserverErrorWithMessage(-10005, "该条内容已经被删除!");
      break;
    default:
      notifyObserverErrorWithMessage(-1000000, "出现未知错误");
    }
  }
}
