/*
 * Plain holder for the group info reply, on top of GrpEchoMsg's sub-command, result and error
 * text. Length fields sit beside the name, notice and intro, and the members are kept in two
 * separate arrays.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Qun sub-command 4: the group's info and members.
 */
public class GrpGetInfoEchoMsg extends GrpEchoMsg {
  public long groupId;
  public long externalId;
  public long ownerUin;
  public long category;
  public long option;
  public byte groupType;
  public byte authType;
  public short nameLength;
  public short face;
  public short noticeLength;
  public short introLength;
  public String name;
  public String notice;
  public String intro;
  public long[] memberUins;
  public byte[] memberFlags;
}
