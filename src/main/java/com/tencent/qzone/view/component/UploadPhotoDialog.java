/*
 * Shows a dialog with three choices (pick from the gallery, take a photo, or cancel) and launches
 * the chosen image activity through the owning Activity. The constructor inflates the layout by
 * resource id and wires each view to a small listener that calls back into openGallery, openCamera
 * or dismiss. Results arrive in the Activity's onActivityResult with request code 605 for the
 * gallery and 600 for the camera.
 */
package com.tencent.qzone.view.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qzone.datamodel.QZoneFeedData;

import java.io.File;
import java.util.UUID;

/**
 * 默认的图片选择框
 * 
 *
 */
public class UploadPhotoDialog extends QqDialog{
    /**
     * The caller owns this buffer; openCamera rewrites it with the target file path so the caller
     * can locate the captured photo when the result comes back.
     */
    private StringBuffer outputPath = null;
 
    private View.OnClickListener cancelClickListener =
		new DismissClickListener(this);
    private View.OnClickListener pickPhotoClickListener =
		new PickPhotoClickListener(this);
    private View.OnClickListener takePhotoClickListener =
		new TakePhotoClickListener(this);
    
    private Button cancelButton;
    private TextView pickPhotoView;
    private TextView takePhotoView;
    private final Activity activity;
    
	public UploadPhotoDialog(Activity activity, StringBuffer outputPath)  {  
		super(activity, 2130903086);
		this.activity = activity;
		this.outputPath = outputPath;
		super.setTitle("请选择");
		cancelButton = (Button)findViewById(2131558621);
		cancelButton.setOnClickListener(cancelClickListener);
		pickPhotoView = (TextView)findViewById(2131558620);
		pickPhotoView.setOnClickListener(pickPhotoClickListener);
		takePhotoView = (TextView)findViewById(2131558619);
		takePhotoView.setOnClickListener(takePhotoClickListener);
	}

	public void  openGallery(boolean canDismiss) {
		QZoneFeedData.getInstance().consumeMoodPosted();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// When canDismiss is false, the dialog stays showing while the launched activity runs.
		if(canDismiss){
			this.dismiss();
		}
		activity.startActivityForResult(intent, 605);
	}

	public void openCamera(boolean canDismiss) {
		QZoneFeedData.getInstance().consumeMoodPosted();
		// The buffer is emptied first, so it holds only the newest capture target and never a path
		// joined to an earlier one.
		outputPath.delete(0, outputPath.length());
		final String outputDir = FileMsg.rootDir +
							QQ.getSelfUin() +
							"/photo";
		// A random UUID name with no extension gives each capture its own file under the user's
		// photo folder.
		String path = outputDir + "/" + UUID.randomUUID().toString();
		File dir = new File(outputDir);
		if(!dir.exists()){				
			dir.mkdirs();
		}
		File file=new File(path);
		if(file.exists()){				
			file.delete();
		}
		Uri uri = Uri.fromFile(file);
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		if(canDismiss){
			this.dismiss();
		}
		activity.startActivityForResult(intent, 600);//拍照的请求标志
		
		// The path is written only after the launch call, but still before this method returns, so
		// it is in place before the result can be handled.
		outputPath.append(path);
	}
}
