/*
 * Plain holder for a 147 reply: type, status, friendUin, and a text with its length.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 147.
 */
public class NewAddFriendMsg extends ImMsg {
  public byte type;
  public byte status;
  public byte textLength;
  public long friendUin;
  public String text;
}
