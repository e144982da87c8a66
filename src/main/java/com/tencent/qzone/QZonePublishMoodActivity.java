/*
 * Screen for writing and publishing a mood post with an optional photo, a location hint and two
 * sync toggles kept in a private SharedPreferences file. onCreate builds the views, attaches any
 * image passed in the uri extra and prepares the location engine. onResume points the shared data
 * singletons at dataObserver, and onPause sets them back to null. Publishing goes through
 * SubmitMoodClickListener; the success message clears the text, saves the emptied draft, returns
 * result 1001 and finishes, while the failure message re-enables the controls. Picked or captured
 * images pass through ImageLooker before their thumbnail is shown.
 */
package com.tencent.qzone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqv.ImageLooker;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.SendRevFileAction;
import com.tencent.qqv.UICore;
import com.tencent.qqv.location.LocationEngine;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qzone.datamodel.QZAlbumData;
import com.tencent.qzone.datamodel.QZMoodData;
import com.tencent.qzone.datamodel.QZoneBlogData;
import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.datamodel.QZoneFeedData;
import com.tencent.qzone.datamodel.QZoneLbsData;
import com.tencent.qzone.datamodel.QZoneMessageData;
import com.tencent.qzone.datamodel.QZonePortraitData;
import com.tencent.qzone.datamodel.QZoneUserInfoData;
import com.tencent.qzone.util.ImageUtil;
import com.tencent.qzone.view.component.UploadPhotoDialog;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.location.LocationNotification;

public class QZonePublishMoodActivity extends QZoneBaseActivity {
	EditText contentEdit;
	TextView hintView;
	ImageView qqSyncIcon;
	ImageView blogSyncIcon;
	ImageView extraIcon;
	private ImageView photoThumb;
	private Button publishButton;
	private ImageView backgroundView;
	private TextWatcher textWatcher = new MoodTextWatcher(this);
	
	TextView titleView;
	
	String photoPath;
	/**
	 * Private preference file that holds the four flags handled by getSyncPreference and
	 * setSyncPreference.
	 */
	String prefsName = "qzonepublishmood";
	
	/**
	 * Flag codes 1 to 4 for the preference methods, which switch on the literal values, so these
	 * must stay equal to those case labels.
	 */
	private final int syncQQKey = 1;
	private final int syncBlogKey = 2;
	private final int syncQQToastKey = 3;
	private final int syncLbsToastKey = 4;
	
	/**
	 * Mirror the stored sync preferences; initViews loads them, and syncQQEnabled decides whether
	 * a successful publish also sets the signature.
	 */
	boolean syncQQEnabled = false;
	boolean syncBlogEnabled = false;
	/**
	 * Only when true do the address success and failure messages, and a location result of 0,
	 * touch hintView.
	 */
	boolean hintEnabled = false; //address hint
	
	/****************** camera upload ****************/
	UploadPhotoDialog photoDialog = null;
	
	/**********************location *********************************/
	LocationEngine locationEngine = null;
    QZoneLbsData lbsData;
    LocationListener locationListener = null;
    
	/**
	 * True between onResume and onPause; the success toast is shown only while it is set.
	 */
	private boolean resumed = false;
	/**
	 * The confirm dialog currently open, or null; dismissDialog closes it and clears the field.
	 */
	private QqDialog dialog = null;
	
	Context context;
	
	/**
	 * onPause clears the same eight singletons, so any singleton added here must also be cleared
	 * there.
	 */
	private void registerDataObservers() {
		QZoneCheckData.getInstance().setObserver(dataObserver);
		QZoneFeedData.getInstance().setObserver(dataObserver);
		QZAlbumData.getInstance().setObserver(dataObserver);
		QZoneBlogData.getInstance().setObserver(dataObserver);
		QZonePortraitData.getInstance().setObserver(dataObserver);
		QZMoodData.getInstance().setObserver(dataObserver);
		QZoneMessageData.getInstance().setObserver(dataObserver);
		QZoneUserInfoData.getInstance().setObserver(dataObserver);
	}
    
	/**
	 * Closes any earlier dialog first so the field never loses track of one still open, then shows
	 * the location confirmation and wires its enable and disable buttons.
	 */
	final void showConfirmDialog()
	{
		dismissDialog();
		
		dialog = new QqDialog(QZonePublishMoodActivity.this, 2130903119);
		dialog.setDialogType(2);
		dialog.setTitle(R.string.location_confirm);
		dialog.show();
		Button btnEnable = (Button) dialog.findViewById(R.id.locationenablebutton);
		btnEnable.setOnClickListener(new LocationEnableClickListener(this));
		Button btnDisable = (Button) dialog.findViewById(R.id.locationdisablebutton);
		btnDisable.setOnClickListener(new LocationDisableClickListener(this));
	}
	/**
	 * Disables clicks on the sync, camera, face, location and publish controls; enableClickable,
	 * run on the failure message, turns them back on.
	 */
	final void loadConfiguration() {
		qqSyncIcon.setClickable(false);
		blogSyncIcon.setClickable(false);
		((ImageView)findViewById(R.id.camera)).setClickable(false);
		((ImageView)findViewById(R.id.faceicon)).setClickable(false);
		extraIcon.setClickable(false);
		publishButton.setClickable(false);
	}
	
	private void enableClickable() {
		qqSyncIcon.setClickable(true);
		blogSyncIcon.setClickable(true);
		((ImageView)findViewById(R.id.camera)).setClickable(true);
		((ImageView)findViewById(R.id.faceicon)).setClickable(true);
		extraIcon.setClickable(true);
		publishButton.setClickable(true);
	}
	
	/**
	 * An empty, null or undecodable path clears photoPath, hides the thumbnail and lets
	 * registerInstance decide the publish button from the text alone; a decodable image always
	 * enables publishing.
	 */
	private void showPhotoThumb(String photo) {
		
		if(null == photo || photo.length() == 0) {
			photoPath = null;
			photoThumb.setVisibility(View.GONE);
			registerInstance();
		}
		else {
			photoPath = photo;
			
			Bitmap bitmap = BitmapFactory.decodeFile(photo);
			if(bitmap == null) {
				photoPath = null;
				photoThumb.setVisibility(View.GONE);
				registerInstance();
				return;
			}
	    	Matrix matrix = new Matrix(); 
	        // Scale factors map any source to 40 by 30 pixels without keeping aspect: a 400 by 600
	        // image gets 0.1 and 0.05.
	        matrix.postScale(1.0f * 40 / bitmap.getWidth(), 1.0f * 30 / bitmap.getHeight());
	        Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, 
	        		bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			
			photoThumb.setImageBitmap(thumb);
			photoThumb.setVisibility(View.VISIBLE);
			publishButton.setEnabled(true);
		}
		
	}
	
	/**
	 * Sets the content view, caches the views, attaches their listeners and restores each sync
	 * icon and flag from preferences.
	 */
	private void initViews() {
		context = getApplicationContext();
		setContentView(R.layout.qzonepublishmood);
		contentEdit = (EditText)this.findViewById(R.id.inputmoodtext);
		contentEdit.addTextChangedListener(textWatcher);
		
		backgroundView = (ImageView)findViewById(R.id.publishmoodbackground);
		photoThumb = (ImageView)findViewById(R.id.photothumb);
		photoThumb.setOnClickListener(new PreviewImageClickListener(this));
		hintView = (TextView)findViewById(R.id.hint_view);
		titleView = (TextView)findViewById(R.id.baseTitle);
		
		ImageView photoButton = (ImageView)this.findViewById(R.id.camera);
				
		// dialog of camera uploading
		photoDialog = new UploadPhotoDialog(this, textBuffer);
		
		// photoDialog shares textBuffer, which handleActivityResult uses as the image path when a
		// result carries no URI.
		photoButton.setOnClickListener(new StorageCheckClickListener(this));
        
        ImageView faceicon = (ImageView)this.findViewById(R.id.faceicon);
        faceicon.setOnClickListener(new HideEmoWindowClickListener(this));
        
        extraIcon = (ImageView)this.findViewById(R.id.obtainlocation);
        extraIcon.setOnClickListener(new LocationToggleClickListener(this));
        
        
        publishButton = (Button)this.findViewById(R.id.publishmoodsend);
        publishButton.setOnClickListener(publishClickListener);
        
        qqSyncIcon = (ImageView) this.findViewById(R.id.synchronizetoqq);
        // Icon and flag are set together from the stored preference, which defaults to off when
        // nothing was saved.
        if(getSyncPreference(syncQQKey)) {
        	qqSyncIcon.setImageResource(R.drawable.smood_qq_check);
        	syncQQEnabled = true;
        } else {
        	qqSyncIcon.setImageResource(R.drawable.smood_qq);
        	syncQQEnabled = false;
        }
       qqSyncIcon.setOnClickListener(new SyncQqClickListener(this));
        
        blogSyncIcon = (ImageView) this.findViewById(R.id.synchronizetoblog);
        if(getSyncPreference(syncBlogKey)) {
        	blogSyncIcon.setImageResource(R.drawable.sblog_check);
        	syncBlogEnabled = true;
        } else {
        	blogSyncIcon.setImageResource(R.drawable.sblog);
        	syncBlogEnabled = false;
        }
        blogSyncIcon.setOnClickListener(new SyncBlogClickListener(this));
	}
	
	/**
	 * Nulling the field after dismissing turns a second call into a no-op.
	 */
	final void dismissDialog() {
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * The listener and engine are created only once each; the engine is given handler and code
	 * 2007, the code handleMessage answers with stopAndNotify and onDestroy removes from the
	 * queue.
	 */
	private void initLocation() {
		lbsData = QZoneLbsData.getInstance();
		if(locationListener == null){
			locationListener = new LocationListener(this);
		}
		if (locationEngine == null)  {
			locationEngine = new LocationEngine(this, locationListener, handler, 2007);
		}
	}
	
	//flag value: SynchronizeToQQ, SynchronizeToBlog, SynchronizeToQQToast, SynchronizeToLBSToast
	public void setSyncPreference(int flag, boolean value) {
		// Writes the flag under its key and commits synchronously; an unknown flag writes nothing
		// but still commits the empty edit.
		SharedPreferences prefs = getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		switch(flag) {
			case 1:
				editor.putBoolean("SynchronizeToQQ", value);
				break;
			case 2:
				editor.putBoolean("SynchronizeToBlog", value);
				break;
			case 3:
				editor.putBoolean("SynchronizeToQQToast", value);
				break;
			case 4:
				editor.putBoolean("SynchronizeToLBSToast", value);
				break;
			default:
				break;
		}
		
		editor.commit();
	}
	
	
	/**
	 * Cancelled results count as handled with no action. Requests 600 and 605 both forward the
	 * chosen image to ImageLooker, whose result 608 carries the final path in the fileRealName
	 * extra for showPhotoThumb.
	 */
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_CANCELED) {
			return true;
		}
	
		switch (requestCode) {

		case 600: {
			Uri uri = null;
			if(data != null) {
				uri = data .getData();
			}
			
			Intent intent= new Intent(this, ImageLooker.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A returned URI is resolved to a file path; without one, the path held in textBuffer
			// is used.
			if(uri != null) {
				intent.putExtra("path", SendRevFileAction.getPathFromUri(this, uri));
			}
			else {
				intent.putExtra("path", textBuffer.toString());
			}
			intent.setData(uri);
			intent.putExtra("fromQZone", true);
			startActivityForResult(intent, 608);
		}
		break;
		
		case 605: {
			Uri uri = null;
			if(data != null) {
				uri = data .getData();
			}

			Intent intent= new Intent(this, ImageLooker.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(uri != null) {
				intent.putExtra("path", SendRevFileAction.getPathFromUri(this, uri));
			}
			else {
				intent.putExtra("path", textBuffer.toString());
			}
			intent.setData(uri);
			intent.putExtra("fromQZone", true);
			startActivityForResult(intent, 608);
		}

		break;
		
		case 608: {
			String path = data.getExtras().getString("fileRealName");
			
			showPhotoThumb(path);
		}
		break;
		}
		
		return true;
	}
	
	
	/**
	 * Returns true for the codes handled here and otherwise whatever the base handler returns.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case 2007:
			if (locationEngine.stopAndNotify()) {
			}
			break;
			
		case 1001: // publish mood successfully
			cancelLoading();
			inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			
			// The text is read before the field is cleared, so the signature receives the
			// published words.
			String text = contentEdit.getText().toString();
			if(syncQQEnabled) {
				UICore.getQQ().setSignature(text);
			}
			
			if(resumed) {
				QqActivity.showToast(this, 0, "说说发表成功！");
			}

			// Saves the field's contents after clearing as the draft, so the published text is not
			// kept as a draft.
			text = "";
			contentEdit.setText(text);
			
			text = contentEdit.getText().toString();
			preferences.edit().putString("draft", text).commit();
			setResult(1001);
			finish();
			break;
		case 1003: // failed
			enableClickable();
			break;
			
		case 2008: //LBS address success
			// The resolved address appears only if the hint was requested; otherwise the result is
			// ignored.
			if(hintEnabled) {
				hintView.setVisibility(View.VISIBLE);
				hintView.setHint(lbsData.getAddress());
			}
			break;
		case 2009: //LBS address failed
			// On failure the address is cleared in both lbsData and the feed data, so neither
			// keeps an earlier address.
			if(hintEnabled) {
				hintView.setVisibility(View.VISIBLE);
				lbsData.clearAddress();
				QZoneFeedData.getInstance().setAddress("");
				hintView.setHint(R.string.location_failed);
			}
			break;
			
		default:
			handled = super.handleMessage(msg);
			break;
		}
		
		return handled;
	}
	
	
	/**
	 * Reads the flag for codes 1 to 4; unknown codes and unset keys give false.
	 */
	public boolean getSyncPreference(int flag) {
		SharedPreferences prefs = getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		
		boolean value = false;
		switch(flag) {
			case 1:
				value = prefs.getBoolean("SynchronizeToQQ", false);
				break;
			case 2:
				value = prefs.getBoolean("SynchronizeToBlog", false);
				break;
			case 3:
				value = prefs.getBoolean("SynchronizeToQQToast", false);
				break;
			case 4:
				value = prefs.getBoolean("SynchronizeToLBSToast", false);
				break;
			default:
				break;
		}
		
		return value;
	}

	/**
	 * Enables publishing unless the text is blank after trimming and no thumbnail is shown; spaces
	 * alone with no photo count as empty.
	 */
	protected void registerInstance() {
			String content = contentEdit.getText().toString();
	
			if(content.trim().length() == 0
					&& photoThumb.getVisibility() == View.GONE)
				publishButton.setEnabled(false);
			else
				publishButton.setEnabled(true);
	}
	
	/**
	 * Field initialisers run with the instance, before onCreate, so initViews can attach this
	 * listener to publishButton.
	 */
	View.OnClickListener publishClickListener = new SubmitMoodClickListener(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reloads the background drawable from resources so it matches the new configuration.
		backgroundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.smood_bg));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Widget values 100, 101, 200 and 201 start without restoring saved state; any other
		// value, including the default 0, uses the normal onCreate.
		long widget = getIntent().getLongExtra("widget", 0L);
		if(widget == 200L || widget == 100L || widget == 201L || widget == 101L) {
			super.onCreateWithoutRestore(savedInstanceState);
		}
		else {
			super.onCreate(savedInstanceState);
		}
		initViews();
		
		Bundle bundle = this.getIntent().getExtras();
		// The uri extra may be a Uri, a path string or a Bitmap; each is turned into a file path
		// for showPhotoThumb, and other types are ignored.
		if (null != bundle && bundle.containsKey("uri")) {
			Object extra = bundle.get("uri");
			if (extra instanceof Uri) {
				String path = SendRevFileAction.getPathFromUri(this, (Uri) extra);
				showPhotoThumb(path);
			} else if (extra instanceof String) {
				String path = ImageUtil.getPathFromString(this, (String) extra);
				showPhotoThumb(path);
			} else if (extra instanceof Bitmap) {
				String path = ImageUtil.saveBitmapToFile(this, (Bitmap) extra);
				showPhotoThumb(path);
			}
		}
		initLocation();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Passes the content view's current height to setProgressValue before enabling the options
		// menu.
		View contentView = findViewById(R.id.contentview);
		int height = contentView.getHeight(); 
		setProgressValue(height);
		setOptionsMenuEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the dialog, clears location data and the feed address and removes queued 2007
		// messages before the base teardown, so they are not delivered afterwards.
		dismissDialog();
		
		if(lbsData != null){
			lbsData.onClear();
		}
		locationListener = null;
		QZoneFeedData.getInstance().setAddress("");
		if(handler != null){
			handler.removeMessages(2007);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Unhooks every observer set in registerDataObservers and clears resumed, so the success
		// toast is skipped while the screen is in the background.
		QZoneCheckData.getInstance().setObserver(null);
		QZoneFeedData.getInstance().setObserver(null);
		QZAlbumData.getInstance().setObserver(null);
		QZoneBlogData.getInstance().setObserver(null);
		QZonePortraitData.getInstance().setObserver(null);
		QZMoodData.getInstance().setObserver(null);
		QZoneMessageData.getInstance().setObserver(null);
		QZoneUserInfoData.getInstance().setObserver(null);
		
		resumed = false;
		cancelLoading();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Posts ShowSoftInputRunnable 200 ms later on a new Handler bound to the looper of the
		// thread running onResume.
		new Handler().postDelayed(new ShowSoftInputRunnable(this), 200);  
		
		cancelLoading();
		registerDataObservers();
		super.onResume();
		resumed = true;
		
		Intent intent = getIntent();
		if (intent != null) {
			long widget = intent.getLongExtra("widget", 0);
			// A widget value of 100 or 101 opens the camera once: it is rewritten to 200 or 201 in
			// the intent so later resumes skip the camera, and onCreate also treats those values
			// as no-restore.
			if (widget == 100L
					|| widget == 101L) {
				if (widget == 100L)
					intent.putExtra("widget",
							200L);
				else
					intent.putExtra("widget",
							201L);
				if (null != photoDialog)
					photoDialog.openCamera(false);
			}
		}
		
	}
	
	@Override
	protected void onStop() {
		// Saves the current text as the draft on every stop; the success path clears the field
		// before finishing.
		super.onStop();
		
        String text = contentEdit.getText().toString();
		preferences.edit().putString("draft", text).commit();
	}

/**
 * Receives location results for the activity: results 1 to 3 send the engine's readings to
 * lbsData.queryAddress with the activity handler, result 0 posts the address-failure message when
 * the hint is on, and other values do nothing.
 */
public static class LocationListener implements LocationNotification
{
	final QZonePublishMoodActivity activity;

    @Override
    public void onLocationResult(int result)
    {
	      QLog.debug("gene", "result=" + result);
	      // Packs the engine's current cell, network and position values as ints for the address
	      // query.
	      Bundle params = new Bundle();
	      params.putInt("lac", activity.locationEngine.getLac());
	      params.putInt("cellid", activity.locationEngine.getCid());
	      params.putInt("lat", activity.locationEngine.getLatitude());
	      params.putInt("alt", activity.locationEngine.getAltitude());
	      params.putInt("lon", activity.locationEngine.getLongitude());
	      params.putInt("mcc", activity.locationEngine.getMcc());
	      params.putInt("mnc", activity.locationEngine.getMnc());
	      switch (result)
	      {
	      case 1:
	      case 2:
	      case 3:
	    	  	activity.lbsData.queryAddress(params, activity.locationEngine.getCellIds(), 
	    	  		activity.locationEngine.getWifiResults(), activity.handler);
	            break;
	      case 0:
	            if (activity.hintEnabled)
	            	activity.handler.sendEmptyMessage(2009);
	            break;
	      }
    }
	    
	  public LocationListener(QZonePublishMoodActivity owner) {
		  super();
		  activity = owner;
	  }
}
}
