package com.tencent.gqq2010.utils;

/**
 * Told how an SMSSender request ended.
 */
public interface SMSSenderListener {
	void onSendResult(int result, int requestId);
}
