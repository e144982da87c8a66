package com.tencent.gqq2010.core.comm.struct;

import com.tencent.gqq2010.utils.PkgTools;

/**
 * The 46-byte head of a client-to-client (command 101) packet: u32 fromUin, u16 fromVersion,
 * u8 type, u8 subType, u32 toUin, u32 ccSessionId, key[16], u16 ccCommand, u16 ccSequence,
 * u32 timestamp, u16 faceId, u32 fontFlags.
 */
public class CCHead extends ImMsg {
  public static final int HEAD_LENGTH = 46;

  public long fromUin;
  public short fromVersion;
  public byte type;
  public byte subType;
  public long toUin;
  public long ccSessionId;
  public byte[] key = new byte[16];
  public short ccCommand;
  public short ccSequence;
  public long timestamp;
  public short faceId;
  public long fontFlags;

  public void setHead(long fromUin, long toUin, short ccCommand, short ccSequence) {
    this.fromUin = fromUin;
    this.toUin = toUin;
    this.ccCommand = ccCommand;
    this.ccSequence = ccSequence;
    this.fromVersion = 1544;
    this.timestamp = System.currentTimeMillis() / 1000L;
  }

  public byte[] toBytes() {
    byte[] head = new byte[HEAD_LENGTH];
    PkgTools.putUnsignedInt(head, 0, this.fromUin);
    PkgTools.putShort(head, 4, this.fromVersion);
    head[6] = this.type;
    head[7] = this.subType;
    PkgTools.putUnsignedInt(head, 8, this.toUin);
    PkgTools.putUnsignedInt(head, 12, this.ccSessionId);
    PkgTools.copyBytes(head, 16, this.key, 0, 16);
    PkgTools.putShort(head, 32, this.ccCommand);
    PkgTools.putShort(head, 34, this.ccSequence);
    PkgTools.putUnsignedInt(head, 36, this.timestamp);
    PkgTools.putShort(head, 40, this.faceId);
    PkgTools.putUnsignedInt(head, 42, this.fontFlags);
    return head;
  }
}
