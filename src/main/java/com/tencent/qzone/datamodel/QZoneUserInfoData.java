/*
 * Caches user profiles by uin. A lookup checks the memory map first, then the ProfileAccess disk
 * store, and otherwise sends a type-8 network request and returns null. Replies arrive through
 * either onServiceResponse (the FSgetUserInfo command) or onResponse (a decoded, decrypted
 * packet). Either path stores and persists the profile, then notifies observers with 900, plus 800
 * when it is the logged-in user. While a request is pending, and after an error, the map holds a
 * placeholder profile whose nickname is the uin's digits.
 */
package com.tencent.qzone.datamodel;

import android.os.Bundle;

import cannon.Profile;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qqv.jutil.crypto.Cryptor;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZoneNetCMD;
import com.tencent.qzone.datamodel.DataFileAccess.ProfileAccess;

import java.util.HashMap;

public class QZoneUserInfoData extends QZoneBaseData {
	/**
	 * onClear resets this, so the next getInstance builds a fresh instance with an empty map.
	 */
	static QZoneUserInfoData instance = null;
	HashMap profileMap = null;

	public QZoneUserInfoData() {
		profileMap = new HashMap();
	}

	public static QZoneUserInfoData getInstance() {
		if (instance == null) {
			instance = new QZoneUserInfoData();
		}

		return instance;
	}

	/**
	 * Carries the session uin and sid plus the target uin under "QZ_para_1" with request type 8,
	 * and sends it through QZoneNetCMD with this instance passed in.
	 */
	public void requestProfile(long profileUin) {
		QZoneCheckData checkData = QZoneCheckData.getInstance();
		Bundle param = new Bundle();
		param.putLong("QZ_new_uin", checkData.getUin());
		param.putString("QZ_sid", checkData.getSid());
		param.putLong("QZ_para_1", profileUin);
		param.putInt("QZ_requestTyPe", 8);
		(new QZoneNetCMD(param, this)).send();
	}

	@Override
	public void onSendRequest(Bundle request) {
		if (request == null)
			return;

		super.onSendRequest(request);

		switch (request.getInt("QZ_requestTyPe")) {
		case 8: {
			Profile profile = new Profile();
			long profileUin = request.getLong("QZ_para_1");
			profile.uin = profileUin;
			profile.nickname = String.valueOf(profileUin);
			profileMap.put(profileUin, profile);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onServiceResponse(Bundle request, FromServiceMsg result) {

		String servicename = result.serviceCmd;
		if (!result.isSuccess()) {
		}

		Bundle returnBundle = result.extraData;
		// Only FSgetUserInfo replies are handled, and resultCode 1000 counts as success.
		if ("QzoneService.FSgetUserInfo".equals(servicename)) {
			if (result.resultCode == 1000) {

				byte[] data = returnBundle.getByteArray("profile");

				JceInputStream infoInputStream = new JceInputStream(data);
				Profile profile = new Profile();
				profile.readFrom(infoInputStream);
				if (profile != null) {
					long qzoneUin = request.getLong("QZ_para_1");
					profileMap.put(qzoneUin, profile);
					ProfileAccess.getInstance().saveProfile(profile);

					// 800 is sent only for the logged-in user's own profile; 900 goes out for
					// every profile stored here.
					if (qzoneUin == QZoneCheckData.getInstance().getUin()) {
						notifyObserver(800);
					}
					notifyObserver(900);
				}
			} else {
				// On failure the placeholder profile is stored and the business fail code goes to
				// onErrorCode.
				int errorCode = result.getBusinessFailCode();
				Profile profile = new Profile();
				long qzoneUin = request.getLong("QZ_para_1");
				profile.uin = qzoneUin;
				profile.nickname = String.valueOf(qzoneUin);
				profileMap.put(qzoneUin, profile);
				onErrorCode(errorCode);
			}
		}
	}

	@Override
	public synchronized void onResponse(Bundle request, byte[] data, int size) {
		try {
			UniPacket uniPacket = new UniPacket();
			uniPacket.setEncodeName("utf8");
			uniPacket.decode(data);
			if (request != null
					&& this
							.isSuccessCode(((Integer) uniPacket.get("iRet"))
									.intValue())) {
				UniAttribute result = new UniAttribute();
				Cryptor cryptor = new Cryptor();
				result.setEncodeName("utf8");
				result.decode(cryptor.decrypt((byte[]) uniPacket
						.get("cannon"), QZoneContant.encodedBytes));

				switch (request.getInt("QZ_requestTyPe")) {
				case 8: {
					int ret = ((Integer) result.get("ret")).intValue();
					// ret 0 means the profile is present; any other value stores the placeholder
					// and is passed to onErrorCode.
					if (ret == 0) // 0 if success
					{
						Profile profile = (Profile) result.get("profile");
						if (profile != null) {
							long qzoneUin = request.getLong("QZ_para_1");
							profileMap.put(qzoneUin, profile);
							ProfileAccess.getInstance().saveProfile(profile);

							if (qzoneUin == QZoneCheckData.getInstance()
									.getUin()) {
								notifyObserver(800);
							}
							notifyObserver(900);
						}
					} else {
						Profile profile = new Profile();
						long qzoneUin = request.getLong("QZ_para_1");
						profile.uin = qzoneUin;
						profile.nickname = String.valueOf(qzoneUin);
						profileMap.put(qzoneUin, profile);
						onErrorCode(ret);
					}
				}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean isSameRequest(Bundle request, Bundle pendingItem) {
		boolean same = false;

		if (request == null || pendingItem == null)
			return false;

		int requestType = request.getInt("QZ_requestTyPe");
		int pendingRequestType = pendingItem.getInt("QZ_requestTyPe");

		if (requestType != pendingRequestType) {
			return false;
		}

		switch (requestType) {

		case 8: {
			if (!equalsNullSafe(request.getString("tid"),
					pendingItem.getString("tid")))
				break;

			long uin = request.getLong("QZ_para_1");
			long pendingUin = pendingItem.getLong("QZ_para_1");

			if (uin != pendingUin)
				break;

			same = true;
		}
			break;
		default:
			same = true;
			break;
		}

		return same;
	}

	/**
	 * A profile found on disk is returned without being put into the memory map; null means a
	 * network request was just sent.
	 */
	public Profile getProfile(long uin) {
		Profile profile = (Profile) profileMap.get(uin);

		if (profile == null) {
			profile = ProfileAccess.getInstance().loadProfile(uin);
		}

		if (profile == null) {
			requestProfile(uin);
			return null;
		}

		return profile;
	}

	@Override
	public void onClear() {
		instance = null;
	}

	@Override
	public byte[] encodeRequest(Bundle request) {
		byte[] data = null;

		try {
			if (addPending(request) == true) {
				UniPacket uniPacket = new UniPacket();
				UniAttribute out1 = new UniAttribute();

				switch (request.getInt("QZ_requestTyPe")) {

				case 8: {
					uniPacket.setEncodeName("utf8");
					uniPacket.setServantName("QzoneServer");
					uniPacket.setFuncName("getUserInfo");

					QZoneCheckData checkData = QZoneCheckData.getInstance();
					uniPacket.put("uin", checkData.getUin());
					uniPacket.put("sid", checkData.getSid());
					uniPacket.put("version", Integer.valueOf("1091030"));

					out1.setEncodeName("utf8");
					out1.put("uin", request.getLong("QZ_para_1"));

					Cryptor cryptor = new Cryptor();
					byte[] cannon = out1.encode();
					uniPacket.put("cannon", cryptor.encrypt(cannon,
							QZoneContant.encodedBytes));

					data = uniPacket.encode();
				}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			data = null;
		}

		return data;
	}

	/**
	 * Uses the same memory, then disk, then network order as getProfile, returning null while a
	 * request is pending.
	 */
	public String getNickname(long uin) {
		Profile profile = (Profile) profileMap.get(uin);

		if (profile == null) {
			profile = ProfileAccess.getInstance().loadProfile(uin);
		}

		if (profile != null) {
			return profile.nickname;
		}

		requestProfile(uin);

		return null;
	}

	@Override
	public void clearCaches() {
		if (profileMap != null) {
			profileMap.clear();
		} else {
			profileMap = new HashMap();
		}
	}
}
