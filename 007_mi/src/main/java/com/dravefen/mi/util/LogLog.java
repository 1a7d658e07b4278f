/*
 * Prints log messages and stack traces to one static PrintWriter, which starts as auto-flushing
 * standard output.
 */
package com.dravefen.mi.util;

import java.io.PrintWriter;
import java.io.Writer;

public final class LogLog {

	private static PrintWriter out = new PrintWriter(System.out, true);

	public static final int LEVEL_DEBUG = 10;
	public static final int LEVEL_INFO = 20;

	private LogLog () {
	}

	void setWriter(Writer out) {
		// Built without auto-flush, so messages may stay buffered.
		LogLog.out = new PrintWriter(out);
	}

	public static final void log(String msg) {
		out.println(msg);
	}

	public static final void log(String msg, Throwable throwable) {
		log(msg);
		// The trace follows the message on the same writer.
		throwable.printStackTrace(out);
	}
}
