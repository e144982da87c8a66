/*
 * Shows the local camera preview by tying surface lifecycle callbacks to the shared controller's
 * camera. Creation attaches the camera device to the holder, a change starts the preview, and
 * destruction stops it. Android calls surfaceCreated before surfaceChanged, so the display is
 * attached before the preview starts.
 */
package com.tencent.qqv.video;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.QLog;

class VideoPreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	VideoPreviewSurfaceView(Context context) {
		super(context);
		// Older Android releases need push buffers for a camera preview surface; newer ones ignore
		// the setting.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		QLog.log("DDD", "surfaceChanged");
		QQ.qVideoController.getCamera().startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		Camera device = QQ.qVideoController.getCamera().getDevice();
		// With no camera device, no display is attached, and the later startPreview runs without
		// one.
		if (device != null) {
			try { device.setPreviewDisplay(surfaceHolder); }
			catch (Exception e) { e.printStackTrace(); }
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		QQ.qVideoController.getCamera().stopPreview();
	}
}
