/*
 * Plain holder for members' info, on top of GrpEchoMsg: groupId plus separate arrays with one
 * value per member.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Qun sub-command 12: members' info.
 */
public class GrpGetMemInfoEchoMsg extends GrpEchoMsg {
  public long groupId;
  public long[] uins;
  public long[] flags;
  public short[] faces;
  public short[] nickLengths;
  public byte[] ages;
  public byte[] genders;
  public String[] nicks;
}
