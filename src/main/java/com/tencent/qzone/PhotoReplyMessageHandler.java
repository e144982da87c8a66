/*
 * After the base handler runs, updates the reply screen's toggleImage: code 65 restores its
 * original drawable, and codes 8 and 18 show a Drawable payload sized like the bigface view.
 */
package com.tencent.qzone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qqv.QQMessageHandler;

class PhotoReplyMessageHandler extends QQMessageHandler
{
	final QZonePhotoReplyActivity activity;
	
	PhotoReplyMessageHandler(QZonePhotoReplyActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch( msg.what )
		{
		case 65:
			activity.toggleImage.setImageDrawable(activity.originalDrawable);
			break;
		case 8:
		case 18:
			// Non-Drawable payloads are ignored.
			if(msg.obj instanceof Drawable)
			{
				ImageView img = (ImageView)activity.findViewById(R.id.bigface);
				int height = img.getHeight();
				int width = img.getWidth();
				if(height != 0 && width != 0)
				{
					// Padding is five density-scaled pixels rounded; at density 2 it is 10, with 9
					// at the bottom.
					int padding = (int) (5 * activity.density + 0.5f);
					activity.toggleImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
					activity.toggleImage.setPadding(0, padding, 0, padding - 1);
					activity.toggleImage.setImageDrawable((Drawable)msg.obj);
				}
				else
				{
					// the view is not laid out yet, retry later
					sendMessage(obtainMessage(msg.what, msg.obj));
				}
			}
			break;
		}
	}
}
