/*
 * Background job that saves the image at a content Uri as a custom emoticon for the current
 * account. It checks storage and a limit of 30 files in the account's emo directory, then probes
 * the image's type and size. It writes the data to emo.tmp: raw bytes for a GIF, a rotated JPEG
 * otherwise, and a generated thumbnail instead for large images. Finally it posts a
 * RenameEmoticonRunnable that moves emo.tmp to the image's resolved path. Every outcome reaches
 * the user through a runnable posted with runOnUiThread.
 */
package com.tencent.qqv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.qzone.util.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class SaveEmoticonTask implements Runnable {
    final ImageLooker looker;
    final Uri uri;
    
    SaveEmoticonTask(final ImageLooker looker, final Uri uri) {
        this.looker = looker;
        this.uri = uri;
    }
    
    @Override
    public void run() {
        // When the storage check fails, nothing is written and the looker shows the storage error
        // toast.
        if (!SQLiteManager.checkStorage()) {
            this.looker.runOnUiThread((Runnable)new ShowEmoticonErrorToastRunnable(this));
            return;
        }
        final QQApplication qqApplication = (QQApplication)this.looker.getApplication();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // emo.tmp is filtered out so a leftover staging file does not count toward the limit;
            // a null listing is treated as no files.
            final File[] files = qqApplication.getSdcardFile("Tencent/QQ/" + QQ.getSelfUin() + "/emo/", false, true).listFiles(new EmoTmpFilenameFilterForTask(this));
            // With 29 saved emoticons one more is allowed; at 30 the limit toast is posted and the
            // task stops.
            if (files != null && files.length >= 30) {
                this.looker.runOnUiThread((Runnable)new EmoticonLimitToastRunnable(this));
                return;
            }
            // The resolved path is the final file name; emo.tmp only stages the data until the
            // rename on the UI thread.
            final String resolveImagePath = this.looker.resolveImagePath(this.uri);
            QLog.log("EMO", resolveImagePath);
            final File sdcardFile = qqApplication.getSdcardFile("Tencent/QQ/" + QQ.getSelfUin() + "/emo/emo.tmp", true, true);
            final File sdcardFile2 = qqApplication.getSdcardFile(resolveImagePath, false, true);
            try {
                inputStream = this.looker.getContentResolver().openInputStream(this.uri);
                int thumbnailHeight = 150;
                final byte[] array = new byte[102400];
                final BitmapFactory.Options options = ImageUtil.getBitmapOptions(inputStream);
                // The options probe reads from the stream, so the stream is closed and a fresh one
                // is opened to read the image from its start.
                inputStream.close();
                inputStream = this.looker.getContentResolver().openInputStream(this.uri);
                // 1: gif, 2: gif larger than 100 KB, plus 4 when the image exceeds 150x150
                int imageType = 0;
                if (options.outMimeType != null && options.outMimeType.equalsIgnoreCase("image/gif")) {
                    imageType = 1;
                    // The GIF size test takes available() on the fresh stream as the byte count;
                    // 102400 bytes is 100 KB, the same size as the copy buffer.
                    if (inputStream.available() > 102400) {
                        imageType = 2;
                    }
                }
                sdcardFile.createNewFile();
                // The new FileOutputStream replaces any content left in emo.tmp by an earlier
                // attempt.
                outputStream = new FileOutputStream(sdcardFile);
                int thumbnailWidth;
                // Images within 150x150 keep 0x0 thumbnail sizes and are not flagged. Larger
                // images are scaled so the longer side becomes 150 with integer division: 600x400
                // gives 150x100, and 300x600 gives 75x150.
                if (options.outWidth <= 150 && options.outHeight <= 150) {
                    thumbnailWidth = 0;
                    thumbnailHeight = 0;
                }
                else {
                    if (options.outHeight > options.outWidth) {
                        thumbnailWidth = options.outWidth * 150 / options.outHeight;
                    }
                    else {
                        thumbnailHeight = options.outHeight * 150 / options.outWidth;
                        thumbnailWidth = 150;
                    }
                    imageType += 4;
                }
                // Even non-zero types get a thumbnail: 4 is a large still image, and 2 and 6 are
                // GIFs over 100 KB. Odd types (1, 5) and 0 skip this step.
                if (imageType > 0 && imageType % 2 == 0) {
                    final String string = SendRevFileAction.generatePhotoName(true) + ".jpg";
                    final SendRevFileAction sendRevFileAction = ImageLooker.sendRevFileAction;
                    // The photo path and the thumbnail path share one generated name, so the full
                    // image and its thumbnail pair up.
                    final String photoPath = SendRevFileAction.getPhotoPath(QQ.getSelfUin() + "/photo/", this.looker.uin + "_" + string);
                    Bitmap bitmap;
                    if (imageType != 4) {
                        // For GIFs a single frame is taken from the looker's GIF drawable; if
                        // there is none, the task stops with a failure toast.
                        bitmap = this.looker.gifDrawable.getFrameBitmap();
                        if (bitmap == null) {
                            this.looker.runOnUiThread((Runnable)new EmoticonAddFailToastRunnable(this));
                            return;
                        }
                    }
                    else {
                        // For a still image, the compressed copy's path becomes the looker's
                        // imagePath and lastPath, which saveThumbnailFromFile then reads.
                        this.looker.imagePath = this.looker.lastPath = ImageUtil.compressImage(this.looker, SendRevFileAction.getPathFromUri(this.looker, this.uri), photoPath, this.looker.keepOriginal);
                        bitmap = null;
                    }
                    final SendRevFileAction sendRevFileAction2 = ImageLooker.sendRevFileAction;
                    final String photoPath2 = SendRevFileAction.getPhotoPath(QQ.getSelfUin() + "/photo/thumbnail/", this.looker.uin + "_QQ_" + string);
                    if (bitmap != null) {
                        ImageUtil.saveThumbnail(this.looker, bitmap, photoPath2, thumbnailWidth, thumbnailHeight);
                    }
                    else {
                        ImageUtil.saveThumbnailFromFile(this.looker, this.looker.imagePath, photoPath2, thumbnailWidth, thumbnailHeight);
                    }
                    inputStream.close();
                    // From here on the stream reads the thumbnail file, so the data written to
                    // emo.tmp is the thumbnail, not the original image.
                    inputStream = this.looker.getContentResolver().openInputStream(Uri.fromFile(new File(photoPath2)));
                }
                // The branch follows the looker's isGif flag, not the MIME probe above; GIF data
                // is copied byte for byte in 100 KB chunks.
                if (this.looker.isGif) {
                    for (int read = inputStream.read(array); read != -1; read = inputStream.read(array)) {
                        outputStream.write(array, 0, read);
                    }
                }
                else {
                    // Other images are decoded, rotated by the looker's rotation in degrees and
                    // written as JPEG at quality 80. A stream that does not decode ends with a
                    // failure toast.
                    final Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
                    if (decodeStream == null) {
                        this.looker.runOnUiThread((Runnable)new EmoticonAddFailToastRunnable(this));
                        return;
                    }
                    final int width = decodeStream.getWidth();
                    final int height = decodeStream.getHeight();
                    final Matrix matrix = new Matrix();
                    matrix.setRotate(this.looker.rotation);
                    Bitmap.createBitmap(decodeStream, 0, 0, width, height, matrix, true).compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    outputStream.flush();
                }
                // The move from emo.tmp to the target file, and its success toast, run on the UI
                // thread.
                this.looker.runOnUiThread((Runnable)new RenameEmoticonRunnable(this, sdcardFile, sdcardFile2));
            }
            catch (FileNotFoundException ex) {
                // When an open or a write fails, the partly written emo.tmp is deleted and a
                // failure toast is posted.
                sdcardFile.delete();
                this.looker.runOnUiThread((Runnable)new EmoticonAddFailToastRunnable(this));
            }
            catch (IOException ex2) {
                sdcardFile.delete();
                this.looker.runOnUiThread((Runnable)new EmoticonAddFailToastRunnable(this));
            }
            finally {
                // Both streams are closed however the inner block ends; errors while closing are
                // ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (IOException ex3) {}
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    }
                    catch (IOException ex4) {}
                }
            }
        }
        catch (IOException ex5) {}
    }
}
