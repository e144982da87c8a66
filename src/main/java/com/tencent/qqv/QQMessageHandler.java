/*
 * Reacts to new-message notifications by building a blinking avatar, and opens the screen for the
 * latest record from UICore.getQQ().getLastMessage(). handleMessage intercepts three codes and
 * builds a looping two-frame drawable that alternates the sender's picture with an empty frame. It
 * stores the drawable in the message's obj and folds code 65 into 8. The static
 * handleSystemMessage routes the same latest record: reserved records open system, request or AD
 * screens by message type, while buddies and groups go through openChatWindow. The context from
 * construction or setContext supplies the resources and the screen density.
 */
package com.tencent.qqv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.config.ADParser;
import com.tencent.gqq2010.core.config.struct.ADMsg;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.core.im.ReservedBuddyRecord;
import com.tencent.qqv.ui.Buddylist;
import com.tencent.qqv.ui.RequestAuthorition;
import com.tencent.qqv.ui.RequestDone;
import com.tencent.qqv.ui.SystemMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns message notifications into a blinking avatar animation and opens the screen
 * matching the current notification record.
 */
public class QQMessageHandler extends Handler {

	/**
	 * Used only by handleMessage, to choose skin or plain resources and to read the screen
	 * density.
	 */
	private Context context;

	public QQMessageHandler(Context context) {
		// The no-argument Handler constructor binds this handler to the looper of the creating
		// thread.
		super();
		this.context = context;
	}

	private static void openChatWindow(Context context, CommonBuddyRecord buddy) {
		if (buddy == null) {
			return;
		}
		Intent chatWindowIntent = new Intent(context, ChatWindowsActivity.class);
		// CLEAR_TOP reuses an existing chat window. Groups pass their group uin as "id", other
		// buddies their uin.
		chatWindowIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// NO_USER_ACTION keeps the switch from counting as a user-initiated leave for the activity
		// being paused.
		chatWindowIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		if (buddy instanceof QGroupInfoRecord) {
			chatWindowIntent.putExtra("id",((QGroupInfoRecord)buddy).getGroupUin());
		} else {
			chatWindowIntent.putExtra("id", buddy.getUin());
		}
		chatWindowIntent.putExtra("type", (int) buddy.getType());

		context.startActivity(chatWindowIntent);
	}

	/**
	 * Opens the screen for the current notification record:
	 * <ul>
	 *   <li>a system or AD message screen for a {@link ReservedBuddyRecord}</li><br/>
	 *   <li>{@link #openChatWindow(Context, com.tencent.gqq2010.core.im.CommonBuddyRecord)} for buddies and groups</li><br/>
	 * </ul>
	 */
	public static void handleSystemMessage(Context context) {
		// Only the single most recent record is routed; a null record opens nothing.
		CommonBuddyRecord buddy = UICore.getQQ().getLastMessage();
		if (buddy == null) {
			return;
		}
		if (buddy instanceof ReservedBuddyRecord) {
			MsgRecord msg = ((ReservedBuddyRecord) buddy).getLastMsg(false);
			Intent it = new Intent();
			it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// Every branch that shows a time formats msg.getTime() with this year-month-day,
			// 24-hour pattern.
			SimpleDateFormat format = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
			format.applyPattern("yyyy年MM月dd日 HH:mm:ss");
			switch (msg.getMsgType()) {
				case 9://广告类消息
					// Parsed against the sys_operate string. A blank title falls back to the
					// sender name and a blank body to the raw content. A null parse result opens
					// nothing.
					ADMsg admsg = ADParser.parse(QQ.getContext().getResources().getString(R.string.sys_operate),msg.getContent(),false);
                    if(admsg!=null){
                    	if(admsg.title == null||admsg.title.trim().length() ==0){
                    		admsg.title = msg.getSenderName();
                    	}
                    	if(admsg.body == null || admsg.body.trim().length() == 0){
                    		admsg.body = msg.getContent();
                    	}
                    	it.setClass(context, AdMsgActivity.class);
       					it.putExtra("title", admsg.title);
       					it.putExtra("body", admsg.body);
       					it.putExtra("url", admsg.url);
       					it.putExtra("button", admsg.button);
       				    long time = msg.getTime();
       				    String timestr = format.format(time);
       					it.putExtra("time", timestr);
       					it.putExtra("msgType", String.valueOf(9));
       					context.startActivity(it);
                    }
					break;
                case 10://广告类消息
                	// Parsed without that string and with no blank fallbacks; only a non-null
                	// result starts AdMsgActivity.
                	ADMsg admsg1 = ADParser.parse(msg.getContent(),false);
                	it.setClass(context, AdMsgActivity.class);
                	if(admsg1!=null){
                		it.putExtra("title", admsg1.title);
                		it.putExtra("body", admsg1.body);
                		it.putExtra("url", admsg1.url);
                		it.putExtra("button", admsg1.button);
                		long time = msg.getTime();
                		String timestr_ = format.format(time);
                		it.putExtra("time", timestr_);
                		it.putExtra("msgType", String.valueOf(10));
                		context.startActivity(it);
                	}
                	break;
				case 2:
					// The found buddy is handed over in a static field, since nothing is put into
					// the intent for this type.
					Buddylist.selectedBuddy = QQ.findBuddy(msg.getSenderUin());
					it.setClass(context, RequestDone.class);
					context.startActivity(it);
					break;

                case 0:
                	// Example: sender name A with uin 123 gives "A:(123)" followed by the fixed
                	// text for this type. Types 1 and 7 build the same prefix.
                	String message = msg.getSenderName()+":("+msg.getSenderUin()+")同意您加他为好友";
                	it.setClass(context, SystemMessage.class);
                	it.putExtra("sysMsg", message);
					context.startActivity(it);
                	break;
				case 1:
                	String message1 = msg.getSenderName()+":("+msg.getSenderUin()+")拒绝添加您为好友";
                	it.setClass(context, SystemMessage.class);
                	it.putExtra("sysMsg", message1);
                	context.startActivity(it);
                	break;
                case 7:
                	String message2 = msg.getSenderName()+":("+msg.getSenderUin()+")已添加您为好友";
                	it.setClass(context, SystemMessage.class);
                	it.putExtra("sysMsg", message2);
                	context.startActivity(it);
                	break;
				case 19:
					String messageBillW = msg.getContent();
					it.setClass(context, SystemMessage.class);
					it.putExtra("sysMsg", messageBillW);
					context.startActivity(it);
					break;
                case 3:
                // Types 3 and 6 share one screen, given the sender uin and name.
                case 6:
					it.setClass(context, RequestAuthorition.class);
					it.putExtra("senderUin",msg.getSenderUin());
					it.putExtra("senderName",msg.getSenderName());
					context.startActivity(it);
					break;
				case 11:
                	ADMsg adm = ADParser.parseText(msg.getContent());
                	if(adm != null){
                		it.setClass(context, AdMsgActivity.class);
        				it.putExtra("title", adm.title);
        				it.putExtra("body", adm.body);
        				it.putExtra("url", adm.url);
        				it.putExtra("button", adm.button);
        				it.putExtra("msgType", String.valueOf(11));
        				long time = msg.getTime();
        				String timestr = format.format(time);
        				it.putExtra("time", timestr);
        				context.startActivity(it);
                	}
                	break;
				case 12:
				//Email消息类展示处理
					it.setClass(context, AdMsgActivity.class);
					it.putExtra("title", "您有新的邮件");
					it.putExtra("body", msg.getContent());
					it.putExtra("msgType", String.valueOf(12));
					long time = msg.getTime();
					String timestr = format.format(time);
					it.putExtra("time", timestr);
					context.startActivity(it);
					break;
				case 14:
				//Qzone消息类展示处理
					it.setClass(context, AdMsgActivity.class);
					it.putExtra("title", "来自Qzone的新消息");
					it.putExtra("body", msg.getContent());
					it.putExtra("msgType", String.valueOf(14));
					long ltime = msg.getTime();
					String strtime = format.format(ltime);
					it.putExtra("time", strtime);
					context.startActivity(it);
					break;
                // Any other type opens nothing.
                default:
                	break;
			}
		} else if (buddy instanceof BuddyRecord) {
			// BuddyRecord is tested before QGroupInfoRecord; records of any other kind open
			// nothing.
			openChatWindow(context, (BuddyRecord) buddy);
		} else if (buddy instanceof QGroupInfoRecord){
			openChatWindow(context,(QGroupInfoRecord) buddy);
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 8:
			case 18:
			case 65:
				CommonBuddyRecord buddy = UICore.getQQ().getLastMessage();
				if (buddy == null) {
					break;
				}
				Drawable d1, d2;
				if (buddy instanceof ReservedBuddyRecord) {
					// Inside MainActivity, the unknown face comes from the skin engine so it
					// follows the current skin.
					if (context instanceof MainActivity) {
						d1 = ((MainActivity)context).getSkinEngine().getSkinResources().getDrawable(R.drawable.unknow_face);
					} else {
						d1 = context.getResources().getDrawable(R.drawable.unknow_face);
					}
				} else {
					float density = context.getResources().getDisplayMetrics().density;
					short faceId = buddy.getFaceId();
					Bitmap origin;
					if (buddy instanceof QGroupInfoRecord) {
						origin = ResProvider.getDefaultAvatar();
					} else {
						// Example: faceId 7 gives 7 / 3 + 1 = 3 by integer division.
						int type = faceId / 3 + 1;
						origin = ResProvider.getAvatar(type, true,  buddy.getUin());
					}
					// Scaled to 30 dp with rounding. Density 1.5 gives 30 * 1.5 + 0.5 = 45.5,
					// truncated to a 45 px square.
					Bitmap icon = Bitmap.createScaledBitmap(origin, ((int) (30 * density + 0.5f)),
															((int) (30 * density + 0.5f)), false);
					d1 = new BitmapDrawable(icon);
				}

				//用透明的区域闪烁头像对象
				final AnimationDrawable frameAnimation = new AnimationDrawable();
				frameAnimation.addFrame(d1, 500);

				// An empty ColorDrawable is the blank frame. At 500 ms per frame, one blink lasts
				// one second, and setOneShot(false) repeats it.
				d2 = new ColorDrawable();
				frameAnimation.addFrame(d2, 500);
				frameAnimation.setVisible(true, true);
				frameAnimation.setOneShot(false);
				// start is posted to this handler's queue instead of being called inline, so it
				// runs after the current message has been handled.
				post(new Runnable() {
					public void run() {
						frameAnimation.start();
					}
				});

				// The animation goes back to the caller in msg.obj. Code 65 is rewritten to 8 so
				// later readers of this message treat it like 8.
				msg.obj = frameAnimation;
				if (msg.what == 65) {
					msg.what = 8;
				}
				break;

			default:
				break;
		}
	}
}
