/*
 * Declares an empty public class MsgDef with no members.
 */
package com.tencent.qqv;

public class MsgDef {
}
