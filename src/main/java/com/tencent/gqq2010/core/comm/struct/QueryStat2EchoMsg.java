/*
 * Plain holder for a 113 reply: queryType and count, then separate arrays with one value per user.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 113: online status of users.
 */
public class QueryStat2EchoMsg extends ImMsg {
  public byte queryType;
  public short count;
  public long[] uins;
  public long[] ips;
  public long[] extraValues;
  public byte[] statuses;
  public byte[] extraFlags;
  public short[] ports;
  public short[] versions;
  public short[] clientTypes;
  public short[] extraShorts;
  /**
   * Holds one byte array per entry, not one flat block.
   */
  public byte[][] keys;
}
