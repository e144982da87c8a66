/*
 * Stand-in for the platform SDK's constants of its main (push) service, which is not part of
 * this client. Only the names the base utilities use.
 */
package com.tencent.qphone.base;

public class BaseConstants {
	public static final String MAIN_SERVICE_PACKAGE = "com.tencent.qphone";
	public static final String MAIN_SERVICE = "com.tencent.qphone.base.service";
	public static final String CMD_REQ_SIGNATURE = "baseSdk.Msf.ReqSignature";
	public static final String CMD_REQ_SIGNATURE_LCID = "baseSdk.Msf.ReqSignatureLcid";
}
