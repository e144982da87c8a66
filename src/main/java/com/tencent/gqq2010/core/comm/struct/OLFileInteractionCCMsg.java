package com.tencent.gqq2010.core.comm.struct;

/**
 * CC file interaction (CC command 181): accept, refuse or cancel of a file transfer.
 */
public class OLFileInteractionCCMsg extends CCMsg {
  public byte flag;
  public byte action;
  public byte status;
  public byte reason;
  public short sessionId;
  public String fileName;
  public byte[] data;
  public long value;
}
