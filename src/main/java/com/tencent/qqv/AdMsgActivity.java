package com.tencent.qqv;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows one system notice (advert, mail, social-space message): extras title, body, time, url,
 * button and msgType. The right button opens the url; a notice with a button and no url offers the
 * security scan instead. The left button closes.
 */
public class AdMsgActivity extends QqActivity {
	String actionUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		String buttonText = getIntent().getStringExtra("button");
		actionUrl = getIntent().getStringExtra("url");
		View body = getLayoutInflater().inflate(R.layout.ad_msg, null);
		setContentView(createContentView(-1, createTitleView(title == null ? "" : title), -1, body, -1, null));
		((TextView) body.findViewById(R.id.ad_msg_time)).setText(getIntent().getStringExtra("time"));
		((TextView) body.findViewById(R.id.ad_msg_body)).setText(getIntent().getStringExtra("body"));
		body.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button right = (Button) body.findViewById(R.id.btn_right);
		if (buttonText == null || buttonText.length() == 0) {
			right.setVisibility(View.GONE);
		} else {
			right.setText(buttonText);
			if (actionUrl != null && actionUrl.length() > 0) {
				right.setOnClickListener(new AdMsgClickListener(this));
			} else {
				right.setOnClickListener(new VirusScanClickListener(this));
			}
		}
	}
}
