package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 82 (hello); header only.
 */
public class HelloEchoMsg extends ImMsg {
}
