/*
 * Plain request holder for 107. It does not extend ImMsg and has no toBytes, so it carries values
 * only and does not serialize them.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Request body of 107 (buddy remarks).
 */
public class stGetFriendMemoC2S {
  public byte type;
  public byte startFlag;
  public byte subType;
  public long targetUin;
  public long[] uins;
  public byte[] flags;
  public String[] names;
  public String[] phones;
  public String[] mobiles;
  public String[] emails;
  public String[] addresses;
  public String[] remarks;
}
