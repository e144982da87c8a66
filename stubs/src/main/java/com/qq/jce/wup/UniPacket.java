/*
 * Stand-in for the maker's WUP request/response packet (outside serialisation library, not
 * available): a UniAttribute with servant, function and request id, framed by a 4-byte
 * big-endian length that counts itself.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.nio.ByteBuffer;

/**
 * Writes request id, servant and function under tags 1 to 3 and the map under tag 4, without the
 * version, packet type and timeout fields of the public TARS request packet.
 */
public class UniPacket extends UniAttribute {
	private String servantName = "";
	private String funcName = "";
	private int requestId = 0;

	public UniPacket() {
	}

	public void setServantName(String servantName) {
		this.servantName = servantName;
	}

	public String getServantName() {
		return servantName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestId() {
		return requestId;
	}

	@Override
	public byte[] encode() {
		JceOutputStream os = new JceOutputStream();
		os.setServerEncoding(encodeName);
		os.write(Integer.valueOf(requestId), 1);
		os.write(servantName, 2);
		os.write(funcName, 3);
		os.write(super.encode(), 4);
		byte[] body = os.toByteArray();
		return ByteBuffer.allocate(4 + body.length).putInt(4 + body.length).put(body).array();
	}

	@Override
	public void decode(byte[] buffer) {
		if (buffer == null || buffer.length < 4 || ByteBuffer.wrap(buffer).getInt() != buffer.length)
			throw new IllegalArgumentException("packet length is wrong");
		byte[] body = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, body, 0, body.length);
		JceInputStream is = new JceInputStream(body);
		is.setServerEncoding(encodeName);
		requestId = ((Integer) is.read(Integer.valueOf(0), 1)).intValue();
		servantName = (String) is.read("", 2);
		funcName = (String) is.read("", 3);
		super.decode((byte[]) is.read(new byte[0], 4));
	}
}
