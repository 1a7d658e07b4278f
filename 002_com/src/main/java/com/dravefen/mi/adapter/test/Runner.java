/*
 * Runs one test of a task. A subclass supplies the task, the input message and the result check,
 * and start() calls them in a fixed order: set up the task, time its execution, print the elapsed
 * time, check the result, then commit. The assertion helpers throw AssertException on a mismatch,
 * which ends start() early.
 */
package com.dravefen.mi.adapter.test;

import com.dravefen.mi.adapter.FlowException;
import com.dravefen.mi.adapter.Message;
import com.dravefen.mi.adapter.MessageHelper;
import com.dravefen.mi.adapter.MessageParserException;
import com.dravefen.mi.adapter.Task;
import com.dravefen.tm.TransactionException;
import com.dravefen.util.StopWatch;
import com.dravefen.util.xml.DOMWriter;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Task 테스트를 위한 Runner 클래스
 * <br>사용법 <br>
 * setupTask(), setupMessage(), assertResult()를 구현한 뒤 start()를 호출해 준다.<br><br>
 * <p>
 */
public abstract class Runner {
	/**
	 * The elapsed milliseconds are wrapped in a Date and formatted in the default time zone, so
	 * the hours field shows that zone's offset from UTC.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
	StopWatch timer = new StopWatch();

	protected abstract Task setupTask();

	protected abstract Message setupMessage();

	protected abstract void assertResult(Message msg);

	public void assertEqual(String expected, String actual) {
		// equals is called on actual, so a null actual throws NullPointerException instead of
		// AssertException.
		if (!actual.equals(expected)) {
			throw new AssertException(expected, actual);
		}
	}

	public void assertEqual(int expected, int actual) {
		if (actual != expected) {
			throw new AssertException(expected, actual);
		}
	}

	public void assertNotNull(Object actual) {
		if (actual == null) {
			throw new AssertException("Actual value is Null");
		}
	}

	/**
	 * 전문을 출력한다.
	 * @param msg
	 */
	public void printMessage(Message msg) {
		try {
			DOMWriter writer = new DOMWriter(new PrintWriter(System.out, true));
			writer.print(msg.getRootElement(), true);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UnsupportedEncodingException");
		} catch (MessageParserException e) {
			throw new RuntimeException("MessageParserException");
		}
	}

	/**
	 * 기본 전문을 리턴 한다.
	 * @return Message 기본 전문
	 */
	protected Message getBasicMessage() {
		return MessageHelper.createParsedMessage();
	}

	public void start() throws FlowException, TransactionException {
		System.out.println("START-------------------------");
		Task task = setupTask();
		timer.start();
		// Only execute sits between start and stop, so the printed time leaves out task setup and
		// result checking.
		Message returnMsg = task.execute(setupMessage());
		timer.stop();
		System.out.println(formatter.format(new Date(timer.getTime())));
		// The commit is reached only if execute and assertResult both return normally; any
		// exception from either one skips it.
		assertResult(returnMsg);
		task.commit();
		System.out.println("FINISH------------------------");
	}
}
