/*
 * Keeps the most recent failed server command and its detail text in static fields and writes a
 * log line. The group and generic variants format their arguments and pass them to report.
 */
package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.utils.QLog;

/**
 * Failed server replies: logged, and the last one kept for the UI.
 */
public class QQError {
	public static short lastCommand;
	public static String lastError = "";

	private QQError() {
	}

	public static void report(short command, Object detail) {
		lastCommand = command;
		lastError = detail == null ? "" : detail.toString();
		QLog.log("QQError", "command " + command + " failed: " + lastError);
	}

	public static void reportGroupError(short command, byte subCommand, byte result, String errorInfo) {
		// E.g. sub 3, result 1 and no info give "sub 3 result 1".
		report(command, "sub " + subCommand + " result " + result + (errorInfo == null ? "" : ": " + errorInfo));
	}

	public static void handleError(short command, String errorInfo) {
		report(command, errorInfo);
	}
}
