/*
 * Plain holder for the fields decoded from a 146 reply, on top of the inherited ImMsg header.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 146.
 */
public class AddFriendQuestionMsg extends ImMsg {
  public byte type;
  public byte status;
  public byte questionLength;
  public short value;
  public short dataLength;
  public String question;
  public byte[] data;
}
