package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 138, 139 and 140 (energy-save mode and lite login).
 */
public class FrugalModeMsg extends ImMsg {
  public byte state;
  public byte mode;
  public long value;
  public byte[] sessionData;
  public byte[] firstExtra;
  public byte[] secondExtra;
  public byte[] extraData;
}
