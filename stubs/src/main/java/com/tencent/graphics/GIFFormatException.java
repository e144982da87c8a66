/*
 * Stand-in for the GIF library's exception: the data given to GIFDrawable is not a readable GIF.
 */
package com.tencent.graphics;

public class GIFFormatException extends Exception {
	public GIFFormatException(String message) {
		super(message);
	}
}
