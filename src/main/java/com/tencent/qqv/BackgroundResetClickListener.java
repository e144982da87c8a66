/*
 * Handles the reset button on the background customization screen. If the image on screen lies
 * under the app's custom background directory, its file is deleted, unless its name matches the
 * controller's current or previous value. The screen is then closed.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.utils.Tools;

import java.io.File;

class BackgroundResetClickListener implements View.OnClickListener {
	
	final BackgroundCustomizationActivity activity;
	
	BackgroundResetClickListener(BackgroundCustomizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		File file;		

		//if the image is the new image chose by user , remove it from the sd card,else continue         
        String storageDir = Tools.getStorageDir(activity, "/Tencent/QQ/cust_bg/");
        // Only images stored under that directory can be deleted here. Images chosen from anywhere
        // else are left untouched.
        if (activity.currentImagePath.startsWith(storageDir)) {
        	String current = activity.controller.getCurrentPath();
        	String previous =activity.controller.getPreviousPath();
            file = new File(activity.currentImagePath);
            // A file that is missing, read-only or a directory is skipped.
            if (file.exists() && file.canWrite() && !file.isDirectory() &&
                    !activity.currentImageName.equals(current) && !activity.currentImageName.equals(previous) ) {
                file.delete();
            }

        }
		System.gc();            
		activity.finish();
	}

}
