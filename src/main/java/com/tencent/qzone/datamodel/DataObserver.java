package com.tencent.qzone.datamodel;

import android.content.Context;

/**
 * Receives the events of the data models: a refresh type, or a type with a message text, plain or
 * as an error.
 */
public interface DataObserver {
	Context getContext();

	void notifyObserver(int type);

	void notifyObserverWithMessage(int type, String message);

	void notifyObserverErrorWithMessage(int type, String message);
}
