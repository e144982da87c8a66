/*
 * Plain holder for a 148 push: type, the card name with its length, a flag, and a Body that is
 * created with the object.
 */
package com.tencent.gqq2010.core.comm.struct;

import java.util.Vector;

/**
 * Push 148: a Qun (group) message with the sender's card name.
 */
public class GrpCardImMsg extends ImMsg {
  public byte type;
  public byte nameLength;
  public String name;
  public short flag;
  public Body body = new Body();

  /**
   * Holds the group message content. Before it is filled, pictureNames is null and pictureIndex is
   * 0.
   */
  public static class Body {
    public long groupCode;
    public long senderUin;
    public long msgSeq;
    public long msgTime;
    public long extraValue;
    public byte groupType;
    public short contentLength;
    public String content;
    public int pictureIndex;
    public Vector<String> pictureNames;
  }
}
