package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 109 (Qun): sub-command and its result; errorText when the result is not 0.
 */
public class GrpEchoMsg extends ImMsg {
  public byte subCommand;
  public byte resultCode;
  public String errorText;
}
