/*
 * Builds a full-screen dialog that shows the given text over an inflated layout and runs a
 * progress animation driven by ProgressAnimationHandler2, which starts when it is sent message 0.
 */
package com.tencent.qqv;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

public class OffLineDialog extends Dialog  {
	View contentView = null;
    public OffLineDialog(Context context,String text) {
    	super(context,R.style.Theme_dialog);
    	contentView = LayoutInflater.from(context).inflate(
 			   R.layout.offline_download_popup, null);
 	  	((TextView)contentView.findViewById(R.id.offline_download_text)).setText(text);
 	  	getWindow().setContentView(contentView);
    	getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	
    	// Each start uses a fresh handler; restartAnimation does the same and does nothing when no
    	// content view exists.
    	ProgressAnimationHandler2 pah = new ProgressAnimationHandler2(contentView);
    	pah.sendEmptyMessage(0);
 	}
    public void restartAnimation()
    {
    	if(contentView!=null){
    		ProgressAnimationHandler2 pah = new ProgressAnimationHandler2(contentView);
        	pah.sendEmptyMessage(0);
    	}
    }
}
