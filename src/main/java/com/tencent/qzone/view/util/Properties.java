/*
 * Declares a class whose only constructor is private, so no code outside it can create instances.
 */
package com.tencent.qzone.view.util;

/**
 * 管理属性的类
 * 
 */
public class Properties {
	private Properties() {
	}
}
