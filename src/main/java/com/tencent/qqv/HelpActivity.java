/*
 * Help screen listing the help_list_strings entries and acting on each tap by position. Position 0
 * opens QqViewActivity with the upgrade layout, and 1 runs the update check. Positions 2 and 3
 * open session web pages: in the system browser when the ComeFrom extra is LoginActivity,
 * otherwise through UICore.openUrl.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.net.URI;
import com.tencent.qqv.ui.QqViewActivity;

public class HelpActivity extends QqActivity implements AdapterView.OnItemClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		enabled = false;
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		// A transparent cache colour hint keeps the list's background from being painted over
		// while scrolling.
		list.setCacheColorHint(0);
		list.setDivider(getResources().getDrawable(R.drawable.list_divider));
		list.setDividerHeight(1);
		list.setAdapter(new ArrayAdapter(this, R.layout.help_list_item, R.id.text,
				getResources().getStringArray(R.array.help_list_strings)));
		list.setOnItemClickListener(this);
		View view = createContentView(-1, createTitleView("帮助与更新"), -1, list, -1, null);
		setContentView(view);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long arg3)
	{
		UICore.performClickFeedback(view);
		final Intent fromIntent = getIntent();
		// ComeFrom picks between the external browser and opening the page through UICore.
		String comeFrom = fromIntent.getStringExtra("ComeFrom");
		
		switch(position)
		{
			case -1:
			{
				Intent helpIntent = new Intent(HelpActivity.this, QqViewActivity.class);
				helpIntent.putExtra("titleStr", getResources().getStringArray(R.array.help_list_strings)[0]);
				helpIntent.putExtra("bodyViewID", 2130903106);
				helpIntent.putExtra("bodyStringID", 2131296405);
				HelpActivity.this.startActivity(helpIntent);
				break;
			}
			case 0:
				Intent intent = new Intent(HelpActivity.this, QqViewActivity.class);
				intent.putExtra("titleStr", getResources().getStringArray(R.array.help_list_strings)[0]);
				intent.putExtra("bodyViewID", com.tencent.wxplatform.R.layout.sdk_upgrade);
				intent.putExtra("bodyStringID", 1);
				HelpActivity.this.startActivity(intent);
				break;
			case 1:
				UICore.updateChecker.checkUpdate(this);
				break;
			case 2:
			{
				// Builds the session URL, keeps the part from "&g_q=" onward, and appends it
				// URL-encoded to the base address. This nests the session parameters inside the
				// encoded inner address.
				String url = Config.buildSessionUrl("http://support.example/p?i_url=http%3A%2F%2Fwap.support.example%2Fg%2Fs%3Faid%3Dwapsupport%26fid%3D460",4,"");
				int index = url.indexOf("&g_q=");
				String g_q = url.substring(index);
				url = "http://support.example/p?i_url=http%3A%2F%2Fwap.support.example%2Fg%2Fs%3Faid%3Dwapsupport%26fid%3D460" + URI.encode(
						g_q, true);
				// Launched from LoginActivity, the page opens through ACTION_VIEW in the browser.
				if((comeFrom != null) && comeFrom.equals("LoginActivity")){
					Uri weburi = Uri.parse(url);
					Intent browserintent = new Intent(Intent.ACTION_VIEW, weburi);
					this.startActivity(browserintent);
				}
				else
				{				
					UICore.getInstance().openUrl(url,this,this.getIntent());	
				}
			}
				break;
			case 3:
				// Unlike position 2, the session URL is used as built.
				String url = Config.buildSessionUrl("http://forum.example/g/topic_list.jsp?forumId=2409",4,"");
				if((comeFrom != null) && comeFrom.equals("LoginActivity")){
					Uri weburi = Uri.parse(url);
					Intent browserintent = new Intent(Intent.ACTION_VIEW, weburi);
					this.startActivity(browserintent);
				}
				else{
					UICore.getInstance().openUrl(url,this,this.getIntent());
				}
				break;
		}
	}
}
