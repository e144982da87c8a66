/*
 * On click, asks UICore to open a fixed download URL with the context's current intent; the
 * context must be an Activity, or the cast fails.
 */
package com.tencent.qzone;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.qqv.UICore;

final class DownloadClickListener implements View.OnClickListener
{
	final Context context;

	DownloadClickListener(Context context)
	{
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		String url = "http://mobile.example/getDownLoadUrl.jsp";
		UICore.getInstance().openUrl(url, context, ((Activity) context).getIntent());
	}
}
