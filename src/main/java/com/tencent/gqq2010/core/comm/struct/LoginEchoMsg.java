/*
 * Plain holder for a login reply: addresses, times, codes and several raw byte blocks.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 80/162 (login).
 */
public class LoginEchoMsg extends ImMsg {
  public long clientIp;
  public long serverTime;
  public long redirectIp;
  public short clientPort;
  public short firstShort;
  public short secondShort;
  public short errorCode;
  public byte[] sessionData;
  public byte[] extraData;
  public byte[] ipData;
  public byte[] tokenData;
  public byte[] keyData;
  public byte[] extTagData;
  /**
   * Starts as a two-byte array, so it is not null before anything is decoded.
   */
  public byte[] redirectPort = new byte[2];
}
