package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 88: own address as the server sees it.
 */
public class UpdateStatEchoMsg extends ImMsg {
  public long ip;
  public short port;
}
