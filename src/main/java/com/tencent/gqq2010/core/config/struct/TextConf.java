package com.tencent.gqq2010.core.config.struct;

/**
 * A configuration whose elements are texts (server URLs, tips, package names ...).
 */
public class TextConf extends BaseConf {
	public TextConf(short type) {
		super(type);
	}
}
