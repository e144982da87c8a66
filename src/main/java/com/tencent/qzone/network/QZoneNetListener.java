package com.tencent.qzone.network;

import android.os.Bundle;

/**
 * Callbacks of a QZoneNetTask. onNetFinish comes last for every task, whatever the outcome.
 */
public interface QZoneNetListener {
	void onNetStart();

	void onNetResponse(byte[] buffer, int len);

	void onNetError(int errCode, String errMsg, int cmd);

	void onNetFinish(Bundle bundle);

	void onNetCancel();
}
