/*
 * Activity that shows one image, lets the user rotate and zoom it, and then saves it to a gallery
 * folder, hands it back to the caller as a chat picture, returns it to a QZone caller, or deletes
 * a custom emoticon. onCreate reads the screen metrics and the static fromEmo entry type, then
 * initViews reads the intent extras, picks which title bar buttons are visible, configures an
 * ImageLoadTask and submits it to a two-thread executor. onClick dispatches by view id. The send,
 * confirm and save paths bake the accumulated rotation into the files with rotateImageFiles before
 * returning a result through setResult and finish. When showProgress is set, the transfer handlers
 * point at this activity until onDestroy clears them.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.OffLineFileController;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.net.ImageTransThread;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.graphics.GIFDrawable;
import com.tencent.qqv.utils.Tools;
import com.tencent.qqv.widget.ImageSwitcherTouch;
import com.tencent.qqv.widget.ImageViewTouche;
import com.tencent.qqv.widget.QqToast;
import com.tencent.qzone.util.ImageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLooker extends Activity implements View.OnClickListener {
	/**
	 * Current path for image file
	 */
	String imagePath;
	/**
	 * Path of the smaller preview or thumbnail file. rotateImageFiles rotates it as well when it
	 * differs from imagePath, and the send path replaces it with the thumbnail it builds.
	 */
	String previewPath;
	/**
	 * Passed to ImageUtil.compressImage as its final flag, combined with !isGif, on the send path.
	 * It is flipped by the toggle image and its label, and starts true.
	 */
	boolean keepOriginal = true;
	/**
	 * Taken from the intent data and may be null. Several branches then build a file Uri from
	 * imagePath before using it.
	 */
	Uri imageUri;
	ImageLoadTask imageLoadTask;
	LinearLayout controlsLayout;
	RelativeLayout bottomBar;
	TextView statusText;
	TextView progressText;
	/**
	 * Holds touch/double-click listeners for image view.
	 */
	GestureDetector gestureDetector;
	ImageViewTouche imageView;
	ImageSwitcherTouch imageSwitcher;
	/**
	 * Title bar at the top of the screen.
	 */
	View titleBar;
	/**
	 * Toolbar control.
	 */
	View toolBar;
	/**
	 * Displays a descriptive label for the "keep original picture" toggle
	 * buttons.
	 */
	TextView toggleText;
	ImageView toggleImageView;
	/**
	 * Displayed during image preloading.
	 */
	ProgressBar loadingBar;
	ProgressBar transferBar;
	Button sendButton;
	Button rotateSaveButton;
	Button deleteButton;
	Button rotateLeftButton;
	Button rotateRightButton;
	Button zoomInButton;
	Button zoomOutButton;
	Button cancelButton;
	Button confirmButton;
	Button qzoneButton;
	public boolean visible = true;
	/**
	 * Read from the "revUni" extra and returned to the caller. It is copied into uin, which the
	 * group case then replaces.
	 */
	long revUni;
	/**
	 * Read from the "senddel" extra. When true, initViews shows send and possibly delete instead
	 * of save and qzone, and it calls setMode(imageType) on the load task instead of setPath.
	 */
	Boolean sendAndDelete = false;
	// 重新发送接口标志
	Boolean reSend = false;
	boolean showProgress;
	int imageType;

	public static final String saveDirectory = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Tencent/QQSavedImages/";
	/** 入口类型：1 自定义表情（可删除），2 发送后保存为表情 */
	static int fromEmo;
	/**
	 * Shared singleton that supplies the photo and thumbnail paths built on the send path.
	 */
	static final SendRevFileAction sendRevFileAction = SendRevFileAction.getInstance();
	/**
	 * Used as the "uin_" prefix of generated photo file names. It holds the group uin when the
	 * "uinGroup" extra is true, and revUni otherwise.
	 */
	long uin;
	long unusedLong;
	/** Thumbnail width. */
	public static int thumbWidth = 80;
	/** Thumbnail height. */
	public static int thumbHeight = 60;

	Boolean unusedFlag = false;

	// 当前图片旋转角度
	int rotation = 0;
	// 从QZone入口进入
	boolean fromQZone = false;
	/**
	 * Records the last path produced by compression or chosen for sending.
	 */
	String lastPath;
	// 重新发送文件ID;
	int reSendFileId = -1;
	// 重新发送群文件位置
	int reSendGroupPos = -1;
	/**
	 * Two worker threads run the ImageLoadTask and any SaveEmoticonTask off the UI thread. The
	 * pool is shut down in onDestroy.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	/** Handler receiving image transfer progress messages. */
	private Handler handler = new ImageSendHandler(this);

	float density = 1f;
	/**
	 * The send button refuses to continue while this is false.
	 */
	boolean imageLoaded = false;
	GIFDrawable gifDrawable = null;
	int screenWidth;
	int screenHeight;
	/**
	 * Chooses the .gif or .jpg suffix and the GIF-specific thumbnail and compression branches on
	 * the send and confirm paths.
	 */
	boolean isGif;

	/**
	 * Builds a path relative to the external storage root under Tencent/QQ/<self uin>/emo/, using
	 * one of three cases. A file Uri that already contains /emo/ keeps its own name with the
	 * storage prefix stripped. Any other file Uri is named by the MD5 hex of the whole Uri string.
	 * A content Uri is named by its MediaStore _ID. For example, content row id 42 with MIME type
	 * image/gif gives "Tencent/QQ/<uin>/emo/42.gif".
	 */
	String resolveImagePath(Uri uri){
		String path = null;
		if("file".equals(uri.getScheme())){
			// The file already lives in the emo directory, so only the part after "<external
			// storage>/" is kept.
			if(uri.toString().indexOf("/emo/")!=-1){
				path = uri.getPath();
				String prefix = Environment.getExternalStorageDirectory().getPath() + "/";
				int prefixIndex = path.indexOf(prefix);
				int prefixLength = prefix.length();
				path = path.substring(prefixIndex+prefixLength);
			} else {
				String srcUrl = uri.toString();
				path = uri.getPath();
				String suffix;
				// The extension check is lowercased, so a name ending in ".GIF" still gets ".gif".
				// Every other extension falls back to ".jpg".
				if(path.toLowerCase().endsWith(".gif")){
					suffix = ".gif";
				} else {
					suffix = ".jpg";
				}
				// Hashing the full Uri string gives the same name each time the same source is
				// saved, so repeated saves land on one file.
				String md5 = Tools.md5Hex(srcUrl.getBytes());
				path = "Tencent/QQ/"+QQ.getSelfUin()+"/emo/"+md5+suffix;
			}
		}else{
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			int type = cursor.getColumnIndex (MediaStore.Images.Media.MIME_TYPE);
			String mimeType=null;
			// When the provider has no MIME type column, GIF status is inferred from the resolved
			// file path. A null path or a non-.gif path leaves mimeType null, which then selects
			// ".jpg".
			if(type==-1){
				 String filePath = SendRevFileAction.getPathFromUri(this, uri);
				 mimeType = (filePath!=null&&filePath.toLowerCase().endsWith(".gif"))?"image/gif":null;
			}else{
				mimeType = cursor.getString(type);
			}
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int id = cursor.getInt(columnIndex);
			cursor.close();
			String suffix;
			if("image/gif".equalsIgnoreCase(mimeType)){
				suffix = ".gif";
			} else {
				suffix = ".jpg";
			}
			path = "Tencent/QQ/"+QQ.getSelfUin()+"/emo/"+id+suffix;
			System.out.println("File name is "+path);
		}
		return path;
	}

	/**
	 * Queues a SaveEmoticonTask for the given Uri on the executor. It is called from the qzone
	 * button and, when fromEmo is 2, from the send path.
	 */
	private void loadImageAsync(Uri uri, boolean needZoomIn){
		executor.execute(new SaveEmoticonTask(this,uri));
	}

	/**
	 * Creates the shared gestureDetector and gives the title bar a ChainedTouchListener that wraps
	 * a FalseTouchListener.
	 */
	private void initTouchListeners(View titleBar) {
		gestureDetector = new GestureDetector(this, new ImageGestureListener (this));
		FalseTouchListener falseTouchListener = new FalseTouchListener (this);

		ChainedTouchListener chainedTitle = new ChainedTouchListener (
				this, falseTouchListener);
		titleBar.setOnTouchListener(chainedTitle);
	}

	/**
	 * Binds every view and sets this activity as its click listener, copies the intent extras into
	 * fields, and then decides button visibility. That decision runs through the sendAndDelete,
	 * reSend, fromEmo, "ishistory" and fromQZone flags in that order, so later branches override
	 * earlier ones. The image load starts only at the end, after the task has its path or mode.
	 */
	private void initViews(){
		titleBar = findViewById(R.id.title_bar);
		initTouchListeners(titleBar);
		toolBar = findViewById(R.id.tool_bar);
		sendButton = (Button) findViewById(R.id.titlebar_send);
		sendButton.setOnClickListener(this);
		rotateSaveButton = (Button) findViewById(R.id.titlebar_save);
		rotateSaveButton.setOnClickListener(this);
		progressText = (TextView) this.findViewById(R.id.preview_image_size);
		statusText = (TextView) this.findViewById(R.id.preview_image_status);
		deleteButton = (Button) findViewById(R.id.titlebar_delete);
		deleteButton.setOnClickListener(this);
		toggleImageView = (ImageView) findViewById(R.id.imgSigntureImage);
		toggleImageView.setOnClickListener(this);
		toggleText = (TextView) findViewById(R.id.lblOriginalImage);
		toggleText.setOnClickListener(this);
		qzoneButton = (Button) findViewById(R.id.titlebar_qzone);
		qzoneButton.setOnClickListener(this);
		controlsLayout = (LinearLayout) findViewById(R.id.controls_layout);
		bottomBar = (RelativeLayout) findViewById(R.id.bottombar);
		rotateLeftButton = (Button) findViewById(R.id.tool_rotate_left);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton = (Button) findViewById(R.id.tool_rotate_right);
		rotateRightButton.setOnClickListener(this);
		zoomInButton = (Button) findViewById(R.id.tool_zoom_in);
		zoomInButton.setOnClickListener(this);
		zoomOutButton = (Button) findViewById(R.id.tool_zoom_out);
		zoomOutButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.titlebar_cancel);
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.titlebar_confirm);
		confirmButton.setOnClickListener(this);

		loadingBar = (ProgressBar) findViewById(R.id.preview_image_loading);
		transferBar = (ProgressBar) findViewById(R.id.preview_image_progress);
		imageSwitcher = (ImageSwitcherTouch) findViewById(R.id.preview_image);

		// The touch image view is created in code and added to the switcher, centered and filling
		// the parent. Image changes fade in and out.
		imageView = new ImageViewTouche(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		imageView.setLayoutParams(lp);
		imageSwitcher.addView(imageView, lp);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

		loadingBar.setVisibility(View.VISIBLE);
		// Without extras, every field keeps its default. The later branches that read getExtras()
		// again are reached only when a flag taken from those extras is true, since fromEmo also
		// defaults to 0.
		if (getIntent().getExtras() != null) {
			imageType = getIntent().getExtras().getInt("type");
			imagePath = getIntent().getExtras().getString("path");
			previewPath=getIntent().getExtras().getString("previewPath");
			sendAndDelete = getIntent().getExtras().getBoolean("senddel");
			reSend = getIntent().getExtras().getBoolean("reSend");
			revUni = getIntent().getExtras().getLong("revUni");
			uin = revUni;
			showProgress = getIntent().getExtras().getBoolean("showProgress");
			fromQZone = getIntent().getExtras().getBoolean("fromQZone", false);

			if(getIntent().getBooleanExtra("uinGroup", false)){
				uin = UICore.getQQ().getGroupInfo(revUni).getGroupUin();
			}
			// A value of -1 means "not set". onClick adds each id to the result only when it is
			// not -1.
			reSendFileId = getIntent().getExtras().getInt("reSendFileId", -1);
			reSendGroupPos = getIntent().getExtras().getInt("reSendGroupPos", -1);
		}

		// The progress extra is a fraction of the bar's range. For example, 0.25 with a max of 100
		// gives 25. The tool and bottom bars are hidden while a transfer is in progress.
		if (showProgress) {
			transferBar.setVisibility(View.VISIBLE);

			float progress = getIntent().getExtras().getFloat("progress");

			transferBar.setProgress((int) (progress * transferBar.getMax()));
			toolBar.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);

			// Target the handler to receive Android Messages on the UI
			// thread when we receive progress for a loading hires file
			ImageTransThread.setHandler(handler);
			// 离线文件
			OffLineFileController.setUiHandler(handler);
		}

		controlsLayout.setVisibility(View.INVISIBLE);

		// Resending relabels the send button and hides the compression toggle, because the
		// existing file is sent again.
		if (reSend) {
			sendButton.setText("重新发送");
			toggleImageView.setVisibility(View.INVISIBLE);
			toggleText.setVisibility(View.INVISIBLE);
		}

		imageUri = getIntent().getData();

		imageLoadTask = new ImageLoadTask( this);
		// In a plain viewer, save replaces send. Resend, or entry type 2, shows send unless the
		// "ishistory" extra marks a history message.
		if (!sendAndDelete) {
			if(!reSend&&fromEmo!=2)
			{
				sendButton.setVisibility(View.INVISIBLE);
				rotateSaveButton.setVisibility(View.VISIBLE);
				toggleImageView.setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.lblOriginalImage)).setVisibility(View.INVISIBLE);
			}else{
				//历史消息
				if (getIntent().getExtras().getBoolean("ishistory")){
					sendButton.setVisibility(View.INVISIBLE);
					rotateSaveButton.setVisibility(View.VISIBLE);
					toggleImageView.setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.lblOriginalImage)).setVisibility(View.INVISIBLE);
				}else {
					sendButton.setVisibility(View.VISIBLE);
					rotateSaveButton.setVisibility(View.INVISIBLE);
				}
			}
			deleteButton.setVisibility(View.INVISIBLE);
			qzoneButton.setVisibility(View.VISIBLE);

			imageLoadTask.setPath(imagePath);
		} else {
			sendButton.setVisibility(View.VISIBLE);
			rotateSaveButton.setVisibility(View.INVISIBLE);
			//可以删除imagePath  只有从自定义表情入口进入 :1
			if(fromEmo==1){
				deleteButton.setVisibility(View.VISIBLE);
			}else{
				deleteButton.setVisibility(View.INVISIBLE);
			}
			qzoneButton.setVisibility(View.INVISIBLE);
			imageLoadTask.setMode(imageType);
		}

		// The QZone entry overrides the earlier choices, so only confirm and cancel stay visible.
		if(fromQZone)
		{
			((TextView)findViewById(R.id.lblOriginalImage)).setVisibility(View.INVISIBLE);
			sendButton.setVisibility(View.INVISIBLE);
			rotateSaveButton.setVisibility(View.INVISIBLE);
			qzoneButton.setVisibility(View.INVISIBLE);
			deleteButton.setVisibility(View.INVISIBLE);

			confirmButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			boolean fromPreview=getIntent().getExtras().getBoolean("fromPreview",false);
			if(!fromPreview){
				cancelButton.setText("取消");
			}
		}
		else
		{
			confirmButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
		}
		// Executed last, so the task already has its path or mode set by the branches above.
		executor.execute(imageLoadTask);
	}

	/**
	 * Bakes the on-screen rotation into imagePath, and into a distinct previewPath, by decoding
	 * each file, rotating it with a Matrix and re-encoding it over itself as JPEG at quality 80.
	 * Rotation is not normalized. For example, -90 % 360 is -90, so the image is rotated, while
	 * 360 and -360 both give 0 and nothing is written. An OutOfMemoryError is not an IOException,
	 * so it reaches the callers, which catch it and reset the view.
	 */
	private void rotateImageFiles(){
		if(rotation%360!=0){
			try{
				File file = new File(imagePath);
				FileInputStream fis = new FileInputStream(file);
				Bitmap srcBm = BitmapFactory.decodeStream(fis);
				fis.close();
				int w = srcBm.getWidth();
				int h = srcBm.getHeight();
				Matrix m = new Matrix();
				m.setRotate(rotation);
				Bitmap dstBm = Bitmap.createBitmap(srcBm, 0, 0, w, h, m, true);
				FileOutputStream fos = new FileOutputStream(imagePath);
				dstBm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();

				// The preview is rotated only when it is a separate file. When the two paths are
				// the same, one file must not be rotated twice.
				if(this.previewPath!=null&&!imagePath.equals(this.previewPath)){
					File file2 = new File(previewPath);
					FileInputStream fis2 = new FileInputStream(file2);
					Bitmap srcBm2 = BitmapFactory.decodeStream(fis2);
					fis2.close();
					Bitmap dstBm2 = Bitmap.createBitmap(srcBm2, 0, 0, srcBm2.getWidth(), srcBm2.getHeight(), m, true);
					FileOutputStream fos2 = new FileOutputStream(previewPath);
					dstBm2.compress(Bitmap.CompressFormat.JPEG, 80, fos2);
					fos2.close();
				}
			}catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 保存图片到相册
	 */
	private void saveImage(){
		// Copies imagePath into saveDirectory under the same file name and then asks the media
		// scanner to index the copy. An existing file with that name is overwritten, because
		// FileOutputStream truncates it.
		new File(saveDirectory).mkdirs();
		// Keeps only the part after the last '/'. For example, "/sdcard/a/b.jpg" gives "b.jpg".
		String fileName = imagePath.substring(imagePath.lastIndexOf("/")+1);
		final File savePath = new File(saveDirectory+fileName);
		final File file = new File(imagePath);
		try {
			savePath.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(ImageLooker.this, "图片保存失败", 0).show();
		}
		InputStream is = null;
		OutputStream os = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try{
			is = new FileInputStream(file);
			os = new FileOutputStream(savePath);
			bis = new BufferedInputStream(is);
			bos = new BufferedOutputStream(os);
			// Reads in 1024-byte chunks from the raw stream and writes through the buffered
			// stream. Bytes only reach the file once the buffer is flushed by the close in the
			// finally block.
			byte[] bt = new byte[1024];
			int len = is.read(bt);
			while(len!=-1){
				bos.write(bt, 0, len);
				len = is.read(bt);
			}
			Uri uri = Uri.parse("file://"+saveDirectory+fileName);
			final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			sendBroadcast(intent);
			QqToast.makeSuccessText(this.getApplicationContext(), "图片已保存", Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			QqToast.makeErrorText(this.getApplicationContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}finally{
			// The buffered output is closed before its underlying stream so that its final buffer
			// is flushed into the file first.
			try{
				if(bos!=null) bos.close();
				if(bis!=null) bis.close();
				if(os!=null) os.close();
				if(is!=null) is.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forces keepOriginal to true, then performClick runs the toggle case in onClick, which flips
	 * it to false and shows the compress icon. The toggle and its label are then locked, so the
	 * image always ends in the compressed state.
	 */
	final void resetPreviewState(){
		keepOriginal = true;
		toggleImageView.performClick();
		//预览图片状态重置之后禁止后续再选择原图和压缩按钮
		toggleImageView.setEnabled(false);
		toggleImageView.setClickable(false);
		toggleText.setEnabled(false);
		toggleText.setClickable(false);
	}

	/**
	 * Adds ±90 degrees with no wrap-around, so two left turns give -180. The field changes even
	 * when no bitmap is loaded yet, and only the view update is skipped.
	 */
	void rotateImage(boolean clockwise) {
		// rotate by +|- 90 degrees and position appropriately.
		rotation += clockwise ? 90 : -90;
		if (imageView.getImage().getBitmap() != null) {
			imageView.getImage().setRotation(rotation);
			imageView.setImageRotateBitmap(imageView.getImage(), true);
		}
	}

	/**
	 * Every click first gets UICore feedback. fileRealName stays empty unless the send path
	 * generates a name.
	 */
	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		String fileRealName ="";
		switch (v.getId()) {
		case R.id.titlebar_cancel:{
			//传固定值给调用fromPreview方的界面
			if(getIntent().getExtras().getBoolean("fromPreview",false)){
				Intent intent=new Intent();
				intent.putExtra("fileRealName", "");
				setResult(RESULT_OK,intent);
			}
			finish();
			break;}
		case R.id.titlebar_confirm:{
			//QZone确定，判断是否压缩
			String fileName = "temp"+(isGif?".gif":".jpg");
			//QZone图片发送预览的时候默认压缩图片
			boolean fromPreview=getIntent().getExtras().getBoolean("fromPreview",false);
			// Outside a preview, the source is compressed to FileMsg.rootDir + "QZone/temp.jpg" or
			// "temp.gif", and the result becomes imagePath. A GIF passes false as the flag.
			if(!fromPreview){
				String srcPath = (imageUri==null)?imagePath:SendRevFileAction.getPathFromUri(this, imageUri);
				imagePath = ImageUtil.compressImage(this, srcPath, FileMsg.rootDir+"QZone/"+fileName, !isGif);
				lastPath = imagePath;
			}
			try{
				rotateImageFiles();
			}catch (OutOfMemoryError err) {
					// On out-of-memory, the view is reset to 0 degrees and the case ends without a
					// result or finish, so the user can try again.
					if (imageView.getImage().getBitmap() != null) {
						imageView.getImage().setRotation(0);
						imageView.setImageRotateBitmap(imageView.getImage(), true);
						rotation = 0;
					}
					QqToast.makeErrorText(getApplicationContext(), "图片过大,旋转图片失败",Toast.LENGTH_SHORT).show();
					break;
				}

			Intent intent=new Intent();
			intent.putExtra("fileRealName", imagePath);
			setResult(RESULT_OK,intent);
			finish();
			break;}
		case R.id.titlebar_delete:

			// Deletion applies only to entry type 1 with a "deleteindex" extra. The index refers
			// to the order of the files that listFiles returns under the emo folder filter. The
			// activity finishes in every case.
			if(fromEmo==1){

				int which=getIntent().getIntExtra("deleteindex", -1);
				if(which!=-1){

					QQApplication app=(QQApplication)this.getApplication();
					try{
					File file = app.getSdcardFile("Tencent/QQ/" + QQ.getSelfUin() + "/emo/",
							false, true);

					File files[] = file.listFiles(new EmoTmpFilenameFilter2(this));
					if (files != null) {
							files[which].delete();
						QqToast.makeSuccessText(getApplicationContext(), "删除表情成功!", Toast.LENGTH_SHORT).show();
						}
					} catch(IOException e) {
						e.printStackTrace();
						QqToast.makeErrorText(getApplicationContext(), "删除表情失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			finish();
			break;
		case R.id.titlebar_qzone:
			// Falls back to a file Uri for imagePath when the intent carried no data.
			if (imageUri == null) {
				imageUri = Uri.fromFile(new File(imagePath));
			}
			loadImageAsync(imageUri, true);
			break;
		case R.id.titlebar_save:
			// Rotation is baked in before the copy, so the saved file matches the screen. On
			// out-of-memory, the save is skipped.
			try{
				rotateImageFiles();
			}catch (OutOfMemoryError err) {
				if (imageView.getImage().getBitmap() != null) {
					imageView.getImage().setRotation(0);
					imageView.setImageRotateBitmap(imageView.getImage(), true);
					rotation = 0;
				}
				QqToast.makeErrorText(this.getApplicationContext(), "图片过大,旋转图片失败", Toast.LENGTH_SHORT).show();
				break;
			}
			saveImage();
			break;
		case R.id.titlebar_send:{
			// Sending needs a loaded image and storage that passes the check. It then follows one
			// of three path strategies, bakes in rotation, optionally saves an emoticon, and
			// returns the paths to the caller.
			if(!imageLoaded){
				QqToast.makeWarningText(this, "图片还未完成载入", 1).show();
				break;
			}
			if(!SQLiteManager.checkStorage()){
				runOnUiThread(new ShowPositionedToastRunnable(this));
				break;
			}
			boolean needCopy=getIntent().getBooleanExtra("needCopy",true);
			String previewPath;
			if(needCopy){
                if(getIntent().getBooleanExtra("uinGroup", false)){
                    // Group pictures that are not compressed are refused at 1 MiB (1048576 bytes)
                    // or more. For example, a 1.5 MB original must be compressed first.
                    if (!keepOriginal) {
                        if (new File(SendRevFileAction.getPathFromUri(
                                ImageLooker.this, imageUri)).length() >= 1024 * 1024) {
                            QqToast.makeWarningText(ImageLooker.this, "群图片发送上限1M，请选择压缩后重试",
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
                String fileName;
                fileName = isGif ? ".gif" : ".jpg";
                // Generates the new name plus suffix. Both the copy and its thumbnail are stored
                // as "<uin>_<name>" under the photo folder and the photo/thumbnail folder.
                fileRealName = SendRevFileAction.generatePhotoName(true)+fileName;
                String imagePath2 = sendRevFileAction
                        .getPhotoPath(QQ.getSelfUin()+ "/photo/", uin+"_"+fileRealName);
                if (imageUri == null) {
                    imageUri = Uri.fromFile(new File(imagePath));
                }
                // Compresses or copies the source into the photo folder, passing keepOriginal &&
                // !isGif as the flag. The returned path becomes imagePath.
                this.imagePath = ImageUtil.compressImage(this,SendRevFileAction.getPathFromUri(ImageLooker.this, imageUri),
                        imagePath2,keepOriginal&&!isGif);
                lastPath = this.imagePath;
                //生成缩略图
                String ttPath = sendRevFileAction
                        .getPhotoPath(QQ.getSelfUin()+"/photo/thumbnail/", uin+"_"+fileRealName);
                // A group GIF gets a .jpg thumbnail through compressImage, a private GIF gets
                // createGifThumbnail, and every other image gets a thumbWidth × thumbHeight
                // thumbnail.
                if(isGif){
                    if(getIntent().getBooleanExtra("uinGroup", false)){
                        ttPath=ttPath.replace(".gif", ".jpg");
                        ImageUtil.compressImage(ImageLooker.this, imagePath, ttPath, false);
                    }else{
                        ImageUtil.createGifThumbnail(imagePath,ttPath);
                    }

                }else{
                    ImageUtil.saveThumbnailFromFile(this, imagePath, ttPath, thumbWidth, thumbHeight);

                }
                previewPath = ttPath;

			} else if (isGif) {
				fileRealName = SendRevFileAction.generatePhotoName(true) + ".gif";
				previewPath = sendRevFileAction
						.getPhotoPath(QQ.getSelfUin() + "/photo/thumbnail/", uin + "_" + fileRealName)
						.replace(".gif", ".jpg");
				ImageUtil.compressImage(this, imagePath, previewPath, false);
				imagePath = lastPath = SendRevFileAction.getPathFromUri(this, imageUri);
			} else {
				previewPath = SendRevFileAction.getPathFromUri(this, imageUri);
				lastPath = previewPath;
				imagePath = previewPath;
			}
			// The field is set before rotateImageFiles so that the thumbnail is rotated along with
			// the image.
			this.previewPath=previewPath;
			try{
				rotateImageFiles();
			}catch (OutOfMemoryError err) {
				//当内存不足以旋转图片时，旋转失败，恢复图片角度。
				if (imageView.getImage().getBitmap() != null) {
					imageView.getImage().setRotation(0);
					imageView.setImageRotateBitmap(imageView.getImage(), true);
					rotation = 0;
				}
				QqToast.makeErrorText(this.getApplicationContext(), "旋转失败,请您勾选压缩后旋转发送", Toast.LENGTH_SHORT).show();
				break;
			}
			// Entry type 2 also stores the sent picture as an emoticon in the background.
			if(fromEmo==2){
				if (imageUri == null) {
					imageUri = Uri.fromFile(new File(imagePath));
				}
				loadImageAsync(imageUri, false);
			}

			Intent intent = new Intent();
			// A resend returns only the ids that are not -1. When both are -1, the result carries
			// no extras.
			if (this.reSend) {
				QLog.debug("reSendFileId==="+reSendFileId);
				if(reSendFileId!=-1){
					////发送或者删除好友图片
					intent.putExtra("sendadd", true);
					intent.putExtra("reSendFileId", reSendFileId);
				}
				if(reSendGroupPos!=-1){
					////发送或者删除群图片
					intent.putExtra("sendadd", true);
					intent.putExtra("reSendGroupPos", reSendGroupPos);
				}
			}else{
				////发送或者删除好友图片
				intent.putExtra("sendadd", true);
				intent.putExtra("picPath", imagePath);
				intent.putExtra("revUni", revUni);
				// A group send without a copy puts the full file path in "fileRealName" instead of
				// a generated name.
				if(getIntent().getBooleanExtra("uinGroup", false)&&!getIntent().getBooleanExtra("needCopy",true)){
					intent.putExtra("fileRealName",imagePath);
				}else{
					intent.putExtra("fileRealName",fileRealName);
				}
				// 发送图片之后的预览图
				intent.putExtra("previewPath", previewPath);
			}
			setResult(RESULT_OK,intent);
			finish();
			break;
			}
		case R.id.imgSigntureImage:
		case R.id.lblOriginalImage:
			// Each click alternates between compressed (keepOriginal false) and original, and
			// swaps the icon to match.
			if (keepOriginal) {
				keepOriginal = false;
				toggleImageView.setImageResource(R.drawable.photo_btn_compress);
			} else {
				keepOriginal = true;
				toggleImageView.setImageResource(R.drawable.photo_btn_compress_s);
			}
			break;
		case R.id.tool_rotate_left:
			rotateImage(false);
			break;
		case R.id.tool_rotate_right:
			rotateImage(true);
			break;
		case R.id.tool_zoom_in:
			imageView.zoomIn();
			break;
		case R.id.tool_zoom_out:
			imageView.zoomOut();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_looker);

		Display display = this.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		density=getResources().getDisplayMetrics().density;

		// fromEmo is static and is assigned before initViews, because initViews reads it to choose
		// buttons. It defaults to 0 when the extra is absent.
		fromEmo = getIntent().getIntExtra("fromemo", 0);
		initViews();

	}

	@Override
	protected void onDestroy() {
		// The transfer handlers are detached before the activity goes away. shutdown lets queued
		// tasks finish but rejects new ones.
		OffLineFileController.setUiHandler(null );
		ImageTransThread.setHandler(null);
		super.onDestroy();
		executor.shutdown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// The search key is consumed so that it has no effect here. Every other key goes to the
		// default handling.
		case KeyEvent.KEYCODE_SEARCH:
			// Swallow the search key
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		visible = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		visible = true;
	}

	@Override
	public void onUserLeaveHint() {
		// Reports to UICore that this activity is leaving the foreground when the user navigates
		// away.
		UICore.getInstance().setForeground(this, false);
	}

}
