/*
 * Stand-in for the crash-report library: records uncaught exceptions and given lines in a local
 * file of the app. Nothing is sent to any host.
 */
package com.tencent.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static File logFile;
	private final Thread.UncaughtExceptionHandler previous;

	public static class Config {
		public static String version = "1.1.0146";
	}

	private ExceptionHandler(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
	}

	/** Chooses the log file in the app's files folder. */
	public static synchronized void init(Context ctx) {
		logFile = new File(ctx.getFilesDir(), "exception.log");
	}

	/** Records uncaught exceptions before the previous handler gets them. */
	public static synchronized void install(Context ctx) {
		init(ctx);
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (!(current instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(current));
		}
	}

	/** Appends a line to the log; every line is written at once. */
	public static synchronized void record(String line, boolean immediate) {
		write(line, null);
	}

	private static synchronized void write(String line, Throwable e) {
		if (logFile == null) {
			return;
		}
		try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
			out.println(Config.version + " " + System.currentTimeMillis() + " " + line);
			if (e != null) {
				e.printStackTrace(out);
			}
		} catch (IOException ignored) {
		}
	}

	public void uncaughtException(Thread t, Throwable e) {
		write("uncaught in " + t.getName(), e);
		if (this.previous != null) {
			this.previous.uncaughtException(t, e);
		}
	}
}
