package com.tencent.gqq2010.core.comm.struct;

/**
 * Request body of 108 (buddy groups).
 */
public class stGetFriendGroupInfoC2S {
  public byte subCommand;
  public byte type;
  public long startUin;
}
