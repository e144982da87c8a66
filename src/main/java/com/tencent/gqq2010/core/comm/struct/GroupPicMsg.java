package com.tencent.gqq2010.core.comm.struct;

/**
 * One group-picture packet: 0x05, u16 version, u16 length, u16 command, u16 sequence, u32 uin,
 * u8 flag, reserved[7], body, 0x03 (laid out by GroupPicMsgPkger.serializeMsg).
 */
public class GroupPicMsg {
  public short version;
  public short length;
  public short command;
  public short sequence;
  public long uin;
  public byte flag;
  public byte[] reserved;
  public byte[] body;

  public void setHeader(short version, short length, short command, short sequence, long uin, byte flag, byte[] reserved) {
    this.version = version;
    this.length = length;
    this.command = command;
    this.sequence = sequence;
    this.uin = uin;
    this.flag = flag;
    this.reserved = reserved;
  }

  public void setBody(byte[] body, int bodyLength) {
    if (body == null) {
      this.body = null;
    } else {
      this.body = new byte[bodyLength];
      System.arraycopy(body, 0, this.body, 0, bodyLength);
    }
  }
}
