/*
 * Receives the result posted by ImageLoadTask and applies it to the ImageLooker views on the
 * handler's thread. A message with what 0 carries an ImageSlot with the decoded bitmap or GIF and
 * its size labels. A message with what 1 means loading failed. Every message, whatever its what
 * value, ends by marking the image loaded and hiding the loading bar.
 */
package com.tencent.qqv;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.qqv.widget.QqToast;

import java.io.File;

class ImageLoadHandler extends Handler {
	final ImageLoadTask task;
	
	ImageLoadHandler(ImageLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// image loaded
		case 0:
		{
			// A null task path skips every view update, but control still reaches the loaded flag
			// at the end.
			if (task.path != null) {
				ImageSlot imageSlot = (ImageSlot) msg.obj;
				task.looker.progressText.setText("尺寸:" + imageSlot.height + " x " + imageSlot.width);
				task.looker.statusText.setText("大小:" + imageSlot.scale + "KB");
				if (imageSlot.bitmap != null) {
					task.looker.imageSwitcher.setBitmap(imageSlot.bitmap);
				} else if (imageSlot.gifDrawable != null) {
					File file = new File(task.path);
					// GIF files over 1000 * 1024 bytes (1,024,000) are shown as a single frame
					// bitmap instead of being animated.
					if(file.length() > 1000 * 1024){
						task.looker.imageSwitcher.setBitmap(imageSlot.gifDrawable.getFrameBitmap());
					}else{
						Bitmap bitmap = imageSlot.gifDrawable.getFrameBitmap();
						// When the GIF yields no frame bitmap, the screen size is used as the
						// display size.
						int height = task.looker.screenHeight, width = task.looker.screenWidth;
						if (bitmap != null) {
							height = bitmap.getHeight();
							width = bitmap.getWidth();
						}
						task.looker.imageSwitcher.setGif(imageSlot.gifDrawable, height, width);
					}
				}

				// GIFs reset the preview and show the bottom bar; still images get the switcher
				// stretched to fill its parent.
				if (task.looker.isGif) {
					task.looker.resetPreviewState();
					task.looker.bottomBar.setVisibility(View.VISIBLE);
				} else {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) task.looker.imageSwitcher
							.getLayoutParams();

					lp.width = RelativeLayout.LayoutParams.FILL_PARENT;
					lp.height = RelativeLayout.LayoutParams.FILL_PARENT;
					task.looker.imageSwitcher.setLayoutParams(lp);

					if (!task.looker.showProgress && !task.looker.reSend) {
						task.looker.controlsLayout.setVisibility(View.VISIBLE);
					}

				}

			}
		}
			break;
		// image missing or unreadable
		case 1:
		{
			// On failure the send and share buttons are hidden, so nothing can act on an image
			// that is not there.
			task.looker.sendButton.setVisibility(View.INVISIBLE);
			task.looker.qzoneButton.setVisibility(View.INVISIBLE);
			QqToast.makeText(task.looker, "图片不存在或读取错误,请稍后打开。", Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
		task.looker.imageLoaded = true;
		task.looker.loadingBar.setVisibility(View.INVISIBLE);
	}
}
