/*
 * Shows a system notice on its own page. Unless state is restored, it builds a titled page from
 * kin_system_message and puts the intent's "sysMsg" text into its text view.
 */
package com.tencent.qqv.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqv.QqActivity;
import com.tencent.qqv.R;

public class SystemMessage extends QqActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (tryRestore(savedInstanceState))
			return;
		
		String strSystemNotice = getIntent().getStringExtra("sysMsg");
		
		View msgContentView = this.getLayoutInflater().inflate(R.layout.kin_system_message, null);
		View titleView      = createTitleView("系统消息");
		this.setContentView(this.createContentView(-1, titleView, -1, msgContentView, -1, null));
		
		TextView textView = (TextView)msgContentView.findViewById(R.id.system_message);
		textView.setText(strSystemNotice);		
	}
}
