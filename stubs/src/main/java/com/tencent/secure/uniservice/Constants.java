/*
 * Stand-in for the constants of the security-scan app's client library. That app is another
 * program and is not part of this client; only the names the client uses.
 */
package com.tencent.secure.uniservice;

public class Constants {

	/** What the client learns about the security app on this device. */
	public enum SecureStatus {
		EQQSecureNotInstalled, EQQSecureOldVersion, EQQSecureNewVersion
	}

	/** The screens of the security app that the client can open. */
	public enum SecureActivity {
		EVirusScan
	}
}
