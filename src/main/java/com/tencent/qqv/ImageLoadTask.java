/*
 * Loads the image shown by ImageLooker off the UI thread and reports the outcome through
 * ImageLoadHandler. setMode and setPath must be called before run. In sendAndDelete mode, the path
 * is instead resolved from the looker's content or camera URI. The file is first tried as a GIF;
 * if that fails, it is decoded as a bitmap, shrunk through a temp file when it exceeds the screen,
 * and fitted to the screen. The size, dimensions and name go into an ImageSlot sent as message 0,
 * and any failure sends message 1.
 */
package com.tencent.qqv;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.graphics.GIFDrawable;
import com.tencent.graphics.GIFFormatException;
import com.tencent.qzone.util.ImageUtil;

import java.io.File;
import java.io.FileInputStream;

/*loadimage thread*/

class ImageLoadTask implements Runnable {
	/**
	 * 0 selects an image from looker.imageUri and 1 selects the camera picture; the mode is read
	 * only when looker.sendAndDelete is set.
	 */
	int mode;
	String path;
	final ImageLooker looker;	
	/**
	 * Created in the constructor, so results are handled on the looper of the thread that builds
	 * the task.
	 */
	private Handler handler;


	ImageLoadTask(ImageLooker looker) {
		this.looker = looker;
		handler = new ImageLoadHandler(this);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		// Cleared at the start; ImageLoadHandler sets it back to true after whichever message
		// arrives.
		looker.imageLoaded = false;

		if (looker.sendAndDelete) {
			switch (mode) {
			// picture given by a content uri
			case 0:
			{
				// Without a URI the viewer is finished and no message is sent.
				if (looker.imageUri == null) {
					looker.finish();
					return;
				}

				Cursor cursor = looker.managedQuery(looker.imageUri, null,
						null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					path = cursor.getString(cursor
							.getColumnIndex(Media.DATA));
				}
			}
				break;

			// picture taken with the camera
			case 1: {
				// The camera case only swaps in the URI of camera.jpg in the external storage root
				// when that file exists.
				File picRealName = new File(android.os.Environment
						.getExternalStorageDirectory(), "camera.jpg");
				if (picRealName.exists()) {
					looker.imageUri = Uri.fromFile(picRealName);
				}
			}
				break;

			default:
				break;

			}

			// For every mode, the final path comes from looker.imageUri and is also kept as
			// looker.lastPath.
			path = SendRevFileAction.getPathFromUri(looker, looker.imageUri);
			looker.lastPath = (String) path;
			QLog.log("picRealName = " + path);
			QLog.log("uri ...." + looker.imageUri);
			QLog.log("path ...." + path);
		}

		Message msg = new Message();
		if (path != null) {
			ImageSlot is = new ImageSlot(looker);
			try {
				looker.imageSwitcher.setAnimationCacheEnabled(true);
				QLog.log("path ----" + path);
				int height, width;
				File file = new File(path);
				FileInputStream fis = new FileInputStream(file);

				// A GIFFormatException marks the file as not a GIF; the stream is then reopened
				// from the start for bitmap decoding.
				try {
					looker.gifDrawable = new GIFDrawable(fis);				
					height = looker.gifDrawable.getIntrinsicHeight();
					width = looker.gifDrawable.getIntrinsicWidth();

					looker.unusedLong = file.length();
					is.gifDrawable = looker.gifDrawable;
					looker.isGif = true;

				} catch (GIFFormatException e) {
					fis.close();
					fis = new FileInputStream(file);
					BitmapFactory.Options option = ImageUtil.getBitmapOptions(fis);
					width  = option.outWidth;
					height = option.outHeight;

					
					looker.unusedLong = file.length();

					// Images wider or taller than the screen are compressed to a temp file with
					// limits of twice the screen size (960 and 1600 on a 480x800 screen); the temp
					// file is used only if a different, non-null path comes back.
					if (width > looker.screenWidth
							|| height > looker.screenHeight) {
						String tempPath = Environment
								.getExternalStorageDirectory()
								+ "/Tencent/QQ/"
								+ QQ.getSelfUin() + "/photo/" + "temp.jpg";
						tempPath = ImageUtil.compressToFile(looker, path, tempPath,
								looker.screenWidth * 2, looker.screenHeight * 2);
						if (tempPath != null && !path.equals(tempPath)) {
							file = new File(tempPath);
						}
					}

					// The stream is reopened because reading the options already consumed it.
					fis.close();
					fis = new FileInputStream(file);
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					bitmap = ImageUtil.fitBitmap(bitmap,
							looker.screenWidth, looker.screenHeight);

					is.bitmap = bitmap;
					looker.isGif = false;
				} finally {
					fis.close();
				}
				
				if (path != null) {
					// The slot name is the text after the last '/', e.g. "/sdcard/a/b.jpg" gives
					// "b.jpg"; a path with no '/' gives index -1, so the name stays unset.
					int indexTemp = path.lastIndexOf('/');
					if (indexTemp + 1 > 0)
						is.path = path.substring(indexTemp + 1);
				} else {
					is.path = file.getName();
				}
				
				// The file size in KB is rounded to two decimals, e.g. 150000 bytes gives
				// 146.484375, then 14648 after scaling by 100 and rounding, then 146.48.
				float scale = ((float)(looker.unusedLong)) / 1024;
				// round to two decimals
				scale = (float)Math.round(scale * 100) / 100;
				looker.imagePath = path;
				is.scale = scale;
				// ImageLoadHandler prints the height field first, so the label reads image width
				// then image height.
				is.height = width;
				is.width = height;
				msg.what = 0;
				msg.obj = is;
			} catch (Exception e) {
				QLog.logException(e);
				msg.what = 1;
			}

		} else {
			msg.what = 1;
		}
		handler.sendMessage(msg);
	}
}
