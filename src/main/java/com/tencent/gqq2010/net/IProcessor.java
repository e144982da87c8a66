package com.tencent.gqq2010.net;

/**
 * Receives the progress and result of an HttpMsg run by HttpCommunicator.
 */
public interface IProcessor {
	/**
	 * what: 0 queued, 1 started, 2 connected, 3 headers read (return true to read the body),
	 * 4 done, 5 connection closed.
	 */
	boolean handleStatus(HttpMsg request, HttpMsg response, int what);

	/** The request failed; response carries errorCode and the error string. */
	void handleError(HttpMsg request, HttpMsg response);

	/** Body data: the whole body, or one chunk of an incremental request (see recvState). */
	void handleData(HttpMsg request, HttpMsg response);
}
