/*
 * Handles messages for the blog view's portrait image. Code 65 restores the default portrait.
 * Codes 8 and 18, when they carry a Drawable, size the portrait to match another image view in the
 * blog layout and then show it.
 */
package com.tencent.qzone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qqv.QQMessageHandler;

class BlogImageHandler extends QQMessageHandler
{
    final QZoneBlogFeedView blogView; 
    
    BlogImageHandler(QZoneBlogFeedView blogView, Context context)
    {
        super(context);
        this.blogView = blogView;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        switch(msg.what)
        {
        default:
            break;
        case 65:
            blogView.portraitView.setImageDrawable(blogView.defaultPortrait);                
            break;
        case 8:
        case 18:
            // Messages whose obj is not a Drawable are dropped without any change.
            if(!(msg.obj instanceof Drawable))
                break;
            
            ImageView imgView = (ImageView)blogView.rootView.findViewById(2131558471);
            int imgHeight = imgView.getHeight();
            int imgWidth = imgView.getWidth();
            
            int padding;
            if(imgHeight != 0 && imgWidth != 0)
            {
                // Rounds 5 dp to pixels. At density 1.5, 5*1.5+0.5 = 8.0, which gives a top
                // padding of 8 and a bottom padding of 7.
                padding =  (int)(5.0f * blogView.density + 0.5f);
                blogView.portraitView.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgHeight));
                blogView.portraitView.setPadding(0, padding, 0, padding - 1);
                blogView.portraitView.setImageDrawable((Drawable)msg.obj);
            }
            else
            {
                // not laid out yet, try again later
                sendMessage(this.obtainMessage(msg.what, msg.obj));
            }
            break;
        }
    }    
}
