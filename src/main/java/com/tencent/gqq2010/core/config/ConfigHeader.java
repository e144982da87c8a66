package com.tencent.gqq2010.core.config;

/**
 * Header of a config entry: name, type, state and value.
 */
class ConfigHeader {
	String name;
	String value;
	byte type;
	byte state;
}
