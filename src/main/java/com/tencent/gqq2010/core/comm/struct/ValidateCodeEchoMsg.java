package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to / push of 119: a validation code to show.
 */
public class ValidateCodeEchoMsg extends ImMsg {
  public byte type;
  public byte state;
  public short tipLength;
  public short codeLength;
  public String tip;
  public byte[] code;
}
