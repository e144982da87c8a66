/*
 * Forwards each camera preview frame to the controller together with the frame's turn, counted in
 * quarter turns.
 */
package com.tencent.qqv.video.impl;

import android.hardware.Camera;

class VideoPreviewCallback implements Camera.PreviewCallback {
	final VcCamera camera;
	VideoPreviewCallback(VcCamera camera) {
		this.camera = camera;
	}

	@Override
	public void onPreviewFrame(byte[] bytes, Camera device) {
		int cameraOrientation;
		if (VcCamera.orientationInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// For a front camera, the display rotation is subtracted from the orientation. For
			// example, 270 and 90 give (270-90+360)%360 = 180.
			cameraOrientation = (VcCamera.orientationInfo.orientation - VcCamera.orientationInfo.displayRotation + 360) % 360;
		}
		else {
			// For a back camera, the orientation, the display rotation and 90 are added. For
			// example, 90 and 0 give 180.
			cameraOrientation = (VcCamera.orientationInfo.orientation + VcCamera.orientationInfo.displayRotation + 90) % 360;
		}
		// Reduces the angle to a quarter-turn index from 0 to 3, so 180 becomes 2.
		cameraOrientation = (cameraOrientation % 360) / 90;
		// The check keeps a zero frame rate from causing a division by zero. A rate of 15 gives
		// 1000/15 = 66 ms.
		if (VcCamera.frameRate > 0) {
			long timestamp = 1000 / VcCamera.frameRate;
			camera.controller.sendPreviewFrame(bytes, cameraOrientation, timestamp);
		}
	}
}
