/*
 * Keeps the push registrations and keep-connection flag a client asked for, so they can be sent
 * again to the base service. The constructor listens for the service broadcast and sends a
 * ping-callback message through the helper. When a broadcast with code 2000 arrives,
 * autoRegisterPush resends the stored keep-connection flag and every stored registration through
 * the same helper. The registerPush methods here only record entries in a synchronized set; the
 * helper does the actual sending.
 */
package com.tencent.qphone.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class AppInfo {

  private static final String tag = "AppInfo";
  BaseServiceHelper helper;

  /**
   * Reacts only to the receiver action whose "Service_Broadcast" extra is 2000; any other code, or
   * a missing extra (read as -1), is ignored.
   */
  private BroadcastReceiver msfReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      if ("com.tencent.qphone.base.receiver".equals(intent.getAction())) {
        switch (intent.getIntExtra("Service_Broadcast", -1)) {
          case 2000:
            AppInfo.this.autoRegisterPush();

            break;
          default:
            break;
        }
      }
    }
  };

  /**
   * Last value given to setKeepConn, resent by autoRegisterPush; stays false until setKeepConn is
   * called.
   */
  private boolean needKeepConn = false;

  /**
   * Wrapped as synchronized because registerPush can add entries while the receiver replays them.
   */
  private Set<PushInfo> pushInfos = Collections
    .synchronizedSet(new HashSet());

  /**
   * Each setup step has its own try, so a failure to register receivers still lets the ping
   * callback be sent.
   */
  public AppInfo(BaseServiceHelper helper)
  {
    this.helper = helper;
    try
    {
      registerReceivers();
    }
    catch (Exception e)
    {
      QLog.e("AppInfo", "Sdk registerServiceReceivers error", e);
    }
    try
    {
      registerPingCallback();
      return;
    }
    catch (RemoteException e)
    {
      QLog.e("AppInfo", "Sdk registerPingCallback error", e);
    }
  }

  /**
   * A failure to resend the keep-connection flag is only logged, and the push entries are still
   * replayed; each entry also catches its own failure, so one bad entry does not stop the rest.
   */
  private void autoRegisterPush()
  {
    try
    {
      setKeepConn(needKeepConn);
    }
    catch (RemoteException e)
    {
      QLog.e("AppInfo", "msfSdk autoKeepConn error", e);
    }

    for (PushInfo pushInfo : pushInfos) {
      if (pushInfo != null) {
        try {
          // Entries built from a numeric push id have a null pushCmd, which picks the id-based
          // helper call; command-based entries use the command instead.
          if (pushInfo.pushCmd == null) {
            helper.registerPush(pushInfo.uin, pushInfo.pushId, pushInfo.pushCallbacker);
          } else {
            helper.registerPush(pushInfo.uin, pushInfo.pushCmd, pushInfo.pushCallbacker);
          }
        }
        catch (RemoteException e) {
          QLog.e("AppInfo", "msfSdk autoRegisterPush error", e);
        }
      }
    }
  }

  private final void registerPingCallback()
    throws RemoteException
  {
    helper.sendMsg(BaseConstants.MAIN_SERVICE, "0", "baseSdk.Msf.PingCallback", new byte[0]);
  }

  /**
   * The same receiver is registered on the connection manager's context when there is one and on
   * the application context, so one broadcast can reach it twice and replay the registrations
   * twice.
   */
  private void registerReceivers()
  {
    QLog.d("Sdk RegisterServiceReceivers...");

    IntentFilter filter = new IntentFilter("com.tencent.qphone.base.receiver");
    if (helper.connManager != null) {
      helper.connManager.getCtx().registerReceiver(msfReceiver, filter);
    }
    BaseApplication.getContext().registerReceiver(msfReceiver, filter);
  }

  /**
   * Only records the request for later replay; an entry equal to one already stored is not added
   * again.
   */
  public void registerPush(String uin, long pushId, BaseActionListener pushCallbacker)
    throws RemoteException
  {
    PushInfo pushInfo = new PushInfo(uin, pushId, pushCallbacker);
    if (!pushInfos.contains(pushInfo)) {
      pushInfos.add(pushInfo);
    }
  }

  public void registerPush(String uin, String pushCmd, BaseActionListener pushCallbacker)
  {
    PushInfo pushInfo = new PushInfo(uin, pushCmd, pushCallbacker);
    if (!pushInfos.contains(pushInfo)) {
      pushInfos.add(pushInfo);
    }
  }

  /**
   * Stores the flag before sending, so a later replay resends it even if this send throws.
   */
  public void setKeepConn(boolean auto)
    throws RemoteException
  {
    needKeepConn = auto;

    ToServiceMsg msg = new ToServiceMsg(BaseConstants.MAIN_SERVICE, "0", "baseSdk.Msf.KeepConn");
    msg.addAttribute("baseSdk.Msf.KeepConn", Boolean.valueOf(auto));
    helper.sendMsg(msg);
  }

  /**
   * Pairs one push subscription, keyed either by a numeric id or by a command string, with its
   * callback.
   */
  class PushInfo {

    String uin;
    long pushId;
    String pushCmd;
    BaseActionListener pushCallbacker;

    public PushInfo(String uin, long pushId, BaseActionListener pushCallbacker)
    {
      this.uin = uin;
      this.pushCallbacker = pushCallbacker;
      this.pushId = pushId;
    }

    public PushInfo(String uin, String pushCmd, BaseActionListener pushCallbacker) {
      this.uin = uin;
      this.pushCallbacker = pushCallbacker;
      this.pushCmd = pushCmd;
    }

    /**
     * The callback is not compared, so registering the same uin, id and command with a different
     * listener keeps the first listener.
     */
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      PushInfo other = (PushInfo)obj;
      if (pushCmd == null ? 
        other.pushCmd != null : !pushCmd.equals(other.pushCmd))
        return false;
      if (pushId != other.pushId)
        return false;
      if (uin == null)
      {
        if (other.uin != null)
          return false;
      }
      else if (!uin.equals(other.uin))
        return false;
      return true;
    }

    public int hashCode() {
      int result = 1;
      result = 31 * result + (pushCmd == null ? 0 : pushCmd.hashCode());
      result = 31 * result + (int)(pushId ^ pushId >>> 32);
      result = 31 * result + (uin == null ? 0 : uin.hashCode());
      return result;
    }

    public String toString() {
      return "uin:" + uin + " pushId:" + pushId + " pushCmd:" + pushCmd + " pushCallbacker:" + pushCallbacker;
    }
  }
}
