/*
 * Plain holder for a 108 reply: the sub-command and state, single-group fields, and groupCount
 * beside separate arrays of group ids, sort values and names.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 108: buddy groups.
 */
public class FriendGroupInfoEchoMsg extends ImMsg {
  public byte subCommand;
  public byte state;
  public byte groupId;
  public byte sortIndex;
  public byte newGroupId;
  public long targetUin;
  public short groupCount;
  public byte[] groupIds;
  public byte[] groupSorts;
  public String[] groupNames;
}
