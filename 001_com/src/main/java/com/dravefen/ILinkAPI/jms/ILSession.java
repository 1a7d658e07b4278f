/*
 * Implements a JMS session and queue session over its own TCP socket to a message server. connect
 * opens the socket, sends a 3003 request carrying the acknowledge mode and client ID, keeps the
 * session ID from the 4000 report and starts a connection checker thread; start then runs the
 * listener handler thread. Each request is written as header bytes, body bytes and a newline.
 * readILMessage or readManagerILMessage parses the reply: a header, then either a 215-byte report
 * or a data message with properties and a length-prefixed body, then a newline. Request/reply
 * pairs run inside synchronized(this) so replies match their requests. close stops both threads,
 * sends 3004, tears down the socket and unregisters from the parent connection.
 */
package com.dravefen.ILinkAPI.jms;

import com.dravefen.ILinkAPI.manager.QProperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.LinkedList;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;
import javax.jms.TransactionRolledBackException;

import org.doomdark.uuid.UUIDGenerator;

/**
 * MIMQ implimentation for JMS Session
 */

public class ILSession implements Session, QueueSession {
    /**
     * Event code that event() turns into a JMSException for the parent connection's exception
     * handler.
     */
    public final static int EVT_CONNECTION_IS_BORKEN = 1000;
    /**
     * Prefix that constructMessageID puts in front of every generated UUID.
     */
    protected final static String MOCOCOMIDAS = "MOCOCOMIDAS";

    /**
     * Values for the state field, which starts at CLOSED.
     */
    protected final static int CLOSED = 0;
    protected final static int STARTED = 1;
    protected final static int STOPPED = 2;

    /**
     * Server endpoint that connect opens a socket to. Only the argument constructor sets it, so a
     * session built with the no-argument constructor targets an empty host and port 0.
     */
    protected String ipAddress = "";
    protected int port = 0;
    /**
     * When true, connect sends SESSION_TRANSACTED instead of acknowledgeMode and
     * getAcknowledgeMode reports SESSION_TRANSACTED. commit and rollback require it to be true;
     * recover requires it to be false.
     */
    protected boolean transacted = false;
    protected int acknowledgeMode = 0;
    protected int state = CLOSED;
    /**
     * Stays -1 until connect receives report 4000; then it is parsed from the report's first
     * argument.
     */
    protected int sessionId = -1;

    /**
     * Created by connect and set back to null by internalSocketClose; every request and reply in
     * this class passes through these three fields.
     */
    protected Socket socket = null;
    protected InputStream inStream = null;
    protected OutputStream outStream = null;

    /**
     * cleanProducer and cleanConsumer remove entries from these lists; isStopped walks the
     * consumer list.
     */
    protected LinkedList mProducerList = new LinkedList();
    protected LinkedList mConsumerList = new LinkedList();

    /**
     * Guarded by locking the list itself rather than this. getListenerConsumerList returns this
     * live list, so code that iterates it needs the same lock to keep clear of concurrent
     * registerListener and cleanListener calls.
     */
    protected LinkedList mListenerConsumerList = new LinkedList();
    /**
     * Supplies the client ID and started state, and receives exception reports and the removal on
     * close. close sets it to null, which is why the send and read paths check it before
     * reporting.
     */
    protected ILConnection mParentConnection = null;

    /**
     * createBrowser adds to it and cleanBrowser removes from it, without any locking.
     */
    protected LinkedList mBrowserList = new LinkedList();

    /**
     * startListenerHandlerThread replaces the listener handler. connect creates the checker only
     * once per session object. close stops both and sets both to null.
     */
    protected ILListenerHandlerThread mListenerHandlerThread = null;
    protected ILSessionConnectionCheckerThread mSessionConnectionCheckThread = null;

    // cache for the queue names retrieved from the server
    protected LinkedList queueList = null;

    // it decides whether the queue list should be cached
    protected boolean QUEUE_LIST_CACHED = true;

    static {
        // The generated UUID is discarded; the call moves whatever setup the generator's first use
        // triggers to class load, out of the first constructMessageID call.
        UUIDGenerator.getInstance().generateRandomBasedUUID();
    }

    /**
     * Leaves every field at its default, so connect would target an empty host at port 0 and there
     * is no parent connection.
     */
    protected ILSession() {
        ;
    }

    /**
     * Only stores its arguments. Nothing is opened until connect, and no threads run until connect
     * or start.
     */
    protected ILSession(ILConnection parentConnection, String ipAddress, int port, boolean transacted, int acknowledgeMode) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.transacted = transacted;
        this.acknowledgeMode = acknowledgeMode;
        this.mParentConnection = parentConnection;
    }

    /**
     * Any earlier handler is asked to stop before its replacement is created, so repeated calls
     * leave only the newest thread referenced here.
     */
    protected void startListenerHandlerThread() {
        if (mListenerHandlerThread != null) {
            mListenerHandlerThread.stopThread();
        }
        // The handler receives this session, so it works through this object's lists and stream
        // methods.
        mListenerHandlerThread = new ILListenerHandlerThread(this);
        mListenerHandlerThread.start();
    }

    /**
     * Starts only the listener handler and does not connect. The checker thread is started by
     * connect instead.
     */
    protected void start() {
        startListenerHandlerThread();
    }

    // returns 0 when the server answers the state check, -1 otherwise
    protected int ping() {
        // Request 3029 has empty arguments. Sending and reading happen under one lock on this, so
        // no other request can slip in between. Any exception, including a null stream after
        // close, yields -1.
        try {
            ILinkMessage mimqMessage = new ILinkMessage(2001);

            ILinkRequestMessage requestMessage = new ILinkRequestMessage(3029, "", "", "");
            mimqMessage.setInnerMessage(requestMessage);

            byte[] header = mimqMessage.getHeaderByteArray();
            byte[] body = requestMessage.toByteArray();

            synchronized (this) {
                sendILMessage(header, body);

                // to read the result message
                readILMessage(mimqMessage);
            }
            // Success needs both conditions: a 2002 reply and report code 4036. A data reply or
            // any other report code gives -1.
            if (mimqMessage.getMessageType() == 2002) {
                ILinkReportMessage reportMessage = (ILinkReportMessage)mimqMessage.getContents();
                if (reportMessage.getReportCode() == 4036) {
                    return 0;
                }
                else {
                    return -1;
                }
            }
            else {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Each call costs a full request/reply round trip to the server.
     */
    protected boolean isConnected() {
        if (this.ping() == 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Runs in this order: open the socket, send 3003 with the mode string and the client ID, read
     * the report, then on 4000 store the session ID and start the checker. Any failure closes the
     * session and rethrows the exception to the caller.
     */
    protected void connect() throws Exception {
        try {
            // create socket
            socket = new Socket(ipAddress, port);

            // Used only in the failure message; it stays 0 if the lookup throws.
            int localPort = 0;
            
            try {
                localPort = socket.getLocalPort();
            }catch (Exception e) {}

            // set for immediate delivery
            socket.setTcpNoDelay(true);

            // get streams
            outStream = socket.getOutputStream();
            // Both streams must be set before the first send, because sendILMessage skips writing
            // when outStream is null.
            inStream = socket.getInputStream();

            ILinkMessage connectMessage = new ILinkMessage(2001);

            // The mode goes to the server as a decimal string. A transacted session sends
            // SESSION_TRANSACTED's value (0 in JMS); otherwise the acknowledge mode is sent, for
            // example AUTO_ACKNOWLEDGE becomes "1".
            String connectionModeString = null;
            if (getTransacted()) {
                connectionModeString = Integer.toString(Session.SESSION_TRANSACTED);
            }
            else {
                connectionModeString = Integer.toString(acknowledgeMode);
            }

            ILinkRequestMessage requestMessage = new ILinkRequestMessage(3003, connectionModeString, mParentConnection.getClientID(), "");
            connectMessage.setInnerMessage(requestMessage);

            byte[] header = connectMessage.getHeaderByteArray();
            byte[] body = requestMessage.toByteArray();

            synchronized (this) {
                sendILMessage(header, body);

                // to read the result message
                readILMessage(connectMessage);
            }
            // This cast expects a report. A data reply holds another content type, and the
            // resulting runtime exception reaches the generic catch below, which closes the
            // session.
            ILinkReportMessage reportMessage = (ILinkReportMessage)connectMessage.getContents();
            if (reportMessage.getReportCode() == 4000) {
                // Success
                sessionId = Integer.parseInt(reportMessage.getArgument1());

                // The checker is created only the first time connect succeeds on this object, so a
                // repeated connect does not start a second checker.
                if (mSessionConnectionCheckThread ==  null) {
                    mSessionConnectionCheckThread = new ILSessionConnectionCheckerThread(this);
                    mSessionConnectionCheckThread.start();
                }

            }
            else {
                // Failed
                throw new JMSException("Cannot connect to the destination(MIMQ_NOT_SUCCESSFUL_CONNECTION). " + "detail:localport(" + localPort +")");
            }
        }
        catch (JMSException e) {
            // close tries to send 3004 over a socket that may be half open; its failure is
            // ignored. Either way, close also removes this session from the parent connection, so
            // a failed connect leaves the session unregistered.
            try {
                close();
            }
            catch (Exception e2) {
            }
            throw e;
        }
        catch (Exception e) {
            try {
                close();
            }
            catch (Exception e2) {
            }
            throw e;
        }
    }

    /**
     * Registers a consumer with the listener handler, replacing any earlier entry.
     */
    protected void registerListener(ILMessageConsumer consumer) {
        // Removing before adding keeps at most one entry per consumer, as judged by equals, and
        // moves a re-registered consumer to the end of the list.
        synchronized (mListenerConsumerList) {
            mListenerConsumerList.remove(consumer);
            mListenerConsumerList.add(consumer);
        }
    }

    protected void cleanListener(ILMessageConsumer consumer) {
        synchronized (mListenerConsumerList) {
            mListenerConsumerList.remove(consumer);
        }
    }

    protected void cleanBrowser(ILQueueBrowser browser) {
        // No lock is taken here, unlike the listener list.
        mBrowserList.remove(browser);
    }

    protected LinkedList getListenerConsumerList() {
        return mListenerConsumerList;
    }

    protected boolean isStarted() {
        // Reflects the parent connection's started state, not this session's state field.
        return mParentConnection.isStarted();
    }

    protected boolean isStopped() {
        // Returns true only if the listener handler reports stopped and every consumer in
        // mConsumerList reports stopped. With an empty consumer list, the result depends on the
        // thread alone.
        if (mListenerHandlerThread.isStopped() == false) {
            return false;
        }

        int size = mConsumerList.size();
        for (int i = 0; i < size; i++) {
            ILMessageConsumer consumer = (ILMessageConsumer)mConsumerList.get(i);
            if (consumer.isStopped() == false)
                return false;
        }

        return true;
    }

    /**
     * The message factories build and initialize messages locally, with no server traffic.
     * initialize runs before the message is returned, so callers get it ready to fill.
     */
    public BytesMessage createBytesMessage() throws JMSException {
        ILBytesMessage message = new ILBytesMessage();
        message.initialize();

        return message;
    }

    public MapMessage createMapMessage() throws JMSException {
        ILMapMessage message = new ILMapMessage();
        message.initialize();

        return message;
    }

    public Message createMessage() throws JMSException {
        ILMessage message = new ILMessage();
        message.initialize();

        return message;
    }

    public ObjectMessage createObjectMessage() throws JMSException {
        try {
            ILObjectMessage message = new ILObjectMessage();
            message.initialize();

            return message;
        }
        catch (IOException e) {
            // The IOException the object-message constructor can throw is wrapped, so callers only
            // see JMSException.
            throw new JMSException("Cannot create the object message: " + e.toString());
        }
    }

    public ObjectMessage createObjectMessage(Serializable object) throws JMSException {
        try {
            ILObjectMessage message = new ILObjectMessage();
            message.initialize();

            // Serialization happens in setObject after initialize; an IOException there is wrapped
            // like the constructor's.
            message.setObject(object);
            return message;
        }
        catch (IOException e) {
            throw new JMSException("Cannot create the object message: " + e.toString());
        }
    }

    public StreamMessage createStreamMessage() throws JMSException {
        ILStreamMessage message = new ILStreamMessage();
        message.initialize();

        return message;
    }

    public TextMessage createTextMessage() throws JMSException {
        ILTextMessage message = new ILTextMessage();
        message.initialize();

        return message;
    }

    public TextMessage createTextMessage(String text) throws JMSException {
        ILTextMessage message = new ILTextMessage(text);
        message.initialize();

        return message;
    }

    public boolean getTransacted() throws JMSException {
        return transacted;
    }

    public int getAcknowledgeMode() throws JMSException {
        // Reported mode matches what connect sent to the server.
        if (getTransacted()) {
            return Session.SESSION_TRANSACTED;
        }
        else {
            return this.acknowledgeMode;
        }
    }

    public void commit() throws JMSException {
            // Rejected before any network traffic, so a non-transacted session never sends the
            // commit request.
            if (getTransacted() == false) {
                throw new javax.jms.IllegalStateException("This session is not transacted");
            }

            commitHelper();
    }

    protected void commitHelper() throws JMSException {
        // Sends request 3008 under the session lock. Only a 2002 reply with report 4005 counts as
        // committed. Every other outcome, including a broken connection, raises
        // TransactionRolledBackException, so callers can tell the cases apart only by the message
        // text.
        try {
            boolean success = false;

            ILinkMessage messageBuffer = new ILinkMessage(2001);

            ILinkRequestMessage requestMessage = new ILinkRequestMessage(3008, "", "", "");
            messageBuffer.setInnerMessage(requestMessage);

            byte[] header = messageBuffer.getHeaderByteArray();
            byte[] body = requestMessage.toByteArray();

            synchronized (this) {
                sendILMessage(header, body);

                // read the result report
                readILMessage(messageBuffer);
            }
            if (messageBuffer.getMessageType() == 2002) {
                ILinkReportMessage reportMessage = (ILinkReportMessage)messageBuffer.getContents();
                if (reportMessage.getReportCode() == 4005) {
                    success = true;
                }
                else {
                    success = false;
                }
            }
            else {
                success = false;
            }

            if (success == false)
                throw new TransactionRolledBackException("Error while committing. Rolled back the transaction.");
        }
        catch (IOException e) {
            throw new TransactionRolledBackException("Check the connection with the server: " + e.toString());
        }
    }

    /**
     * Success requires a 2002 reply with report code 4006. recover sends the same request on a
     * session that is not transacted.
     */
    public void rollback() throws JMSException {
        if (getTransacted() == false) {
            throw new javax.jms.IllegalStateException("This session is not transacted.");
        }

        rollbackHelper();
    }

    protected void rollbackHelper() throws JMSException {
        // Sends request 3009 and checks the reply as the method above describes. Unlike
        // commitHelper, a failure here raises a plain JMSException and not
        // TransactionRolledBackException.
        try {
            boolean success = false;

            ILinkMessage messageBuffer = new ILinkMessage(2001);

            ILinkRequestMessage requestMessage = new ILinkRequestMessage(3009, "", "", "");
            messageBuffer.setInnerMessage(requestMessage);

            byte[] header = messageBuffer.getHeaderByteArray();
            byte[] body = requestMessage.toByteArray();

            synchronized (this) {
                sendILMessage(header, body);

                // read the result report
                readILMessage(messageBuffer);
            }
            if (messageBuffer.getMessageType() == 2002) {
                ILinkReportMessage reportMessage = (ILinkReportMessage)messageBuffer.getContents();
                if (reportMessage.getReportCode() == 4006) {
                    success = true;
                }
                else {
                    success = false;
                }
            }
            else {
                success = false;
            }

            if (success == false) {
                throw new JMSException("Cannot rollback the transaction.");
            }
        }
        catch (IOException e) {
            throw new JMSException("Check the connection with the server: " + e.toString());
        }
    }

    public void close() throws JMSException {
        // Threads are stopped and dropped first; stopping them again on a second close is skipped
        // because the fields are already null.
        if (mListenerHandlerThread != null) {
            mListenerHandlerThread.stopThread();
            mListenerHandlerThread = null;
        }

        if (mSessionConnectionCheckThread != null) {
            mSessionConnectionCheckThread.stopThread();
            mSessionConnectionCheckThread = null;
        }

        // The 3004 request is sent but its reply is never read.
        ILinkMessage messageBuffer = new ILinkMessage(2001);

        ILinkRequestMessage requestMessage = new ILinkRequestMessage(3004, "", "", "");
        messageBuffer.setInnerMessage(requestMessage);

        byte[] header = messageBuffer.getHeaderByteArray();
        byte[] body = requestMessage.toByteArray();

        synchronized (this) {
            // A second close is harmless. outStream is null by then, so nothing is written; socket
            // and mParentConnection are null, so the cleanup steps are skipped.
            try {
                sendILMessage(header, body);
            }
            catch (IOException ie) {
                throw new JMSException("Failed in closing session: " + ie.toString());
            }
            finally {
                // This runs even when the send fails, so the socket is torn down and the session
                // unregistered before the IOException is rethrown as a JMSException.
                if (socket != null) {
                    internalSocketClose();
                }

                if (mParentConnection != null) {
                    mParentConnection.removeSessionFromList(this);
                    mParentConnection = null;
                }
            }
        }
    }

    /**
     * Each step has its own try, so one failure does not skip the rest. With linger set to 5,
     * socket.close may block up to five seconds while unsent data drains. Setting the fields to
     * null makes the byte-array sendILMessage a no-op afterwards.
     */
    private void internalSocketClose() {
        try {
            socket.setSoLinger(true, 5);
        }
        catch (Exception e) {
            ;
        }

        try {
            socket.shutdownInput();
        }
        catch (Exception e) {
            ;
        }

        try {
            socket.shutdownOutput();
        }
        catch (Exception e) {
            ;
        }

        try {
            inStream.close();
        }
        catch (IOException e) {
            ;
        }

        inStream = null;

        try {
            outStream.close();
        }
        catch (IOException e) {
            ;
        }
        outStream = null;

        try {
            socket.close();
        }
        catch (Exception e) {
            ;
        }
        socket = null;
    }

    /**
     * Rejected for transacted sessions before any network traffic.
     */
    public void recover() throws JMSException {
        if (getTransacted()) {
            throw new javax.jms.IllegalStateException("This session is transacted");
        }

        rollbackHelper();
    }

    public MessageListener getMessageListener() throws JMSException {
        // These throw the runtime UnsupportedOperationException, not a JMSException, so callers
        // catching only JMSException will not catch them.
        throw new UnsupportedOperationException();
    }

    public void setMessageListener(MessageListener listener) throws JMSException {
        throw new UnsupportedOperationException();
    }

    public void run() {
        throw new UnsupportedOperationException();
    }

    /**
     * Producers and consumers are built here but not added to mProducerList or mConsumerList in
     * this method.
     */
    public MessageProducer createProducer(Destination destination) throws JMSException {
        return new ILMessageProducer(this, destination);
    }

    public MessageConsumer createConsumer(Destination destination) throws JMSException {
        return new ILMessageConsumer(this, destination);
    }

    public MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException {
        return new ILMessageConsumer(this, destination, messageSelector);
    }

    public MessageConsumer createConsumer(Destination destination, String messageSelector, boolean NoLocal)
                    throws JMSException {
        // The three-argument overload with NoLocal is unsupported, although the one- and
        // two-argument forms work.
        throw new UnsupportedOperationException();
    }

    // get queueList from the server
    private LinkedList getQueueList() throws Exception {
        // Sends 3017 and reads the reply with readManagerILMessage, because success arrives as a
        // 2003 data message that readILMessage would not parse. Returns null for a 2002 report or
        // any other reply type, and an empty list when the count is 0.
        LinkedList queueList = new LinkedList();

        ILinkMessage mimqMessage = new ILinkMessage(2001);

        ILinkRequestMessage requestMessage = new ILinkRequestMessage(3017, "", "", "");
        mimqMessage.setInnerMessage(requestMessage);

        byte[] header = mimqMessage.getHeaderByteArray();
        byte[] body = requestMessage.toByteArray();

        synchronized (this) {
            sendILMessage(header, body);
            // to read the result message
            readManagerILMessage(mimqMessage);
        }
        if (mimqMessage.getMessageType() == 2003) {
            //Success
            ILBytesMessage dataMessage = (ILBytesMessage)mimqMessage.getContents();
            // The body is copied out whole; its length is narrowed to int.
            byte[] resultArray = new byte[(int)dataMessage.getBodyLength()];
            dataMessage.readBytes(resultArray);
            byte[] numberByteArray = new byte[5];

            int currentPosition = 0;

            // read queue number
            System.arraycopy(resultArray, currentPosition, numberByteArray, 0, numberByteArray.length);
            currentPosition += numberByteArray.length;
            // The first five bytes hold the queue count as a string, cut at its terminator. A
            // non-numeric count throws NumberFormatException to the caller.
            int queueNum = Integer.parseInt(ILinkMessage.truncateCString(new String(numberByteArray)));

            if (queueNum > 0) {
                // read each queue property
                int currentPropertySize = (resultArray.length - numberByteArray.length) / queueNum;

                // One buffer is reused for every record; each name is copied into a new String
                // before the next record overwrites the buffer.
                byte[] queuePropertyBArray = new byte[currentPropertySize];
                for (int i = 0; i < queueNum; i++) {
                    System.arraycopy(resultArray, currentPosition, queuePropertyBArray, 0, currentPropertySize);
                    currentPosition += currentPropertySize;

                    QProperty queueProperty = new QProperty(queuePropertyBArray, currentPropertySize);

                    queueList.addLast(new String(queueProperty.getQueueName()));
                }
                return queueList;
            }
            else
                return queueList;
        }
        else if (mimqMessage.getMessageType() == 2002) {
            //Failed and the detail information is in ILinkReportMessage
            return null;
        }
        return null;
    }

    // get property of the specific queue from the server
    private QProperty getQProperty(String queueName) throws Exception {
        // Sends 3018 with the queue name. Returns a property object only for a 2003 reply;
        // otherwise it returns null, which createQueue treats as the queue being absent.
        ILinkMessage mimqMessage = new ILinkMessage(2001);

        ILinkRequestMessage requestMessage = new ILinkRequestMessage(3018, queueName, "", "");
        mimqMessage.setInnerMessage(requestMessage);

        byte[] header = mimqMessage.getHeaderByteArray();
        byte[] body = requestMessage.toByteArray();
        QProperty queueProperty = null;
        synchronized (this) {
            sendILMessage(header, body);
            // to read the result message
            readManagerILMessage(mimqMessage);
        }
        if (mimqMessage.getMessageType() == 2003) {
            //Success
            ILBytesMessage dataMessage = (ILBytesMessage)mimqMessage.getContents();
            byte[] resultArray = new byte[(int)dataMessage.getBodyLength()];
            dataMessage.readBytes(resultArray);
            queueProperty = new QProperty(resultArray);
            return queueProperty;
        }
        else if (mimqMessage.getMessageType() == 2002) {
            return null;
        }
        return null;
    }

    public Queue createQueue(String queueName) throws JMSException {
        try {
            // A failed ping stops the method here, before any cache lookup, so even a cached queue
            // name is refused while the connection is down.
            if (ping() != 0) {
                throw new JMSException("Connection is broken.");
            }
            boolean found = false;
            // The lock on this covers the lazy fill; ping and getQueueList take the same lock
            // again, which Java monitors allow. If the inner ping fails or the server returns
            // null, the cache stays null and the next call tries again.
            if (QUEUE_LIST_CACHED) {
                synchronized (this) {
                    if (queueList == null) {
                        if (ping() == 0) queueList = getQueueList();
                    }
                }
                // The lookup uses equals, so names are case-sensitive. Example: with a cached list
                // of "A" and "B", createQueue("B") succeeds, while "C" throws with error code
                // "5001". Queues added on the server after the first fetch are not in the list.
                if (queueList != null) {
                    found = queueList.contains(queueName);
                }
            } else {

                if (ping() != 0) {
                    throw new JMSException("Connection is broken.");
                }
                QProperty queueProperty = getQProperty(queueName);
                if (queueProperty != null) found = true;
            }
            if (found == false) {
                // The second argument sets the JMS error code, so callers can test for "5001"
                // instead of parsing the text.
                JMSException jmse = new JMSException(
                        "The queue does not exist : " + queueName, "5001");
                throw jmse;
            }
        }
        catch (JMSException e) {
            throw e;
        }
        catch (Exception e) {

            // Non-JMS failures, such as a number format error from the queue list, are wrapped,
            // with the original kept as the linked exception.
            JMSException jmse = new JMSException(e.toString());
            jmse.setLinkedException(e);

            throw jmse;
        }
        // No server-side creation happens; each call returns a new ILQueue for a name the server
        // already knows.
        return new ILQueue(queueName);
    }

    public Topic createTopic(String topicName) throws JMSException {
        // Topics and durable subscriptions are unsupported in this session.
        throw new UnsupportedOperationException();
    }

    public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException {
        throw new UnsupportedOperationException();
    }

    public TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector, boolean noLocal)
                    throws JMSException {
        throw new UnsupportedOperationException();
    }

    public QueueBrowser createBrowser(Queue queue) throws JMSException {
        try {
            // A null selector means no selector. The browser is tracked so cleanBrowser can drop
            // it later.
            QueueBrowser browser = new ILQueueBrowser(this, queue, null);

            mBrowserList.add(browser);
            return browser;
        }
        catch (IOException e) {
            throw new JMSException("Unable to create the browser: " + e.toString());
        }
    }

    public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException {
        try {
            QueueBrowser browser = new ILQueueBrowser(this, queue, messageSelector);
            mBrowserList.add(browser);

            return browser;
        }
        catch (IOException e) {
            throw new JMSException("Unable to create the browser: " + e.toString());
        }
    }

    public TemporaryQueue createTemporaryQueue() throws JMSException {
        throw new UnsupportedOperationException();
    }

    public TemporaryTopic createTemporaryTopic() throws JMSException {
        throw new UnsupportedOperationException();
    }

    public void unsubscribe(String name) throws JMSException {
        throw new UnsupportedOperationException();
    }

    protected int getSessionID() {
        // Holds -1 until connect succeeds.
        return this.sessionId;
    }

    protected void cleanProducer(MessageProducer producer) {
        mProducerList.remove(producer);
    }

    protected void cleanConsumer(MessageConsumer consumer) {
        mConsumerList.remove(consumer);
    }

    /**
     * Writes the header and flushes, then writes the body for types 2001, 2004 and 2000. Any other
     * type sends only the header and newline. The newline ends every frame; the readers check for
     * it after each reply. An IOException is reported to the parent connection's handler and then
     * rethrown.
     */
    protected void sendILMessage(ILinkMessage message) throws IOException {
        try {

            synchronized (this) {
                outStream.write(message.getHeaderByteArray());
                outStream.flush();

                if (message.getMessageType() == 2001) {
                    ILinkRequestMessage requestMessage = (ILinkRequestMessage)message.getContents();
                    outStream.write(requestMessage.toByteArray());
                }
                else if (message.getMessageType() == 2004) {
                    ILMessage longMessage = (ILMessage)message.getContents();
                    outStream.write(longMessage.toByteArray());

                }
                else if (message.getMessageType() == 2000) {
                    ILMessage dataMessage = (ILMessage)message.getContents();
                    outStream.write(dataMessage.toByteArray());
                }
                outStream.write("\n".getBytes());
                outStream.flush();
            }
        }
        catch (IOException e) {
            JMSException exception = new JMSException("Failed to send data to the server: " + e.toString());
            if (mParentConnection != null) {
                mParentConnection.giveExceptionToHandler(exception);
            }

            throw e;
        }
    }

    /**
     * Writes header, body and the newline terminator as one frame. If outStream is null, as after
     * close, nothing is written and the method returns normally; the following read then fails
     * instead.
     */
    protected void sendILMessage(byte[] header, byte[] body) throws IOException {
        try {
            if (outStream != null) {
                outStream.write(header);
                outStream.write(body);
                outStream.write("\n".getBytes());
                outStream.flush();
            }
        }
        catch (IOException e) {
            JMSException exception = new JMSException("Failed to send data to the server: " + e.toString());
            if (mParentConnection != null) {
                mParentConnection.giveExceptionToHandler(exception);
            }

            throw e;
        }
    }

    /**
     * Parses the same frames as readILMessage, with two differences: a 2003 reply is parsed like
     * 2000, and a sync error raises a plain Exception. Layout: header, then a 215-byte report for
     * 2002. For data replies it reads a fixed message header, a property-length field, the
     * property bytes, and for typed bodies a data-length field and the data.
     */
    private void readManagerILMessage(ILinkMessage linkMessage) throws Exception {
        int ret = 0;
        int currentPosition = 0;
        byte[] tempByteArray = new byte[linkMessage.getHeaderLength()];

        ret = readBytes(tempByteArray, linkMessage.getHeaderLength());

        linkMessage.setHeader(tempByteArray);

        if (linkMessage.getMessageType() == 2002) {
            int reportMessageLength = 215;

            tempByteArray = new byte[reportMessageLength];
            ret = readBytes(tempByteArray, reportMessageLength);
            ILinkReportMessage reportMessage = new ILinkReportMessage(tempByteArray);
            linkMessage.setInnerMessage(reportMessage);
        }
        else if ((linkMessage.getMessageType() == 2000) ||
                (linkMessage.getMessageType() == 2003)) {

            tempByteArray = new byte[ILMessage.getStaticLength()];
            ret = readBytes(tempByteArray, ILMessage.getStaticLength());
            ILMessage tempMessage = new ILMessage();
            tempMessage.initialize();
            tempMessage.setHeader(tempByteArray);

            byte[] propertyLengthArray = new byte[ILMessage.messagePropertyLengthLength];
            ret = readBytes(propertyLengthArray, propertyLengthArray.length);

            // get property length
            String propertyLengthString = new String(propertyLengthArray, 0, ILMessage.messagePropertyLengthLength);
            propertyLengthString = ILMessage.truncateCString(propertyLengthString);
            int propertyLength = 0;
            // An empty length field after truncation means no properties, and nothing more is read
            // for them.
            if (propertyLengthString.length() > 0) {
                propertyLength = Integer.parseInt(propertyLengthString);
            }
            byte[] propertyArray = null;
            if (propertyLength != 0) {
                propertyArray = readLengthPrefixed(propertyLength);
            }
            // The inner type picks the message class: 2008 has properties only, while 2009 to 2013
            // also carry a length-prefixed body. For any other inner type, no inner message is set
            // and no body is read before the delimiter check.
            if (tempMessage.getMessageType() == 2008) {
                if (propertyArray != null) {
                    tempMessage.setProperty(propertyArray);
                }
                linkMessage.setInnerMessage(tempMessage);
            }
            else if (tempMessage.getMessageType() == 2009) {
                ILTextMessage tempTextMessage = new ILTextMessage();
                tempTextMessage.initialize();
                tempTextMessage.setHeader(tempByteArray);
                if (propertyArray != null) {
                    tempTextMessage.setProperty(propertyArray);
                }
                tempByteArray = new byte[ILTextMessage.dataLengthLength];
                ret = readBytes(tempByteArray, tempByteArray.length);
                tempTextMessage.setDataLength(tempByteArray);
                tempByteArray = readLengthPrefixed(tempTextMessage.getDataLength());
                tempTextMessage.setText(new String(tempByteArray, 0, tempTextMessage.getDataLength()));
                linkMessage.setInnerMessage(tempTextMessage);
            }
            else if (tempMessage.getMessageType() == 2010) {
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
                tempByteArray = readLengthPrefixed(Integer.parseInt(dataLengthString));
                tempBytesMessage.setData(tempByteArray);
                // Calling reset after setData puts the body in read mode from its start (JMS
                // semantics for bytes and stream messages), so consumers can read the data at
                // once.
                tempBytesMessage.reset();
                linkMessage.setInnerMessage(tempBytesMessage);
            }
            else if (tempMessage.getMessageType() == 2011) {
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
                tempByteArray = readLengthPrefixed(Integer.parseInt(dataLengthString));
                tempStreamMessage.setData(tempByteArray);
                tempStreamMessage.reset();
                linkMessage.setInnerMessage(tempStreamMessage);
            }
            else if (tempMessage.getMessageType() == 2012) {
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
                tempByteArray = readLengthPrefixed(Integer.parseInt(dataLengthString));
                tempMapMessage.setData(tempByteArray);
                tempMapMessage.reset();
                linkMessage.setInnerMessage(tempMapMessage);
            }
            else if (tempMessage.getMessageType() == 2013) {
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
                tempByteArray = readLengthPrefixed(Integer.parseInt(dataLengthString));
                tempObjectMessage.setData(tempByteArray);
                tempObjectMessage.reset();
                linkMessage.setInnerMessage(tempObjectMessage);
            }
        }
        // Every frame must end with a newline. End of stream returns -1, which casts to a char
        // other than '\n', so a dropped connection here also reports a sync error.
        char delimeter = (char)inStream.read();
        if (delimeter != '\n') {
            throw new Exception("Data sync error");
        }
    }

    /**
     * readBytes locks this only for each read; the callers in this class hold the lock across the
     * whole send and read, so a reply is parsed in one piece. Only 2000 carries a data body here;
     * a 2003 header gets no inner message.
     */
    protected void readILMessage(ILinkMessage linkMessage) throws IOException, JMSException {
        int ret = 0;
        int currentPosition = 0;
        byte[] tempByteArray = new byte[linkMessage.getHeaderLength()];

        ret = readBytes(tempByteArray, linkMessage.getHeaderLength());

        linkMessage.setHeader(tempByteArray);

        if (linkMessage.getMessageType() == 2002) {
            int reportMessageLength = 215;

            tempByteArray = new byte[reportMessageLength];
            ret = readBytes(tempByteArray, reportMessageLength);
            ILinkReportMessage reportMessage = new ILinkReportMessage(tempByteArray);
            linkMessage.setInnerMessage(reportMessage);
        }
        else if (linkMessage.getMessageType() == 2000) {

            tempByteArray = new byte[ILMessage.getStaticLength()];
            ret = readBytes(tempByteArray, ILMessage.getStaticLength());

            ILMessage tempMessage = new ILMessage();
            tempMessage.initialize();
            tempMessage.setHeader(tempByteArray);

            byte[] propertyLengthArray = new byte[ILMessage.messagePropertyLengthLength];

            ret = readBytes(propertyLengthArray, propertyLengthArray.length);

            // get property length
            String propertyLengthString = new String(propertyLengthArray, 0, ILMessage.messagePropertyLengthLength);
            propertyLengthString = ILMessage.truncateCString(propertyLengthString);
            int propertyLength = 0;
            if (propertyLengthString.length() > 0) {
                propertyLength = Integer.parseInt(propertyLengthString);
            }
            byte[] propertyArray = null;
            if (propertyLength != 0) {
                propertyArray = readLengthPrefixed(propertyLength);
            }
            if (tempMessage.getMessageType() == 2008) {
                if (propertyArray != null) {
                    tempMessage.setProperty(propertyArray);
                }
                linkMessage.setInnerMessage(tempMessage);
            }
            else if (tempMessage.getMessageType() == 2009) {
                ILTextMessage tempTextMessage = new ILTextMessage();
                tempTextMessage.initialize();
                tempTextMessage.setHeader(tempByteArray);
                if (propertyArray != null) {
                    tempTextMessage.setProperty(propertyArray);
                }
                tempByteArray = new byte[ILTextMessage.dataLengthLength];
                ret = readBytes(tempByteArray, tempByteArray.length);
                tempTextMessage.setDataLength(tempByteArray);

                tempByteArray = readLengthPrefixed(tempTextMessage.getDataLength());
                // Builds the text from exactly the announced number of bytes using the platform
                // default charset.
                tempTextMessage.setText(new String(tempByteArray, 0, tempTextMessage.getDataLength()));
                linkMessage.setInnerMessage(tempTextMessage);
            }
            else if (tempMessage.getMessageType() == 2010) {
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
                tempByteArray = readLengthPrefixed(Integer.parseInt(dataLengthString));
                tempBytesMessage.setData(tempByteArray);
                tempBytesMessage.reset();
                linkMessage.setInnerMessage(tempBytesMessage);
            }
            else if (tempMessage.getMessageType() == 2011) {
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
                tempByteArray = readLengthPrefixed(Integer.parseInt(dataLengthString));
                tempStreamMessage.setData(tempByteArray);
                tempStreamMessage.reset();
                linkMessage.setInnerMessage(tempStreamMessage);
            }
            else if (tempMessage.getMessageType() == 2012) {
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
                tempByteArray = readLengthPrefixed(Integer.parseInt(dataLengthString));
                tempMapMessage.setData(tempByteArray);
                tempMapMessage.reset();
                linkMessage.setInnerMessage(tempMapMessage);
            }
            else if (tempMessage.getMessageType() == 2013) {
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
                tempByteArray = readLengthPrefixed(Integer.parseInt(dataLengthString));
                tempObjectMessage.setData(tempByteArray);
                tempObjectMessage.reset();
                linkMessage.setInnerMessage(tempObjectMessage);
            }
        }
        // This checks the same newline frame terminator as the manager reader, but raises a
        // JMSException so callers of the public paths see a JMS error.
        char delimeter = (char)inStream.read();

        if (delimeter != '\n') {
            throw new JMSException("Data sync error.");
        }
    }

    protected String constructMessageID() {
        // Each ID is the fixed prefix followed by a random UUID string, so IDs differ per call
        // without any server round trip.
        return MOCOCOMIDAS + UUIDGenerator.getInstance().generateRandomBasedUUID().toString();
    }

    // reads a block whose length was announced by the peer, growing the buffer only as data arrives
    private byte[] readLengthPrefixed(int length) throws IOException {
        // A negative length is refused before any allocation. Data is read in chunks of at most
        // 8192 bytes: for example, 20000 bytes arrive as 8192, 8192 and 3616. A length of 0
        // returns an empty array without reading.
        if (length < 0) {
            throw new IOException("Invalid data length: " + length);
        }
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int count = Math.min(remaining, chunk.length);
            readBytes(chunk, count);
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        return buffer.toByteArray();
    }

    private int readBytes(byte[] byteArray, int length) throws IOException {
        // Loops until exactly length bytes are in the array, because a single read may return
        // fewer. End of stream (-1) reports a broken-connection JMSException to the parent
        // connection and then throws an IOException. A zero length returns 0 at once.
        synchronized(this){

            int totalBytesReceived = 0;
            int tempRet = 0;

            while (totalBytesReceived < length) {
                tempRet = inStream.read(byteArray, totalBytesReceived, length - totalBytesReceived);
                if (tempRet < 0) {
                    JMSException e = new JMSException("EVT_CONNECTION_IS_BROKEN", "Socket connection is broken.");
                    if (mParentConnection != null) {
                        mParentConnection.giveExceptionToHandler(e);
                    }

                    throw new IOException("Socket connection is broekn");
                }
                totalBytesReceived += tempRet;
            }

            return totalBytesReceived;
        }
    }

    public void event(int events) {
        // Only the broken-connection code is handled; every other event value is ignored.
        if (events == EVT_CONNECTION_IS_BORKEN) {
            JMSException je = new JMSException("EVT_CONNECTION_IS_BROKEN", "Socket connection is broken. Session : " + this.toString());

            mParentConnection.giveExceptionToHandler(je);
        }
    }

    /**
     * The queue-specific factories return the same consumer and producer classes as createConsumer
     * and createProducer, as the QueueSession interface requires.
     */
    public QueueReceiver createReceiver(Queue destination) throws JMSException {
        return new ILMessageConsumer(this, destination);
    }

    public QueueReceiver createReceiver(Queue destination, String messageSelector) throws JMSException {
        return new ILMessageConsumer(this, destination, messageSelector);
    }

    public QueueSender createSender(Queue queue) throws JMSException {
        return new ILMessageProducer(this, queue);
    }
}
