package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 100: the login signature and its key.
 */
public class GetSigEchoMsg extends ImMsg {
  public byte type;
  public byte subType;
  public byte[] sigKey;
  public byte[] sig;
  public short sigLength;
}
