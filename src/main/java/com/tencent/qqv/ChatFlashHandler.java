/*
 * Drives a blinking button in the chat window through a message loop that posts itself again after
 * 500 ms. Each message takes the last entry of the activity's buddyList and picks an image for it:
 * a tab drawable for a reserved entry, an avatar for a buddy, or the default avatar otherwise. The
 * activity's pendingRefresh flag makes the ticks alternate between that image and a blank bitmap.
 * The loop ends when buddyList is empty, because that path returns before posting another message.
 */
package com.tencent.qqv;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.ReservedBuddyRecord;
import com.tencent.gqq2010.utils.QLog;

class ChatFlashHandler extends Handler {

	final ChatWindowsActivity activity;
	/**
	 * Blank ALPHA_8 square 40 dp wide, made on the first blank phase and reused by every later
	 * one.
	 */
	private Bitmap blankBitmap = null;

	ChatFlashHandler(final ChatWindowsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.buddyList.size() == 0) {
			QLog.debug("xd", "noflash");
			return;
		}
		QLog.debug("xd", "flash");
		final float density = activity.density;
		// Converts 5 dp to pixels, rounded to the nearest pixel: at density 1.5 this is (int)(7.5
		// + 0.5) = 8.
		int padding = (int) (5 * density + 0.5f);

		boolean isDrawable = false;
		Drawable drawableId = null;

		Bitmap bitmap = null;

		final CommonBuddyRecord commonBuddyRecord = (CommonBuddyRecord) activity.buddyList.get(activity.buddyList.size() - 1);
		// 需要闪动的item为分隔item
		if (commonBuddyRecord instanceof ReservedBuddyRecord) {
			drawableId = activity.getResources().getDrawable(R.drawable.contact_tab_friends_h);
			isDrawable = true;
			activity.flashButton.setPadding(padding, padding, padding, padding - 1);
		}

		// 需要闪动的item有头像
		else if (commonBuddyRecord instanceof BuddyRecord) {
			final short faceId = ((CommonBuddyRecord) activity.buddyList.get(activity.buddyList.size() - 1)).getFaceId();

			// Statuses 20 and 40 select the offline avatar, and any other status selects the
			// online one.
			final boolean isOnline = ((BuddyRecord) commonBuddyRecord).getStatus() != 20 && ((BuddyRecord) commonBuddyRecord).getStatus() != 40;

			// 获取头像
			bitmap = ResProvider.getAvatar(faceId / 3 + 1, isOnline, commonBuddyRecord.getUin());
			// recordMap is keyed by the bitmap itself, so the first bitmap stored under an equal
			// key is reused on later ticks.
			if (activity.recordMap.containsKey(bitmap)) {
				bitmap = (Bitmap) activity.recordMap.get(bitmap);
			} else {
				activity.recordMap.put(bitmap, bitmap);
			}
			activity.flashButton.setPadding(padding, padding, padding, padding - 1);
		}
		else {
			ResProvider.getDefaultAvatar();
			bitmap = ResProvider.getDefaultAvatar();
			activity.flashButton.setPadding(padding, padding, padding, padding - 1);
		}

		// 如果需要重绘，根据要绘制的不同，分别显示
		if (activity.pendingRefresh) {
			if (isDrawable) {
				activity.flashButton.setImageDrawable(drawableId);
			} else {
				int height = (int) (30 * density + 0.5f);
				activity.flashButton.setImageBitmap(Bitmap.createScaledBitmap(bitmap, height, height, false));
			}
		}
		else {
			// 首先显示空白内容，起到闪动的效果
			int height = (int) (40 * density + 0.5f);
			if (blankBitmap == null) {
				blankBitmap = Bitmap.createBitmap(height, height, Bitmap.Config.ALPHA_8);
			}
			activity.flashButton.setPadding(0, 0, 0, 0);
			activity.flashButton.setImageBitmap(blankBitmap);
		}

		// Flipping the flag here makes consecutive ticks alternate between image and blank, each
		// shown for 500 ms, so one blink lasts one second.
		activity.pendingRefresh = !activity.pendingRefresh;
		sendEmptyMessageDelayed(0, 500);
	}
}
