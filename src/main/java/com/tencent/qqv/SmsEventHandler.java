/*
 * Forwards verification-picture results from the IM core to an Android Handler. The challenge and
 * finished callbacks do nothing, and nothing is sent until setHandler has been called.
 */
package com.tencent.qqv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.im.SmsValidateCodeEventHandler;

public class SmsEventHandler implements SmsValidateCodeEventHandler {
	private Handler handler;
	 
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void onValidateCodeChallenge(byte cSubCmd, long lChallengeLength, byte cChallengeAlgo,
			String sChallengeSalt, byte cChallengeVersion,
			byte cChallengeComputeTime, String sChallengeExtraInfo,
			long lAppId, byte cValidateCodeLen, byte cImageType) {
	}

	@Override
	public void onValidateCodePicture(byte cSubCmd, byte cResult, String sNote, byte[] picData) {
		if(handler != null){
			
			// Sent with what set to 4, carrying the four callback values in the message's data
			// bundle under their parameter names.
			Message msg=Message.obtain();
			msg.what=4;
			Bundle b = msg.getData();
			
			b.putByte("cSubCmd", cSubCmd);
            b.putByte("cResult", cResult);
            b.putString("sNote", sNote);
            b.putByteArray("picData", picData);
			
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onValidateCodeFinished() {
	}
}
