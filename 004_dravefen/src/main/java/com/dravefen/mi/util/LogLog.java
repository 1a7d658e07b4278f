/*
 * Each message gets a millisecond timestamp prefix and a CRLF ending, and the writer is flushed
 * after every write. In log(String, Throwable) the stack trace follows the message line.
 */
package com.dravefen.mi.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static append-only log. It writes to System.out until init opens the file.
 */
public class LogLog {
    private static PrintWriter m_writer = new PrintWriter(System.out, true);

    private static SimpleDateFormat m_formatter = new SimpleDateFormat(
	    "[yyyy-MM-dd HH:mm:ss:SSS] ");

    /**
     * Opens the file in append mode with auto-flush, so earlier contents are kept. Call it before
     * logging that should go to the file.
     */
    public static final void init(String strFileName) throws IOException {
	m_writer = new PrintWriter(new FileWriter(strFileName, true), true);
    }

    /**
     * Synchronized, so concurrent callers take turns using the shared SimpleDateFormat.
     */
    public static final synchronized void log(String msg) {
	m_writer.write(new StringBuffer().append(
		m_formatter.format(new Date(System.currentTimeMillis())))
		.append(msg).append("\r\n").toString());
	m_writer.flush();
    }

    public static final void log(String msg, Throwable throwable) {
	log(msg);
	throwable.printStackTrace(m_writer);
	m_writer.flush();
    }

    public static final void close() {
	m_writer.flush();
	m_writer.close();
    }
}
