/*
 * Holds a parsed reply to command 106: a type, a state, a target uin and offline texts.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 106: offline texts.
 */
public class GetOffInfoEchoMsg extends ImMsg {
  public byte type;
  public byte state;
  public long targetUin;
  public long[] uins;
  public long[] times;
  public short[] textLengths;
  public String[] texts;
}
