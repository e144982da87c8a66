package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 84: one page of the buddy list.
 */
public class ListEchoMsg extends ImMsg {
  public byte state;
  public long timestamp;
  public long nextIndex;
  public long[] uins;
  public long[] friendUins;
  public byte[] types;
  public byte[] groupIds;
}
