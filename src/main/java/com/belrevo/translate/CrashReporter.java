package com.belrevo.translate;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of an uncaught exception in the private file "crash", then hands the
 * exception on to the handler that was installed before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
	private static final CrashReporter instance = new CrashReporter();
	private Thread.UncaughtExceptionHandler previous;
	private Context context;

	public static CrashReporter getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		new FileStore(context).writeFile("crash", trace.toString());
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
