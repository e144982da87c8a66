package com.tencent.gqq2010.core.im.util;

/**
 * Natural order of an element of a sorted Vector (VectorUtil.binarySearch): negative when this
 * element comes before the other.
 */
public interface Comparable {
	int a(Object other);
}
