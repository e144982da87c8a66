package com.tencent.gqq2010.core.config.struct;

/**
 * SMS scenes: each element is {channel, scene name, reply, screenshot, jump URL, send URL}.
 */
public class SMSConf extends BaseConf {
	public SMSConf(short type) {
		super(type);
	}

	public Object createSmsElement(byte channel, String name, String reply, String screenshot, String jumpUrl, String sendUrl) {
		return new Object[] { Byte.valueOf(channel), name, reply, screenshot, jumpUrl, sendUrl };
	}
}
