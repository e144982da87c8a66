package com.tencent.gqq2010.core.comm.struct;

/**
 * A reply that carries only the header.
 */
public class NoMsgBodyEchoMsg extends ImMsg {
}
