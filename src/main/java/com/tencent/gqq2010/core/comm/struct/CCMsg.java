package com.tencent.gqq2010.core.comm.struct;

/**
 * A client-to-client message: the CC head of command 101 followed by its payload.
 */
public class CCMsg extends CCHead {
}
