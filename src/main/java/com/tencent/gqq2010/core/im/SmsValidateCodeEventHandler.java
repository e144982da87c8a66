package com.tencent.gqq2010.core.im;

/**
 * Receives the server's validate-code challenge during login (picture code or SMS code).
 */
public interface SmsValidateCodeEventHandler {
	void onValidateCodeChallenge(byte subCmd, long challengeLength, byte challengeAlgo, String challengeSalt,
			byte challengeVersion, byte challengeComputeTime, String challengeExtraInfo, long appId,
			byte validateCodeLen, byte imageType);

	void onValidateCodePicture(byte subCmd, byte result, String note, byte[] picData);

	void onValidateCodeFinished();
}
