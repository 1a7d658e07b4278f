/*
 * Appends lines to a single file through a static PrintWriter shared by all callers. init must run
 * before log, logWithoutTime or close, since m_writer starts as null. Every line ends in "\r\n"
 * and is flushed at once.
 */
package com.dravefen.logging;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleFileLogger {

	private static PrintWriter m_writer = null;
	/**
	 * HH is a 24-hour clock, so 14:05 prints as 14:05.
	 */
	private static SimpleDateFormat m_formatter = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss:SSS] ");
	
	public static final void init(String strFileName, boolean bAppend) throws IOException
	{		
		// With bAppend false an existing file is truncated; true keeps its content and writes
		// after it.
		m_writer = new PrintWriter(new FileWriter(strFileName, bAppend), true);		
	}
	
	public static final void log(String msg)
	{
		// The line is the bracketed timestamp, one space, then msg.
		m_writer.write(m_formatter.format(new Date(System.currentTimeMillis())) + msg + "\r\n");
		m_writer.flush();
	}
	
	public static final void logWithoutTime(String msg)
	{
		m_writer.write(msg + "\r\n");
		m_writer.flush();
	}
	
	public static final void close()
	{
		m_writer.flush();
		m_writer.close();
	}
}
