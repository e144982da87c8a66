package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 142: own profile values.
 */
public class ProfileEchoMsg extends ImMsg {
  public byte count;
  public byte[] keys;
  public short[] lengths;
  public long[] values;
}
