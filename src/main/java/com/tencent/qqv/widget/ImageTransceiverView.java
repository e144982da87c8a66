package com.tencent.qqv.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.qqv.ImageLooker;
import com.tencent.qqv.R;
import com.tencent.qqv.ui.SendRevFileDataModel;
import com.tencent.qzone.util.ImageUtil;

import java.io.File;

/**
 * A file-transfer row of the chat: the picture's thumbnail, its name and the PercentView that
 * shows the transfer state. The PercentView reports each state change here; the progress figures
 * are shown only while the file is being transferred. A received picture opens in the image viewer.
 */
public class ImageTransceiverView extends LinearLayout implements View.OnClickListener {

	/**
	 * Told by PercentView which kind of state the transfer has reached.
	 */
	public interface OnTransceiveProgressListener {
		void onTransferring();

		void onRefused();

		void onCanceled();

		void onBroken();

		void onStopped();

		void onUploadStatus();

		void onIdle();

		void onSendCanceled();

		void onEnded();

		void onSizeShown();

		void onServerError();
	}

	private SendRevFileDataModel fileData;
	private boolean paused;
	private final ProgressSwitch progressSwitch = new ProgressSwitch();

	public ImageTransceiverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFileData(SendRevFileDataModel data) {
		fileData = data;
		ImageView thumbnail = (ImageView) findViewById(R.id.fileview_thumbnail);
		thumbnail.setImageBitmap(data.getThumbnail());
		TextView name = (TextView) findViewById(R.id.fileview_name);
		name.setText(data.getFilePath());
		PercentView percentView = (PercentView) findViewById(R.id.fileview_percentView);
		percentView.setPercentObj(data.getPercentObj());
		percentView.setProgressListener(progressSwitch);
		percentView.setProgressEnabled(!paused);
		FileMsg file = data.getFileMsg();
		// a received picture, once it is here, shows its thumbnail and opens in the image viewer
		if (file != null && file.sendOrRecv == 1 && file.state == 31 && file.thumbPath != null) {
			if (!new File(file.thumbPath).exists())
				ImageUtil.saveThumbnailFromFile(getContext(), file.fileRealName, file.thumbPath, ImageLooker.thumbWidth, ImageLooker.thumbHeight);
			thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.thumbPath));
			thumbnail.setOnClickListener(this);
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent("com.tencent.qqv.ACTION.IMAGE_VIWER");
		intent.putExtra("path", fileData.getFileMsg().fileRealName);
		intent.putExtra("showOption", false);
		getContext().startActivity(intent);
	}

	/**
	 * A paused row (chat history) reports no progress.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		((PercentView) findViewById(R.id.fileview_percentView)).setProgressEnabled(!paused);
	}

	private void showProgress(boolean show) {
		if (fileData != null && fileData.getPercentObj() != null)
			fileData.getPercentObj().setProgressVisible(show);
	}

	/**
	 * Shows the progress figures while transferring and hides them in every other state.
	 */
	class ProgressSwitch implements OnTransceiveProgressListener {
		public void onTransferring() {
			showProgress(true);
		}

		public void onRefused() {
			showProgress(false);
		}

		public void onCanceled() {
			showProgress(false);
		}

		public void onBroken() {
			showProgress(false);
		}

		public void onStopped() {
			showProgress(false);
		}

		public void onUploadStatus() {
			showProgress(false);
		}

		public void onIdle() {
			showProgress(false);
		}

		public void onSendCanceled() {
			showProgress(false);
		}

		public void onEnded() {
			showProgress(false);
		}

		public void onSizeShown() {
			showProgress(false);
		}

		public void onServerError() {
			showProgress(false);
		}
	}
}
