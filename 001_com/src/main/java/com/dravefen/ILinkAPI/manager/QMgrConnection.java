/*
 * Runs a request/reply session with a remote manager over one TCP socket. connect() opens the
 * socket and performs a handshake. After that, each request method wraps a request in an
 * ILinkMessage, writes it with sendILMessage and blocks in readILMessage for the one reply. The
 * request methods all run inside synchronized(this), so exchanges on the shared streams never
 * interleave and replies pair with requests by order alone. Results come back as 0, -1, 1, null or
 * a parsed value, and the details of a failure are left in the last-error fields, which each
 * request clears on entry. Most failed exchanges also mark the session disconnected and close the
 * socket, so connect() is needed again before further requests.
 */
package com.dravefen.ILinkAPI.manager;

import com.dravefen.ILinkAPI.jms.ILBytesMessage;
import com.dravefen.ILinkAPI.jms.ILMapMessage;
import com.dravefen.ILinkAPI.jms.ILMessage;
import com.dravefen.ILinkAPI.jms.ILObjectMessage;
import com.dravefen.ILinkAPI.jms.ILStreamMessage;
import com.dravefen.ILinkAPI.jms.ILTextMessage;
import com.dravefen.ILinkAPI.jms.ILinkMessage;
import com.dravefen.ILinkAPI.jms.ILinkReportMessage;
import com.dravefen.ILinkAPI.jms.ILinkRequestMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;

/**
 * Instances start unconnected and hold at most one socket. Every request method checks
 * isConnected() before touching the streams, and it reports "Not connected to the manager." with
 * code 4001 instead of sending when that check fails.
 */
public class QMgrConnection {

    /**
     * The socket and its two streams are assigned together in connect(). close() nulls only
     * mSocket, and isConnected() tests mSocket, not the streams.
     */
    private Socket mSocket;
    private InputStream mInStream;
    private OutputStream mOutStream;
    /**
     * Held only for getClientName/setClientName, and it starts as the empty string; no request
     * shown here sends it.
     */
    private String mClientName;

    private String mIpAddress;
    private int    mPortNumber;
    /**
     * The manager name is sent as the first request argument by disconnect() and getProperty();
     * other requests name a queue or channel instead.
     */
    private String mQMgrName;

    /**
     * Last-error pair, cleared at the start of each request method. On failure it is set in one of
     * two ways: to 4001 with a local message when the request is never exchanged, or to the code
     * and text of a refusing report (argument 1 parsed as an int, argument 2 as the message).
     */
    private int mLastErrorCode = 0;
    private String mLastErrorMessage = "";

    /**
     * Set true only by a successful handshake in connect(). isConnected() also requires mSocket to
     * be non-null, so both must hold before any request is sent.
     */
    private boolean mConnected;

    /**
     * Only records where to connect. The socket is opened later by connect(), so a bad host shows
     * up there as error 4001 and a -1 result, not as an exception from the constructor.
     */
    public QMgrConnection(String ipAddress, int port, String QMgrName) {
	mLastErrorCode = 0;
	mLastErrorMessage = "";
	mIpAddress = ipAddress;
	mPortNumber = port;
	mQMgrName   = QMgrName;
	mSocket = null;
	mOutStream = null;
	mInStream = null;
	mConnected = false;
	mClientName = "";

    }

    /**
     * Disables SO_LINGER so the socket close returns at once, then drops the socket reference so
     * isConnected() reports false. Calling it when no socket is open only clears the connected
     * flag.
     */
    private void close() throws Exception {
	if (mSocket != null) {
	    mSocket.setSoLinger(false, 0);
	    mSocket.close();
	    mSocket = null;
	}

	mConnected = false;
    }

    /**
     * Sends request 3002 and closes the socket without reading any reply, so a result of 0 means
     * only that the request bytes were written. An exception while sending clears the connected
     * flag and is rethrown.
     */
    public int stopManager()  throws Exception {
	synchronized(this) {
	    clearLastError();
	    if (isConnected()) {

		try {
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3002, "", "","");
        	    ILinkMessage message = new ILinkMessage(2001);
        	    message.setInnerMessage(requestMessage);

        	    sendILMessage(message);

        	    close();
        	    return 0;
		} catch (Exception e) {
		    mConnected = false;
		    throw e;
		}

	    } else {
		mLastErrorCode = 4001;
		mLastErrorMessage = "Not connected to the manager.";
	    }

	    return -1;
	}
    }


    /**
     * Request 3008, where only report code 4005 counts as success. The reply contents are cast to
     * a report without checking the message type, so a reply whose contents are not a report makes
     * the cast fail. The catch below then clears the flag and rethrows.
     */
    public int commit() throws Exception {
	synchronized(this) {
	    clearLastError();
	    if (isConnected()) {
		    try {
    		    ILinkRequestMessage 	requestMessage = new ILinkRequestMessage(3008, "", "", "");
        	    ILinkMessage 		message =  new ILinkMessage(2001);
        	    message.setInnerMessage(requestMessage);

        	    sendILMessage(message);
        	    readILMessage(message);

        	    ILinkReportMessage reportMessage = (ILinkReportMessage) message.getContents();

        	    if (reportMessage.getReportCode() == 4005) {
        		return 0;
        	    } else {
        		// A refusal records the manager's error code (argument 1, decimal text) and
        		// message (argument 2), clears the connected flag and falls through to return -1.
        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        	    }

		} catch (Exception e) {
		    mConnected = false;
		    throw e;
		}

	    } else {
	        mLastErrorCode = 4001;
	        mLastErrorMessage = "Not connected to the manager.";
	    }

	    return -1;
	}
    }

    /**
     * Opens a socket, then performs a handshake: request 3003 must come back as a type-2002 report
     * with code 4000 before the session counts as connected. Host and I/O failures while opening
     * become error 4001 with a local message and a -1 result. Failures during the handshake
     * exchange itself propagate as exceptions.
     */
    public int connect() throws Exception {

	synchronized (this) {
	    clearLastError();

	    // if it has already been connected...
	    if (isConnected()) {
		mLastErrorCode = 4001;
		mLastErrorMessage = "Already connected to the manager.";
		return -1;
	    }

	    try {
    		mSocket = new Socket(mIpAddress, mPortNumber);
    		// Nagle's algorithm is switched off so that each small request, which sendILMessage
    		// flushes in two parts, goes out at once instead of waiting for earlier data to be
    		// acknowledged.
    		mSocket.setTcpNoDelay(true);
    		mOutStream = mSocket.getOutputStream();
    		mInStream = mSocket.getInputStream();

    	    } catch (UnknownHostException e) {
    		mLastErrorCode = 4001;
    		mLastErrorMessage = "Unknown host address.";
    		mConnected = false;
    		return -1;

    	    } catch (IOException e) {
    		mLastErrorCode = 4001;
    		mLastErrorMessage = "Cannot get I/O for the connection.";
    		mConnected = false;
    		return -1;
    	    }

    	    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3003, "", "", "");
    	    ILinkMessage message = new ILinkMessage(2001);
    	    message.setInnerMessage(requestMessage);

    	    sendILMessage(message);
    	    readILMessage(message);

    	    // Any reply type other than a report is treated as a failed handshake before the cast
    	    // below, so that cast only ever sees a report message.
    	    if (message.getMessageType() != 2002) {
    		mLastErrorCode = 4001;
    		mLastErrorMessage = "Cannot connect to the manager.";
    		mConnected = false;
    		return -1;
    	    }

    	    ILinkReportMessage reportMessage = (ILinkReportMessage) message.getContents();

    	    if (reportMessage.getReportCode() == 4000) {
    		mConnected = true;
    		return 0;
    	    } else if (reportMessage.getReportCode() == 4001) {
    		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    		mLastErrorMessage = reportMessage.getArgument2();
    		mConnected = false;
    		return -1;
    	    }

    	    // Any other report is a refusal too.
    	    mLastErrorCode = 4001;
    	    mLastErrorMessage = "Cannot connect to the manager.";
    	    return -1;
	}
    }

    /**
     * Sends request 3004 with the manager name and closes the socket whatever comes back. Report
     * 4004 yields 0. Any other report yields -1 with the manager's error copied. A non-report
     * reply closes the socket and returns -1 with the error fields still cleared.
     */
    public int disconnect() throws Exception {
	synchronized (this) {
	    clearLastError();

	    if (isConnected()) {

		int ret = 0;

		try {
		    // The manager name goes in the first argument slot; the other two are empty strings.
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3004, mQMgrName, "", "");
		    ILinkMessage message = new ILinkMessage(2001);
		    message.setInnerMessage(requestMessage);

		    sendILMessage(message);
		    readILMessage(message);

		    if (message.getMessageType() == 2002) {
			ILinkReportMessage reportMessage = (ILinkReportMessage) message.getContents();
			if (reportMessage.getReportCode() == 4004) {
			    mConnected = false;
			    close();
			    return 0;
			} else {
			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
			    mLastErrorMessage = reportMessage.getArgument2();
			    mConnected = false;
			    close();
			    return -1;
			}
		    } else {
			mConnected = false;
			close();
		    }
		} catch (Exception e) {
		    mConnected = false;
		    close();
		    throw e;
		}
	    } else {
		mLastErrorCode = 4001;
		mLastErrorMessage = "Not connected to the manager.";
	    }

	    return -1;
	}
    }

    /**
     * Takes the same lock as the request methods, so it never sees a half-finished connect or
     * close. Java monitors are reentrant, which lets the request methods call it while already
     * holding the lock.
     */
    public boolean isConnected() {
	synchronized (this) {
	    if (mSocket == null) {
    		return false;
    	    }
	    return mConnected;
	}
    }

    /**
     * Request 3046. A 4049 report carries the count as text in argument 1, which is passed through
     * truncateCString and parsed as a decimal int. Every failure returns -1.
     */
    public int getNumberOfLogs() throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    int ret = 0;

		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3046, "","", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

        		if (reportMessage.getReportCode() == 4049) {
        		    return Integer.parseInt(ILinkMessage.truncateCString(reportMessage.getArgument1()));
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		// A reply that is not a report closes the session but leaves the error code at 0.
        		// So a -1 result with code 0 means the manager sent an unexpected reply type.
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3047 with the log number as decimal text, e.g. 3 is sent as "3". A type-2003 reply
     * carries the file as an ILBytesMessage body. An empty body returns null like a failure, but
     * it leaves the error code at 0 and keeps the connection open.
     */
    public byte[] getLogFile(int number) throws Exception {
	synchronized(this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {
		    ILinkMessage message = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3047, Integer.toString(number), "", "");
        	    message.setInnerMessage(requestMessage);

        	    sendILMessage(message);
        	    readILMessage(message);

        	    // Only a 2003 reply carries data. A 2002 report here always counts as failure,
        	    // because no success code is checked on this path.
        	    if (message.getMessageType() == 2003) {
        		ILBytesMessage logMessage = (ILBytesMessage) message.getContents();

        		if (logMessage.getBodyLength() == 0) {
        		    return null;
        		}

        		// The body length is a long cast to int and sizes the array exactly. readILMessage
        		// calls reset() on the bytes message after storing its data, before this read.
        		byte[] bufferArray = new byte[(int) logMessage.getBodyLength()];
        		logMessage.readBytes(bufferArray);
        		return bufferArray;

        	    } else if (message.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) message.getContents();
        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    } else {
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3048. Report 4053 carries the size as text in argument 1, parsed as an int after
     * truncateCString. A value above Integer.MAX_VALUE makes parseInt throw, and the catch below
     * then drops the session.
     */
    public int getLogFileSize() throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    int ret = 0;

		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3048, "","", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

        		if (reportMessage.getReportCode() == 4053) {
        		    return Integer.parseInt(ILinkMessage.truncateCString(reportMessage.getArgument1()));
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3049 with the start position and length as decimal text, e.g. (1024, 512) sends
     * "1024" and "512". The reply is handled like getLogFile: bytes on a 2003 reply, null with
     * code 0 for an empty body, and null with the manager's error after a report.
     */
    public byte[] getLogFileBytes(int startPosition, int length) throws Exception {
	synchronized(this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {
		    ILinkMessage message = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3049, Integer.toString(startPosition), Integer.toString(length), "");
        	    message.setInnerMessage(requestMessage);

        	    sendILMessage(message);
        	    readILMessage(message);

        	    if (message.getMessageType() == 2003) {
        		ILBytesMessage logMessage = (ILBytesMessage) message.getContents();

        		if (logMessage.getBodyLength() == 0) {
        		    return null;
        		}

        		byte[] bufferArray = new byte[(int) logMessage.getBodyLength()];
        		logMessage.readBytes(bufferArray);
        		return bufferArray;

        	    } else if (message.getMessageType() == 2002) {

        		ILinkReportMessage reportMessage = (ILinkReportMessage) message.getContents();
        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    } else {
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3041 with the channel name. The whole body of a 2003 reply, whatever its length, is
     * passed to the ReceiverChannelProperty constructor with no empty-body check. A report reply
     * always counts as failure here.
     */
    public ReceiverChannelProperty getReceiverChannelProperty(String channelName) throws Exception {
	synchronized(this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {

		    ILinkMessage message = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3041, channelName, "", "");
        	    message.setInnerMessage(requestMessage);

        	    sendILMessage(message);
        	    readILMessage(message);

		    if (message.getMessageType() == 2003) {
			ILBytesMessage channelMessage = (ILBytesMessage) message.getContents();

			byte[] bufferArray = new byte[(int) channelMessage.getBodyLength()];
			channelMessage.readBytes(bufferArray);
			return new ReceiverChannelProperty(bufferArray);
		    } else if (message.getMessageType() == 2002) {

			ILinkReportMessage reportMessage = (ILinkReportMessage) message.getContents();
			mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
			mLastErrorMessage = reportMessage.getArgument2();
			mConnected = false;
			close();
		    } else {
			mConnected = false;
			close();
		    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}

	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3022 is handled like getReceiverChannelProperty. The raw 2003 body becomes a
     * TransmitterChannelProperty, and a report or any other reply type closes the session and
     * returns null.
     */
    public TransmitterChannelProperty getTransmitterChannelProperty(String channelName) throws Exception {
	synchronized(this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {
		    ILinkMessage message = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3022, channelName, "", "");
        	    message.setInnerMessage(requestMessage);

        	    sendILMessage(message);
        	    readILMessage(message);

        	    if (message.getMessageType() == 2003) {
        		ILBytesMessage channelMessage = (ILBytesMessage) message.getContents();

        		byte[] bufferArray = new byte[(int) channelMessage.getBodyLength()];
        		channelMessage.readBytes(bufferArray);
        		return new TransmitterChannelProperty(bufferArray);
        	    } else if (message.getMessageType() == 2002) {

        		ILinkReportMessage reportMessage = (ILinkReportMessage) message.getContents();
        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();

        	    } else {
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Asks for the properties of this connection's own manager (request 3026 carries mQMgrName),
     * not of a name the caller passes in. The 2003 body is handed whole to the QProperty's sibling
     * constructor, QMgrProperty.
     */
    public QMgrProperty getProperty() throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    int ret = 0;

		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3026, mQMgrName, "", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2003) {
        		ILBytesMessage responseMessage = (ILBytesMessage)mimqMessage.getContents();
        		byte[] resultArray = new byte[(int) responseMessage.getBodyLength()];
        		responseMessage.readBytes(resultArray);
        		return new QMgrProperty(resultArray);
        	    } else if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    } else {
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3018 with the queue name. A 2003 reply becomes a QProperty built from the full body,
     * and a report reply records the manager's error and closes the session.
     */
    public QProperty getQProperty(String queueName) throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    int ret = 0;

		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3018, queueName, "", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2003) {

        		ILBytesMessage dataMessage = (ILBytesMessage)mimqMessage.getContents();
        		byte[] resultArray = new byte[(int)dataMessage.getBodyLength()];
        		dataMessage.readBytes(resultArray);
        		return new QProperty(resultArray);

        	    } else if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    } else {
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Shares request code 3016 with getQueueDepth and differs only in sending maxValue as decimal
     * text in the second argument, e.g. 500 is sent as "500"; getQueueDepth sends an empty string
     * there. The depth comes back in argument 1 of a 4018 report and is parsed with Long.parseLong
     * directly, without truncateCString.
     */
    public long getQueueDepthQ(String queueName, long maxValue) throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    int ret = 0;

		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    String maxValueString = new Long(maxValue).toString();

		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3016, queueName, maxValueString, "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

        		if (reportMessage.getReportCode() == 4018) {
        		    return Long.parseLong(reportMessage.getArgument1());
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * -1 is the failure value. The last-error fields, or a code of 0 after a non-report reply,
     * tell the caller why the request failed.
     */
    public long getQueueDepth(String queueName) throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    int ret = 0;

		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3016, queueName, "", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

        		if (reportMessage.getReportCode() == 4018) {
        		    return Long.parseLong(reportMessage.getArgument1());
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Reply layout: a 5-byte count field, then that many fixed-size records, each parsed as an
     * MISocketConnectionInfo. Records are stepped by that record's length.
     */
    public LinkedList getConnectionInfoList() throws Exception {
	synchronized (this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {

		    // The list is created before the request, so a 2003 reply with a count of 0 returns an
		    // empty list rather than null.
		    LinkedList connectionList = new LinkedList();
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3037, "","", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2003) {
        		ILBytesMessage connectionMessage = (ILBytesMessage)mimqMessage.getContents();
        		byte[] resultArray = new byte[(int)connectionMessage.getBodyLength()];
        		connectionMessage.readBytes(resultArray);

        		byte[] numberByteArray = new byte[5];
        		int currentPosition = 0;
        		System.arraycopy(resultArray, currentPosition, numberByteArray, 0, numberByteArray.length);
        		currentPosition += 5;
        		// The first five body bytes hold the record count as text. For example, a count of
        		// 3 yields records starting at offsets 5, 5+L and 5+2L, where L is the record
        		// length found below.
        		int connectionCount = Integer.parseInt(ILinkMessage.truncateCString(new String(numberByteArray)));

        		// A default-constructed MISocketConnectionInfo is built only to learn the record
        		// length L. L therefore comes from that instance rather than from the size of the
        		// reply.
        		byte[] channelPropertyBArray = new byte[new MISocketConnectionInfo().getByteArrayLength()];
        		MISocketConnectionInfo connectionInfo;
        		for (int i=0; i<connectionCount; i++) {
        		    // If the body holds fewer than 5 + count*L bytes, arraycopy throws
        		    // IndexOutOfBoundsException, and the catch below then drops the session and
        		    // rethrows. The same buffer is refilled for each record.
        		    System.arraycopy(resultArray, currentPosition, channelPropertyBArray, 0, channelPropertyBArray.length);
        		    currentPosition += channelPropertyBArray.length;
        		    connectionInfo = new MISocketConnectionInfo(channelPropertyBArray);
        		    connectionList.addLast(connectionInfo);
        		}
        		return connectionList;
        	    } else if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    } else {
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3020 returns a count followed by equal-sized records. The record size is not fixed
     * on this side; it is worked out from the size of the body.
     */
    public LinkedList getTransmitterChannelList() throws Exception {
	synchronized (this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {
		    LinkedList channelList = new LinkedList();
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3020, "","", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2003) {

        		ILBytesMessage channelMessage = (ILBytesMessage)mimqMessage.getContents();

        		byte[] resultArray = new byte[(int)channelMessage.getBodyLength()];
        		channelMessage.readBytes(resultArray);

        		byte[] numberByteArray = new byte[5];
        		int currentPosition = 0;
        		System.arraycopy(resultArray, currentPosition, numberByteArray, 0, numberByteArray.length);

        		currentPosition += 5;
        		int channelCount = Integer.parseInt(ILinkMessage.truncateCString(new String(numberByteArray)));

        		if (channelCount > 0) {
        		    // Record size = (body length - 5) / count, using integer division. For
        		    // example, a 1005-byte body with count 4 gives 250-byte records, and any bytes
        		    // left over by the division are ignored. The count > 0 test above keeps this
        		    // from dividing by zero.
        		    int currentPropertySize = (resultArray.length - numberByteArray.length)/channelCount;
        		    byte[] channelPropertyBArray = new byte[currentPropertySize];

        		    TransmitterChannelProperty channelProperty;

        		    for (int i=0; i<channelCount; i++) {
        		        System.arraycopy(resultArray, currentPosition, channelPropertyBArray, 0, currentPropertySize);
        		        currentPosition += currentPropertySize;
        		        // The size is passed along with the buffer because it can differ from one
        		        // reply to the next.
        		        channelProperty = new TransmitterChannelProperty(channelPropertyBArray, currentPropertySize);
        		        channelList.addLast(channelProperty);
        		    }
        		    return channelList;
        		} else {
        		    return channelList;
        		}

        	    } else if (mimqMessage.getMessageType() == 2002) {

        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3070. Unlike getTransmitterChannelList, each record has the fixed length
     * TransmitterChannelProperty.getByteArrayLength(), so no division is needed and a count of 0
     * just skips the loop.
     */
    public LinkedList getTransmitterChannelFullList() throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    LinkedList channelList = new LinkedList();
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3070, "","", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2003) {

        		ILBytesMessage channelMessage = (ILBytesMessage)mimqMessage.getContents();
        		byte[] resultArray = new byte[(int)channelMessage.getBodyLength()];
        		channelMessage.readBytes(resultArray);

        		byte[] numberByteArray = new byte[5];
        		int currentPosition = 0;
        		System.arraycopy(resultArray, currentPosition, numberByteArray, 0, numberByteArray.length);
        		currentPosition += 5;
        		int channelCount = Integer.parseInt(ILinkMessage.truncateCString(new String(numberByteArray)));

        		byte[] channelPropertyBArray = new byte[TransmitterChannelProperty.getByteArrayLength()];
        		TransmitterChannelProperty channelProperty;

        		for (int i=0; i<channelCount; i++) {
        		    System.arraycopy(resultArray, currentPosition, channelPropertyBArray, 0, channelPropertyBArray.length);
        		    currentPosition += channelPropertyBArray.length;
        		    channelProperty = new TransmitterChannelProperty(channelPropertyBArray);
        		    channelList.addLast(channelProperty);
        		}
        		return channelList;

        	    } else if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3040 with the same layout as getTransmitterChannelList: a 5-byte count and records
     * whose size is derived from the body length. A count of 0 returns an empty list.
     */
    public LinkedList getReceiverChannelList() throws Exception {
	synchronized (this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    LinkedList channelList = new LinkedList();
		    int ret = 0;

		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3040, "","", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2003) {
        		ILBytesMessage dataMessage = (ILBytesMessage)mimqMessage.getContents();
        		byte[] resultArray = new byte[(int)dataMessage.getBodyLength()];
        		dataMessage.readBytes(resultArray);

        		byte[] numberByteArray = new byte[5];
        		int currentPosition = 0;
        		System.arraycopy(resultArray, currentPosition, numberByteArray, 0, numberByteArray.length);
        		currentPosition += numberByteArray.length;
        		int channelNum = Integer.parseInt(ILinkMessage.truncateCString(new String(numberByteArray)));

        		if (channelNum > 0) {
        		    // Example: a 605-byte body with a count of 3 gives (605 - 5) / 3 = 200-byte
        		    // records.
        		    int currentPropertySize = (resultArray.length - numberByteArray.length)/channelNum;
        		    byte[] channelPropertyBArray = new byte[currentPropertySize];
        		    ReceiverChannelProperty channelProperty;

        		    for (int i=0; i<channelNum; i++) {
        		        System.arraycopy(resultArray, currentPosition, channelPropertyBArray, 0, currentPropertySize);
        		        currentPosition += currentPropertySize;
        		        channelProperty = new ReceiverChannelProperty(channelPropertyBArray, currentPropertySize);
        		        channelList.addLast(channelProperty);
        		    }
        		    return channelList;
        		} else {
        		    return channelList;
        		}
        	    } else if (mimqMessage.getMessageType() == 2002) {

        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

			mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
			mLastErrorMessage = reportMessage.getArgument2();
			mConnected = false;
			close();
		    } else {
			mConnected = false;
			close();
		    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3071, with records of the fixed length ReceiverChannelProperty.getByteArrayLength()
     * stepped from offset 5. A body shorter than the count implies makes arraycopy throw.
     */
    public LinkedList getReceiverChannelFullList() throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    LinkedList channelList = new LinkedList();
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3071, "","", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2003) {
        		ILBytesMessage dataMessage = (ILBytesMessage)mimqMessage.getContents();
        		byte[] resultArray = new byte[(int)dataMessage.getBodyLength()];
        		dataMessage.readBytes(resultArray);

        		byte[] numberByteArray = new byte[5];
        		int currentPosition = 0;
        		System.arraycopy(resultArray, currentPosition, numberByteArray, 0, numberByteArray.length);
        		currentPosition += numberByteArray.length;
        		int channelNum = Integer.parseInt(ILinkMessage.truncateCString(new String(numberByteArray)));
        		byte[] channelPropertyBArray = new byte[ReceiverChannelProperty.getByteArrayLength()];
        		ReceiverChannelProperty channelProperty;

        		for (int i=0; i<channelNum; i++) {
        		    System.arraycopy(resultArray, currentPosition, channelPropertyBArray, 0, channelPropertyBArray.length);
        		    currentPosition += channelPropertyBArray.length;
        		    channelProperty = new ReceiverChannelProperty(channelPropertyBArray);
        		    channelList.addLast(channelProperty);
        		}

        		return channelList;
        	    } else if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3017 returns queue records in the derived-size layout used by the channel lists,
     * each one parsed into a QProperty together with its size.
     */
    public LinkedList getQueueList() throws Exception {
	synchronized (this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    LinkedList queueList = new LinkedList();
		    int ret = 0;

		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3017, "","", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2003) {

        		ILBytesMessage dataMessage = (ILBytesMessage)mimqMessage.getContents();

        		byte[] resultArray = new byte[(int)dataMessage.getBodyLength()];
        		dataMessage.readBytes(resultArray);

        		byte[] numberByteArray = new byte[5];
        		int currentPosition = 0;
        		System.arraycopy(resultArray, currentPosition, numberByteArray, 0, numberByteArray.length);
        		currentPosition += numberByteArray.length;
        		int queueNum = Integer.parseInt(ILinkMessage.truncateCString(new String(numberByteArray)));

        		if (queueNum > 0) {
        		    // Example: a 1006-byte body with count 2 gives (1006 - 5) / 2 = 500-byte
        		    // records, and the one leftover byte is never read.
        		    int currentPropertySize = (resultArray.length - numberByteArray.length)/queueNum;
        		    byte[] queuePropertyBArray = new byte[currentPropertySize];
        		    QProperty queueProperty;
        		    for (int i=0; i<queueNum; i++) {
        		        System.arraycopy(resultArray, currentPosition, queuePropertyBArray, 0, currentPropertySize);
        		        currentPosition += currentPropertySize;
        		        queueProperty = new QProperty(queuePropertyBArray, currentPropertySize);
        		        queueList.addLast(queueProperty);
        		    }

        		    return queueList;
        		} else {
        		    return queueList;
        		}

        	    } else if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3069, with fixed-size records of QProperty.getByteArrayLength() bytes. The count
     * alone decides how many are read.
     */
    public LinkedList getQueueFullList() throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    LinkedList queueList = new LinkedList();
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3069, "","", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2003) {

        		ILBytesMessage dataMessage = (ILBytesMessage)mimqMessage.getContents();
        		byte[] resultArray = new byte[(int)dataMessage.getBodyLength()];
        		dataMessage.readBytes(resultArray);

        		byte[] numberByteArray = new byte[5];
        		int currentPosition = 0;
        		System.arraycopy(resultArray, currentPosition, numberByteArray, 0, numberByteArray.length);
        		currentPosition += numberByteArray.length;
        		int queueNum = Integer.parseInt(ILinkMessage.truncateCString(new String(numberByteArray)));

        		byte[] queuePropertyBArray = new byte[QProperty.getByteArrayLength()];
        		QProperty queueProperty;

        		for (int i=0; i<queueNum; i++) {
        		    System.arraycopy(resultArray, currentPosition, queuePropertyBArray, 0, queuePropertyBArray.length);
        		    currentPosition += queuePropertyBArray.length;

        		    queueProperty = new QProperty(queuePropertyBArray);
        		    queueList.addLast(queueProperty);
        		}

        		return queueList;

        	    } else if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return null;
	}
    }

    /**
     * Request 3014 with the queue name, where only report 4012 returns 0. Every failure path
     * except the not-connected one closes the session.
     */
    public int flushQueue(String queueName) throws Exception {
	synchronized (this) {
	    clearLastError();

	    try {
		if (isConnected()) {

		    int ret = 0;
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3014, queueName,"", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode() == 4012) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3024 with the channel name, succeeding only on report 4030.
     */
    public int stopTransmitterChannel(String channelName) throws Exception {
	synchronized (this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3024, channelName, "", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode() == 4030) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3039 with the channel name. Success is report 4026, the same code
     * removeTransmitterChannel expects.
     */
    public int removeReceiverChannel(String channelName) throws Exception {
	synchronized(this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3039, channelName, "", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode() == 4026) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3025 with the channel name. Success is report 4026, shared with
     * removeReceiverChannel.
     */
    public int removeTransmitterChannel(String channelName) throws Exception {
	synchronized(this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3025, channelName, "", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode() == 4026) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3015 with the queue name, succeeding on report 4016.
     */
    public int removeQueue(String queueName) throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    int ret = 0;
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3015, queueName,"", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode() == 4016) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Builds its own binary command and sends it as a type-2004 message whose ILBytesMessage body
     * is that command. The layout is a 6-byte command code, a 70-byte queue name, then the
     * QProperty bytes. Results are three-way: 0 for report 4020, 1 for any other report, and -1
     * when not connected or when the reply is not a report.
     */
    public int setQProperty(String queueName, QProperty property) throws Exception {
	synchronized (this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    int ret = 0;
		    ILinkMessage mimqMessage = new ILinkMessage(2004);

		    int codeLength = 6;
		    int currentPosition = 0;
		    int setQPropertyCode = 3019;
		    // The code text "3019" has 4 characters, so the padding step below appends 6 - 4 = 2
		    // NULs to fill the 6-byte field.
		    String setQPropertyCodeString = Integer.toString(setQPropertyCode);

		    // pad the command code and the queue name with NULs to their fixed field widths
		    setQPropertyCodeString += "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".substring(0, codeLength-setQPropertyCodeString.length());

		    String queueNameString = queueName;
		    // Pads the name to 70 characters with NULs, e.g. a 6-character name gets 64. A name
		    // longer than 70 makes the substring end negative, so substring throws
		    // StringIndexOutOfBoundsException, which the catch turns into a dropped session.
		    queueNameString += "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".substring(0, 70-queueNameString.length());

		    // The total length is 6 + 70 + QProperty.getByteArrayLength(). The three copies below
		    // fill it in that order, and currentPosition advances past each field.
		    byte[] setQPropertyCommandBArray = new byte[codeLength+70+QProperty.getByteArrayLength()];

		    System.arraycopy(setQPropertyCodeString.getBytes(), 0, setQPropertyCommandBArray, currentPosition, codeLength);
		    currentPosition += codeLength;
		    // Exactly 70 bytes are taken from the padded name, whatever its byte form holds beyond
		    // that.
		    System.arraycopy(queueNameString.getBytes(), 0, setQPropertyCommandBArray, currentPosition, 70);
		    currentPosition += 70;

		    System.arraycopy(property.getByteArray(), 0, setQPropertyCommandBArray, currentPosition, QProperty.getByteArrayLength());

		    // The bytes message is initialised before writeBytes, the same order readILMessage
		    // uses for every message object it creates.
		    ILBytesMessage requestMessage = new ILBytesMessage();
		    requestMessage.initialize();

		    requestMessage.writeBytes(setQPropertyCommandBArray);
		    mimqMessage.setInnerMessage(requestMessage);

		    sendILMessage(mimqMessage);
		    readILMessage(mimqMessage);

		    if (mimqMessage.getMessageType() == 2002) {

			ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
			if (reportMessage.getReportCode() == 4020) {
			    return 0;
			} else {
			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
			    mLastErrorMessage = reportMessage.getArgument2();
			    mConnected = false;
			    close();
			    return 1;
			}
		    } else {
			mConnected = false;
			close();
		    }

		} else {
 		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * The command is a 6-byte code field followed by the TransmitterChannelProperty bytes, sent as
     * a type-2004 bytes message. Success is report 4024.
     */
    public int createTransmitterChannel(TransmitterChannelProperty property) throws Exception {
	synchronized (this) {
	    clearLastError();
	    int ret = 0;

	    int codeLength = 6;
	    int currentPosition = 0;
	    int commandCode = 3021;
	    byte[] commandByteArray;
	    byte[] commandCodeByteArray;
	    byte[] propertyByteArray;

	    try {
		if (isConnected()) {
		    commandByteArray = new byte[codeLength+TransmitterChannelProperty.getByteArrayLength()];
		    commandCodeByteArray = Integer.toString(commandCode).getBytes();

		    // Only the 4 bytes of "3021" are copied, but currentPosition then skips the full
		    // 6-byte field. The two skipped bytes stay 0 because Java zero-fills new arrays, which
		    // gives the same NUL padding setQProperty builds by hand.
		    System.arraycopy(commandCodeByteArray, 0, commandByteArray, currentPosition, commandCodeByteArray.length);
		    currentPosition += codeLength;

		    propertyByteArray = property.getByteArray();
		    // The whole property array is copied after the code field. It must not be longer than
		    // TransmitterChannelProperty.getByteArrayLength(), or arraycopy throws.
		    System.arraycopy(propertyByteArray, 0, commandByteArray, currentPosition, propertyByteArray.length);

		    ILBytesMessage requestMessage = new ILBytesMessage();
		    requestMessage.initialize();
		    requestMessage.writeBytes(commandByteArray);

		    ILinkMessage mimqMessage = new ILinkMessage(2004);
		    mimqMessage.setInnerMessage(requestMessage);

		    sendILMessage(mimqMessage);
		    readILMessage(mimqMessage);

		    if (mimqMessage.getMessageType() == 2002) {
			ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
			if (reportMessage.getReportCode() == 4024) {
			    return 0;
			} else {
			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
			    mLastErrorMessage = reportMessage.getArgument2();
			    mConnected = false;
			    close();
			}
		    } else {
			mConnected = false;
			close();
		    }

		} else {
 		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3001 is sent as a type-2004 bytes command (a 6-byte code field, then the QProperty
     * bytes). Results are 0 on report 4014, 1 on any other report, and -1 otherwise.
     */
    public int createQueue(QProperty queueProperty) throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    int ret = 0;

		    ILinkMessage mimqMessage = new ILinkMessage(2004);

		    int codeLength = 6;
		    int currentPosition = 0;
		    int createQCode = 3001;
		    byte[] commandBArray = new byte[codeLength+QProperty.getByteArrayLength()];
		    // The code is converted to text twice, once for the bytes and once for their count.
		    // Both are "3001", 4 bytes, so the last 2 bytes of the code field stay zero.
		    System.arraycopy((new Integer(createQCode)).toString().getBytes(), 0, commandBArray, currentPosition, (new Integer(createQCode)).toString().getBytes().length);
		    currentPosition += codeLength;

		    System.arraycopy(queueProperty.getByteArray(), 0, commandBArray, currentPosition, QProperty.getByteArrayLength());

		    ILBytesMessage requestMessage = new ILBytesMessage();
		    requestMessage.initialize();
		    requestMessage.writeBytes(commandBArray);
		    mimqMessage.setInnerMessage(requestMessage);

		    sendILMessage(mimqMessage);
		    readILMessage(mimqMessage);

		    if (mimqMessage.getMessageType() == 2002) {
			ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
			if (reportMessage.getReportCode() == 4014) {
			    return 0;
			} else {
			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
			    mLastErrorMessage = reportMessage.getArgument2();
			    mConnected = false;
			    close();
			    return 1;
			}
		    } else {
			mConnected = false;
			close();
		    }
		} else {
 		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3042 sends the channel name and the mode text as the two arguments. Success is
     * report 4043, the same code setTransmitterChannelExecutionMode expects.
     */
    public int setRequesterReceiverChannelExecutionMode(String channelName, String executionMode) throws Exception {
	synchronized(this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3042, channelName, executionMode, "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode() == 4043) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3043 carries the channel name, the address and the port as decimal text, e.g. 1414
     * is sent as "1414". Success is report 4047.
     */
    public int setTransmitterChannelAddress(String channelName, String ip, int port) throws Exception {
	synchronized (this) {
	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {
		    String portString = (new Integer(port)).toString();
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3043, channelName, ip, portString);
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode() == 4047) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3044 with the channel name. Success is report 4028, shared with
     * startTransmitterChannel.
     */
    public int startReceiverChannel(String channelName) throws Exception {

	synchronized (this) {

	    clearLastError();
	    int ret = 0;
	    try {
		if (isConnected()) {
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3044, channelName, "", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode() == 4028) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3023 with the channel name, succeeding on report 4028.
     */
    public int startTransmitterChannel(String channelName) throws Exception {

	synchronized(this)  {

	    clearLastError();
	    int ret = 0;

	    try {
		if (isConnected()) {
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3023, channelName, "", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode() == 4028) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }

		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Request 3033 with the level as decimal text, succeeding on report 4041. Like commit, it
     * casts the reply to a report without checking its type, but a refusal here also closes the
     * socket.
     */
    public int setLogLevel(int level) throws Exception {
	synchronized (this) {
	    clearLastError();

	    if (isConnected()) {
		int ret = 0;
		try {
		    String logLevelString = (new Integer(level)).toString();
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3033, logLevelString, "", "");
        	    ILinkMessage message = new ILinkMessage(2001);
        	    message.setInnerMessage(requestMessage);

        	    sendILMessage(message);
        	    readILMessage(message);

        	    ILinkReportMessage reportMessage = (ILinkReportMessage) message.getContents();

        	    if (reportMessage.getReportCode() == 4041) {
        		return 0;
        	    } else {
        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    }
		} catch (Exception e) {
		    mConnected = false;
		    close();
		    throw e;
		}
	    } else {
		mLastErrorCode = 4001;
		mLastErrorMessage = "Not connected to the manager.";
	    }

	    return -1;
	}
    }

    /**
     * Unlike createTransmitterChannel and createQueue, which send a type-2004 bytes command, this
     * uses an ordinary 3038 request and carries the property bytes as the request's extension.
     * Success is report 4024.
     */
    public int createReceiverChannel(ReceiverChannelProperty property) throws Exception {
	synchronized(this) {
	    clearLastError();

	    if (isConnected()) {
		try {
		    int ret = 0;
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3038, "","", "");
		    byte[] propertyArray = property.getByteArray();
		    requestMessage.setExtension(propertyArray);
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {

        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode()== 4024) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }
		} catch (Exception e) {
		    mConnected = false;
		    close();
		    throw e;
		}
	    } else {
		mLastErrorCode = 4001;
		mLastErrorMessage = "Not connected to the manager.";
	    }

	    return -1;
	}
    }

    /**
     * Request 3009 with no arguments, succeeding on report 4006. Any other report or reply type
     * drops the session.
     */
    public int rollback() throws Exception {
	synchronized(this) {
	    clearLastError();

	    if (isConnected()) {
		try {
		    int ret = 0;
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3009, "", "", "");

		    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();
        		if (reportMessage.getReportCode() == 4006) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
		    } else {
			mConnected = false;
			close();
		    }

		} catch (Exception e) {
		    mConnected = false;
		    close();
		    throw e;
		}
	    } else {
		mLastErrorCode = 4001;
		mLastErrorMessage = "Not connected to the manager.";
	    }

	    return -1;
	}
    }

    public String getQMgrName() {
	return mQMgrName;
    }

    public void setClientName(String clientName) {
	mClientName = clientName;
    }

    public String getClientName() {
	return mClientName;
    }

    /**
     * Request 3035 with the channel name and mode text, succeeding on report 4043. As in
     * setLogLevel, the reply is cast to a report without a type check.
     */
    public int setTransmitterChannelExecutionMode(String channelName, String executionMode) throws Exception {

	synchronized(this)  {
	    clearLastError();
	    int ret = 0;
	    if (isConnected()) {
		try {
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3035, channelName, executionMode, "");
        	    ILinkMessage message = new ILinkMessage(2001);
        	    message.setInnerMessage(requestMessage);

        	    sendILMessage(message);
        	    readILMessage(message);

        	    ILinkReportMessage reportMessage = (ILinkReportMessage) message.getContents();

        	    if (reportMessage.getReportCode() == 4043) {
        		return 0;
        	    } else {
        		mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
        		mLastErrorMessage = reportMessage.getArgument2();
        		mConnected = false;
        		close();
        	    }
		} catch (Exception e) {
		    mConnected = false;
		    close();
		    throw e;
		}
	    } else {
		mLastErrorCode = 4001;
		mLastErrorMessage = "Not connected to the manager.";
	    }
	    return -1;
	}
    }

    /**
     * A simple liveness check: request 3029 with no arguments, succeeding on report 4036. A failed
     * ping closes the session, so after a -1 result isConnected() is false and connect() is
     * needed.
     */
    public int ping() throws Exception {
	synchronized(this) {
	    clearLastError();

	    int ret = 0;
	    try {
		if (isConnected()) {
		    ILinkMessage mimqMessage = new ILinkMessage(2001);
		    ILinkRequestMessage requestMessage = new ILinkRequestMessage(3029, "", "", "");
        	    mimqMessage.setInnerMessage(requestMessage);

        	    sendILMessage(mimqMessage);
        	    readILMessage(mimqMessage);

        	    if (mimqMessage.getMessageType() == 2002) {
        		ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

        		if (reportMessage.getReportCode() == 4036) {
        		    return 0;
        		} else {
    			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
    			    mLastErrorMessage = reportMessage.getArgument2();
    			    mConnected = false;
    			    close();
        		}
        	    } else {
        		mConnected = false;
        		close();
        	    }
		} else {
		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }

    /**
     * Meaningful after a method returns -1, 1 or null. Codes set locally are always 4001, and
     * other values come from the manager's report. A 0 after a failure means the reply was not a
     * report, or that a log read returned an empty body.
     */
    public int getLastErrorCode() {
	return mLastErrorCode;
    }

    public String getLastErrorMessage() {
	return mLastErrorMessage;
    }

    /**
     * Called first in each request method so that these fields never carry a failure over from an
     * earlier call.
     */
    private void clearLastError() {
	mLastErrorCode = 0;
	mLastErrorMessage = "";
    }

    /**
     * Writes one framed message: the header bytes, then a body chosen by message type (a request
     * for 2001, a bytes message for 2004, a plain ILMessage for 2000), then a single newline. The
     * method is not synchronized itself; it relies on the callers holding the lock on this so that
     * two requests never interleave their bytes.
     */
    protected void sendILMessage(ILinkMessage message) throws java.io.IOException {

	int ret = 0;
	mOutStream.write(message.getHeaderByteArray());

	// The header is flushed to the socket on its own before the body is written.
	mOutStream.flush();

	// For any other message type only the header and the terminator are sent.
	if (message.getMessageType() == 2001) {
	    ILinkRequestMessage requestMessage = (ILinkRequestMessage)message.getContents();
	    mOutStream.write(requestMessage.toByteArray());
	} else if (message.getMessageType() == 2004) {
	    ILBytesMessage longMessage = (ILBytesMessage)message.getContents();
	    mOutStream.write(longMessage.toByteArray());
	} else if (message.getMessageType() == 2000) {
	    ILMessage dataMessage = (ILMessage)message.getContents();
	    mOutStream.write(dataMessage.toByteArray());
	}

	// The terminator ends every message. readILMessage checks for the same byte after each reply,
	// which keeps both sides aligned on message boundaries.
	String temp="\n";
	mOutStream.write(temp.getBytes());
	mOutStream.flush();
    }

    /**
     * Fills linkMessage in place from the socket: a fixed-length header, then a body whose shape
     * depends on the header's message type, then one newline. Type 2002 bodies are fixed-size
     * reports. Types 2000 and 2003 carry a nested message with its own static header, an optional
     * property block and, for most inner types, a length-prefixed data block. For any other outer
     * type no body is read before the terminator check.
     */
    protected void readILMessage(ILinkMessage linkMessage) throws Exception {
	int ret = 0;
	int currentPosition = 0;
	byte[] tempByteArray = new byte[linkMessage.getHeaderLength()];

	ret = readBytes(tempByteArray, linkMessage.getHeaderLength());
	linkMessage.setHeader(tempByteArray);

	if (linkMessage.getMessageType() == 2002) {

	    // A report body is always read as exactly 215 bytes. If the peer sent a different size,
	    // the stream would be out of step and the terminator check below would throw.
	    int reportMessageLength = 215;
	    tempByteArray = new byte[reportMessageLength];
	    ret = readBytes(tempByteArray, reportMessageLength);

	    ILinkReportMessage reportMessage = new ILinkReportMessage(tempByteArray);
	    linkMessage.setInnerMessage(reportMessage);
	} else if (linkMessage.getMessageType() == 2000 || linkMessage.getMessageType() == 2003) {

	    // The inner header has the fixed size ILMessage.getStaticLength(). Its bytes stay in
	    // tempByteArray so each type-specific branch below can give the same header to the
	    // subclass it builds.
	    tempByteArray = new byte[ILMessage.getStaticLength()];
	    ret = readBytes(tempByteArray, ILMessage.getStaticLength());

	    ILMessage tempMessage = new ILMessage();
	    tempMessage.initialize();
	    tempMessage.setHeader(tempByteArray);

	    byte[] propertyLengthArray = new byte[ILMessage.messagePropertyLengthLength];
	    // The property length is a fixed-width text field. After truncateCString, an empty string
	    // is taken as length 0, which keeps parseInt from throwing NumberFormatException on "".
	    ret = readBytes(propertyLengthArray, propertyLengthArray.length);
	    String propertyLengthString = new String(propertyLengthArray, 0, ILMessage.messagePropertyLengthLength);
	    propertyLengthString = ILMessage.truncateCString(propertyLengthString);

	    int propertyLength = 0;

	    if (propertyLengthString.length() > 0) {
		propertyLength = Integer.parseInt(propertyLengthString);
	    }

	    byte[] propertyArray = null;

	    // Properties are read only when a length is given, so propertyArray stays null and the
	    // setProperty calls below are skipped for messages without properties.
	    if (propertyLength != 0) {
    		propertyArray = readLengthBytes(propertyLength);
	    }

	    // Type 2008 is the one inner type read without a data block: only its header and
	    // properties are used.
	    if (tempMessage.getMessageType() == 2008) {

		if (propertyArray != null) {
		    tempMessage.setProperty(propertyArray);
		}

		linkMessage.setInnerMessage(tempMessage);

	    } else if (tempMessage.getMessageType() == 2009) {

		ILTextMessage tempTextMessage = new ILTextMessage();
        	tempTextMessage.initialize();
        	// setHeader must take tempByteArray before the line below reassigns it to the
        	// data-length buffer. Moving that reassignment earlier would pass the wrong bytes as
        	// the header.
        	tempTextMessage.setHeader(tempByteArray);

        	if (propertyArray != null) {
        	    tempTextMessage.setProperty(propertyArray);
        	}

        	tempByteArray = new byte[ILTextMessage.dataLengthLength];
        	ret = readBytes(tempByteArray, tempByteArray.length);

        	// The text variant hands the raw length bytes to setDataLength and reads the value
        	// back with getDataLength. The other variants parse the length here with
        	// truncateCString and parseInt.
        	tempTextMessage.setDataLength(tempByteArray);

        	// readLengthBytes rejects a negative length with an IOException and returns an empty
        	// array for 0.
        	tempByteArray = readLengthBytes(tempTextMessage.getDataLength());

        	// Decodes with the platform default charset, over exactly the declared data length
        	// that readLengthBytes has just returned.
        	tempTextMessage.setText(new String(tempByteArray, 0, tempTextMessage.getDataLength()));
        	linkMessage.setInnerMessage(tempTextMessage);

	    } else if (tempMessage.getMessageType() == 2010) {

		ILBytesMessage tempBytesMessage = new ILBytesMessage();
        	tempBytesMessage.initialize();
        	tempBytesMessage.setHeader(tempByteArray);

        	if (propertyArray != null) {
        	    tempBytesMessage.setProperty(propertyArray);
        	}

        	tempByteArray = new byte[ILTextMessage.dataLengthLength];
        	ret = readBytes(tempByteArray, tempByteArray.length);

        	String dataLengthString = new String(tempByteArray);
        	dataLengthString = ILMessage.truncateCString(dataLengthString);

        	// A non-numeric or empty length field makes parseInt throw NumberFormatException. The
        	// request methods catch it, drop the session and rethrow.
        	tempByteArray = readLengthBytes(Integer.parseInt(dataLengthString));

        	tempBytesMessage.setData(tempByteArray);
        	// reset() runs after setData and before the message reaches the caller, who reads the
        	// body with readBytes, as getLogFile does.
        	tempBytesMessage.reset();

        	linkMessage.setInnerMessage(tempBytesMessage);

	    } else if (tempMessage.getMessageType() == 2011) {
		ILStreamMessage tempStreamMessage = new ILStreamMessage();
		tempStreamMessage.initialize();
		tempStreamMessage.setHeader(tempByteArray);

		if (propertyArray != null) {
		    tempStreamMessage.setProperty(propertyArray);
		}

		tempByteArray = new byte[ILTextMessage.dataLengthLength];
        	ret = readBytes(tempByteArray, tempByteArray.length);

        	String dataLengthString = new String(tempByteArray);
        	dataLengthString = ILMessage.truncateCString(dataLengthString);

        	tempByteArray = readLengthBytes(Integer.parseInt(dataLengthString));

        	tempStreamMessage.setData(tempByteArray);
        	tempStreamMessage.reset();

		linkMessage.setInnerMessage(tempStreamMessage);

	    } else if (tempMessage.getMessageType() == 2012) {
		ILMapMessage tempMapMessage = new ILMapMessage();
		tempMapMessage.initialize();
		tempMapMessage.setHeader(tempByteArray);

		if (propertyArray != null) {
		    tempMapMessage.setProperty(propertyArray);
		}

		tempByteArray = new byte[ILTextMessage.dataLengthLength];
        	ret = readBytes(tempByteArray, tempByteArray.length);

        	String dataLengthString = new String(tempByteArray);
        	dataLengthString = ILMessage.truncateCString(dataLengthString);

        	tempByteArray = readLengthBytes(Integer.parseInt(dataLengthString));

        	tempMapMessage.setData(tempByteArray);
        	tempMapMessage.reset();

		linkMessage.setInnerMessage(tempMapMessage);

	    } else if (tempMessage.getMessageType() == 2013) {
		ILObjectMessage tempObjectMessage = new ILObjectMessage();
		tempObjectMessage.initialize();
		tempObjectMessage.setHeader(tempByteArray);

		if (propertyArray != null) {
		    tempObjectMessage.setProperty(propertyArray);
		}

		tempByteArray = new byte[ILTextMessage.dataLengthLength];
        	ret = readBytes(tempByteArray, tempByteArray.length);

        	String dataLengthString = new String(tempByteArray);
        	dataLengthString = ILMessage.truncateCString(dataLengthString);

        	tempByteArray = readLengthBytes(Integer.parseInt(dataLengthString));

        	tempObjectMessage.setData(tempByteArray);
        	tempObjectMessage.reset();

        	linkMessage.setInnerMessage(tempObjectMessage);
	    }

	}

	char delimeter = (char)mInStream.read();

	if (delimeter != '\n') {
	    throw new Exception("Data sync error");
	}
    }

    /**
     * Blocks until exactly length bytes are stored at the start of byteArray, looping because one
     * InputStream.read may return fewer bytes than asked. End of stream throws IOException, and a
     * length of 0 reads nothing and returns 0. The return value always equals length.
     */
    private int readBytes(byte[] byteArray, int length) throws IOException {

	synchronized(this) {
	    int totalBytesReceived = 0;
	    int tempRet = 0;

	    while (totalBytesReceived < length) {

		tempRet=mInStream.read(byteArray, totalBytesReceived, length-totalBytesReceived);
		if (tempRet < 0) {
		    throw new IOException();
		}

		totalBytesReceived += tempRet;
	    }

	    return totalBytesReceived;
	}
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192, so a large declared length does not
     * allocate an array of that size up front; the buffer grows only with bytes actually received.
     * For example, length 20000 takes reads of up to 8192, 8192 and 3616 bytes, or more steps if
     * reads come back short.
     */
    private byte[] readLengthBytes(int length) throws IOException {
	synchronized(this) {
	    if (length < 0) {
		throw new IOException("Invalid data length: " + length);
	    }
	    // For lengths under 8192 the chunk and the buffer's initial capacity shrink to the length,
	    // e.g. 100 gives 100 bytes each. For 0 both are empty and the loop never runs.
	    int chunkSize = Math.min(length, 8192);
	    ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
	    byte[] chunk = new byte[chunkSize];
	    int remaining = length;
	    while (remaining > 0) {
		int received = mInStream.read(chunk, 0, Math.min(chunk.length, remaining));
		if (received < 0) {
		    throw new IOException();
		}
		buffer.write(chunk, 0, received);
		remaining -= received;
	    }
	    return buffer.toByteArray();
	}
    }

    /**
     * Sends the pin as a type-2004 bytes command: a 6-byte code field holding "3072" plus NUL
     * padding, then the pin text followed by one NUL. Report 4084 gives 0. Other reports return 1
     * and close the session, and a non-report reply or not being connected returns -1.
     */
    public int setManagerPinNumber(String pin) throws Exception {
	synchronized(this) {
	    clearLastError();

	    try {
		if (isConnected()) {
		    ILinkMessage mimqMessage = new ILinkMessage(2004);

		    int codeLength = 6;
		    int currentPosition = 0;
		    int setPropertyCode = 3072;
		    String setPinString = Integer.toString(setPropertyCode);

		    // As in setQProperty, "3072" has 4 characters, so 2 NULs fill the 6-byte code field.
		    setPinString += "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".substring(0, codeLength-setPinString.length());

		    String pinNumberString = pin;
		    // substring(0, 1) appends a single NUL terminator. A 4-character pin therefore gives a
		    // 5-character field and an 11-byte command (6 + 5).
		    pinNumberString += "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".substring(0, 1);

		    // The array is sized from the padded pin's character count, so its length varies with
		    // the pin instead of using a fixed field width.
		    byte[] setQPropertyCommandBArray = new byte[codeLength+pinNumberString.length()];

		    System.arraycopy(setPinString.getBytes(), 0, setQPropertyCommandBArray, currentPosition, codeLength);
		    currentPosition += codeLength;

		    System.arraycopy(pinNumberString.getBytes(), 0, setQPropertyCommandBArray, currentPosition, pinNumberString.length());
		    currentPosition += pinNumberString.length();

		    ILBytesMessage requestMessage = new ILBytesMessage();
		    requestMessage.initialize();

		    requestMessage.writeBytes(setQPropertyCommandBArray);
		    mimqMessage.setInnerMessage(requestMessage);

		    sendILMessage(mimqMessage);
		    readILMessage(mimqMessage);

		    if (mimqMessage.getMessageType() == 2002) {
			ILinkReportMessage reportMessage = (ILinkReportMessage) mimqMessage.getContents();

			if (reportMessage.getReportCode() == 4084) {
			    return 0;
			} else {
			    mLastErrorCode = Integer.parseInt(reportMessage.getArgument1());
			    mLastErrorMessage = reportMessage.getArgument2();
			    mConnected = false;
			    close();
			    return 1;
			}
		    } else {
			mConnected = false;
			close();
		    }

		} else {
 		    mLastErrorCode = 4001;
		    mLastErrorMessage = "Not connected to the manager.";
		}
	    } catch (Exception e) {
		mConnected = false;
		close();
		throw e;
	    }

	    return -1;
	}
    }



}
