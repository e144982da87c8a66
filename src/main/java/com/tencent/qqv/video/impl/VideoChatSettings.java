package com.tencent.qqv.video.impl;

/**
 * Video size is static and shared process-wide; the setters do not validate their values.
 */
public class VideoChatSettings {
	/*
	 * Default video size and current video size.
	 */
	private static int defaultWidth = 320;
	private static int defaultHeight = 240;
	private static int width = defaultWidth;
	private static int height = defaultHeight;
	/*
	 * Returns the current video width.
	 */
	public static int getWidth() {
		return width;
	}
	public static void setWidth(int width) {
		VideoChatSettings.width = width;
	}
	/*
	 * Returns the current video height.
	 */
	public static int getHeight() {
		return height;
	}
	public static void setHeight(int height) {
		VideoChatSettings.height = height;
	}
	
	/**
	 * Restores 320 x 240.
	 */
	public static void resetToDefaults() {
		width = defaultWidth;
		height = defaultHeight;
	}
	
}
