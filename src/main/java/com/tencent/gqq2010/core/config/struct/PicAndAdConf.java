package com.tencent.gqq2010.core.config.struct;

/**
 * Picture ads: each element is {version, click URL, local picture path, extra, show URL}.
 */
public class PicAndAdConf extends BaseConf {
	public PicAndAdConf(short type) {
		super(type);
	}

	/** Like getLocalPath, in the folder of the alternative ads. */
	public String getAltLocalPath(String url, byte kind) {
		return localPath("conf_alt", url, kind);
	}

	public Object createAdElement(long version, String clickUrl, String picPath, Object extra, String showUrl) {
		return new Object[] { Long.valueOf(version), clickUrl, picPath, extra, showUrl };
	}
}
