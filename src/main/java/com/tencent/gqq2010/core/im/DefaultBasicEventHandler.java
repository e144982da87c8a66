package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.utils.QLog;

/**
 * Used while no UI handler is registered: the events are only logged.
 */
public class DefaultBasicEventHandler implements BasicEventHandler {
	public DefaultBasicEventHandler() {
	}

	@Override
	public void onUserDataSaved() {
		QLog.log("QQ", "user data saved");
	}

	@Override
	public void refreshGroupList() {
		QLog.log("QQ", "group list changed");
	}

	@Override
	public void onSignatureSent(boolean ok) {
		QLog.log("QQ", "signature sent: " + ok);
	}
}
