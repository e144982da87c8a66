package com.tencent.gqq2010.core.comm.struct;

import com.tencent.gqq2010.utils.PkgTools;

/**
 * One IM packet: 0x02, u16 total length, u16 version, u16 command, u16 sequence, u32 uin,
 * u8 result, the (encrypted) body, 0x03. All integers big-endian. When result is 1 the body is an
 * error text, kept in message.
 */
public class ImMsg {
  public static final byte START = 2;
  public static final byte END = 3;
  public static final int HEADER_LENGTH = 14;

  public short length;
  public short version;
  public short command;
  public short sequence;
  public long uin;
  public byte result;
  public String message;
  private byte[] body;
  private int bodyLength;

  public void setHeader(short length, short version, short command, short sequence, long uin, byte result) {
    this.length = length;
    this.version = version;
    this.command = command;
    this.sequence = sequence;
    this.uin = uin;
    this.result = result;
  }

  public void setBody(byte[] body, int bodyLength) {
    this.body = body;
    this.bodyLength = body == null ? 0 : bodyLength;
  }

  public byte[] toBytes() {
    byte[] packet = new byte[HEADER_LENGTH + this.bodyLength + 1];
    packet[0] = START;
    PkgTools.putShort(packet, 1, (short) packet.length);
    PkgTools.putShort(packet, 3, this.version);
    PkgTools.putShort(packet, 5, this.command);
    PkgTools.putShort(packet, 7, this.sequence);
    PkgTools.putUnsignedInt(packet, 9, this.uin);
    packet[13] = this.result;
    if (this.bodyLength > 0) {
      PkgTools.copyBytes(packet, HEADER_LENGTH, this.body, 0, this.bodyLength);
    }
    packet[packet.length - 1] = END;
    return packet;
  }
}
