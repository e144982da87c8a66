/*
 * Shows one buddy's profile, picked by the "uin" intent extra, in a basic list and an
 * other-details list. onCreate loads the label tables and builds the page, adding an edit button
 * on one's own profile. It then creates both lists with their adapters, installs a message handler
 * with UICore and fills the rows. fillBuddyInfo rebuilds both row lists from a RedundantBuddyInfo
 * fetched through UICore. onPause drops that info, so the next fill fetches it again.
 */
package com.tencent.qqv.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.core.im.RedundantBuddyInfo;
import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.qqv.MainActivity;
import com.tencent.qqv.OffLineModeController;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.R;
import com.tencent.qqv.ResProvider;
import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.CustomedHeadShow;
import com.tencent.qqv.widget.IndefiniteLoadingToastUtils;
import com.tencent.qqv.widget.QqListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowUserInfo extends QqActivity {
	long buddyUin;
	/**
	 * Row maps keyed "name" and "value", created in initListViews and shared with the matching
	 * adapter.
	 */
	List basicInfoRows;
	List otherInfoRows;
	/**
	 * Label tables indexed by codes in the buddy info. Index 0 of zodiac, constellation and blood
	 * type is empty, for an unset code.
	 */
	private String[] genderNames = new String[2];
	private String[] zodiacNames = new String[13];
	private String[] constellationNames = new String[13];
	private String[] bloodTypeNames = new String[6];
	private SimpleAdapter basicAdapter;
	private SimpleAdapter otherAdapter;
	private View.OnClickListener editClickListener;	
	Handler uiHandler;
	
	/**
	 * Set only when a loading toast is shown for another user's profile.
	 */
	IndefiniteLoadingToastUtils.Canceler loadingCanceler = null;
	
	/**
	 * Needs initListViews to have run, since it clears the row lists and notifies the adapters.
	 * Cached buddyInfo is reused; otherwise it is fetched for the record, and a null result leaves
	 * the page unchanged.
	 */
	void fillBuddyInfo(CommonBuddyRecord buddyRecord) {
		if(buddyInfo == null)
			buddyInfo = UICore.getQQ().getBuddyInfo((BuddyRecord)buddyRecord);
		if(buddyInfo == null)
			return;
		
		// update face image
		CustomedHeadShow headView = (CustomedHeadShow)this.findViewById(R.id.head);
		// The avatar index is faceId / 3 + 1, so faceId 9 gives 4; online state is passed along
		// too.
		Bitmap pic = ResProvider.getAvatar(buddyRecord.getFaceId() / 3 + 1,OffLineModeController.getInstance().isOnline(),buddyRecord.getUin());
		headView.setHeadDrawable(new BitmapDrawable(pic));

		// update basic info list
		basicInfoRows.clear();
		// Rows appear in the order added; the adapters bind each map's "name" and "value" to
		// R.id.name and R.id.value.
		addInfoRow(basicInfoRows, "QQ号码：", String.valueOf(buddyInfo.uin));
		addInfoRow(basicInfoRows, "用户昵称：", String.valueOf(buddyInfo.nickname));
		addInfoRow(basicInfoRows, "个性签名：", buddyInfo.signature);
		addInfoRow(basicInfoRows, "超级QQ黄金等级：", "" + buddyInfo.superQqLevel);
		// Codes are used directly as indexes, so gender must be 0 or 1 and zodiac and
		// constellation 0 to 12.
		addInfoRow(basicInfoRows, "性别：", genderNames[buddyInfo.gender]);
		addInfoRow(basicInfoRows, "真实姓名：", buddyInfo.realName);
		addInfoRow(basicInfoRows, "年龄：", String.valueOf(buddyInfo.age));
		addInfoRow(basicInfoRows, "国家/地区：", buddyInfo.country);
		addInfoRow(basicInfoRows, "城市：", buddyInfo.city);
		addInfoRow(basicInfoRows, "个人说明：", PkgTools.formatText(buddyInfo.description));
		
		// update other info list
		otherInfoRows.clear();
		addInfoRow(otherInfoRows, "职业：", buddyInfo.occupation);
		addInfoRow(otherInfoRows, "生肖：", zodiacNames[buddyInfo.zodiac]);
		addInfoRow(otherInfoRows, "毕业院校：", buddyInfo.school);
		addInfoRow(otherInfoRows, "电子邮件：", buddyInfo.email);
		// Values above 0x30 are shifted down by 0x30 to index the table, so 0x32 gives 2; 0x30 or
		// less gives 0, the empty entry.
		byte bloodCode = (byte)(buddyInfo.bloodType > 0x30 ? buddyInfo.bloodType - 0x30 : 0);
		addInfoRow(otherInfoRows, "血型：", bloodTypeNames[bloodCode]);
		addInfoRow(otherInfoRows, "星座：", constellationNames[buddyInfo.constellation]);
		addInfoRow(otherInfoRows, "手机号码：", buddyInfo.mobile);
		
		// The row lists were changed in place, so the lists redraw only after these calls.
		basicAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();		
	}
	
	private void addInfoRow(List infoRows, String name, String value) {
		HashMap infoRow = new HashMap();
		infoRow.put("name", name);
		infoRow.put("value", value);
		infoRows.add(infoRow);
	}
	
	/**
	 * Must run before fillBuddyInfo indexes the tables.
	 */
	private void loadConfiguration() {
		genderNames[0] = this.getResources().getString(R.string.SEX_MALE);
		genderNames[1] = this.getResources().getString(R.string.SEX_FEMALE);
		
		zodiacNames[0] = "";
		zodiacNames[1] = this.getResources().getString(R.string.ZODIAC_MOUSE);
		zodiacNames[2] = this.getResources().getString(R.string.ZODIAC_COW);
		zodiacNames[3] = this.getResources().getString(R.string.ZODIAC_TIGER);
		zodiacNames[4] = this.getResources().getString(R.string.ZODIAC_RABBIT);
		zodiacNames[5] = this.getResources().getString(R.string.ZODIAC_DRAGON);
		zodiacNames[6] = this.getResources().getString(R.string.ZODIAC_SNAKE);
		zodiacNames[7] = this.getResources().getString(R.string.ZODIAC_HORSE);
		zodiacNames[8] = this.getResources().getString(R.string.ZODIAC_SHEEP);
		zodiacNames[9] = this.getResources().getString(R.string.ZODIAC_MONKEY);
		zodiacNames[10] = this.getResources().getString(R.string.ZODIAC_CHICKEN);
		zodiacNames[11] = this.getResources().getString(R.string.ZODIAC_DOG);
		zodiacNames[12] = this.getResources().getString(R.string.ZODIAC_PIG);
		
		constellationNames[0] = "";
		constellationNames[1] = this.getResources().getString(R.string.CONSTELLATION_AKUARIUS);
		constellationNames[2] = this.getResources().getString(R.string.CONSTELLATION_PISCES);
		constellationNames[3] = this.getResources().getString(R.string.CONSTELLATION_ARIES);
		constellationNames[4] = this.getResources().getString(R.string.CONSTELLATION_TAURUS);
		constellationNames[5] = this.getResources().getString(R.string.CONSTELLATION_GEMINI);
		constellationNames[6] = this.getResources().getString(R.string.CONSTELLATION_CANCER);
		constellationNames[7] = this.getResources().getString(R.string.CONSTELLATION_LEO);
		constellationNames[8] = this.getResources().getString(R.string.CONSTELLATION_VIRGO);
		constellationNames[9] = this.getResources().getString(R.string.CONSTELLATION_LIBRA);
		constellationNames[10] = this.getResources().getString(R.string.CONSTELLATION_SCORPIO);
		constellationNames[11] = this.getResources().getString(R.string.CONSTELLATION_SAGITTARIUS);
		constellationNames[12] = this.getResources().getString(R.string.CONSTELLATION_CAPRICORNI);
		
		bloodTypeNames[0] = "";
		bloodTypeNames[1] = this.getResources().getString(R.string.BLOOD_TYPE_A);
		bloodTypeNames[2] = this.getResources().getString(R.string.BLOOD_TYPE_B);
		bloodTypeNames[3] = this.getResources().getString(R.string.BLOOD_TYPE_O);
		bloodTypeNames[4] = this.getResources().getString(R.string.BLOOD_TYPE_AB);
		bloodTypeNames[5] = this.getResources().getString(R.string.BLOOD_TYPE_OTHER);
	}
	
	/**
	 * Each section gets a heading and a QqListView added into its list_layout, backed by a new row
	 * list and adapter.
	 */
	private void initListViews() {
		View basicContainer = this.findViewById(R.id.KIN_USERINFO_BASIC);
		View otherContainer = this.findViewById(R.id.KIN_USERINFO_OTHER);

		((TextView)basicContainer.findViewById(R.id.name)).setText("基本资料");
		((TextView)otherContainer.findViewById(R.id.name)).setText("其他资料");
		
		LinearLayout basicLinear = ((LinearLayout)basicContainer.findViewById(R.id.list_layout));
		LinearLayout otherLinear = ((LinearLayout)otherContainer.findViewById(R.id.list_layout));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ListView basicList = new QqListView(this);
		ListView otherList = new QqListView(this);
		// set divide
		int id = this.getSkinContext().getResources().getIdentifier("info_divider" , "drawable", this.getSkinContext().getPackageName());
		if (id == 0) {
			basicList.setDivider(this.getResources().getDrawable(R.drawable.info_divider));
			otherList.setDivider(this.getResources().getDrawable(R.drawable.info_divider));
		} else {
			basicList.setDivider(this.getSkinContext().getResources().getDrawable(id));
			otherList.setDivider(this.getSkinContext().getResources().getDrawable(id));
		}
		
		basicList.setFocusable(false);
		otherList.setFocusable(false);
		basicLinear.addView(basicList,layoutParams);
		otherLinear.addView(otherList,layoutParams);

		basicInfoRows = new ArrayList();
		this.basicAdapter = new BasicInfoAdapter(this, this, basicInfoRows, R.layout.kin_user_info_row, 
				new String[] { "name", "value"}, new int[] { R.id.name, R.id.value});
		basicList.setAdapter(basicAdapter);

		otherInfoRows = new ArrayList();
		this.otherAdapter = new OtherInfoAdapter(this, this, otherInfoRows, R.layout.kin_user_info_row,
				new String[] { "name", "value"}, new int[] { R.id.name, R.id.value});
		otherList.setAdapter(otherAdapter);
	}

	/**
	 * Routes this path through the edit click listener with a null view and reports it handled.
	 */
	@Override
	protected boolean moveTaskToBackIfMain() {
		editClickListener.onClick(null);
		return true;
	};
	
	/**
	 * Creates the InfoUpdateHandler lazily, so onCreate and onResume install the same instance.
	 */
	public Handler registerInstance(){
		 if(uiHandler == null){
			 uiHandler  = new InfoUpdateHandler(ShowUserInfo.this);
		 }
		return uiHandler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// load configure
		loadConfiguration();
		
		// When tryRestore returns true, creation stops here and no view or list is built.
		if (tryRestore(savedInstanceState))
			return;
		
		editClickListener = new EditClickListener(this);
		
		// A missing extra gives uin 0.
		buddyUin = this.getIntent().getLongExtra("uin",0);
		
		View contentView = createContentView(R.layout.kin_activity_common, null,
				R.layout.kin_user_info, null, -1, null);

		UICore.getInstance();
		UICore.getQQ();
		// The edit button appears only on one's own profile, and it is enabled only while online.
		if(QQ.getSelfUin() == buddyUin){
			LinearLayout buttonPanel = (LinearLayout)contentView.findViewById(R.id.button_panel);
			Button editButton = new Button(this);
			editButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.kin_chat_head_button));
			editButton.setText("修改");
			if(OffLineModeController.getInstance().isOnline())
				editButton.setOnClickListener(new EditButtonListener(this));
			else{
				editButton.setEnabled(false);
			}
			buttonPanel.addView(editButton);
		}
		this.setContentView(contentView);
		
		initListViews();
		
		UICore.getInstance();
		UICore.getQQ();
		// Other users' profiles show a loading toast, whose canceler is kept.
		if(QQ.getSelfUin() != buddyUin)
			loadingCanceler = IndefiniteLoadingToastUtils.show(ShowUserInfo.this);
		UICore.setMessageHandler(registerInstance());
		UICore.getQQ();
		fillBuddyInfo(QQ.findBuddy(buddyUin));
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Clearing the cache makes the next fillBuddyInfo fetch fresh info.
		buddyInfo = null;
	}
	
	RedundantBuddyInfo buddyInfo = null;
	@Override
	protected void onResume() {
		// The pending refresh flag is used once: it is cleared, and self info is disabled before
		// the handler is installed again.
		if(MainActivity.pendingRefresh){
			MainActivity.pendingRefresh = false;
			UICore.getQQ().disableSelfInfo();
		}
		UICore.setMessageHandler(registerInstance());
		super.onResume();
	}
	
}
