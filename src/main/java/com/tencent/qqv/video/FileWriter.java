/*
 * Holds one package-visible boolean ready flag, false at start.
 */
package com.tencent.qqv.video;

public class FileWriter {
	boolean ready = false;
}
