/*
 * Plain holder for a 136 reply: a state byte and a key byte.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 136.
 */
public class UpdateProfileEchoMsg extends ImMsg {
  public byte state;
  public byte key;
}
