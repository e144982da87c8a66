package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 105: one page of buddies' simple info.
 */
public class GetSmpInfoEchoMsg extends ImMsg {
  public short nextIndex;
  public short count;
  public long[] uins;
  public long[] ips;
  public short[] faces;
  public byte[] ages;
  public byte[] genders;
  public byte[] nickLengths;
  public String[] nicks;
}
