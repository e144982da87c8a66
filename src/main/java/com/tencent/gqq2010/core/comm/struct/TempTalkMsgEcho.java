/*
 * Plain holder for a 134 reply that adds only a state byte to ImMsg.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 134.
 */
public class TempTalkMsgEcho extends ImMsg {
  public byte state;
}
