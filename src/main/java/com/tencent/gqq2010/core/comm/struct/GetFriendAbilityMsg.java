/*
 * Plain holder for a 163 push: a count, then separate uin and ability arrays.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Push 163: buddies' abilities.
 */
public class GetFriendAbilityMsg extends ImMsg {
  public short count;
  public long[] uins;
  public long[] abilities;
}
