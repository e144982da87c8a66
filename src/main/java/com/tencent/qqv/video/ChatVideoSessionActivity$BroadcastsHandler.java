package com.tencent.qqv.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.gqq2010.core.im.QQ;

public class ChatVideoSessionActivity$BroadcastsHandler extends BroadcastReceiver {

	final ChatVideoSessionActivity activity;

	public ChatVideoSessionActivity$BroadcastsHandler(ChatVideoSessionActivity chatvideosessionactivity) {
		super();
		activity = chatvideosessionactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
			// "state" is 1 when a headset is plugged in, which takes audio off the loudspeaker. On
			// unplug, or with no extra, the loudspeaker comes back on, as in setupAudioRouting.
			if (1 == intent.getIntExtra("state", 0)) {
				activity.audioManager.setSpeakerphoneOn(false);
				QQ.qVideoController.setLoudspeakerStatus(false);
			} else {
				activity.audioManager.setSpeakerphoneOn(true);
				QQ.qVideoController.setLoudspeakerStatus(true);
			}
		}
	}
}
