/*
 * Base class for data models. It forwards events to one DataObserver, keeps a static
 * pending-request list so that duplicate requests are dropped, and maps server error codes to
 * observer messages. Subclasses override the hooks onSendRequest, onServiceResponse, onResponse,
 * encodeRequest and isSameRequest. addPending and removePending call the subclass's isSameRequest,
 * so each model sets its own duplicate rules.
 */
package com.tencent.qzone.datamodel;

import android.os.Bundle;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qzone.service.QzoneServiceHandler;

import java.util.Vector;

public class QZoneBaseData
  implements QzoneServiceHandler
{
  public DataObserver observer = null;
  /**
   * Static, so every model instance shares one list; a new request is compared against entries
   * added by any model, using this model's isSameRequest.
   */
  protected static Vector pendingRequests = new Vector();

  /**
   * This and each notify method below do nothing when no observer is set.
   */
  public void notifyObserver(int type)
  {
    if (getObserver() != null)
      getObserver().notifyObserver(type);
  }

  public void notifyObserverWithMessage(int type, String message)
  {
    if (getObserver() != null)
      getObserver().notifyObserverWithMessage(type, message);
  }

  public void onSendRequest(Bundle request)
  {
  }

  @Override
  public void onServiceResponse(Bundle request, FromServiceMsg msg)
  {
  }

  public void onResponse(Bundle request, byte[] data, int length)
  {
  }

  public void setObserver(DataObserver observer) {
    this.observer = observer;
  }

  /**
   * Default rule: any two non-null requests with the same type code are duplicates.
   */
  public boolean isSameRequest(Bundle first, Bundle second) {
    boolean same = false;
    if ((first != null) && (second != null)) {
      int firstType = first.getInt("QZ_requestTyPe");
      int secondType = second.getInt("QZ_requestTyPe");
      if (firstType == secondType) {
        same = true;
      }
    }
    return same;
  }

  /**
   * Compares ignoring case, so "Abc" and "aBC" match; two nulls are equal, and one null with one
   * non-null is not.
   */
  public boolean equalsNullSafe(String first, String second)
  {
    boolean equal = false;
    if ((first != null) && (second != null)) {
      if (first.compareToIgnoreCase(second) == 0)
        equal = true;
    }
    else if ((first == null) && (second == null)) {
      equal = true;
    }
    return equal;
  }

  public void onClear()
  {
  }

  /**
   * Posts an empty message through UIDataObserver, so a set observer must be of that type or the
   * cast throws.
   */
  public void notifyObserverError(int type) {
    if (getObserver() != null)
      ((UIDataObserver)getObserver()).postEmptyMessage(type);
  }

  public void notifyObserverErrorWithMessage(int type, String message)
  {
    if (getObserver() != null)
      getObserver().notifyObserverErrorWithMessage(type, message);
  }

  /**
   * Returns false for null or when any pending entry matches. Otherwise it records the request and
   * returns true, and encodeRequest builds a packet only in that case.
   */
  public synchronized boolean addPending(Bundle request)
  {
    boolean added = false;
    if (request == null)
        return added;
      if (!(pendingRequests.isEmpty()))
      {
        for (int i = 0; i < pendingRequests.size(); i++) {
          if (isSameRequest(request, (Bundle)pendingRequests.get(i))) {
            return added;
          }
        }
      }

      pendingRequests.add(request);
      added = true;

    return added;
  }

  public byte[] encodeRequest(Bundle request)
  {
    return null;
  }

  public void clearCaches()
  {
  }

  public synchronized void removePending(Bundle request)
  {
    try {
      if ((request == null) || (pendingRequests.isEmpty()))
        return;

      for (int i = 0; i < pendingRequests.size(); i++) {
        Bundle pending = (Bundle)pendingRequests.get(i);
        if (isSameRequest(request, pending)) {
          pendingRequests.remove(pending);
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Only 0 counts as success; any other code is reported through dispatchErrorCode before false is
   * returned, so callers need not report it again.
   */
  public boolean isSuccessCode(int code) {
    if (code == 0) {
      return true;
    }
    dispatchErrorCode(code);
    return false;
  }

  public DataObserver getObserver() {
    return this.observer;
  }

  /**
   * Some codes go out as plain messages and some as error messages; -3 reports nothing and any
   * unlisted code becomes -1000000.
   */
  public void dispatchErrorCode(int code) {
    switch (code) {
    case -5:
      notifyObserverErrorWithMessage(-5, "服务器异常，请稍后重试");
      break;
    case -4:
    	((UIDataObserver)getObserver()).getHandler().sendEmptyMessage(103);
      break;
    case -2:
      notifyObserverWithMessage(-2, "很抱歉，您没有访问权限");
      break;
    case -100:
      notifyObserverWithMessage(-100, "您尚未开通QQ空间");
      break;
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

  @Override
  public void onErrorCode(int code) {
    switch (code) {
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
