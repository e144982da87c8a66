/*
 * Plain holder for a 131 reply: type, count, and separate flag, state, uin and value arrays.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 131.
 */
public class MQQInfoEchoMsg extends ImMsg {
  public byte type;
  public short count;
  public byte[] firstFlags;
  public byte[] states;
  public long[] uins;
  public long[] values;
}
