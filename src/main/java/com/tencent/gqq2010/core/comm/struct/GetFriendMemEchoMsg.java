/*
 * Plain holder for a 107 reply: type, result code and state, then separate arrays of uins, flags,
 * names, phone numbers, emails, addresses, zip codes and remarks.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 107: buddies' remarks.
 */
public class GetFriendMemEchoMsg extends ImMsg {
  public byte type;
  public byte resultCode;
  public byte state;
  public long[] uins;
  public byte[] flags;
  public String[] names;
  public String[] phones;
  public String[] mobiles;
  public String[] emails;
  public String[] addresses;
  public String[] zipCodes;
  public String[] remarks;
}
