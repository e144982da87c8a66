package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 73/161: the session key, or a redirect address and port.
 */
public class GetKeyEchoMsg extends ImMsg {
  public byte[] key;
  public long redirectAddress;
  public byte[] redirectPort = new byte[2];
}
