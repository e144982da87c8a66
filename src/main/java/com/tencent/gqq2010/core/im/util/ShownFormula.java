package com.tencent.gqq2010.core.im.util;

/**
 * Display order of two list elements: negative when the first is shown before the second.
 */
public interface ShownFormula {
	int compare(Object first, Object second);
}
