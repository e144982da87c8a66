/*
 * Shows one album photo with its comment list and a header line with the owner's profile. onCreate
 * reads the owner, album, photo and thumbnail from intent extras and builds the list with the
 * photo as a non-selectable header. onResume attaches the shared observer to four data singletons
 * and calls loadConfiguration, which fills the header and the list from cached data; onPause
 * detaches the observer again. Refreshed data arrives through handleMessage once the base class
 * declines it, and PhotoCmtAdapter copies each comment list and keeps the count label up to date.
 */
package com.tencent.qzone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cannon.Profile;

import com.tencent.qqv.MainActivity;
import com.tencent.qqv.QQMessageHandler;
import com.tencent.qqv.UICore;
import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.datamodel.DataObserver;
import com.tencent.qzone.datamodel.QZAlbumData;
import com.tencent.qzone.datamodel.QZMoodData;
import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.datamodel.QZoneUserInfoData;
import com.tencent.qzone.datamodel.resmodel.ResLoader;
import com.tencent.qzone.util.StringUtil;
import com.tencent.qzone.view.model.ProfileModel;

import java.util.List;
import android.widget.BaseAdapter;
import cannon.PhotoCmt;
import java.util.ArrayList;
import java.util.Iterator;

public class QZonePhotoCommentActivity extends QZoneBaseActivity implements
		View.OnClickListener {
	
	/** ui components **/
	private ViewGroup headerView;
	private ImageView photoView;
	private TextView nameView;
	TextView commentCountView;
	
	ListView commentList;
	/** Data model*/
	long userUin;
	private String userName;
	private PhotoCmtAdapter commentAdapter;
	String albumId;
	String photoId;
	String photoThumb;
	QZAlbumData albumData;
	public Context appContext;
	private ViewGroup bottomBar;
	ImageView toggleButton;
	Drawable originalDrawable;
	float density;
	SpannableString profileText;
	SpannableString captionSpan;
	
	public QZonePhotoCommentActivity()
	{
		userUin = 0L;
		userName = null;
		albumId = null;
		photoId = null;
		photoThumb = null;
		// The album data singleton is captured once, at construction, and used for cached comments
		// and comment requests.
		albumData = QZAlbumData.getInstance();
	}
	
	


	private void loadConfiguration()
	{
		// A cached profile takes precedence and sets userName from its nickname. Otherwise a
		// placeholder line is built from the intent's userName: "abc" gives "abc\n--岁 --- ---",
		// with characters 0 to 3 italic and black. With neither, nameView is left untouched.
		Profile profile = QZoneUserInfoData.getInstance().getProfile(userUin);
		if (profile != null)
		{
			userName = profile.nickname;
			showProfileHeader(profile);
		}
		else if (userName != null)
		{
			SpannableString msp = new SpannableString(userName + "\n" + "--岁 --- ---");
			msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nameView.setText(msp);
		}
		
		// Runs after the header code so the list and photo come from cache. It also runs before
		// showTitle, because userName may just have been replaced by the profile nickname.
		registerInstance();
		
		showTitle(ProfileModel.buildPhotoTitle(userName));
	}
	
	final void loadPhoto(String photoUrl)
	{
		try
		{
			// The default drawable replaces the previous image before loading starts; if that
			// resource is null, both bitmap and drawable are cleared.
			Drawable defDrawable = getResources().getDrawable(2130837648);
			if (defDrawable != null)
				photoView.setImageDrawable(defDrawable);
			else
			{
				photoView.setImageBitmap(null);
				photoView.setImageDrawable(null);
			}
			
			// When getBitmapNotify returns null, the default image stays. Any exception in this
			// method leaves whatever image was set up to that point.
			Bitmap bitmap = ResLoader.getInstance().getBitmapNotify(photoUrl, new CommentTaskNotifier(this));

			if (bitmap != null)
			{
				photoView.setAdjustViewBounds(true);
				photoView.setImageBitmap(bitmap);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	void showProfileHeader(Profile profile)
	{
		// A profile whose age, constellation and birthday are all zero leaves the header as it
		// was.
		if (profile.age == 0 && profile.constellation == 0 && profile.birthday == 0)
			return;
		
		String nickName = profile.nickname;
		String constellation = StringUtil.getConstellation(profile.constellation);
		String gender = StringUtil.getGenderName(profile.gender);
		String age = String.valueOf(profile.age) + "岁";
		String city = profile.city;
		StringBuffer sb = new StringBuffer();
		// The text is "nickname\ngender  age岁  constellation  city". For the nickname "abc", the
		// bold, blue, smallTextSize spans cover 0 to 3, and the grey largeTextSize spans cover 3
		// to the end, including the newline.
		sb.append(nickName).append("\n").append(gender).append("  ");
		sb.append(age).append("  ").append(constellation).append("  ");
		sb.append(city);
		SpannableString msp = new SpannableString(sb.toString());
		msp.setSpan(new StyleSpan(Typeface.BOLD), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(QZoneContant.smallTextSize), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.rgb(55, 116, 161)), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.rgb(117, 117, 117)), nickName.length(), msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(QZoneContant.largeTextSize), nickName.length(), msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		this.nameView.setText(msp);
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		return false;
	}

	public boolean handleMessage(Message msg) {
		boolean res;
		// The base class gets first pick; only messages it returns false for reach the switch
		// below.
		if (super.handleMessage(msg))
			return true;

		switch (msg.what) 
		{
		case 4001:
			res = true;
			break;
		default:
			{
				// Any what other than 4001 is read as a Bundle carrying QZ_messageType.
				Bundle data = (Bundle)msg.obj;
				switch (data.getInt("QZ_messageType"))
				{
				case 203:
					{
						int refresh = data.getInt("QZ_refreshType");	
						// 300 and 403 run the progress command with false and an empty string, the
						// counterpart of the refresh button's call with true, then reload from
						// cache. 900 redraws the header and list from a newly cached profile, and
						// 901 shows a long no-permission toast. Every 203 counts as handled,
						// including other refresh types.
						switch (refresh) 
						{
						case 403:
						case 300:
							new QZonePrograssCMD(handler, false, "").execute();
							this.loadConfiguration();
							break;
						case 900:
							Profile profile = QZoneUserInfoData.getInstance().getProfile(userUin);
							if (profile != null)
							{
								userName = profile.nickname;
								showProfileHeader(profile);
								this.commentAdapter.notifyDataSetChanged();
							}
							break;
						case 901: 
							Toast.makeText(this.getApplicationContext(), "很抱歉，您没有访问权限", Toast.LENGTH_LONG).show();
							break;
						}	
					}
					res = true;
					break;
				default:
					res = false;
					break;
				}
			}
			break;
		}
		return res;
	}

	protected void registerInstance() 
	{
		try
		{
			// Only cached comments are used, and a null result keeps the adapter's current list.
			// Exceptions from the lookup or from photo loading are swallowed.
			List cmts = albumData.getCachedComments(userUin, albumId, photoId);
			if (cmts != null)
			{
				commentAdapter.setComments(cmts);
			}
			loadPhoto(photoThumb);
		}
		catch (Exception ex) { }
	}
	
	/**
	 * Created with the instance and installed on UICore in onCreate and again on every onResume.
	 */
	public final QQMessageHandler messageHandler = new PhotoCommentMessageHandler(this, this); 
	
	public void onClick(View v) 
	{
		// The keyboard is hidden for every click, before the view id is checked.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		switch (v.getId())
		{
		case 2131558471:
			 // refresh entries
			if (handler != null)
				new QZonePrograssCMD(handler, true, this.getString(2131296299)).execute();
			albumData.requestPhotoComments(this.userUin, this.albumId, photoId, 100, 1);
			break;
		case 2131558472:
			toggleButton.setPadding(0, 0, 0, 0);
			// Compares by identity with the drawable captured in onCreate. If it is unchanged, the
			// activity opens MainActivity on tab 1 and finishes. Any other drawable is reset to
			// the original, and QQMessageHandler handles system messages.
			if (toggleButton.getDrawable() == originalDrawable)
			{
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tab", 1);
				startActivity(intent);
				finish();
			}
			else
			{
				toggleButton.setImageDrawable(originalDrawable);
				QQMessageHandler.handleSystemMessage(this);
			}
			break;
		case 2131558473:
			QZoneBaseActivity.showErrorDialog(this);
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.density = this.getResources().getDisplayMetrics().density;
		
		appContext = this.getApplicationContext();
		
		// getExtras must be non-null. The base class's 646464 message builds such an intent from a
		// message Bundle.
		this.userName = this.getIntent().getExtras().getString(
				"QZ_ALBUM_USERNAME");
		this.albumId = this.getIntent().getExtras().getString(
				"QZ_ALBUM_ID");
		
		this.userUin = this.getIntent().getExtras().getLong(
				"QZ_new_uin");
		
		this.photoId = this.getIntent().getExtras().getString(
				"QZ_PHOTO_ID");
		this.photoThumb = this.getIntent().getExtras().getString(
				"QZ_PHOTO_THUMB");
		setContentView(2130903074);
		commentList = (ListView)findViewById(2131558592);
		headerView = (ViewGroup)LayoutInflater.from(this.getApplicationContext()).inflate(2130903136, null);
		photoView = (ImageView)headerView.findViewById(2131558590);
		nameView = (TextView)findViewById(2131558465);
		
		this.commentCountView = (TextView)headerView.findViewById(2131558479);
		// The count label stays hidden until PhotoCmtAdapter receives a non-empty list.
		commentCountView.setVisibility(View.GONE);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions; false makes the header not selectable.
		commentList.addHeaderView(headerView, null, false);
		
		commentAdapter = new PhotoCmtAdapter(this, this);
		commentList.setAdapter(commentAdapter);
		commentList.setOnItemClickListener(new PhotoCommentItemClickListener(this));
		
		Button btnSendComment = (Button)findViewById(2131558469);
		EditText editText = (EditText)findViewById(2131558468);
		btnSendComment.setOnClickListener(new PhotoCommentSendClickListener(this, editText));
		bottomBar = (ViewGroup)findViewById(2131558679);
		
		ImageView refreshButton = (ImageView)findViewById(2131558471);
		refreshButton.setOnClickListener(this);
		
		toggleButton = (ImageView)findViewById(2131558472);
		originalDrawable = toggleButton.getDrawable();
		toggleButton.setOnClickListener(this);
		
		ImageView exitButton = (ImageView)findViewById(2131558473);
		exitButton.setOnClickListener(this);
		
		UICore.setMessageHandler(messageHandler);
	}
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		View tl = findViewById(2131558470);
		// getHeight is 0 if the view has not been laid out yet.
		int tabbarHeight = tl.getHeight();
		this.setProgressValue(tabbarHeight);
		this.setOptionsMenuEnabled(true);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
		// Image references are cleared after the base teardown has removed the overlay.
		photoView.setImageBitmap(null);
		photoView.setImageDrawable(null);
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret;
		switch (item.getItemId())
		{
		case 11:
			// Menu item 11 requests the same comments as the refresh button but runs no progress
			// command.
			albumData.requestPhotoComments(this.userUin, this.albumId, photoId, 100, 1);
			ret = true;
			break;
		default: 
			ret = super.onOptionsItemSelected(item);
			break;
		}
		
		return ret;
	}
	
	protected void onPause() 
	{
		// Detaches the observer from the four data singletons that onResume attaches it to, then
		// drops any loading toast.
		QZoneCheckData.getInstance().setObserver((DataObserver) null);
		QZoneUserInfoData.getInstance().setObserver((DataObserver) null);
		QZMoodData.getInstance().setObserver((DataObserver) null);
		QZAlbumData.getInstance().setObserver((DataObserver) null);
		this.cancelLoading();
		super.onPause();
	}
	
	protected void onResume()
	{
		QZoneCheckData.getInstance().setObserver(dataObserver);
		QZoneUserInfoData.getInstance().setObserver(dataObserver);
		QZMoodData.getInstance().setObserver(dataObserver);
		QZAlbumData.getInstance().setObserver(dataObserver);
		// loadConfiguration needs the views and adapter created in onCreate, which runs before
		// onResume.
		this.loadConfiguration();
		UICore.setMessageHandler(messageHandler);
		super.onResume();
	}

/**
 * Static adapter that reaches back into the activity to update its comment count label.
 */
public static class PhotoCmtAdapter extends BaseAdapter
{
	List comments;
	final QZonePhotoCommentActivity activity;
	Context context;
	
	public PhotoCmtAdapter(QZonePhotoCommentActivity activity, Context ctx)
	{
		comments = new ArrayList();
		this.activity = activity;
		this.context = ctx;
	}
	
	public void setComments(List cmts)
	{
		// null is ignored and the old list is kept. Otherwise the list is cleared and copied
		// element by element as PhotoCmt, so three comments show "共有3条评论". An empty list leaves
		// the label as it was.
		if (cmts == null)
			return;
		comments.clear();
		Iterator it = cmts.iterator();
		
		while (it.hasNext())
		{
			comments.add((PhotoCmt)it.next());
		}
		int commentCount = comments.size();
		if (commentCount != 0)
		{
			this.activity.commentCountView.setVisibility(View.VISIBLE);
			this.activity.commentCountView.setText("共有" + commentCount + "条评论");
		}
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return comments.size();
	}

	public Object getItem(int index) {
		return comments.get(index);
	}

	public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int index, View view, ViewGroup parent) {
		ViewGroup res;
		// Recycled rows reuse the CommentViewHolder stored in their tag; new rows inflate the
		// layout and attach a new holder.
		if (view == null)
		{
			res = (ViewGroup)LayoutInflater.from(context).inflate(2130903072, null);
			CommentViewHolder holder = new CommentViewHolder(this.activity, res);
			res.setTag(holder);
		}
		else
			res = (ViewGroup)view;
		
		CommentViewHolder holder = (CommentViewHolder)res.getTag();
		PhotoCmt cmt = (PhotoCmt)this.getItem(index);
		holder.bindComment(cmt);
		
		return res;
	}
}
}
