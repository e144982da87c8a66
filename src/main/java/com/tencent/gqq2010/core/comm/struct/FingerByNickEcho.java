package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 120: users found by nick.
 */
public class FingerByNickEcho extends ImMsg {
  public short count;
  public long[] uins;
  public short[] nickLengths;
  public short[] remarkLengths;
  public short[] faces;
  public String[] nicks;
  public String[] remarks;
}
