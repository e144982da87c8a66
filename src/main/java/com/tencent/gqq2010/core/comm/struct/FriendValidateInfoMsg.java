/*
 * Plain holder for a 145 reply: friendUin, two flag bytes and a text with its length.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 145.
 */
public class FriendValidateInfoMsg extends ImMsg {
  public long friendUin;
  public byte type;
  public byte flag;
  public byte textLength;
  public String text;
}
