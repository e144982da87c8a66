/*
 * Plain holder for a 111 reply: a count, then separate arrays of ids, flags, short values and
 * texts.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 111.
 */
public class FingerMEchoMsg extends ImMsg {
  public short count;
  public long[] ids;
  public byte[] firstFlags;
  public byte[] secondFlags;
  public byte[] lastFlags;
  public short[] shortValues;
  public short[] textLengths;
  public String[] texts;
}
