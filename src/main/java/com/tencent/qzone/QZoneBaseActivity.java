/*
 * Base activity for the QZone screens: it builds shared state once per creation, turns handler
 * messages into UI actions and owns common widgets. onCreate either hands control to
 * RestoreManager or calls initFields. initFields creates the handler, the preferences and a
 * UIDataObserver wrapping that handler, passes the observer to QZoneCheckData, and records the
 * screen size and text sizes in QZoneContant. handleMessage decodes message codes into loading
 * toasts, dialogs, titles, keyboard actions and navigation. Subclasses call it first and handle
 * whatever it returns false for. A lazily inflated overlay window shows profile details and is
 * removed in onDestroy.
 */
package com.tencent.qzone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cannon.Profile;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.RestoreManager;
import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.IndefiniteLoadingToastUtils;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.QqToast;
import com.tencent.qzone.command.QZoneShiftViewCMD;
import com.tencent.qzone.datamodel.DataObserver;
import com.tencent.qzone.datamodel.QZAlbumData;
import com.tencent.qzone.datamodel.QZMoodData;
import com.tencent.qzone.datamodel.QZoneBlogData;
import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.datamodel.QZoneFeedData;
import com.tencent.qzone.datamodel.QZoneMessageData;
import com.tencent.qzone.datamodel.QZonePortraitData;
import com.tencent.qzone.datamodel.QZoneUserInfoData;
import com.tencent.qzone.datamodel.UIDataObserver;
import com.tencent.qzone.view.QZoneBaseView;
import com.tencent.qzone.view.QZoneUIUtil;
import com.tencent.qzone.view.model.ProfileModel;

import java.util.LinkedList;

public abstract class QZoneBaseActivity extends QqActivity 
{
	// Fields
	public StringBuffer textBuffer;
	public Handler handler;
	/**
	 * Null until initFields runs. The top of the stack is the list head, so push, peek and pop all
	 * work on the first element.
	 */
	private LinkedList viewStack; // view stack, used to navigate between views
	public SharedPreferences preferences;
	public QZoneBaseView currentView; // current view
	protected DataObserver dataObserver; // data observer
	protected Context baseContext;
	InputMethodManager inputMethodManager;
	protected AlertDialog alertDialog;
	/**
	 * Shared by every dialog that showMessage opens. It is built in the constructor, so it exists
	 * before initFields.
	 */
	private android.content.DialogInterface.OnClickListener clickListener = null;
	private IndefiniteLoadingToastUtils.Canceler loadingCanceler = null;
	/**
	 * Ensures the custom title feature is requested only once, on the first showTitle call.
	 */
	private boolean titleFeatureSet = false;
	private int progressValue = 0;
	private ViewGroup overlayView;
	
	public QZoneBaseActivity()
	{
		// Fields that need a Context stay null here and are filled by initFields once onCreate
		// runs.
		handler = null;
		viewStack = null;
		preferences = null;
		currentView = null;
		dataObserver = null;
		alertDialog = null;
		textBuffer = new StringBuffer();
		clickListener = new DismissDialogListener(this);
	}
	
	// Activity event's function, for callback for result
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Subclasses consume results by overriding handleActivityResult. The base version returns
		// false, and nothing further happens either way.
		if (handleActivityResult(requestCode, resultCode, data))
			return;
	}

	// Activity event's function; fields are only initialised when no restore takes place
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so it comes straight after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// When RestoreManager restarts the app it returns true and initFields is skipped, so
		// handler, preferences, viewStack and dataObserver stay null.
		if (RestoreManager.getInstance().restartQq(this, savedInstanceState)) 
		{
			return;
		}
		
		initFields(savedInstanceState);
	}
	
	// Creates the activity without going through the restore check
	public void onCreateWithoutRestore(Bundle savedInstanceState)
	{
		// Same setup as onCreate but without the RestoreManager check, so initFields always runs.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initFields(savedInstanceState);
	}
	
	// Menu event's function
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	protected void onDestroy()
	{
		// The overlay is added straight to the WindowManager rather than to the activity layout,
		// so it is removed here while still attached. getParent is non-null only after showOverlay
		// has added it.
		if (overlayView != null && overlayView.getParent() != null)
		{
			((WindowManager)getSystemService(Context.WINDOW_SERVICE)).removeView(overlayView);
		}
		super.onDestroy();		
		QZoneFeedData.getInstance().clearHandler();
	}
	
	protected void onResume()
	{
		super.onResume();
		// Registers this activity with UICore on every resume.
		UICore.getInstance().setCurrentActivity(this);
	}
	
	public void refreshData()
	{
		// Calls onClear on eight data singletons. releaseData below walks the same eight and calls
		// clearCaches instead.
		QZAlbumData.getInstance().onClear();
		QZMoodData.getInstance().onClear();
		QZoneBlogData.getInstance().onClear();
		QZoneCheckData.getInstance().onClear();
		QZoneFeedData.getInstance().onClear();
		QZoneMessageData.getInstance().onClear();
		QZonePortraitData.getInstance().onClear();
		QZoneUserInfoData.getInstance().onClear();
	}
	
	public void releaseData()
	{
		QZAlbumData.getInstance().clearCaches();
		QZMoodData.getInstance().clearCaches();
		QZoneBlogData.getInstance().clearCaches();
		QZoneCheckData.getInstance().clearCaches();
		QZoneFeedData.getInstance().clearCaches();
		QZoneMessageData.getInstance().clearCaches();
		QZonePortraitData.getInstance().clearCaches();
		QZoneUserInfoData.getInstance().clearCaches();
	}
	
	public void initFields(Bundle savedInstanceState)
	{
		baseContext = getBaseContext();
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		viewStack = new LinkedList();
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		handler = new BaseActivityHandler(this);
		// The observer is built around the handler created on the line above, which is why the
		// handler must be assigned first.
		dataObserver = new UIDataObserver(handler, preferences, getApplicationContext());
		QZoneCheckData.getInstance().setObserver(dataObserver);
		
		long newUin = QZoneCheckData.getInstance().getUin();
		// Session values are stored only for a positive uin. With 0 or less, the stored QZ_new_uin
		// and QZ_sid keep their previous values.
		if (newUin > 0)
		{
			preferences.edit().putLong("QZ_new_uin", QZoneCheckData.getInstance().getUin()).commit();
			preferences.edit().putString("QZ_sid", QZoneCheckData.getInstance().getSid()).commit();
		}
		
		Display screen = getWindowManager().getDefaultDisplay();
	    int screenWidth = screen.getWidth();
	    int screenHeight = screen.getHeight();
	    QZoneContant.screenHeight = screenHeight;
	    QZoneContant.screenWidth = screenWidth;
	    // Both dimensions must reach the threshold. A 480x800 screen gets largeTextSize 22 and
	    // smallTextSize 25, while 480x799 or 320x480 gets 14 and 16.
	    if (screenWidth >= 480 && screenHeight >= 800){
	    	QZoneContant.largeTextSize = 22;
	    	QZoneContant.smallTextSize = 25;
	    }
	    else
	    {
	    	QZoneContant.largeTextSize = 14;
	    	QZoneContant.smallTextSize = 16;
	    }
	}
	
	public void hideKeyboard(View v)
	{
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder binder;
		// A null view gives a null window token.
		if (v == null)
			binder = null;
		else
			binder = v.getWindowToken();
		manager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	public void showKeyboard(View v)
	{
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(v, 0);
	}
	
	public void setProgressValue(int value)
	{
		progressValue = value;
	}
	
	protected void setTitleText(String text)
	{
		// Falls back to the activity's own title when the current layout has no view with this id.
		TextView titleView = (TextView)this.findViewById(2131558924);
		if (titleView != null)
		{
			titleView.setText(text);
		}
		else
		{
			setTitle(text);
		}
	}
	
	public void showTitle(String title)
	{
		// setFeatureInt is applied only on the first call; later calls just update the text.
		if (!titleFeatureSet)
		{
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903182);
			titleFeatureSet = true;
		}
		// A leading space is added before every title.
		this.setTitleText(" " + title);
	}

	protected void pushView(QZoneBaseView view)
	{
		viewStack.addFirst(view);
	}
	
	protected QZoneBaseView getTopView()
	{
		// LinkedList.getFirst and removeFirst throw NoSuchElementException on an empty list, so
		// check isViewStackEmpty before peeking or popping.
		return (QZoneBaseView)viewStack.getFirst();
	}
	
	protected QZoneBaseView popView()
	{
		return (QZoneBaseView)viewStack.removeFirst();
	}
	
	protected boolean isViewStackEmpty()
	{
		return viewStack.isEmpty();
	}
	
	protected void clearViewStack()
	{
		viewStack.clear();
	}
	
	protected int getViewStackSize()
	{
		return viewStack.size();
	}
	
	public void cancelLoading() {
		// The reference is cleared after cancelling, so a second call does nothing.
		if(loadingCanceler != null) {
			loadingCanceler.cancel();
			loadingCanceler = null;
		}
	}
	
	public void showLoading(String message)
	{
		// Any previous loading toast is cancelled before a new one is shown, so only one canceler
		// is tracked at a time.
		this.cancelLoading();
		loadingCanceler = IndefiniteLoadingToastUtils.show(this, message, 60000);
	}
	
	public void showOverlay()
	{
		// The view is added to the WindowManager only while it is unattached, so repeated calls
		// just make it visible again.
		if (getOverlay().getParent() == null)
		{
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			// A WRAP_CONTENT window of TYPE_APPLICATION. FLAG_NOT_TOUCH_MODAL passes touches
			// outside it to the windows behind, and FLAG_WATCH_OUTSIDE_TOUCH still delivers
			// ACTION_OUTSIDE events to it.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
			
			wm.addView(overlayView, params);
		}
		
		getOverlay().setVisibility(View.VISIBLE);
	}
	
	public ViewGroup getOverlay()
	{
		if (overlayView == null)
		{
			// Inflated once with the application context and no parent, given its click and touch
			// listeners, and reused afterwards.
			overlayView = (ViewGroup)LayoutInflater.from(this.getApplicationContext()).inflate(2130903137, null);
			overlayView.setOnClickListener(new BaseBackClickListener(this));
			overlayView.setOnTouchListener(new BaseTouchListener(this));
		}
		return overlayView;
	}
	
	public boolean shouldShowToast()
	{
		return false;
	}
	
	public void showToast(String text)
	{
		// Type 0 takes the default branch of showMessage, which is the cached dialog.
		showMessage(0, text, 0L);
	}
	
	public void showMessage(int type, String data, long newQq) {
		// type selects the path. 1 shows a new dialog every time, and 10 opens the profile overlay
		// for newQq. Any other value reuses alertDialog: it is created on the first call, and
		// later calls only replace its message and show it again.
		switch (type) {
		case 1:
			cancelLoading();
			QZoneUIUtil.showDialog(this, this.getResources().getString(2131296482), data,
					2130838028, new DialogInterface.OnClickListener[] {clickListener});
			break;
		case 10: {
			showProfile(newQq);
		}
			break;
		default:
			cancelLoading();
			if (alertDialog == null) {
				alertDialog = QZoneUIUtil.showDialog(this, this.getResources().getString(2131296480), data,
						2130837666, new DialogInterface.OnClickListener[] {clickListener});
				
			} else {
				alertDialog.setMessage(data);
				alertDialog.show();
			}
			break;
		}
	}
	
	public void showProfile(long uin)
	{
		Profile profile = QZoneUserInfoData.getInstance().getProfile(uin);
		// Nothing is shown when the user info model has no profile cached for this uin.
		if (profile != null)
		{
			ProfileModel model = new ProfileModel(profile);
			showProfileInfo(model);
			showOverlay();
		}
	}
	
	/**
	 * Fills seven text views in the overlay from the model. getOverlay inflates the overlay if
	 * needed, so this also works before showOverlay.
	 */
	public void showProfileInfo(ProfileModel model)
	{
		((TextView)this.getOverlay().findViewById(2131558792)).setText(model.getNickname());
		((TextView)this.getOverlay().findViewById(2131558793)).setText(model.getAge());
		
		((TextView)this.getOverlay().findViewById(2131558794)).setText(model.getBirthday());
		((TextView)this.getOverlay().findViewById(2131558795)).setText(model.getGender());
		
		((TextView)this.getOverlay().findViewById(2131558796)).setText(model.getZodiac());
		((TextView)this.getOverlay().findViewById(2131558797)).setText(model.getAddress());
		
		((TextView)this.getOverlay().findViewById(2131558798)).setText(model.getMarriage());
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		return false;
	}

	public boolean handleMessage(Message msg) 
	{
		// Returns true when the message was fully handled. False lets an overriding subclass
		// continue with it, which is why several cases below act and still return false.
		switch (msg.what)
		{
		case 100:
			{
				Intent message_intent = (Intent)msg.obj;
				// The intent is sent with FLAG_ACTIVITY_CLEAR_TOP. Only the class name compared
				// below, ignoring case, is started for a result, using 737373, the same request
				// code as the photo reply and comment screens.
				message_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				String className = message_intent.getComponent().getClassName();
				if (className.equalsIgnoreCase("com.qzone.QZoneSinglePhotoActivity"))
					startActivityForResult(message_intent, 737373);
				else
					startActivity(message_intent);
				return true;
			}
		case 101: // go back to the parent activity
		case 102: 
			{
				this.finish();
			}
			return true; 
		case 103:
			{
				// The session check refreshes uin and sid in QZoneCheckData; its boolean result is
				// discarded here.
				hasValidSession();
			}
			return true;
		case 0:
			{
				// Case 0 carries a Bundle in obj, and its QZ_messageType key picks the action.
				Bundle data = (Bundle)msg.obj;
				switch (data.getInt("QZ_messageType"))
				{
				case 110:
					showLoading(data.getString("strShow"));
					break;
				case 111:
					cancelLoading();
					break;
				case 203:
					{
						int type = data.getInt("QZ_refreshType");
						// Refresh types below 300 are raised to 300, so 150 becomes 300 while 405
						// stays 405. The value becomes the what of a new Message, used only to ask
						// currentView for a title.
						if (type < 300)
							type = 300;
						if (currentView != null)
						{
							cancelLoading();
							Message handlerMessage = Message.obtain();
							handlerMessage.what = type;
							String title = currentView.getMessageText(handlerMessage);
							if (title != null && title.length() != 0)
								showTitle(title);
							return true;
						}
					}
					// With no currentView this returns false, so a subclass such as the photo
					// comment screen handles the 203 refresh itself.
					return false;
				case 204:
					if (data != null)
					{
						String message = data.getString("QZ_MSG_TOAST_MSG");
						int type = data.getInt("QZ_MSG_TOAST_TIME");
						long uin = data.getLong("QZ_new_uin");
						// QZ_MSG_TOAST_TIME is passed as the showMessage type, so 1 gives the
						// titled dialog and 10 opens the profile overlay for QZ_new_uin.
						showMessage(type, message, uin);
					}
					break;
				case 205:
					if (data != null)
					{
						String message = data.getString("QZ_MSG_TOAST_MSG");
						int time = data.getInt("QZ_MSG_TOAST_TIME");
						QqToast.makeText(baseContext, message, time).show();
					}
					break;
				default:
					return false;
				}
			}
			return true;
		case 300:
			{
				this.openOptionsMenu();
			}
			return true;
		case 500:
			{
				if (this.shouldShowToast())
				{
					this.showToast((String)msg.obj);
				}
				
				// Removes any still-queued 500 messages carrying the same obj, so pending
				// duplicates of this text are dropped.
				this.handler.removeMessages(500, msg.obj);
			}
			return true;
			
		case 501:
			{
				cancelLoading();
				QqActivity.showNotice(this, 0, (String)msg.obj);
				// Also drops pending 500 messages with this text, so the same text is not then
				// shown as a toast.
				this.handler.removeMessages(500, msg.obj);
			}
			
			return true;
		case 868686: 
			{
				// A missing title key sets an empty title.
				setTitle(msg.getData().containsKey("title") ? msg.getData().getString("title") : "");
			}
			
			return false;
		case 969696:
			{
				// Shifts to the feed list view and empties the view stack.
				new QZoneShiftViewCMD(QZoneContant.feedListClassName, handler).execute();
				this.viewStack.clear();
			}
		
			return false;
		case 636363:
			{
				Bundle data = msg.getData();
				Intent intent = new Intent(baseContext, QZonePhotoReplyActivity.class);
				intent.putExtras(data);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivityForResult(intent, 737373);
			}
			return false;
		case 646464:
			{
				Bundle data = msg.getData();
				// QZonePhotoCommentActivity.onCreate reads QZ_ALBUM_USERNAME, QZ_ALBUM_ID,
				// QZ_new_uin, QZ_PHOTO_ID and QZ_PHOTO_THUMB from these extras, and it needs the
				// Bundle to be present.
				Intent intent = new Intent(baseContext, QZonePhotoCommentActivity.class);
				intent.putExtras(data);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivityForResult(intent, 737373);
			}
			return false;
		case 50:
			{
				View v = (View)msg.obj;
				// arg1 0 hides the keyboard and 1 shows it for the View in obj. Other values do
				// nothing, but the message still counts as handled.
				switch (msg.arg1)
				{
				case 0:
					hideKeyboard(v);
					break;
				case 1:
					showKeyboard(v);
					break;
				}
			}
			return true;
		}	
		return false;
	}
	
	public Handler getHandler() {
		return this.handler;
	}
	
	public static boolean hasValidSession()
	{
		QZoneCheckData checkData = QZoneCheckData.getInstance();
		long uin = QQ.getSelfUin();
		// Index 1 of the credentials array is taken as the sid.
		String sid = UICore.getInstance().getCredentials(false)[1];
		checkData.setUin(uin);
		checkData.setSid(sid);
		// The session counts as valid only when the sid is longer than five characters, so "abcde"
		// fails and "abcdef" passes.
		return checkData.getSid().length() > 5;
	}
	
	public static void showErrorDialog(Context context)
	{
		QqDialog dlg = new QqDialog(context, 2131296616, Gravity.NO_GRAVITY, context.getString(2131296617), context.getString(2131296272), context.getString(2131296387));
		dlg.show();
		dlg.setPositiveButtonListener(new DownloadClickListener(context));
	}
	
	private void hideOverlay()
	{
		// Hides the overlay without detaching it, so it stays in the WindowManager until onDestroy
		// removes it.
		getOverlay().setVisibility(View.GONE);
	}
	
}
