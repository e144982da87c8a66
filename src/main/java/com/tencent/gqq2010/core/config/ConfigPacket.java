/*
 * Holds one config-server reply as ConfigParser decodes it; its flag, command and carrier
 * constants also frame the requests ConfigParser builds.
 */
package com.tencent.gqq2010.core.config;

class ConfigPacket {
	static final byte SERV_CTRL_FLAG = 0x02;
	static final byte CLI_CTRL_FLAG = 0x03;
	
	
	static final short CMD_GQ_SERV = 0x0300;
	static final short SERV_VER = 0x0001;
	
	static final short PAYTYPE_BINARY = 0x0000;
	
	static final byte CARRIER_CMCC = 0x01;
	static final byte CARRIER_UNICOM = 0x02;
	static final byte CARRIER_TELECOM = 0x03;
	
	short version;
	/**
	 * Milliseconds: the parser multiplies the reply's 4-byte seconds field by 1000.
	 */
	long timestamp;
	byte payloadType;
	byte[] binaryPayload;
	String textPayload;
	short command;
	
	ConfigPacket() {
		version = 0;
		binaryPayload = null;
		textPayload = "";
		command = 0;
	}
}
