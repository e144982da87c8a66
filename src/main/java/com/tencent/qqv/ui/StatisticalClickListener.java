/*
 * Records a traffic statistics entry, calls UploadDataHandle.upload, and then closes the
 * Statistical screen, all on a single click.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.log.UploadDataHandle;

class StatisticalClickListener implements View.OnClickListener {
	
	final Statistical statistical;
	StatisticalClickListener(Statistical statistical) {
		this.statistical = statistical;
	}

	@Override
	public void onClick(View v) {
		
		// 记录流量统计并上传
	   	UploadDataHandle.add(UploadDataHandle.instance.new Flow_Statistical());
	   	UploadDataHandle.upload();
		statistical.finish();
	}
}
