/*
 * Wraps a QMgrConnection to drive the daemon's admin requests. Lifecycle calls pass straight
 * through. The manager calls build a request, send it and read the reply through exchange, then
 * turn the reply into 0, -1, data bytes or an ILinkException through report and data. exchange
 * holds the connection's lock for each send-and-read pair, so concurrent callers never interleave
 * frames. connect must succeed first, because exchange refuses to send on a link that is not
 * connected.
 */
package com.dravefen.ILinkAPI.manager;

import com.dravefen.ILinkAPI.jms.ILBytesMessage;
import com.dravefen.ILinkAPI.jms.ILinkMessage;
import com.dravefen.ILinkAPI.jms.ILinkReportMessage;
import com.dravefen.ILinkAPI.jms.ILinkRequestMessage;

import java.util.LinkedList;

/**
 * Admin link to the ILink server daemon (its ListeningPort, 9998 by default). The daemon speaks the
 * queue manager's frames: connect, disconnect, ping, log level and shutdown use the same requests
 * as QMgrConnection, which carries them on its socket. The daemon's own requests are:
 * 3050 server property (bytes reply: ILinkServerProperty), 3051 manager list (bytes reply: a
 * 5-byte count and that many QMgrProperty records), long request "3052" create manager
 * (QMgrProperty, report 4052), 3053 remove, 3054 start and 3055 stop a manager (name in argument
 * 1, reports 4053, 4054 and 4055). A refusal is report 4001 with the error code in argument 1
 * and its text in argument 2; it is thrown as an ILinkException. Calls return 0 on success.
 * connect and shutDown throw when the daemon cannot be reached, so a caller's stop loop ends on
 * them.
 */
public class ILSAdminConnection {

    /**
     * Shared by every call and used as the lock in exchange.
     */
    private QMgrConnection mConnection;

    public ILSAdminConnection(String ip, int port) {
	mConnection = new QMgrConnection(ip, port, "");
    }

    public int connect() throws Exception {
	// A non-zero result becomes an exception with the connection's last error code and text, so
	// this method returns only 0.
	if (mConnection.connect() != 0) {
	    throw new ILinkException(mConnection.getLastErrorCode() + ": " + mConnection.getLastErrorMessage());
	}
	return 0;
    }

    public int disconnect() throws Exception {
	return mConnection.disconnect();
    }

    public boolean isConnected() {
	return mConnection.isConnected();
    }

    /**
     * The daemon stops without a reply.
     */
    public int shutDown() throws Exception {
	// Uses QMgrConnection's stop request, which here reaches the daemon itself; a non-zero result
	// is thrown the same way as a failed connect.
	if (mConnection.stopManager() != 0) {
	    throw new ILinkException(mConnection.getLastErrorCode() + ": " + mConnection.getLastErrorMessage());
	}
	return 0;
    }

    public int ping() throws Exception {
	return mConnection.ping();
    }

    public int setLogLevel(int level) throws Exception {
	return mConnection.setLogLevel(level);
    }

    public int startManager(String name) throws Exception {
	// Each manager call expects the report code 1000 above its request code, here 4054 for 3054;
	// any other report is thrown.
	return request(new ILinkRequestMessage(3054, name, "", ""), 4054);
    }

    public int stopManager(String name) throws Exception {
	return request(new ILinkRequestMessage(3055, name, "", ""), 4055);
    }

    public int removeManager(String name) throws Exception {
	return request(new ILinkRequestMessage(3053, name, "", ""), 4053);
    }

    /**
     * Same layout as QMgrConnection.createQueue: "3052" in a zero-filled 6-byte field, then the
     * QMgrProperty record.
     */
    public int createManager(QMgrProperty property) throws Exception {
	// For a record of L bytes the buffer is 6 + L bytes: the code digits fill bytes 0 to 3, bytes
	// 4 and 5 stay zero, and the record starts at byte 6.
	byte[] commandBArray = new byte[6 + QMgrProperty.getByteArrayLength()];
	byte[] code = "3052".getBytes();
	System.arraycopy(code, 0, commandBArray, 0, code.length);
	System.arraycopy(property.getByteArray(), 0, commandBArray, 6, QMgrProperty.getByteArrayLength());

	// This long request travels as a bytes message inside a 2004 frame, not as an
	// ILinkRequestMessage.
	ILBytesMessage requestMessage = new ILBytesMessage();
	requestMessage.initialize();
	requestMessage.writeBytes(commandBArray);
	ILinkMessage message = new ILinkMessage(2004);
	message.setInnerMessage(requestMessage);
	return report(exchange(message), 4052);
    }

    public LinkedList getManagerList() throws Exception {
	byte[] result = data(new ILinkRequestMessage(3051, "", "", ""));
	if (result == null) {
	    return null;
	}
	LinkedList managerList = new LinkedList();
	// The count is the zero-padded decimal in the first 5 bytes, and record i starts at 5 + i * L,
	// so a count of 2 needs a reply of at least 5 + 2L bytes.
	int count = Integer.parseInt(ILinkMessage.truncateCString(new String(result, 0, 5)));
	// One buffer is refilled for every record.
	byte[] record = new byte[QMgrProperty.getByteArrayLength()];
	for (int i = 0; i < count; i++) {
	    System.arraycopy(result, 5 + i * record.length, record, 0, record.length);
	    managerList.addLast(new QMgrProperty(record));
	}
	return managerList;
    }

    public ILinkServerProperty getProperty() throws Exception {
	byte[] result = data(new ILinkRequestMessage(3050, "", "", ""));
	return result == null ? null : new ILinkServerProperty(result);
    }

    // sends a request and returns the bytes of the data reply, or null for a refusal
    private byte[] data(ILinkRequestMessage requestMessage) throws Exception {
	ILinkMessage message = new ILinkMessage(2001);
	message.setInnerMessage(requestMessage);
	// exchange reads the reply into this same object, so from here on its type and contents are
	// the reply's.
	exchange(message);
	// Any reply other than a 2003 data reply goes to report with success code 0: a report with
	// another code is thrown, and any other reply ends in null.
	if (message.getMessageType() != 2003) {
	    report(message, 0);
	    return null;
	}
	ILBytesMessage dataMessage = (ILBytesMessage) message.getContents();
	byte[] result = new byte[(int) dataMessage.getBodyLength()];
	dataMessage.readBytes(result);
	return result;
    }

    private int request(ILinkRequestMessage requestMessage, int successCode) throws Exception {
	ILinkMessage message = new ILinkMessage(2001);
	message.setInnerMessage(requestMessage);
	return report(exchange(message), successCode);
    }

    private ILinkMessage exchange(ILinkMessage message) throws Exception {
	// Holding the lock across send and read keeps one caller's reply from being read by another
	// caller.
	synchronized (mConnection) {
	    if (!mConnection.isConnected()) {
		throw new ILinkException("Not connected to the link server.");
	    }
	    mConnection.sendILMessage(message);
	    mConnection.readILMessage(message);
	}
	return message;
    }

    private int report(ILinkMessage message, int successCode) throws Exception {
	// A reply that is not a report gives -1 instead of throwing.
	if (message.getMessageType() != 2002) {
	    return -1;
	}
	ILinkReportMessage reportMessage = (ILinkReportMessage) message.getContents();
	// A report with an unexpected code, such as the refusal 4001, is thrown with the text of
	// argument 1 and argument 2.
	if (reportMessage.getReportCode() != successCode) {
	    throw new ILinkException(reportMessage.getArgument1() + ": " + reportMessage.getArgument2());
	}
	return 0;
    }
}
