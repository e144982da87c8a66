package com.tencent.gqq2010.core.config.struct;

/**
 * Space entries: each element is {version, time, phone, text type, local picture path, extra,
 * click URL}.
 */
public class SpaceConf extends BaseConf {
	public SpaceConf(short type) {
		super(type);
	}

	public Object createSpaceElement(long version, long time, String phone, byte textType, String picPath, Object extra, String clickUrl) {
		return new Object[] { Long.valueOf(version), Long.valueOf(time), phone, Byte.valueOf(textType), picPath, extra, clickUrl };
	}
}
