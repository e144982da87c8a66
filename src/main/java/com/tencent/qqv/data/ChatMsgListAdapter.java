/*
 * Turns a Vector of MessageItem objects into chat list rows, each showing text, a timestamp, a
 * file-transfer widget or a picture widget. getView chooses the row layout by the item's direction
 * code. For direction 5 and 6 items it also raises a one-time callback on the hosting activity,
 * using the item's notify state so the callback fires only once. Items other than direction 5 go
 * through bindMessage, which styles title, content and time with styles looked up by name in the
 * skin context and the stored font-size preference. For picture messages, bindMessage then routes
 * to bindTransferState, bindImageState or bindImageItem, and may queue an ImageTransThread.
 * setData must supply the messages and header before rows can bind, and picStateListener must be
 * set before pictures start transferring.
 */
package com.tencent.qqv.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.net.ImageTransThread;
import com.tencent.gqq2010.net.ImageTransThreadManager;
import com.tencent.qqv.BackgroundCustomizatonController;
import com.tencent.qqv.ChatWindowsActivity;
import com.tencent.qqv.R;
import com.tencent.qqv.SkinActivity;
import com.tencent.qqv.UICore;
import com.tencent.qqv.ui.ChatHeader;
import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qqv.ui.GroupPicDataModel;
import com.tencent.qqv.ui.MessageItem;
import com.tencent.qqv.ui.SendRevFileDataModel;
import com.tencent.qqv.widget.ImageTransceiverView;
import com.tencent.qqv.widget.ImageTransmissionView;
import com.tencent.qqv.widget.PercentObj;
import com.tencent.qqv.widget.PercentView;
import com.tencent.qqv.widget.QqDialog;

import java.io.File;
import java.util.Vector;

public class ChatMsgListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Holds the MessageItem list; may be null. setData replaces it under lock, and getCount and
	 * the body of bindMessage read it under the same lock.
	 */
	Vector messages;

	/**
	 * Guards the swap of messages against concurrent reads in getCount and bindMessage.
	 */
	private final Object lock;

	/* Position of the item whose long-click dialog is shown */
	int selectedPos;
	
	/* Dialog shown on long click */
	QqDialog dialog;

	Rect bounds;

	/**
	 * Must be a SkinActivity, because the constructor casts it. getView and onClick also cast it
	 * to ChatWindowsActivity.
	 */
	Context context;

	/**
	 * Resources are looked up here by name; an identifier of 0 means the skin has no such resource
	 * and a bundled default or no style is used.
	 */
	private Context skinContext;

	/**
	 * When false, picture rows go through the transfer paths and touch-layer clicks close the
	 * bottom panel. When true, bindImageItem is used and the row background is set from the skin.
	 */
	private boolean isLeft;

	/**
	 * Supplies the current id, which serves as the task id for transfers, and the picture paths;
	 * stays null until setData is called.
	 */
	ChatHeader header;

	/**
	 * Display density passed to EmoWindow.toSpannable so emoticon images scale with the screen.
	 */
	private float density;

	private Drawable.Callback callback;

	/**
	 * Taken from the UICore singleton in the constructor; transfer threads are added to it keyed
	 * by row index and the header's current id.
	 */
	ImageTransThreadManager transManager;

	/**
	 * Notified through onPicStatus before each transfer thread is queued, and set as that thread's
	 * listener.
	 */
	ChatHeader.UpdataGroupPicStateListener picStateListener;

	/**
	 * Name of the SharedPreferences file from which bindMessage reads the "fontsize" key.
	 */
	private final String prefsName; 

	private LayoutInflater inflater;
	
	/**
	 * While true, file rows hide their progress bars and skip setting status text; a change takes
	 * effect only when rows are bound again.
	 */
	boolean paused;

	/**
	 * Fields get defaults first; context must then be a SkinActivity, or the cast that fetches the
	 * skin context throws ClassCastException.
	 */
	public ChatMsgListAdapter(Context context, Context parentContext, boolean left,Drawable.Callback callback) {
		lock = new Object();
		selectedPos = -1;
		bounds = new Rect();
		density = 1.0f;
		messages = null;
		header = null;
		prefsName = "replystatus";
		transManager = null;
		dialog = null;

		this.context = context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.skinContext=((SkinActivity)this.context).getSkinContext();
		
		this.isLeft=left;

		density = context.getResources().getDisplayMetrics().density;
		this.callback = callback;
		
		transManager = UICore.getInstance().getImageTransThreadManager();
	}

	/**
	 * Inflates without attaching to parent, so the ListView can attach the returned row itself.
	 */
	private View inflateSelfView(ViewGroup parent)
	{
		View v = inflater.inflate(R.layout.chat_item_self, parent, false);
		return v;
	}
	
	/**
	 * Binds a picture row when isLeft is true, using the path stored in the item's picture data
	 * rather than a path from header. If the file exists it shows it, shows the badge for states 1
	 * and 4, and attaches a click listener. Otherwise it shows the placeholder drawable and
	 * attaches no listener.
	 */
	private void bindImageItem(View v, int index) {

		ImageTransmissionView iv = (ImageTransmissionView) v
				.findViewById(com.tencent.qqv.R.id.imagecontent);
		TextView tv = (TextView) iv
				.findViewById(com.tencent.qqv.R.id.ImageView_TextView);
		iv.setButtonsVisible(false, false, false, false);


		int stateIndex=((MessageItem) messages.elementAt(index)).getPicData().getIndex();
		
		String filePath = ((MessageItem) messages.elementAt(index)).getPicData().getFullPath();
		File f = new File(filePath);
		if (f.exists()) {
			iv.setImagePath(filePath);
			iv.setTextIfChanged(tv, "");
			if (stateIndex == 4 || stateIndex == 1) {
				iv.setBadgeVisible(true);
			}
			iv
					.setImageListener(new ChatImageClickListener(this,
							index));
			iv.resetBackground();
		} else {
			iv.setTextIfChanged(tv, " ");
			Drawable dr = context.getResources().getDrawable(
					R.drawable.icon_altpicture);
			iv.setImage(dr);
		}
		
	}
	
	/**
	 * Inflates the chat_item_buddy layout, which getView uses only for direction 5 items.
	 */
	private View inflateOtherView(ViewGroup parent)
	{
		View v = inflater.inflate(R.layout.chat_item_buddy, parent, false);
		return v;
	}
 
	/**
	 * Binds a picture whose transfer type is non-zero, taking its path from header by row index
	 * and current id. If that lookup throws, the method returns before touching the view. States 1
	 * and 4 show the fourth button and the badge; 2 and 3 show the second button; 3 also shows
	 * progress text; 5 shows the third button. Any other state leaves the buttons as they were.
	 */
	private void bindImageState(View v, final int index) {

		ImageTransmissionView iv = (ImageTransmissionView) v
				.findViewById(com.tencent.qqv.R.id.imagecontent);
		TextView tv = (TextView) iv
				.findViewById(com.tencent.qqv.R.id.ImageView_TextView);
		
		Drawable dr;

		String filePath;

		try {
			filePath = header.getPicPath(index, header.getCurrentId());
		} catch (Exception e) {
			return;
		}

		File f = new File(filePath);
		if (f.exists()) {
			iv.setImagePath(filePath);
		} else {
			dr = context.getResources().getDrawable(2130838012);
			iv.setImage(dr);
		}

		iv
				.setImageListener(new ImageDetailClickListener(this,
						index));
		iv.resetBackground();
		
		// The state number comes from the item's picture data; the same numbers drive
		// bindTransferState.
		switch (((MessageItem) messages.elementAt(index)).getPicData().getIndex()) {
		case 1:
			iv.setButtonsVisible(false, false, false,true);
			iv.setTextIfChanged(tv, " ");
			iv.setBadgeVisible(true);
			
			break;
		case 2:
			
			iv.setTextIfChanged(tv, " ");
			iv.setButtonsVisible(false, true, false, false);
			iv.setBadgeVisible(false);
			break;
		case 3:
			{
			final long total_item = ((MessageItem) messages.elementAt(index))
					.getPicData().getFileSize();
			final long finish_item = ((MessageItem) messages.elementAt(index))
					.getPicData().getFileOffset();

			// Both sizes are truncated to whole kilobytes. For example, size 204800 and offset
			// 51200 give "50K/200K", and an offset of 1023 bytes still shows 0K.
			final long total = total_item / 1024;
			final long finish = finish_item / 1024;
			String tv_text = String.valueOf(finish) + 'K' + '/'
					+ String.valueOf(total) + 'K';

			iv.setTextIfChanged(tv, tv_text);
			iv.setButtonsVisible(false, true, false, false);
			break;
			}
		case 4:
			iv.setTextIfChanged(tv, " ");
			iv.setButtonsVisible(false, false, false, true);
			iv.setBadgeVisible(true);
			break;
		case 5:
			iv.setTextIfChanged(tv, " ");
			iv.setButtonsVisible(false,false, true, false);
			break;
		}
	}
	
	/**
	 * Binds a picture whose transfer type is 0, switching on its state number. States 0, 2 and 3
	 * show the getpic drawable; 1, 4, 6 and 7 show the alt-picture drawable; state 5 loads the
	 * picture from the path given by header. Only state 0 shows the first button, and states 2 and
	 * 3 show the second.
	 */
	private void bindTransferState(View v, final int index) {
		
		Drawable dr;
		int status = ((MessageItem) messages.elementAt(index)).getPicData().getIndex();
		
		ImageTransmissionView iv = (ImageTransmissionView) v
				.findViewById(com.tencent.qqv.R.id.imagecontent);
		TextView tv = (TextView) iv
				.findViewById(com.tencent.qqv.R.id.ImageView_TextView);
		
		switch (status) {

		case 0:
			
			iv.setTextIfChanged(tv, " ");
			dr = context.getResources().getDrawable(R.drawable.getpic);
			iv.setImage(dr);
			iv.setButtonsVisible(true, false, false, false);
			break;
		case 5:
			iv.setTextIfChanged(tv, " ");
			String filePath;

			// If the path lookup throws, the switch ends here with the text already blanked and
			// the buttons unchanged.
			try {
				filePath = header.getPicPath(index, header.getCurrentId());
			} catch (Exception e) {
				break;
			}

			File f = new File(filePath);
			if (f.exists()) {
				iv.setImagePath(filePath);
			} else {
				Drawable dr1 = context.getResources().getDrawable(2130838012);
				iv.setImage(dr1);
			}
			
			// Only state 5 gets a click listener, because only then is a real picture on screen.
			iv.setImageListener(new ImageViewClickListener(this,index));
			iv.resetBackground();
			iv.setButtonsVisible(false, false, false, false);
			break;
		case 1:
			iv.setTextIfChanged(tv, " ");
			dr = context.getResources().getDrawable(
					R.drawable.icon_altpicture);
			iv.setImage(dr);
			iv.setButtonsVisible(false, false, false, false);
			break;
		case 2:
			iv.setTextIfChanged(tv, " ");
			dr = context.getResources().getDrawable(R.drawable.getpic);
			iv.setImage(dr);
			iv.setButtonsVisible(false, true, false, false);
			break;
		case 6:
			// States 6 and 7 show fixed message texts together with the fourth button.
			iv.setTextIfChanged(tv, "SD\u5361\u4e0d\u5b58\u5728\u6216\u4e0d\u53ef\u7528");
			dr = context.getResources().getDrawable(
					R.drawable.icon_altpicture);
			iv.setImage(dr);
			iv.setButtonsVisible(false, false, false, true);
			break;
		case 7:
			iv.setTextIfChanged(tv, "SD\u5361\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3");
			dr = context.getResources().getDrawable(
					R.drawable.icon_altpicture);
			iv.setImage(dr);
			iv.setButtonsVisible(false, false, false, true);
			break;
		case 3:
			
			final long total_item = ((MessageItem) messages.elementAt(index))
					.getPicData().getFileSize();
			final long finish_item = ((MessageItem) messages.elementAt(index))
					.getPicData().getFileOffset();

			final long total = total_item / 1024;
			final long finish = finish_item / 1024;
			String tv_text = String.valueOf(finish) + 'K' + '/'
					+ String.valueOf(total) + 'K';
			dr = context.getResources().getDrawable(R.drawable.getpic);
			iv.setImage(dr);
			iv.setTextIfChanged(tv, tv_text);
			iv.setButtonsVisible(false, true, false, false);
			break;
		case 4:
			iv.setTextIfChanged(tv, " ");
			dr = context.getResources().getDrawable(
					R.drawable.icon_altpicture);
			iv.setImage(dr);
			iv.setButtonsVisible(false, false, false, true);
			break;
		}
		
	}

	/**
	 * Fills one row. The text-view visibilities are reset and the file and image widgets hidden
	 * first, because a recycled view may still carry the previous item's state.
	 */
	private void bindMessage(View v, final int index) {
		TextView chatTime = (TextView) v.findViewById(R.id.chattime);
		TextView chatContent = (TextView) v.findViewById(R.id.chatcontent);
		TextView chatCommand = (TextView) v.findViewById(R.id.cmdtype);
		View touchView = (View) v.findViewById(R.id.touch_layer);
		chatTime.setVisibility(View.VISIBLE);
		chatContent.setVisibility(View.VISIBLE);
		v.findViewById(R.id.filecontent).setVisibility(View.GONE);
		v.findViewById(R.id.imagecontent).setVisibility(View.GONE);

		try {
			// Web and email links are detected, but the links themselves are not clickable;
			// CustomerLinkMovementMethod handles touches on them.
			chatContent.setAutoLinkMask(Linkify.WEB_URLS
					| Linkify.EMAIL_ADDRESSES);
			chatContent.setLinksClickable(false);
			chatContent.setMovementMethod(CustomerLinkMovementMethod
					.getInstance());

			String emoText1, emoText;
			int textSize;
			// Font size chosen in the settings
			textSize = context.getSharedPreferences(prefsName,
					0).getInt("fontsize", 0);

			synchronized (lock) {

				MessageItem.Type type = ((MessageItem) messages
						.get(index)).getType();
				MessageItem.Position position = ((MessageItem) messages
						.get(index)).getPosition();
				emoText1 = ((MessageItem) messages.get(index)).getTitle();
				
				// A non-empty title gets a trailing space so it does not run into the text that
				// follows.
				if (emoText1 != null && emoText1.length() > 0)
					emoText1 += " ";
				
				MessageItem msgItem = null;
				msgItem = ((MessageItem) messages.get(index));
				if (msgItem!= null) {
					if (msgItem.hasFiles() == true) {
						ImageTransceiverView imgTransView = (ImageTransceiverView) v
								.findViewById(R.id.filecontent);
						imgTransView.setVisibility(View.VISIBLE);

						PercentView pv = null;

						// Every file in the array is set on the same view in turn, so the row ends
						// up showing the last file's data and progress.
						for (int i = 0; i < msgItem.getFiles().length; i++) {

							SendRevFileDataModel fileDataModel = msgItem.getFiles()[i];
							
							// A missing thumbnail is replaced by the decoded placeholder and
							// stored on the model, so later binds reuse it instead of decoding
							// again.
							if (fileDataModel.getThumbnail() == null) {
								Bitmap b = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.icon_altpicture);
								fileDataModel.setThumbnail(b);
							}

							imgTransView.setFileData(fileDataModel);

							pv = (PercentView) imgTransView
									.findViewById(R.id.fileview_percentView);
							PercentObj pObj = fileDataModel.getPercentObj();

							if (getPaused()) {
								pObj.setProgressVisible(false);
								pv.setProgressEnabled(false);
							}
							
							imgTransView.setPaused(paused);
							if (pObj != null && !paused)
								pv.setText(pObj.getStatusText());

						}
						
						
					} else if (msgItem.hasPicContent() == true) {
						ImageTransmissionView imgTransView = (ImageTransmissionView) v
								.findViewById(R.id.imagecontent);
						imgTransView.setVisibility(View.VISIBLE);

						// The four widget buttons get their handlers here: send, message retry,
						// open and send retry, all bound to this row index.
						imgTransView
								.setFirstListener(new ImageSendClickListener(
										this, index, msgItem));

						imgTransView.setSecondListener(new MessageRetryClickListener(this,
								msgItem, index));
						
						imgTransView
						.setFourthListener(new ImageSendRetryClickListener(
										this, index, msgItem));
						
						imgTransView.setThirdListener(new ImageOpenClickListener(this,index));
						
						// When isLeft is false, the item's transfer type picks the path: 0 uses
						// bindTransferState, and any other value may auto-start and then uses
						// bindImageState.
						if(isLeft == false){
							
							MessageItem msgItem2 = (MessageItem) messages
									.elementAt(index);

							if (msgItem2 == null){
								return;
							}
								
							GroupPicDataModel item;
							
							item = msgItem2.getPicData();
							if (item == null){
								return;
							}
								
							if(item.getTransferType() == 0){
								bindTransferState( v,  index);
							}else {
								// Start the transfer automatically if it has not begun yet
								int transStatus =0;
								transStatus = item.getIndex();
								if(transStatus==0){
										
									// The listener hears the status first; then a thread keyed by
									// this index and the current id goes to the manager.
									// startTransfer uses the same sequence.
									picStateListener.onPicStatus(index, header.getCurrentId());
									ImageTransThread adp =new ImageTransThread(context,msgItem.getPicData());
							        adp.setListener(picStateListener);
									adp.setIndex(index);
									adp.setTaskId(header.getCurrentId());
									transManager.addThread(adp);
								}
								 
								bindImageState(v, index);
							}
								
						}else{
							bindImageItem(v, index);
						}
						  
					}

				}

				// The trimmed text is only used to test for emptiness; the untrimmed content is
				// what gets displayed. For example, "  hi" shows as "  hi", while "   " becomes
				// "".
				if(((MessageItem) messages.get(index)).getContent().trim().length() != 0)
				{
				emoText = ""
						+ ((MessageItem) messages.get(index)).getContent();
				}
				else {
					emoText = ""; 
				}
				// EmoWindow turns emoticon codes into image spans scaled by density; the title and
				// the content are converted separately so each can get its own style.
				SpannableString ss1 = EmoWindow.toSpannable(emoText1, density,
						callback);
				
				SpannableString ss2 = EmoWindow.toSpannable(emoText, density,
						callback);
				

				final int ChatSelfPreference = skinContext.getResources().getIdentifier("ChatSelfPreference", "style", skinContext.getPackageName());
				final int ChatBuddyPreference = skinContext.getResources().getIdentifier("ChatBuddyPreference", "style", skinContext.getPackageName());
				
				
				final int ChatMSGPreference_small= skinContext.getResources().getIdentifier("ChatMSGPreference_small", "style", skinContext.getPackageName());
				final int ChatMSGPreference_middle= skinContext.getResources().getIdentifier("ChatMSGPreference_middle", "style", skinContext.getPackageName());
				final int ChatMSGPreference_large= skinContext.getResources().getIdentifier("ChatMSGPreference_large", "style", skinContext.getPackageName());
				
				final int ChatDatePreference= skinContext.getResources().getIdentifier("ChatDatePreference", "style", skinContext.getPackageName());
				final int ChatMSGTimePreference= skinContext.getResources().getIdentifier("ChatMSGTimePreference", "style", skinContext.getPackageName());
				
				int MSGPreferenceRes = 0;
				
				// Font size 0, 1 and 2 map to the small, middle and large message styles. Any
				// other value leaves the style id at 0.
				switch ( textSize ) {
				case 0:
					MSGPreferenceRes = ChatMSGPreference_small;
					break;
				case 1:
					MSGPreferenceRes = ChatMSGPreference_middle;
					break;
				case 2:
					MSGPreferenceRes = ChatMSGPreference_large;
					break;
				}
				
				
				// Self and Buddy rows differ only in the style of the title span. His_Date rows
				// act as separators.
				switch (type) {
				case Self:

					
					ss1.setSpan(new TextAppearanceSpan(skinContext, ChatSelfPreference), 0, emoText1.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss2.setSpan(new TextAppearanceSpan(skinContext, MSGPreferenceRes), 0, ss2
							.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					SpannableString ss3 = new SpannableString(((MessageItem) messages
							.get(index)).getTime());
					
					// The time style is applied only when the skin defines it, so the time keeps
					// the layout's default look otherwise.
					if (ChatMSGTimePreference != 0)
					ss3.setSpan(new TextAppearanceSpan(skinContext, ChatMSGTimePreference), 0,
							 ss3.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					chatTime.setText(ss3);
					
					chatCommand.setText(ss1);
					
					// Plain text rows always set the content. File and picture rows hide the
					// content view when the text is empty, so only the widget shows.
					if (msgItem.hasFiles() == false
							&& msgItem.hasPicContent() == false) {
						chatContent.setText(ss2);
					} else {
						if (ss2 != null) {
							if (ss2.length() == 0)
								chatContent.setVisibility(View.GONE);
							else
								chatContent.setText(ss2);
						}
					}
					break;
				case Buddy:
					

					ss1.setSpan(new TextAppearanceSpan(skinContext, ChatBuddyPreference), 0, emoText1.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					ss2.setSpan(new TextAppearanceSpan(skinContext, MSGPreferenceRes), 0, ss2
							.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableString ss4 = new SpannableString(((MessageItem) messages
							.get(index)).getTime());
					if (ChatMSGTimePreference != 0)
					ss4.setSpan(new TextAppearanceSpan(skinContext, ChatMSGTimePreference), 0,
							 ss4.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					chatTime.setText(ss4);
					
					chatCommand.setText(ss1);

					if (msgItem.hasFiles() == false
							&& msgItem.hasPicContent() == false) {
						chatContent.setText(ss2);
					} else {
						if (ss2 != null) {
							if (ss2.length() == 0)
								chatContent.setVisibility(View.GONE);
							else
								chatContent.setText(ss2);
						}
					}

					break;

				case His_Date:
					// The separator row drops its background, greys its title, hides time and
					// content, and makes the touch layer inert so it cannot be clicked.
					v.setBackgroundDrawable(null);
					ss1.setSpan(new TextAppearanceSpan(skinContext, ChatDatePreference), 0, emoText1.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					
					chatCommand.setTextColor(context.getResources().getColor(R.color.forge_grey));
					chatCommand.setText(ss1);

					chatTime.setVisibility(View.GONE);
					chatContent.setVisibility(View.GONE);

					touchView.setBackgroundDrawable(null);
					touchView.setClickable(false);
					touchView.setFocusable(false);
					break;
				}
				if (type != MessageItem.Type.His_Date) {
						
						// Every position case resolves the same drawable name: the skin's version
						// if it exists, otherwise the bundled one.
						if(isLeft==true){
					
							switch (position) {
							case Common:
								
								int bgItemID = skinContext.getResources().getIdentifier("chat_msg_item_mid", "drawable", skinContext.getPackageName());
								if(bgItemID == 0){
									v.setBackgroundResource(R.drawable.chat_msg_item_mid);
									
								}else{
									Drawable bkgDraw = skinContext.getResources().getDrawable(bgItemID);
									v.setBackgroundDrawable(bkgDraw);
								}
								
								break;
								
							case First:
								
								bgItemID = skinContext.getResources().getIdentifier("chat_msg_item_mid", "drawable", skinContext.getPackageName());
								if(bgItemID == 0){
									v.setBackgroundResource(R.drawable.chat_msg_item_mid);
								
								}else{
									Drawable bkgDraw = skinContext.getResources().getDrawable(bgItemID);
									v.setBackgroundDrawable(bkgDraw);
								}
								break;
							case Last:
								
								bgItemID = skinContext.getResources().getIdentifier("chat_msg_item_mid", "drawable", skinContext.getPackageName());
								if(bgItemID == 0){
									v.setBackgroundResource(R.drawable.chat_msg_item_mid);
								
								}else{
									Drawable bkgDraw = skinContext.getResources().getDrawable(bgItemID);
									v.setBackgroundDrawable(bkgDraw);
								}
								break;
							case Single:
								
								bgItemID = skinContext.getResources().getIdentifier("chat_msg_item_mid", "drawable", skinContext.getPackageName());
								if(bgItemID == 0){
									v.setBackgroundResource(R.drawable.chat_msg_item_mid);
								
								}else{
									Drawable bkgDraw = skinContext.getResources().getDrawable(bgItemID);
									v.setBackgroundDrawable(bkgDraw);
								}
								break;
							}
						}

					// Long-click and click handlers are attached only when there is text to act
					// on. Both the touch layer and the content text share one long-click listener,
					// and this adapter receives their clicks through onClick.
					if ((emoText!= null) && (emoText.length() > 0)) {
						ItemLongClickListener onLongClickListener = new ItemLongClickListener(this,index);
						touchView.setOnTouchListener(new GallerySwipeTouchListener(this));
						
						touchView.setLongClickable(true);
						touchView.setOnLongClickListener(onLongClickListener);
						touchView.setOnClickListener(this);

						chatContent.setLongClickable(true);
						chatContent.setOnLongClickListener(onLongClickListener);
						chatContent.setOnClickListener(this);
					}
				}
				
				}
		} catch (Exception e) {
		}
	}

	/**
	 * The positive button is routed to this adapter's onClick; the title and labels come from
	 * string resources given by raw id.
	 */
	final void showDialog()
	{
		dialog = new QqDialog(context, 2131296432, 0, context.getString(2131296431),
				context.getString(2131296433), context.getString(2131296387));
		dialog.setPositiveButtonListener(this);
		dialog.show();
	}

	
	/**
	 * Scans every file of every item and returns the first FileMsg whose fileId matches. It
	 * returns null when there is no data or no match.
	 */
	public FileMsg findFileMsg(int fileId) {
		if(messages==null || messages.isEmpty())
			return null;

		for(Object obj : messages) {
			final MessageItem msgItem = (MessageItem) obj;
			if(msgItem.hasFiles()) {
				for(SendRevFileDataModel fileData : msgItem.getFiles()) {
					if(fileId==fileData.getFileMsg().fileId) {
						return fileData.getFileMsg();
					}
				}
			}
		}
		return null;
	}

	public void setPicStateListener(
			ChatHeader.UpdataGroupPicStateListener picTransPort) {
		this.picStateListener = picTransPort;
	}

	/**
	 * Only the swap of messages is locked; header is assigned afterwards, outside the lock.
	 */
	public void setData(Vector messages, ChatHeader header) {
		synchronized (lock) {
			this.messages = messages;
		}
		this.header = header;
	}
	
	public void setPaused(boolean bpause) {
		paused =	bpause;
	}

	/**
	 * Returns true as soon as any file of any item reports pending, and false when there are no
	 * messages.
	 */
	public boolean hasPendingFile(){
      if(messages==null || messages.isEmpty())
			return false;
		
		for(Object obj:messages) {
			final MessageItem msgItem = (MessageItem) obj;
			if(msgItem.hasFiles()) {
				for(SendRevFileDataModel fileData : msgItem.getFiles()) {
					if(fileData.getFileMsg().isPending()) {
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * Starts a picture transfer on request, in the same order as the auto-start in bindMessage. It
	 * does nothing while picStateListener is null.
	 */
	public void startTransfer(int index) {

		MessageItem msgItem = (MessageItem) messages.get(index);
		
		if (picStateListener != null) {
			if (msgItem != null) {

				picStateListener.onPicStatus(index, header.getCurrentId());
				ImageTransThread adp =new ImageTransThread(context,msgItem.getPicData());
				adp.setListener(picStateListener);
				adp.setIndex(index);
				adp.setTaskId(header.getCurrentId());
				transManager.addThread(adp);
			}
		}
	}
	
	public boolean getPaused() {
		return paused;
	}
	
	/**
	 * Does nothing unless the manager has at least one thread for the current id. Otherwise it
	 * asks the manager to resume every row index under that id, leaving the manager to match
	 * indexes to threads.
	 */
	public void resumeTransfers() {

		if(transManager == null ||  transManager.countByTaskId(header.getCurrentId()) == 0 || messages==null || messages.isEmpty())
			return;
		
		for (int i=0; i<messages.size();i++){
			transManager.resumeTask(i,header.getCurrentId());
		}
		
	}

	/**
	 * Returns how many transfer threads the manager holds for the current id, or 0 when there is
	 * no manager.
	 */
	public int getTransferStatus() {
		if(transManager != null)
			return transManager.countByTaskId(header.getCurrentId());
		else
		    return 0;	
	}
	
	/**
	 * Unlike getTransferStatus, this counts threads across all ids.
	 */
	public int getRunningCount() {
		if(transManager != null)
			return transManager.getCount();
		else
			return 0;
	}

	@Override
	public int getCount() {
		synchronized (lock) {
			return messages == null ? 0 : messages.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return messages == null ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever messages are inserted earlier in
		// the list.
		return position;

	}

	/**
	 * Returns null when no data has been set. Direction 5 rows always get a fresh buddy view and
	 * are not bound, while all other rows are bound through bindMessage.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		if (messages == null) {
			convertView = null;
			return convertView;
		} else {
			MessageItem msgItem = (MessageItem) messages.get(position);
			
			if (msgItem.getDirection() == 5) {
				if (msgItem.getNotifyState() != 1) {

					// The state is set to 1 before the activity is called, so each direction 5
					// item triggers its callback once.
					msgItem.setNotifyState(1);

					// Whether the newest message of kind 5 or 6 is of kind 6
					boolean temp = false;

					// Walks back from the newest item to the first item with direction 5 or 6. For
					// example, directions [5,6,5] stop at the last 5, leaving temp false, so
					// onContactUpdated is called; [5,5,6] stop at the 6, so it is not called.
					for (int i = messages.size() - 1; i >= 0; --i) {
						MessageItem msgItem2 = (MessageItem) messages
								.get(i);
						if (msgItem2.getDirection() == 6) {
							temp = true;
							break;
						}
						if (msgItem2.getDirection() == 5) {
							break;
						}
					}
					
					if (temp == false) {
						
						((ChatWindowsActivity)context).onContactUpdated(msgItem.getMessageKey());
						
					}
					
					convertView = inflateOtherView(parent);
				} else {
					convertView = inflateOtherView(parent);
				}
			} else {
				if (msgItem.getDirection() == 6) {
					// Direction 6 fires onChatIdle only from state 0, while direction 5 acts on
					// any state other than 1.
					if ((msgItem.getNotifyState() == 0)) {
						msgItem.setNotifyState(1);

						((ChatWindowsActivity)context).onChatIdle(msgItem.getMessageKey());
						
					}
				}

				// A recycled view is reused only if it contains R.id.chatcontent; otherwise a
				// fresh self layout is inflated.
				if (convertView == null) {
					convertView = inflateSelfView(parent);
				} else {
					TextView chatCommand = (TextView) convertView
							.findViewById(R.id.chatcontent);
					if(chatCommand == null){
						convertView = inflateSelfView(parent);
					}
				}

				bindMessage(convertView, position);
				
				// A custom chat background overrides any row background that bindMessage has just
				// set.
				if (BackgroundCustomizatonController.getInstance((SkinActivity) context).hasCustomBackground()){
					convertView.setBackgroundDrawable(null);
				}
				  
				
			}

			return convertView;

		}

	}



	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		// The touch layer and the copy menu item share this handler and are told apart by view id.
		switch (v.getId()) {
		case R.id.touch_layer:
			if(isLeft == false){
				((ChatWindowsActivity)context).closeBottomPanel(); 
			}
			break;
		case R.id.listbox_enquiry_item_text:
			// Copies only when a row has been recorded; resetting selectedPos to -1 afterwards
			// makes a repeated click copy nothing.
			if (selectedPos >= 0) {
				// Stored content goes through EmoWindow.toDisplayText before it is copied, rather
				// than being copied as it is stored.
				String tmp = EmoWindow.toDisplayText(((MessageItem) messages.get(selectedPos)).getContent());

				// Copy the message text
				ChatWindowsActivity.clipboardManager.setText(tmp);
				selectedPos = -1;
			}
			break;
		}
	}
}
