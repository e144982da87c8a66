package com.tencent.qqv.video;

/**
 * What this end sends: frame size and rate.
 */
public class VcCapability {
	public int width;
	public int height;
	public int frameRate;

	public VcCapability() {
		resetDefault();
	}

	public void resetDefault() {
		width = 320;
		height = 240;
		frameRate = 15;
	}
}
