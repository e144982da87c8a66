/*
 * Collects static helpers. They convert between big-endian ints, 4-byte arrays and dotted IP
 * strings, build the signature-request message, read phone identifiers, and read the business id
 * from an outgoing message.
 */
package com.tencent.qphone.base.util;

import android.content.Context;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Utils
{
  /**
   * Accepts only exactly 4 bytes, so null or 16-byte IPv6 addresses give 0; {192, 168, 0, 1} gives
   * 0xC0A80001.
   */
  public static int convertBytes2Int(byte[] bytes)
  {
    int value = 0;
    if ((bytes != null) && (bytes.length == 4)) {
      value = (bytes[3] & 0xFF | 
        bytes[2] << 8 & 0xFF00 | 
        bytes[1] << 16 & 0xFF0000 | 
        bytes[0] << 24 & 0xFF000000);
    }
    return value;
  }

  public static byte[] convertInt2Bytes(int value)
  {
    return new byte[] { (byte)(value >>> 24 & 0xFF), (byte)(value >>> 16 & 0xFF), 
      (byte)(value >>> 8 & 0xFF), (byte)(value & 0xFF) };
  }

  /**
   * Returns null when the address bytes are rejected.
   */
  public static String convertIpaddr2String(int ipAddr)
  {
    byte[] bytes = convertInt2Bytes(ipAddr);
    InetAddress address = null;
    try {
      address = InetAddress.getByAddress(bytes);
    } catch (UnknownHostException e) {
      e.printStackTrace();
      return null;
    }
    return address.getHostAddress();
  }

  public static int convertString2Ipaddr(String host)
  {
    int ipAddr = -1;
    if (isBlank(host)) {
      return ipAddr;
    }
    try {
      byte[] bytes = InetAddress.getByName(host)
        .getAddress();
      ipAddr = convertBytes2Int(bytes);
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }return ipAddr;
  }

  public static ToServiceMsg createSignToServiceMsg( int lcid, String[] signs)
  {
    ToServiceMsg msg = new ToServiceMsg(BaseConstants.MAIN_SERVICE, "0", BaseConstants.CMD_REQ_SIGNATURE);

    msg.addAttribute(
      BaseConstants.CMD_REQ_SIGNATURE, signs);
    msg.addAttribute(BaseConstants.CMD_REQ_SIGNATURE_LCID, 
      Integer.valueOf(lcid));
    return msg;
  }

  public static String getImei(Context context)
  {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
    return telephonyManager.getDeviceId();
  }

  public static String getSimsn(Context context)
  {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
    return telephonyManager.getSimSerialNumber();
  }

  /**
   * When the message carries no bid, the caller's listener first gets a response with result 1007,
   * and then a RuntimeException is thrown, so a caller never gets a value back for a message
   * without a bid.
   */
  public static int getToServiceMsgBid(ToServiceMsg msg)
  {
    String errBid = "";
    if (msg.getAttribute("__base_tag_bid") != null) {
      try {
        int bid = ((Integer)msg.getAttribute("__base_tag_bid")).intValue();
        return bid;
      }
      catch (NumberFormatException e) {
        errBid = String.valueOf(msg.getAttribute("__base_tag_bid"));
        QLog.d("bid " + errBid + " error");
      }
    }
    QLog.d(msg + " has no bid ");
    FromServiceMsg errMsg = new FromServiceMsg(msg.getRespObj(), msg
      .getRequestId(), msg.getUin(), msg.serviceCmd);
    errMsg.setMsgResult(1007);
    try {
      msg.getActionListener().onActionResult(errMsg);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    throw new RuntimeException("no bid " + msg);
  }

  public static boolean isBlank(String text)
  {
    return (text == null) || (text.length() == 0) || (text.trim().length() == 0);
  }

  /**
   * Checks from the last character backwards; an empty string returns true, and null throws.
   */
  public static boolean isNumic(String text)
  {
    for (int i = text.length() - 1; i >= 0; i--) {
      if (!Character.isDigit(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }
}
