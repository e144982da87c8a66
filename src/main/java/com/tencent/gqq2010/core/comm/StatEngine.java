/*
 * Collects bytes from a socket into a growing circular buffer and has the comm engine split them
 * into whole packets. Each packet of at least 15 bytes has its command peeked. Its body is
 * decrypted unless the command is 0x49 or 0xa1, and then the engine parses it. The socket is
 * disposed when a parsed message has result 128 or when any socket error is reported.
 */
package com.tencent.gqq2010.core.comm;

import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.utils.SocketDataListener;
import com.tencent.gqq2010.utils.TcpSocket;

public class StatEngine implements SocketDataListener {
	CommEngine commEngine;
	TcpSocket socket;
	short sendCmd = 101;
	/**
	 * Unconsumed bytes stay here between callbacks, so a packet split across two reads is joined
	 * before splitting.
	 */
	private Buffer recvBuffer = new Buffer(1024);

	private void handlePacket(byte[] packet) {
		if ((packet == null) || (packet.length < 15)) {
			return;
		}
		byte[] request = null;
		short command = commEngine.msgPacker.peekCommand(packet);
		// For commands 0x49 and 0xa1 the request stays null, so the packet is parsed without a
		// decrypted body.
		if (command != 0x49) {
			if (command != 0xa1) {
				request = commEngine.msgPacker.decryptBody(packet);
			}
		}
		dispatchMsg(packet, request);
	}

	private void dispatchMsg(byte[] packet, byte[] request) {
		ImMsg msg = commEngine.msgPacker.parseMsg(packet, request);
		if ((msg != null) && (msg.result == 128))
			this.socket.dispose();
	}

	@Override
	public void onError(int status, String err, TcpSocket socket) {
		this.socket.dispose();
	}

	@Override
	public void onDataReceived(byte[] packet, int len, TcpSocket socket) {
		try {
			// Data from a socket whose port is non-zero is ignored and is never buffered.
			if (socket.port != 0)
				return;
			this.recvBuffer.write(packet, len);
			byte[][] packets = commEngine.splitPackets(this.recvBuffer);
			if (packets != null)
				for (int i = 0; i < packets.length; ++i)
					if (packets[i].length >= 15) {
						handlePacket(packets[i]);
					}
		} catch (Exception e) {
		}
	}
}
