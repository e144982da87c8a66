/*
 * Screen confirming a completed friend add. Inside the standard titled layout it shows the avatar
 * and "nickname(uin)" of Buddylist.selectedBuddy, with close and share buttons whose listeners
 * receive this activity. It reads selectedBuddy directly, so that buddy must be set before launch.
 */
package com.tencent.qqv.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqv.QqActivity;
import com.tencent.qqv.ResProvider;

/**
 * 完成好友请求
 *
 */
public class RequestDone extends QqActivity {
	View contentView;
	int resultCode = -1;
	@Override
	protected void onCreate(Bundle params) {
		super.onCreate(params);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(2130903165, null);
        
        // After the content is set, the avatar index is computed as faceId/3+1: face id 7 gives 3.
        setContentView(
        		createContentView(ViewGroup.LayoutParams.FILL_PARENT, 
        						  createTitleView("添加成功"), 
        						  ViewGroup.LayoutParams.FILL_PARENT,
        						  contentView,
        						  ViewGroup.LayoutParams.FILL_PARENT, null));
        
        ((ImageView)this.findViewById(2131558434)).setImageBitmap(ResProvider.getAvatar(Buddylist.selectedBuddy.getFaceId()/3+1, true, Buddylist.selectedBuddy.getUin()));
    	((TextView)this.findViewById(2131558435)).setText(String.format("%s(%d)",Buddylist.selectedBuddy.getNickName(), Buddylist.selectedBuddy.getUin()));
    
    	findViewById(2131558431).setOnClickListener(new RequestDoneCloseListener(this));
    	findViewById(2131558833).setOnClickListener(new RequestDoneShareListener(this));
	}
	
	/**
	 * Assigned in onCreate before the content view is inflated.
	 */
	private LayoutInflater inflater = null;

}
