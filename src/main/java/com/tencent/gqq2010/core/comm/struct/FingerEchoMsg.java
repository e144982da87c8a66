/*
 * Plain holder for a 91 reply, where each user's values are spread over separate arrays.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 91: users found.
 */
public class FingerEchoMsg extends ImMsg {
  public long[] uins;
  public short[] faces;
  public short[] ages;
  public short[] genders;
  public String[] nicks;
  public String[] locations;
}
