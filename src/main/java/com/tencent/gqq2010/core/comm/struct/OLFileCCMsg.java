package com.tencent.gqq2010.core.comm.struct;

/**
 * CC file offer (CC command 169): action 1 carries three length-prefixed blocks, action 2 a file name, session id and size.
 */
public class OLFileCCMsg extends CCMsg {
  public byte action;
  public byte subAction;
  public byte secondLength;
  public short firstLength;
  public short thirdLength;
  public byte[] firstData;
  public byte[] secondData;
  public byte[] thirdData;
  public String fileName;
  public long sessionId;
  public long fileSize;
}
