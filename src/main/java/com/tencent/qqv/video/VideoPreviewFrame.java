/*
 * Holds one frame's bytes, a rotation value and the session activity they belong to.
 */
package com.tencent.qqv.video;

class VideoPreviewFrame {
	final ChatVideoSessionActivity activity;
	byte[] data;
	int rotation;

	VideoPreviewFrame(ChatVideoSessionActivity activity, byte[] data, int rotation) {
		this.activity = activity;
		this.data = data;
		this.rotation = rotation;
	}

}
