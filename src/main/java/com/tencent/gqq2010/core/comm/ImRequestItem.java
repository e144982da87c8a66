/*
 * Pairs an outgoing packet with its sequence number and the listener for the reply, reading the
 * command code out of the packet bytes when it is built.
 */
package com.tencent.gqq2010.core.comm;

import com.tencent.gqq2010.utils.PkgTools;

public class ImRequestItem {
	public short seqNo = 0;
	private short cmd = -1;
	public byte[] data;
	public ImListener listener;

	public ImRequestItem(short seqNo, byte[] args, ImListener listener) {
		this.seqNo = seqNo;
		this.data = args;
		this.listener = listener;
		// the command is read from offset 5 of the packet
		if ((this.data != null) && (this.data.length > 6))
			this.cmd = PkgTools.getShort(this.data, 5);
	}

	public short getCmd() {
		return this.cmd;
	}
}
