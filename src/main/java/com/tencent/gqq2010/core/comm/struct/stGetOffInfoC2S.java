/*
 * Plain request holder for 106 with no methods; it does not extend ImMsg.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Request body of 106 (offline texts).
 */
public class stGetOffInfoC2S {
  public byte type;
  public byte subType;
  public short count;
  public short textLength;
  public long[] uins;
  public long[] times;
  public String text;
}
