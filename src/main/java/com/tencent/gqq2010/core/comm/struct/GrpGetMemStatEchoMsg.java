/*
 * Plain holder on top of GrpEchoMsg: groupId, a state byte and the online uins.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Qun sub-command 11: online members.
 */
public class GrpGetMemStatEchoMsg extends GrpEchoMsg {
  public long groupId;
  public byte state;
  public long[] onlineUins;
}
