package com.tencent.gqq2010.core.comm.struct;

/**
 * Server notice 117: move to another address.
 */
public class NoteRedirectMsg extends ImMsg {
  public long address;
  public byte[] port = new byte[2];
}
