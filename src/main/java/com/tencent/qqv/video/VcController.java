package com.tencent.qqv.video;

import android.content.Context;

import stub.video.VideoEngine;

/**
 * The app's handle on the video engine: places, answers and ends calls and carries frames.
 * Signalling goes out through the AbstractNetChannel (command 159) and comes back through
 * onRecvVideoCallBytes; the engine's events go to the IVideoEventListener. The engine stand-in
 * carries no sound, so the audio settings are accepted (0) and change nothing.
 */
public class VcController {

	private final VideoEngine engine = new VideoEngine();
	private final VcCapability capability = new VcCapability();
	private String appId;
	private String terminalId;
	private int cameraFormat;

	public void setNecessaryComponet(Context context, AbstractNetChannel channel, IVideoEventListener listener) {
		channel.setVcController(this);
		engine.attach(channel, listener);
	}

	public void setAppid(String appId) {
		this.appId = appId;
	}

	public void setTerminalID(String terminalId) {
		this.terminalId = terminalId;
	}

	/** 0 when the request went out. */
	public int requestVideo(long selfUin, long peerUin, long connectTime, byte[] sessionKey, int channelType) {
		return engine.request(selfUin, peerUin);
	}

	public int acceptVideo(long selfUin, long peerUin, long connectTime, int channelType) {
		return engine.accept(selfUin, peerUin);
	}

	public int rejectVideo(long selfUin, long peerUin) {
		return engine.reject(selfUin, peerUin);
	}

	public int closeVideo(long selfUin, long peerUin) {
		return engine.close(selfUin, peerUin);
	}

	public int sendVideoData(long selfUin, int type, byte[] frame, int rotation, long interval) {
		return engine.send(selfUin, frame);
	}

	public boolean onRecvVideoCallBytes(byte[] data, byte[] key) {
		return engine.receive(data);
	}

	public int setAudioECStatus(boolean on, int level) {
		return 0;
	}

	public int setAudioNSStatus(boolean on, int mode) {
		return 0;
	}

	public int setAudioAGCStatus(boolean on, int level) {
		return 0;
	}

	public int setAudioSpeakerVolume(int volume) {
		return 0;
	}

	public int setAudioMicVolume(int volume) {
		return 0;
	}

	public int setAudioInputMute(boolean on) {
		return 0;
	}

	public int setAudioOutputMute(boolean on) {
		return 0;
	}

	public int setAudioLoudspeakerStatus(boolean on) {
		return 0;
	}

	public void setCameraImageFromat(int format) {
		this.cameraFormat = format;
	}

	public VcCapability getVcCapa() {
		return capability;
	}
}
