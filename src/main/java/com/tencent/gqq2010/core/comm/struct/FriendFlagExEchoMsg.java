/*
 * Plain holder for a 114 reply, where flags holds one byte array per entry and flagLength is
 * stored on its own.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 114: buddy flags.
 */
public class FriendFlagExEchoMsg extends ImMsg {
  public byte type;
  public byte flagLength;
  public short nextIndex;
  public long targetUin;
  public long[] uins;
  public byte[][] flags;
  public byte[] data;
}
