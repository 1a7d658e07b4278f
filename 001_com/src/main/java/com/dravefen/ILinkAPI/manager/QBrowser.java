package com.dravefen.ILinkAPI.manager;

import com.dravefen.ILinkAPI.jms.ILMessage;
import com.dravefen.ILinkAPI.jms.ILinkMessage;
import com.dravefen.ILinkAPI.jms.ILinkReportMessage;
import com.dravefen.ILinkAPI.jms.ILinkRequestMessage;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Queue Browser for browsing messages in a queue 메시지 Enumeration 클래스<br>
 * QBrowser(QMgrConnection, String) <br>
 * isConnected() ==> boolean <br>
 * close() ==> void <br>
 * hasMoreElements() ==> boolean <br>
 * nextElement() ==> Object <br>
 * 
 * 
 */
public class QBrowser implements Enumeration {
	/**
	 * Each operation wraps a request in an ILinkMessage of type 2001, attaches it with
	 * setInnerMessage, exchanges it on the manager connection and then reads the reply through
	 * getContents. Every public operation clears the last error first, so a failure is visible
	 * only until the next call.
	 */
	QMgrConnection connection = null;

	boolean isConnected = false;

	int queueBrowserId = -1;

	private int mLastErrorCode = 0;

	private String mLastErrorMessage = ""; //$NON-NLS-1$

	/**
	 * The browser id in argument1 is parsed with Integer.parseInt, so a non-numeric argument
	 * throws NumberFormatException out of the constructor.
	 */
	QBrowser(QMgrConnection queueManagerConnection, String queueName) {
		int ret = 0;
		connection = queueManagerConnection;
		ILinkMessage mimqMessage = new ILinkMessage(2001);

		String strRequestContents = ""; //$NON-NLS-1$

		// request to open a browser on the queue
		ILinkRequestMessage requestMessage = null;
		requestMessage = new ILinkRequestMessage(3010, queueName, "", //$NON-NLS-1$
				strRequestContents);

		mimqMessage.setInnerMessage(requestMessage);
		mimqMessage = exchange(mimqMessage);

		if (ret != 0) {
			isConnected = false;
		}

		if (mimqMessage == null) {
			isConnected = false;
		} else {
			ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

			// Report code 4008 fills the last error and 4007 opens the browser. Any other code
			// leaves the browser closed and records no error.
			if (reportMessage.getReportCode() == 4008) {
				mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
				mLastErrorMessage = reportMessage.getArgument2();
				isConnected = false;
			} else if (reportMessage.getReportCode() == 4007) {
				queueBrowserId = Integer.parseInt(reportMessage.getArgument1());
				isConnected = true;
			}
		}
	}

	public boolean isConnected() {
		// Both the manager connection and this browser must be open. Once any call marks the
		// browser closed it stays closed for the life of the object.
		return (connection.isConnected() && isConnected);
	}

	public void close() {
		clearLastError();
		if (this.isConnected()) // is connected to QMgr ?
		{
			int ret = 0;
			ILinkMessage mimqMessage = new ILinkMessage(2001);

			String strRequestContents = ""; //$NON-NLS-1$

			// request to close the browser
			ILinkRequestMessage requestMessage = null;
			// After a close the browser is always marked closed, even if the reply is not 4011 and
			// an error is recorded.
			requestMessage = new ILinkRequestMessage(3013, Integer
					.toString(queueBrowserId), "", strRequestContents); //$NON-NLS-1$

			mimqMessage.setInnerMessage(requestMessage);
			if ((mimqMessage = exchange(mimqMessage)) == null) return;

			ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

			if (reportMessage.getReportCode() != 4011) {
				mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
				mLastErrorMessage = reportMessage.getArgument2();
			}

			isConnected = false;
		} else {
			mLastErrorCode = 4001;
			mLastErrorMessage = "Not connected to the manager."; //$NON-NLS-1$
			isConnected = false;
		}
	}

	public boolean hasMoreElements() {
		clearLastError();
		if (this.isConnected()) { // is connected to QMgr ?
			int ret = 0;
			ILinkMessage mimqMessage = new ILinkMessage(2001);

			String strRequestContents = ""; //$NON-NLS-1$

			// ask whether more messages are available
			ILinkRequestMessage requestMessage = null;
			requestMessage = new ILinkRequestMessage(3011,
					Integer.toString(queueBrowserId), "", strRequestContents); //$NON-NLS-1$

			mimqMessage.setInnerMessage(requestMessage);
			if ((mimqMessage = exchange(mimqMessage)) == null) return false;

			ILinkReportMessage response = (ILinkReportMessage) mimqMessage.getContents();

			// 4009 means more messages and 4010 means the end. Any other report also returns
			// false, but it closes the browser and records the error, so later calls report 4001.
			if (response.getReportCode() == 4009) {
				return true;
			} else if (response.getReportCode() == 4010) {
				return false;
			} else {
				mLastErrorCode = Integer.parseInt(response.getArgument1());
				mLastErrorMessage = response.getArgument2();
				isConnected = false;
			}
			return false;
		} else {
			mLastErrorCode = 4001;
			mLastErrorMessage = "Not connected to the manager."; //$NON-NLS-1$
			return false;
		}
	}

	public Object nextElement() throws NoSuchElementException {
		clearLastError();
		int ret = 0;
		if (this.isConnected()) {

			ILinkMessage mimqMessage = new ILinkMessage(2001);

			String strRequestContents = ""; //$NON-NLS-1$

			// request the next message
			ILinkRequestMessage requestMessage = null;
			requestMessage = new ILinkRequestMessage(3012, Integer
					.toString(queueBrowserId), "", strRequestContents); //$NON-NLS-1$

			mimqMessage.setInnerMessage(requestMessage);
			if ((mimqMessage = exchange(mimqMessage)) == null) throw new NoSuchElementException();

			// Only a reply of type 2000 carries a message. Any other reply returns null instead of
			// throwing and closes the browser; NoSuchElementException is thrown only when
			// disconnected or when the link fails.
			if (mimqMessage.getMessageType() == 2000) {
				return (ILMessage) mimqMessage.getContents();
			} else {
				ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
				mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
				mLastErrorMessage = reportMessage.getArgument2();
				isConnected = false;
				return null;
			}

		} else {
			mLastErrorCode = 4001;
			mLastErrorMessage = "Not connected to the manager."; //$NON-NLS-1$
			throw new NoSuchElementException();
		}
	}

	public int getLastErrorCode() {
		return mLastErrorCode;
	}

	public String getLastErrorMessage() {
		return mLastErrorMessage;
	}

	/**
	 * Sends the request on the manager connection and reads the reply into the same message. A
	 * failed link closes this browser, records the error and gives null.
	 */
	private ILinkMessage exchange(ILinkMessage message) {
		synchronized (connection) {
			try {
				connection.sendILMessage(message);
				connection.readILMessage(message);
				return message;
			} catch (Exception e) {
				mLastErrorCode = 4001;
				mLastErrorMessage = e.toString();
				isConnected = false;
				return null;
			}
		}
	}

	private void clearLastError() {
		mLastErrorCode = 0;
		mLastErrorMessage = ""; //$NON-NLS-1$
	}

}
