/*
 * Stand-in for the platform SDK's message to its main (push) service, which is not part of this
 * client: the service, uin and command, with named attributes and the listener for the answer.
 */
package com.tencent.qphone.base.remote;

import com.tencent.qphone.base.util.BaseActionListener;

import java.util.HashMap;

public class ToServiceMsg {
	public String serviceName;
	public String uin;
	public String serviceCmd;
	private final HashMap attributes = new HashMap();
	private Object respObj;
	private int requestId;
	private BaseActionListener actionListener;

	public ToServiceMsg(String serviceName, String uin, String serviceCmd) {
		this.serviceName = serviceName;
		this.uin = uin;
		this.serviceCmd = serviceCmd;
	}

	public void addAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public Object getRespObj() {
		return respObj;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getUin() {
		return uin;
	}

	public BaseActionListener getActionListener() {
		return actionListener;
	}

	@Override
	public String toString() {
		return "ToServiceMsg " + serviceCmd + " uin " + uin;
	}
}
