/*
 * Plain holder for a 121 reply with no methods: type, two counts, a flag and five texts.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 121: mail counts and texts.
 */
public class QMailInfoEcho extends ImMsg {
  public byte type;
  public long firstCount;
  public long secondCount;
  public short flag;
  public String firstText;
  public String secondText;
  public String thirdText;
  public String fourthText;
  public String fifthText;
}
