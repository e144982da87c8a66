/*
 * Handles the save button of the background customization screen. When the chosen image file
 * exists, it makes sure a copy lives under the custom background storage folder. It then records
 * the image name through BackgroundCustomizatonController, sets the skin setting to "default" and
 * closes the activity.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.utils.Tools;
import com.tencent.qzone.util.ImageUtil;

import java.io.File;

class BackgroundSaveClickListener implements View.OnClickListener {

	final BackgroundCustomizationActivity activity;
	
	BackgroundSaveClickListener(BackgroundCustomizationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View arg0) {
		File imgFile = new File(activity.currentImagePath);
		// If the chosen file no longer exists, nothing is saved and the screen stays open.
		if(!imgFile.exists()){
			return;
		}
		
		String customPath = Tools.getStorageDir(activity, "/Tencent/QQ/cust_bg/");
		
		// copy the picture into the custom background folder first
		if(!activity.currentImagePath.startsWith(customPath)){	
			String imgPath = BackgroundCustomizatonController.getCustomImagePath(activity.currentImageName);
			ImageUtil.copyFile(activity.currentImagePath, imgPath);
			// The activity's path is repointed at the copy, so later reads of currentImagePath see
			// the stored file.
			activity.currentImagePath = imgPath;
		}
		
		BackgroundCustomizatonController.saveBackgroundPath(activity.currentImageName);
		activity.saveSkinSetting("default");
		activity.finish();
	}

}
