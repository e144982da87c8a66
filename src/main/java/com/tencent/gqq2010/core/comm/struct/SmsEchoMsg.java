/*
 * Plain holder for a 99 reply: phoneCount and uinCount sit beside the phone and uin arrays, each
 * with its own flag and state arrays.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 99 (SMS).
 */
public class SmsEchoMsg extends ImMsg {
  public byte type;
  public byte status;
  public byte phoneCount;
  public byte uinCount;
  public long targetUin;
  public short textLength;
  public String text;
  public String[] phones;
  public byte[] phoneFlags;
  public byte[] phoneStates;
  public byte[] uinFlags;
  public byte[] uinStates;
  public long[] uins;
}
