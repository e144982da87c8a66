/*
 * Plain holder for a 154 reply: a state byte and a text.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 154.
 */
public class ReverselyDelMsg extends ImMsg {
  public byte state;
  public String text;
}
