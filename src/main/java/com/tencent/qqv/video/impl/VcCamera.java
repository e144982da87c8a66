package com.tencent.qqv.video.impl;

import android.hardware.Camera;

/**
 * The call's camera: opens the device on first use (the front one when there is one), feeds its
 * preview frames to the controller through VideoPreviewCallback, and releases it when a call ends.
 */
public class VcCamera {
	static CameraOrientation orientationInfo = new CameraOrientation();
	static int frameRate = 15;

	final QVideoController controller;
	private Camera device;
	private boolean previewing;

	VcCamera(QVideoController controller) {
		this.controller = controller;
	}

	public boolean isAvailable() {
		return Camera.getNumberOfCameras() > 0;
	}

	/** The opened device; null when there is no camera or it cannot be opened. */
	public synchronized Camera getDevice() {
		if (device == null && isAvailable()) {
			int id = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					id = i;
					break;
				}
			}
			Camera.getCameraInfo(id, info);
			try {
				device = Camera.open(id);
			} catch (RuntimeException e) {
				return null;
			}
			orientationInfo.facing = info.facing;
			orientationInfo.orientation = info.orientation;
			try {
				Camera.Parameters p = device.getParameters();
				p.setPreviewSize(VideoChatSettings.getWidth(), VideoChatSettings.getHeight());
				device.setParameters(p);
				if (p.getPreviewFrameRate() > 0) {
					frameRate = p.getPreviewFrameRate();
				}
			} catch (RuntimeException e) {
				// The device keeps its own preview size.
			}
			device.setPreviewCallback(new VideoPreviewCallback(this));
		}
		return device;
	}

	public synchronized void startPreview() {
		if (!previewing && getDevice() != null) {
			device.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (previewing && device != null) {
			device.stopPreview();
		}
		previewing = false;
	}

	/** Stops and releases the device; the next call opens it again. */
	public synchronized void reset() {
		stopPreview();
		if (device != null) {
			device.setPreviewCallback(null);
			device.release();
			device = null;
		}
	}

	/** Degrees the camera image is turned. */
	public int getOrientation() {
		return orientationInfo.orientation;
	}
}
