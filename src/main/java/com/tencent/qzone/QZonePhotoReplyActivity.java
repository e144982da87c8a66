/*
 * Shows one photo comment and its replies: the comment sits in a non-clickable list header, and
 * the replies fill the list through the nested adapter. onCreate reads the album owner, photo and
 * comment from the intent extras and builds the views. onResume attaches the inherited
 * dataObserver and calls registerInstance, which fills the header and swaps in the cached copy of
 * the comment with the same commentId. A refresh, from the flush button or menu item 11, asks the
 * album data for the photo's comments, and handleMessage repeats the cache lookup on message type
 * 203.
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

import cannon.PhotoCmt;
import cannon.PhotoReply;
import cannon.Profile;

import com.tencent.qqv.MainActivity;
import com.tencent.qqv.QQMessageHandler;
import com.tencent.qqv.UICore;
import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.datamodel.DataObserver;
import com.tencent.qzone.datamodel.QZAlbumData;
import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.datamodel.QZonePortraitData;
import com.tencent.qzone.datamodel.QZoneUserInfoData;
import com.tencent.qzone.util.StringUtil;
import com.tencent.qzone.view.model.ProfileModel;
import com.tencent.qzone.view.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import android.widget.BaseAdapter;

public class QZonePhotoReplyActivity extends QZoneBaseActivity implements View.OnClickListener
{
	/**
	 * Built together with the activity; it is registered with UICore in both onCreate and onResume
	 * so the current instance receives the messages.
	 */
	public final QQMessageHandler messageHandler = new PhotoReplyMessageHandler(this, this);
	
	
	private ListView listView;
	
	/**
	 * Filled from the "QZ_new_uin" extra, or 0 if the extra is absent, and used as the key for the
	 * portrait and profile lookups.
	 */
	private long newUin = 0;
	private String userName = null;
	
	String albumId;
	String photoId = null;	
	long albumUin;
	private String photoThumb;
	
	/**
	 * Starts as the serialized extra and is replaced by the cached PhotoCmt with the same
	 * commentId; refresh requests read its albumId, not the albumId field.
	 */
	PhotoCmt comment;
	
	public Context appContext;
	
	QZAlbumData					albumData		= QZAlbumData.getInstance();
	private PhotoCmtAdapter cmtAdapter;
	
	/**
	 * Holds the root view through the Drawable.Callback interface that View implements; it is cast
	 * back to View for the emoticon conversion.
	 */
	Drawable.Callback	rootView;
	
	
	private ViewGroup headerView;
	private TextView commentText;
	private TextView timeText;
	private ImageView portraitImage;
	TextView replyCountText;

	private TextView nameText;
	
	float density;
	
	
	
	@Override
	public boolean handleMessage(Message msg)
	{
		// The base class sees each message first; if it consumes one, nothing below runs.
		if (super.handleMessage(msg) == true)
		{
			return true;
		}
		
		switch (msg.what)
		{
			default: 
				// Messages other than 4002 are expected to carry a Bundle; any type other than 203
				// falls through to return false.
				if (msg.obj != null) {
					Bundle bundle = (Bundle)msg.obj;
					
					switch (bundle.getInt("QZ_messageType")) {
						case 203:
						{
							// the comment list is reloaded whatever the refresh result
							List<PhotoCmt> list = albumData.getCachedComments(albumUin, comment.albumId, photoId);
							// If the cache has no list or no matching comment, the adapter keeps
							// its current rows, but the message still counts as handled.
							if (list != null) {
								for (PhotoCmt cmt : list) {
									if (cmt.commentId == comment.commentId) {
										comment = cmt;
										
										cmtAdapter.setReplies(filterEmptyReplies(comment.replies));
										break;
									}
								}
							}
							return true;
						}
						
					}
				}
				break;
			case 4002: 
			{
				// Message 4002 only starts the progress command on the shared handler.
				new QZonePrograssCMD(handler, false, "").execute();
				return true;
			}
		}
		
		
		return false;
	}
	
	// a single reply with id 0 stands for "no replies"
	private ArrayList filterEmptyReplies(ArrayList replies) {
		if (replies != null && replies.size() == 1) {
			if (((PhotoReply)replies.get(0)).replyId == 0) {
				replies.clear();
			}
		}
		return replies;
	}
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
		
		density = getResources().getDisplayMetrics().density;
		
		
		
		// getExtras() must be non-null here; missing long extras read as 0.
		newUin = getIntent().getExtras().getLong("QZ_new_uin");
		
		albumUin = getIntent().getExtras().getLong("QZ_ALBUM_UIN");
		userName = getIntent().getExtras().getString("QZ_ALBUM_USERNAME");
		
		albumId = getIntent().getExtras().getString("QZ_ALBUM_ID");
		photoId = getIntent().getExtras().getString("QZ_PHOTO_ID");
		photoThumb = getIntent().getExtras().getString("QZ_PHOTO_THUMB");
		comment = (PhotoCmt) getIntent().getExtras().getSerializable("QZ_PHOTO_COMMENT");
		
		// Falls back to the comment's album, so the comment extra must be present when no album id
		// is passed.
		if (albumId == null) {
			albumId = comment.albumId;
		}
		
		appContext = this.getApplicationContext();
		
		setContentView(R.layout.qzone_photo_reply_view);
		
		rootView = findViewById(R.id.qzone_photo_reply_root);
		
		
		nameText = (TextView) findViewById(R.id.photo_name);
		
		
		listView = (ListView) findViewById(R.id.reply_list);
		
		
		// The comment header reuses the reply item layout; its reply-count line stays hidden until
		// setReplies finds replies.
		headerView = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.qzone_photo_reply_item_view, null);
		
		commentText = (TextView) headerView.findViewById(R.id.cmt_content);
		timeText = (TextView) headerView.findViewById(R.id.cmt_time);
		portraitImage = (ImageView) headerView.findViewById(R.id.cmt_portrait);
		
		replyCountText = (TextView) headerView.findViewById(R.id.cmt_reply_count);
		replyCountText.setVisibility(View.GONE);
		// Added before setAdapter, which older ListView versions require; passing false makes the
		// header unselectable.
		listView.addHeaderView(headerView, null, false);
		
		cmtAdapter = new PhotoCmtAdapter(this, getApplicationContext());
		
		listView.setHeaderDividersEnabled(true);
		listView.setAdapter(cmtAdapter);
		
		
		
		Button cmdReplyButton = (Button) findViewById(R.id.cmt_reply_send);
		EditText replyEdit = (EditText) findViewById(R.id.cmt_reply_text);
		cmdReplyButton.setOnClickListener(new ReplySendClickListener(this, replyEdit));
		
		ImageView refreshImage = (ImageView) findViewById(R.id.left_flush_button);
		refreshImage.setOnClickListener(this);
		
		// The original drawable is kept so onClick can tell by identity whether the toggle still
		// shows it.
		toggleImage = (ImageView) findViewById(R.id.left_toggle_button);
		originalDrawable = toggleImage.getDrawable();
		toggleImage.setOnClickListener(this);
		
		ImageView backImage = (ImageView) findViewById(R.id.left_back_button);
		backImage.setOnClickListener(this);
		
		
		UICore.setMessageHandler(messageHandler);
		
	}
	
	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		
		// Every click hides the soft keyboard first.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); 
		
		
		
		
		switch (id)
		{
			case R.id.left_flush_button:
				// Only sends the request; the rows change only when handleMessage or
				// registerInstance re-reads the cache.
				albumData.requestPhotoComments(albumUin, comment.albumId, photoId, 100, 1);
				break;
			case R.id.left_back_button:
				QZoneBaseActivity.showErrorDialog(baseContext);
				break;
			case R.id.left_toggle_button:
				toggleImage.setPadding(0, 0, 0, 0);
				
				// the original image goes back to the main tab, any other one is reset first
				if (toggleImage.getDrawable() == originalDrawable) {
					
					
					// CLEAR_TOP returns to an existing MainActivity and removes the activities
					// above it; tab 1 is passed as an extra before this screen finishes.
					Intent intent = new Intent(QZonePhotoReplyActivity.this, MainActivity.class);
	       		 	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tab", 1);
					startActivity(intent);
					finish();
					
				} else {
					// Restoring the original drawable makes the next click on the toggle navigate
					// back.
					toggleImage.setImageDrawable(originalDrawable);
					QQMessageHandler.handleSystemMessage(QZonePhotoReplyActivity.this);
				}
				
				break;
		}
		
	}
	
	
	
	ImageView	toggleImage;
	Drawable originalDrawable;
	
	
	
	
	
	
	

	@Override
	protected void onPause()
	{
		
		// The album and check data stop calling back while the screen is paused; onResume attaches
		// them again.
		QZoneCheckData.getInstance().setObserver((DataObserver) null);
		QZAlbumData.getInstance().setObserver((DataObserver) null);
		
		
		
		cancelLoading();
		super.onPause();
	}
	
	
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		
		// Uses the title bar's measured height, which is 0 if it has not been laid out yet.
		super.setProgressValue(findViewById(R.id.left_title_layout).getHeight());
		
		
		super.setOptionsMenuEnabled(true);
		
		return super.onCreateOptionsMenu(menu);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;
		switch (item.getItemId())
		{
			
			// Same refresh as the flush button.
			case 11: 
				albumData.requestPhotoComments(albumUin, comment.albumId, photoId, 100, 1);
				break;
			default: 
				ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}
	
	
	SpannableString replyHeader;
	SpannableString emoContent;
	
	/**
	 * Puts the nickname on the first line and the comment text after a newline. Only the range [0,
	 * nickname.length()) is styled bold, 14 px and blue, so for "Ann" the characters at indices
	 * 0–2 are styled and the newline at index 3 is not.
	 */
	SpannableString formatHeader(String nickname, SpannableString comment) {
		SpannableString replyheader = new SpannableString(nickname + "\n" + comment);
		
		replyheader.setSpan(new StyleSpan(Typeface.BOLD), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		replyheader.setSpan(new AbsoluteSizeSpan(14), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		replyheader.setSpan(new ForegroundColorSpan(Color.rgb(55, 116, 161)), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return replyheader;
	}
	
	
	/**
	 * Runs on every resume, so the header, replies, title and profile line are rebuilt from the
	 * current cache each time the screen returns.
	 */
	private void registerInstance()
	{
		
		
		Bitmap portrait = QZonePortraitData.getInstance().getPortrait(newUin);
		if (portrait != null)
		{
			portraitImage.setImageBitmap(portrait);
		}
		else
		{
			// A placeholder is shown when no portrait bitmap is cached for newUin.
			portraitImage.setImageDrawable(appContext.getResources().getDrawable(R.drawable.qqv_img_well));
		}
		
		replyHeader = formatHeader(comment.nickname, EmoWindow.convertEmoText(handler, comment.content, density, baseContext, (View) rootView, false));
		commentText.setText((replyHeader != null ? replyHeader : comment.content));
		
		timeText.setText(DateUtil.formatTimestamp(comment.time));
		
		
		
		// The replies from the intent's comment are shown first; a matching cached comment then
		// replaces them.
		cmtAdapter.setReplies(filterEmptyReplies(comment.replies));
		
		List<PhotoCmt> list = albumData.getCachedComments(albumUin, comment.albumId, photoId);
		if (list != null) {
			for (PhotoCmt cmt : list) {
				if (cmt.commentId == comment.commentId) {
					comment = cmt;
					
					cmtAdapter.setReplies(filterEmptyReplies(comment.replies));
					break;
				}
			}
		}
		
		// The title uses the passed user name, before the profile lookup below may replace it.
		showTitle(ProfileModel.buildGuestbookReplyTitle(userName));
		
		
		Profile profile = QZoneUserInfoData.getInstance().getProfile(newUin);
		
		// A cached profile wins; otherwise the passed name is shown in italics with a dashed
		// placeholder line, and if both are missing nameText is left unchanged.
		if (profile != null) {
			userName = profile.nickname;
			showProfile(profile);
		} else if (userName != null) {
			SpannableString nick = new SpannableString(userName + "\n--岁 --- ---");
			
			nick.setSpan(new StyleSpan(Typeface.ITALIC), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nick.setSpan(new ForegroundColorSpan(Color.BLACK), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nameText.setText(nick);
		}
		
		
	}
	
	
    void showProfile(Profile profile) {
    	// A profile with age, birthday and birth year all 0 is not shown, so nameText keeps
    	// whatever it held before.
    	if (profile.age == 0 && profile.birthday == 0 && profile.birthYear == 0) {
    		return;
    	}
        String uname = profile.nickname;
        String ugender = StringUtil.getGenderName(profile.gender);
        String ubirthday = StringUtil.formatBirthday(profile.birthday);
        String uage = "" + profile.age;
        String uaddr = profile.address;
        uage += "岁";
        
        // The second line joins gender, age with "岁", birthday and address, separated by two
        // spaces. The name range is styled bold, small and blue; everything after it, including
        // the newline, is grey and large. For a three-letter name, the split falls at index 3.
        SpannableString nick = new SpannableString(uname + "\n" + ugender + "  " + uage + "  " + ubirthday + "  " + uaddr);
        
        nick.setSpan(new StyleSpan(Typeface.BOLD), 0, uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nick.setSpan(new AbsoluteSizeSpan(QZoneContant.smallTextSize), 0, uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nick.setSpan(new ForegroundColorSpan(Color.rgb(55, 116, 161)), 0, uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nick.setSpan(new ForegroundColorSpan(Color.rgb(117, 117, 117)), uname.length(), nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nick.setSpan(new AbsoluteSizeSpan(QZoneContant.largeTextSize), uname.length(), nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        nameText.setText(nick);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// Result code 737373 is passed on to the caller and this screen finishes; any other result
		// is ignored.
		if (resultCode == 737373) {
			
			setResult(737373, data);
			finish();
		}
	}
	
	@Override
	protected void onResume()
	{
		
		
		// Observers are attached before registerInstance reads the cached data.
		QZonePortraitData.getInstance().setObserver(dataObserver);
		QZoneCheckData.getInstance().setObserver(dataObserver);
		QZAlbumData.getInstance().setObserver(dataObserver);
		
		registerInstance();
		
		
		UICore.setMessageHandler(messageHandler);
		
		
		super.onResume();
		
	}
	
	

/**
 * Keeps its own list, so clearing the caller's list later does not change the rows shown.
 */
static class PhotoCmtAdapter extends BaseAdapter
{
	final QZonePhotoReplyActivity	activity;
	List<PhotoReply> replies = new ArrayList<PhotoReply>();
	
	Context context;
	
	public PhotoCmtAdapter(QZonePhotoReplyActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}
	
	
	
	/**
	 * A null list is ignored and the previous rows stay. The count line is only shown or updated
	 * for a non-empty list, so three replies give "共有3条回复", and an empty list leaves the count
	 * line as it was.
	 */
	public void setReplies(List remoteReplies) {
		if (remoteReplies != null) {
			replies.clear();
			
			for (PhotoReply reply : (List<PhotoReply>) remoteReplies) {
				replies.add(reply);
			}
			
			int count = replies.size();
			if (count != 0) {
				activity.replyCountText.setVisibility(View.VISIBLE);
				activity.replyCountText.setText("共有" + count + "条回复");
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount()
	{
		
		return replies.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		
		return replies.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		ViewGroup contanier = null;
		// A new row is inflated only when there is no recycled view; its holder is stored as the
		// tag and reused for later bindings.
		if (convertView == null) {
			contanier = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.qzone_photo_reply_cmt_item_view, null);
        	contanier.setTag(new PhotoReplyHolder(activity, contanier));
        } else {
        	contanier = (ViewGroup) convertView;
        }
		
		PhotoReply reply = (PhotoReply) getItem(position);
		
		PhotoReplyHolder holder = (PhotoReplyHolder) contanier.getTag();
		holder.bind(reply);
		
		
		
		
		
		return contanier;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		
		// Reply rows cannot be clicked or selected.
		return false;
	}
}
}
