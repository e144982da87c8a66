/*
 * Identity-verification screen for the uin passed as "uin" in the intent, showing its avatar and
 * name inside the standard titled layout with a close button. When Buddylist.selectedBuddy has
 * this uin, it supplies the nickname and face. Otherwise the face comes from QQ.findBuddy and only
 * the number is shown.
 */
package com.tencent.qqv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.ResProvider;
import com.tencent.qqv.UICore;

public class SendVerifyNoteActivity extends QqActivity {

	View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		// A missing extra gives 0, which takes the findBuddy path unless selectedBuddy has uin 0.
		final long uin = i.getLongExtra("uin", 0);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(2130903046, null);
        
        setContentView(
        		createContentView(ViewGroup.LayoutParams.FILL_PARENT, 
        						  createTitleView("身份验证"), 
        						  ViewGroup.LayoutParams.FILL_PARENT,
        						  contentView,
        						  ViewGroup.LayoutParams.FILL_PARENT, null));

        ImageView headIcon = (ImageView)findViewById(2131558434);
        TextView nickname = (TextView)findViewById(2131558435);
        if (Buddylist.selectedBuddy != null && Buddylist.selectedBuddy.getUin() == uin) {
        	// Same avatar index as elsewhere, faceId/3+1; the text reads "nick(uin)".
        	headIcon.setImageBitmap(ResProvider.getAvatar(Buddylist.selectedBuddy.getFaceId()/3+1, true, uin));
        	nickname.setText(String.format("%s(%d)", Buddylist.selectedBuddy.getNickName(), uin));
        } else {
        	UICore.getQQ();
        	// Requires findBuddy to return a buddy for this uin.
        	headIcon.setImageBitmap(ResProvider.getAvatar(QQ.findBuddy(uin).getFaceId()/3+1, true, uin));
        	nickname.setText(String.valueOf(uin));
        }
    	
    	// The close listener receives the uin as well as this activity.
    	findViewById(2131558431).setOnClickListener(new SendVerifyCloseListener(this,uin));
		
	}
	
	LayoutInflater inflater;
}
