package com.tencent.gqq2010.core.comm.struct;

/**
 * CC text (CC command 11): send time, text type (2 = chat text) and the text.
 */
public class CCTxtMsg extends CCMsg {
  public long sendTime;
  public byte textType;
  public String text;
}
