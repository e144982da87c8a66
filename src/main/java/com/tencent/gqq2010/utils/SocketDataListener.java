package com.tencent.gqq2010.utils;

/**
 * Receives what a TcpSocket reads and the errors it meets (40 connect, 41 read, 42 write,
 * 80 security).
 */
public interface SocketDataListener {
	void onError(int code, String message, TcpSocket socket);

	void onDataReceived(byte[] data, int length, TcpSocket socket);
}
