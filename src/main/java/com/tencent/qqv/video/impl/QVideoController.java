package com.tencent.qqv.video.impl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.gqq2010.core.comm.CommEngine;
import com.tencent.gqq2010.core.im.IVideoSession;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.qqv.ChatWindowsActivity;
import com.tencent.qqv.UICore;
import com.tencent.qqv.video.AbstractNetChannel;
import com.tencent.qqv.video.ChatVideoSessionActivity;
import com.tencent.qqv.video.IVideoEventListener;
import com.tencent.qqv.video.VcCapability;
import com.tencent.qqv.video.VcController;

/**
 * Links the video engine to the UI. Engine callbacks reset local state and post a code that
 * VideoControllerUiHandler turns into endSession.
 */
public class QVideoController extends AbstractNetChannel implements IVideoSession, IVideoEventListener {
	/**
	 * Static, so each new controller replaces the handler used by every instance.
	 */
	private static Handler handler;
	private CommEngine commEngine = null;
	private VcController vcController = null;
	private boolean sessionAccepted = false;
	ChatVideoSessionActivity chatActivity = null;
	private VcCamera camera = new VcCamera(this);
	public static boolean videoActive = false;
	public static boolean previewSuppressed = false;
	/** Set when a call ends; ChatVideoSessionActivity clears it before its InitThread starts. */
	public static boolean stopped = true;
	private int requestState;
	/** The uin whose incoming request waits for an answer, 0 for none. */
	private long pendingRequestUin;
	/** The other end of the call placed or accepted last. */
	private long activePeerUin;
	/**
	 * Creates a new qVideo controller
	 */
	public QVideoController() {
		commEngine = QQ.commEngine;
		vcController = new VcController();
		vcController.setNecessaryComponet(UICore.getInstance().getCurrentActivity(), this, this);
		// Handler binds to this thread's looper, so construct on a thread that has one.
		handler = new VideoControllerUiHandler(this);
		vcController.setAppid(QQ.getDeviceId2());
		vcController.setTerminalID(QQ.getAccount());
	}
	
	public static void sendTextMessage(long peerUin, String message) {
		// Invalid uins are silently skipped; nothing is recorded.
		if (QQ.isValidUin(peerUin)) {
			MsgRecord msg = new MsgRecord(0, peerUin, QQ.getSelfUin(), 6, message);
			UICore.getQQ().saveMessage(peerUin, msg);
		}
	}

	private void sendVideoRequestRecord(long peerUin, boolean isBusy) {
		if (QQ.isValidUin(peerUin)) {
			MsgRecord msg;
			// Busy stores a record of type 6, otherwise type 5.
			if (isBusy) {
				msg = new MsgRecord(0, peerUin, QQ.getSelfUin(), 6, "好友取消视频请求");
			}
			else {
				msg = new MsgRecord(0, peerUin, QQ.getSelfUin(), 5, "收到视频请求");
			}
			UICore.getQQ().saveMessage(peerUin, msg);
		}
	}

	private void setRequestState(int state) {
		requestState = state;
	}

	private void resetSession() {
		// Clears local flags only; it neither finishes the activity nor tells the peer.
		sessionAccepted = false;
		videoActive = false;
		pendingRequestUin = 0;
		stopped = true;
		camera.reset();
	}

	private void releaseResources() {
	}

	/**
	 * Sends invitation to peer
	 * @param peerUin recipient uin
	 * @return result of the video request, 0 on success
	 */
	public int requestVideo(long peerUin) {
		activePeerUin = peerUin;
		int result = vcController.requestVideo(QQ.getSelfUin(), peerUin, QQ.getConnectTime(), QQ.commEngine.getPackerBuffer(), getChannelType());
		// State 1 is set only when the engine accepts the request (result 0).
		if (result == 0) {
			setRequestState(1);
		}
		return result;
	}

	/**
	 * Sets status of the echo cancellation feature
	 * @param on ON(true)/OFF(false)
	 * @param level AEC level
	 * @return result of the video controller
	 */
	public int setEchoCancelStatus(boolean on, int level) {
		return vcController.setAudioECStatus(on, level);
	}

	/**
	 * Passes incoming video call data to the channel
	 * @param session_buf session data
	 * @return always 0
	 */
	public int receiveCallData(byte session_buf[]) {
		// The result of receiveVideoCall is not checked; callers always get 0.
		receiveVideoCall(session_buf, QQ.commEngine.getPackerBuffer());
		return 0;
	}

	/**
	 * Returns the camera
	 */
	public VcCamera getCamera() {
		return camera;
	}

	/**
	 * Sets the camera image format
	 * @param cameraFormat camera format constant
	 */
	public void setCameraFormat(int cameraFormat) {
		vcController.setCameraImageFromat(cameraFormat);
	}

	/**
	 * Sends event to UI handler
	 */
	public void postUiMessage(int cmd, long peerUin) {
		Message message = Message.obtain();
		message.what = cmd;
		message.getData().putLong("fromuin", peerUin);
		// With no handler yet, the message is dropped without error.
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	/**
	 * Rejects request
	 * @param peerUin - request initiator's uin
	 */
	public void rejectRequest(long peerUin, int reason) {
		vcController.rejectVideo(QQ.getSelfUin(), peerUin);
	}

	/**
	 * Assigns session UI activity
	 * @param chatActivity activity to assign
	 */
	public void setChatActivity(ChatVideoSessionActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	public void setSessionAccepted(boolean sessionAccepted) {
		this.sessionAccepted = sessionAccepted;
	}
	
	public void handleVideoFrame(byte frame[], int alignment) {
		// Null or empty frames are skipped.
		if (frame != null && frame.length > 0) {
			// Example: orientation 90 and alignment 1 give (540 + 90) % 360 = 270.
			int angle = ((360 - camera.getOrientation() + 270) + alignment * 90) % 360;
			chatActivity.enqueueFrame(frame, angle);
		}
	}
	
	public void sendPreviewFrame(byte[] frame, int fTimeStamp_ms, long round) {
		// Preview frames are only sent while the channel is active.
		if (videoActive) {
			Log.d("don", "OnPreviewData");
			vcController.sendVideoData(QQ.getSelfUin(), 0, frame, fTimeStamp_ms, round);
		}
	}

	/**
	 * Starts session
	 * @return always 0
	 */
	public int startSession() {
		onStart();
		releaseResources();
		return 0;
	}

	/**
	 * Sets audio speaker volume
	 * @param volume volume
	 * @return result of the video controller
	 */
	public int setSpeakerVolume(int volume) {
		return vcController.setAudioSpeakerVolume(volume);
	}

	/**
	 * Accepts incoming call
	 * @param peerUin recipient uin
	 * @return always 0
	 */
	public int acceptCall(long peerUin) {
		activePeerUin = peerUin;
		pendingRequestUin = 0;
		vcController.acceptVideo(QQ.getSelfUin(), peerUin, QQ.getConnectTime(), getChannelType());
		return 0;
	}

	/**
	 * Set audio input to mute
	 * @param on ON(true)/OFF(false)
	 * @return result of the video controller
	 */
	public int setInputMute(boolean on) {
		return vcController.setAudioInputMute(on);
	}

	/**
	 * Sets status of the noise suppression feature
	 * @param on ON(true)/OFF(false)
	 * @param mode NS mode
	 * @return result of the video controller
	 */
	public int setNoiseSuppression(boolean on, int mode) {
		return vcController.setAudioNSStatus(on, mode);
	}

	/**
	 * Closes session and finishes associated activity
	 */
	public void endSession(long peerUin, String message) {
		// The cast fails when the current activity is not a ChatWindowsActivity; the error is
		// ignored so teardown continues.
		try {
			((ChatWindowsActivity) UICore.getInstance().getCurrentActivity()).onChatIdle(peerUin);
		}
		catch (Exception ignored) {}
		// Only turns the loudspeaker off; requestState is left unchanged.
		resetRequestState();
		if (chatActivity != null) {
			chatActivity.disableOrientationListener();
			chatActivity.finish();
			// Cleared so that a second endSession does not finish the activity again.
			chatActivity = null;
		}
		if (message != null) {
			sendTextMessage(peerUin, message);
		}
	}

	public int resetRequestState() {
		setLoudspeakerStatus(false);
		return 0;
	}

	/**
	 * Sets audio microphone volume
	 * @param volume volume
	 * @return result of the video controller
	 */
	public int setMicVolume(int volume) {
		return vcController.setAudioMicVolume(volume);
	}

	/**
	 * Sets audio output to mute
	 * @param on ON(true)/OFF(false)
	 * @return result of the video controller
	 */
	public int setOutputMute(boolean on) {
		return vcController.setAudioOutputMute(on);
	}

	/**
	 * Sets status of the automatic gain control feature
	 * @param on ON(true)/OFF(false)
	 * @param level AGC level
	 * @return result of the video controller
	 */
	public int setAgcStatus(boolean on, int level) {
		return vcController.setAudioAGCStatus(on, level);
	}

	/**
	 * Closes call
	 * @param peerUin recipient uin
	 */
	public void closeCall(long peerUin) {
		// Notifies the engine first, then clears local flags.
		vcController.closeVideo(QQ.getSelfUin(), peerUin);
		resetSession();
	}

	/**
	 * Sets loudspeaker activity status
	 * @param status state - on(true)/off(false)
	 * @return result of the video controller
	 */
	public int setLoudspeakerStatus(boolean status) {
		return vcController.setAudioLoudspeakerStatus(status);
	}

	/**
	 * Flags video channel as active
	 * @param peerUin recipient uin
	 */
	public void startVideoChannel(long peerUin) {
		// Passes through state 4 to 5; only 5 remains afterwards.
		setRequestState(4);
		videoActive = true;
		sessionAccepted = true;
		setRequestState(5);
	}

	public boolean isIdle() {
		return !videoActive;
	}

	/** The network went away during the call: it ends as a network error. */
	public void retry(int reason, long peerUin) {
		long peer = peerUin != 0 ? peerUin : activePeerUin;
		closeCall(peer);
		postUiMessage(18, peer);
	}

	/** The user answered the pending request of uin in the chat; 0 refuses it. */
	public void setStatus(long uin, int status) {
		if (status == 0 && pendingRequestUin == uin && uin != 0) {
			rejectRequest(uin, 0);
			pendingRequestUin = 0;
		}
	}

	/** 0 when no call or call screen is up, so a call to uin may be placed. */
	public int queryBuddyVideo(long uin) {
		return isIdle() && chatActivity == null ? 0 : -1;
	}

	/** 0 when uin's request waits and no call screen is up, so it may be accepted. */
	public int queryGroupVideo(long uin) {
		return hasRequestFrom(uin) && chatActivity == null ? 0 : -1;
	}

	public boolean hasRequestFrom(long uin) {
		return uin != 0 && pendingRequestUin == uin;
	}

	@Override
	public void dataTransfered(int sendBytes, long timeout) {
	}

	public boolean isSessionAccepted() {
		return sessionAccepted;
	}

	public void onStart() {
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	public void resetCapability() {
		VcCapability vcCapa = vcController.getVcCapa();
		if (vcCapa != null) {
			vcCapa.resetDefault();
		}
	}
	
	public int getChannelType() {
		// Network type 1 always maps to channel 1, whatever the network is named.
		int channelType = 1;
		if (UICore.getInstance().getNetworkInfo().getType() != 1) {
			String channelInfo = UICore.getInstance().getNetworkName();
			if (channelInfo.equalsIgnoreCase(PkgTools.NETWORK_CHANNEL_3)) {
				channelType = 3;
			} else if (channelInfo.equalsIgnoreCase(PkgTools.NETWORK_CHANNEL_2)) {
				channelType = 2;
			} else if (channelInfo.equalsIgnoreCase(PkgTools.NETWORK_CHANNEL_7)) {
				channelType = 7;
			} else if (channelInfo.equalsIgnoreCase(PkgTools.NETWORK_CHANNEL_6)) {
				channelType = 6;
			} else if (channelInfo.equalsIgnoreCase(PkgTools.NETWORK_CHANNEL_5)) {
				channelType = 5;
			} else if (channelInfo.equalsIgnoreCase(PkgTools.NETWORK_CHANNEL_4)) {
				channelType = 4;
			} else if (channelInfo.equalsIgnoreCase(PkgTools.NETWORK_CHANNEL_9)) {
				channelType = 9;
			} else if (channelInfo.equalsIgnoreCase(PkgTools.NETWORK_CHANNEL_8)) {
				channelType = 8;
			} else {
				// Names that match none of the constants map to channel 0.
				channelType = 0;
			}
		}
		
		return channelType;
	}
	// ---------------------------------------------------------------------------------------------
	// ----- Video event handlers ------------------------------------------------------------------
	@Override
	public void onAcceptedVideo(long peerUin) { }

	@Override
	public void onCancelRequest(long peerUin) {
		resetSession();
		postUiMessage(16, peerUin);
	}

	@Override
	public void onChannelReady(long peerUin) {
		// Peer uin 0 is fine here because the UI handler ignores it for code 3.
		postUiMessage(3, 0);
		startVideoChannel(peerUin);
	}

	@Override
	public void onCloseVideo(long peerUin) {
		resetSession();
		postUiMessage(1, peerUin);
	}

	@Override
	public void onFriendOffline(long peerUin) {
		resetSession();
		postUiMessage(15, peerUin);
	}

	@Override
	public void onNetworkBufferFull(long peerUin, long buffSize) {
		// Only logged; the session keeps running.
		Log.d("V_NetError", "FriendUin(" + peerUin + "), NetErr(" + buffSize + ")");
	}

	@Override
	public void onNetworkError(long peerUin, long netError) {
		resetSession();
		postUiMessage(18, peerUin);
	}

	@Override
	public void onNetworkTimeOut(long peerUin) {
		resetSession();
		postUiMessage(20, peerUin);
	}

	@Override
	public void onNotSupportVersion(long peerUin) {
		resetSession();
		postUiMessage(14, peerUin);
	}

	@Override
	public void onOperationTimeOut(long peerUin) {
		resetSession();
		postUiMessage(19, peerUin);
	}

	@Override
	public void onRecvVideoData(long peerUin, byte data[], int alignment) {
		Log.d("don", "onRecvVideoData");
		// Frames that arrive after a reset are dropped because resetSession clears videoActive.
		if (videoActive) {
			handleVideoFrame(data, alignment);
		}
	}
	
	@Override
	public void onRejectVideo(long peerUin) {
		resetSession();
		postUiMessage(10, peerUin);
	}

	@Override
	public void onRequestVideo(long peerUin) {
		// Adds a history record and keeps the request for the user's answer.
		pendingRequestUin = peerUin;
		sendVideoRequestRecord(peerUin, false);
	}

	@Override
	public void onUnknownReasonClosed(long peerUin) {
		resetSession();
		postUiMessage(21, peerUin);
	}

	@Override
	public void onVideoConflict(long peerUin) {
		resetSession();
		postUiMessage(17, peerUin);
	}

	@Override
	public void sendVideoCall(byte session_buf[]) {
		// Without a comm engine the outgoing data is dropped.
		if (commEngine != null)
			commEngine.sendRawBytes(session_buf, null);
	}

	@Override
	public void sendSessionLog(String logBuffer) { }
}
