/*
 * Stand-in for the platform SDK's answer from its main (push) service, which is not part of this
 * client: the command it answers, a result code (1000 is success) and the extra data.
 */
package com.tencent.qphone.base.remote;

import android.os.Bundle;

public class FromServiceMsg {
	public static final int SUCCESS = 1000;

	public Object respObj;
	public int requestId;
	public String uin;
	public String serviceCmd;
	public int resultCode = SUCCESS;
	public Bundle extraData = new Bundle();

	public FromServiceMsg(Object respObj, int requestId, String uin, String serviceCmd) {
		this.respObj = respObj;
		this.requestId = requestId;
		this.uin = uin;
		this.serviceCmd = serviceCmd;
	}

	public void setMsgResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public boolean isSuccess() {
		return resultCode == SUCCESS;
	}

	/** The business code the service put in the extra data ("ret"). */
	public int getBusinessFailCode() {
		return extraData.getInt("ret");
	}
}
