/*
 * Plain holder for a 132 reply: type, state, own uin, timestamp and count, then uin and state
 * arrays.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 132.
 */
public class MQQIngInfoEchoMsg extends ImMsg {
  public byte type;
  public byte state;
  public long selfUin;
  public long timestamp;
  public short count;
  public long[] uins;
  public byte[] states;
}
