/*
 * Stand-in for the client library of the security-scan app, which is another program. It answers
 * as that app does when it is not installed: the status is EQQSecureNotInstalled and no screen of
 * it can be opened, so callers take their "not installed" branch.
 */
package com.tencent.secure.uniservice;

import android.content.Context;

public class SecureUniService {
	public SecureUniService(Context context) {
	}

	public Constants.SecureStatus getSecureStatus() {
		return Constants.SecureStatus.EQQSecureNotInstalled;
	}

	/** The app is not installed, so there is no screen to start. */
	public boolean startQQSecureActivity(Constants.SecureActivity activity) {
		return false;
	}
}
