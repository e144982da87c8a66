/*
 * Builds the login and verification-code requests for the "QzoneServer" service and handles their
 * replies, through one lazily created shared instance. encodeRequest reads the request type from
 * the bundle, puts uin and version in the outer UniPacket, and encrypts the credential attributes
 * into its "cannon" field. onResponse decrypts that field with the same key, stores the session id
 * and login flag in the "QZ_setting" preferences, and tells the handler the outcome: what 1001 for
 * success and 1002 for failure or a needed verification. The uin, password and sid fields are
 * shared by both paths and by the getters.
 */
package com.tencent.qzone.datamodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.tencent.gqq2010.utils.encrypt.MD5;
import com.tencent.qqv.jutil.crypto.Cryptor;
import com.tencent.qzone.QZoneContant;

public class QZoneCheckData extends QZoneBaseData{

	static QZoneCheckData instance = null;
	/**
	 * onClear sets instance back to null, so the next call here builds a fresh object with empty
	 * uin and sid.
	 */
	public static QZoneCheckData getInstance(){
		if (instance == null) {
			instance = new QZoneCheckData();
		}
		return instance;
	}
	private long uin = 0;
	private String password = "";
	private String sid = "";
	
	private Context context = null;
	private Handler handler;
	/**
	 * Returns null when no observer is registered, and callers then keep their in-memory values.
	 */
	private SharedPreferences getPreferences(){
		UIDataObserver observer = (UIDataObserver)getObserver();
		if (observer == null) {
			return null;
		}
		return observer.getPreferences();
	}
	
	@Override
	public void notifyObserverWithMessage(int msgCode, String errorMessage) {
		if (handler != null) {
			// The failure is always posted as what 1002 with arg1 500, whatever msgCode is; obj
			// carries the message text.
			Message msg = handler.obtainMessage(1002, 500, 0, errorMessage);
			handler.sendMessage(msg);
		}
	}
	
	public Bitmap bitmap = null;
	public int errorCode = -1;
	public void setUin(long uin)  {
		this.uin = uin ;
	}
	public void setSid(String sid) {
		this.sid = sid ;
	}	
	@Override
	public byte[] encodeRequest(Bundle b)  {
		try {
			// The packet is built only when the base class accepts the bundle as pending;
			// otherwise nothing is sent.
			if (super.addPending(b)) {
				UniPacket out = new UniPacket();
				UniAttribute outAttr = new UniAttribute();	
				// Type 0 logs in with the MD5 of the password, type 91 sends the verify key and
				// the user's code, and any other type yields null.
				switch(b.getInt("QZ_requestTyPe")) {
				case 0:
					uin = b.getLong("QZ_new_uin");
					password = b.getString("QZ_ps");
					// Login obtains a new session id, so any earlier one is dropped here.
					sid = null;
					out.setEncodeName("utf8");
					out.setServantName("QzoneServer");
					out.setFuncName("login");
					out.put("uin", uin);
					out.put("version", Integer.valueOf("1091030"));	
					
					outAttr.setEncodeName("utf8");
					outAttr.put("pwd", MD5.getMD5(password));
					break;
					
				case 91:
					uin = b.getLong("QZ_new_uin");
					password = b.getString("QZ_ps");
					sid = b.getString("QZ_sid");
					out.setEncodeName("utf8");
					out.setServantName("QzoneServer");
					out.setFuncName("verify");
					out.put("uin", uin);
					out.put("version", Integer.valueOf("1091030"));

					outAttr.setEncodeName("utf8");
					outAttr.put("verifykey", sid);
					outAttr.put("verifyCode", b.getString("verifyCode"));
					break;
				default:
					return null;
				}
				// The attribute block is serialized and then encrypted; only uin, version and the
				// encrypted bytes travel in the outer packet.
				byte[] encryData = outAttr.encode();
				
				Cryptor cryptor = new Cryptor();
				encryData = cryptor.encrypt(encryData, QZoneContant.encodedBytes);	
				out.put("cannon", encryData);
				return out.encode();
			}else{
				return null;
			}
		} catch (Exception e) {
			// request could not be built; no data is sent
		}
		return null;
	}

	@Override
	public void onResponse(Bundle b, byte[] body, int operationID) {
		try {			
			UniPacket in = new UniPacket();
			in.setEncodeName("utf8");
			in.decode(body);
			if (b == null) {
				return;
			}
			// When the base class does not treat iRet as success, handling stops without any
			// handler message.
			int iRet = (Integer) in.get("iRet");
			if (super.isSuccessCode(iRet) == false) {
				return;
			}
			UniAttribute name = new UniAttribute();
			Cryptor cryptor = new Cryptor();
			
			byte[] encryData = (byte[]) in.get("cannon");
			encryData = cryptor.decrypt(encryData, QZoneContant.encodedBytes);
			name.decode(encryData);
			int currentType = b.getInt("QZ_requestTyPe");			
			switch(currentType){
			case 91:
			case 0:
					// For example, ret 0 with sid "abc" stores the sid and posts 1001. ret 0 with
					// an empty sid posts a bare 1002. ret 101 posts 1002 with arg1 101 and the
					// verify URL. ret 7 posts 1002 with arg1 7. Every failure case except 101 also
					// clears the login flag.
					int result = (Integer) name.get("ret");
					SharedPreferences sp = context.getSharedPreferences("QZ_setting", Context.MODE_PRIVATE);
					if (result == 0) {
						sid = (String) name.get("sid");
						if (sid == null || sid.length() == 0) {
							sp.edit().remove("QZ_LOGIN_LOGINSUCCESS").commit();
							if (handler != null) {
								handler.sendEmptyMessage(1002);
							}
						}else {
							sp.edit().putString("QZ_sid", sid).commit();
							sp.edit().putBoolean("QZ_LOGIN_LOGINSUCCESS", true).commit();
							if (handler != null) {
								handler.sendEmptyMessage(1001);
							}
						}
					}else if(result == 101){
						// This sid is kept only in memory, not in preferences; getSid returns it
						// for use as the verify key.
						sid = (String) name.get("sid");
						String verifyUrl = (String) name.get("verifyUrl");
						if (handler != null) {
							Message msg = handler.obtainMessage(1002, 101, 0, verifyUrl);
							handler.sendMessage(msg);
						}
					}else{
						sp.edit().remove("QZ_LOGIN_LOGINSUCCESS").commit();
						if (handler != null) {
							Message msg = handler.obtainMessage(1002, result, 0, "");
							handler.sendMessage(msg);
						}
					}
				break;
			default:
				break;	
			}
			
		} catch (Exception e) {
			// malformed or failed response is ignored
		}
	}

	@Override
	public boolean isSameRequest(Bundle b1, Bundle b2) {
		int type1 = b1.getInt("QZ_requestTyPe");
		int type2 = b2.getInt("QZ_requestTyPe");	
		if (type1 != type2) {
			return false;
		}
		// Only login requests compare uin and password; any two requests of another equal type
		// count as the same.
		switch(type1){
		case 0:
			long uin1 = b1.getLong("QZ_new_uin");
			long uin2 = b2.getLong("QZ_new_uin");
			String password1 = b1.getString("QZ_ps");
			String password2 = b2.getString("QZ_ps");			
			return (uin1 == uin2) && (password1.compareTo(password2) == 0);
		}
		return true;
	}

	@Override
	public void onClear() {
	    instance=null;
	}
	
	@Override
	public void notifyObserverErrorWithMessage(int errorCode, String errorMessage) {
	    if (handler != null) {
	        Message msg = handler.obtainMessage(1002, 500, 0, errorMessage);
	        handler.sendMessage(msg);
	    }
	}

	
	public long getUin(){
		// The stored "QZ_new_uin" is read only while the in-memory uin is zero or negative.
		if (uin <= 0) {
			SharedPreferences sp = getPreferences();
			if (sp != null) {
				uin = sp.getLong("QZ_new_uin", uin);
			}
		}
		return uin;
	}
	public String getSid(){
		if (sid == null || sid.length() <= 0){
			SharedPreferences sp = getPreferences();
			if (sp != null) {
				sid = sp.getString("QZ_sid", sid);
			}
		}
		// Returns "00" when neither memory nor preferences hold a session id.
		if (sid == null || sid.length() == 0) {
			sid = "00";
		}
		return sid;
	}
}
