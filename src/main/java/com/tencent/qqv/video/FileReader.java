/*
 * Holds a buffered input stream, null at first, and a boxed open flag, false.
 */
package com.tencent.qqv.video;

import java.io.BufferedInputStream;

public class FileReader {
	BufferedInputStream inputStream = null;
	Boolean isOpen = false;

}
