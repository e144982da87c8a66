package com.tencent.qzone.service;

import android.os.Bundle;

import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Takes the answers of the platform's social-space service for a request bundle, and the business
 * error codes found in them.
 */
public interface QzoneServiceHandler {
	void onServiceResponse(Bundle request, FromServiceMsg msg);

	void onErrorCode(int code);
}
