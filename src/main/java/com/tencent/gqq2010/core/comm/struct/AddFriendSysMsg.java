/*
 * Plain holder for the fields decoded from a 149 push, on top of the inherited ImMsg header, with
 * no methods.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Push 149: a buddy system event.
 */
public class AddFriendSysMsg extends ImMsg {
  public long friendUin;
  public short msgType;
  public byte dataLength;
  public byte textLength;
  public byte firstFlag;
  public byte secondFlag;
  public byte[] data;
  public String text;
}
