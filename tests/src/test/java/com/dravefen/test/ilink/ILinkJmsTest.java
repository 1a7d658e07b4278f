/*
 * JUnit tests that drive the ILink JMS client against a queue manager that ILinkServerStub starts
 * locally with the single queue TEST.LQ. Each test gets a fresh server and connection from setUp,
 * and tearDown closes the connection before shutting the server down. The tests check when sent
 * messages become visible under transacted and client-acknowledge sessions, and when they are
 * flagged as redelivered. They also check that each message body type round-trips, blocking and
 * timed receives, selector browsing, asynchronous listeners, and the error code for an unknown
 * queue.
 */
package com.dravefen.test.ilink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravefen.ILinkAPI.jms.ILConnectionFactory;
import com.dravefen.stub.ilink.ILinkServerStub;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The ILink JMS client against the queue manager stand-in.
 */
public class ILinkJmsTest {
    /**
     * Replaced in every setUp, so no queue content carries over between tests.
     */
    private ILinkServerStub server;
    private Connection connection;

    @Before
    public void setUp() throws Exception {
        server = new ILinkServerStub();
        // Passes 0 as the port argument and connects to whatever port the call returns, so the
        // test never depends on a fixed port.
        int port = server.startManager("QM", 0, Arrays.asList(new String[] {"TEST.LQ"}));
        connection = new ILConnectionFactory("127.0.0.1", port).createConnection();
    }

    @After
    public void tearDown() throws Exception {
        // Closed before the server shuts down, so the client can still talk to the server while it
        // closes sessions that tests leave open.
        connection.close();
        server.shutdown();
    }

    @Test
    public void putAndGetWithCommitAndRollbackOnTwoSessions() throws Exception {
        // A transacted session: JMS ignores the acknowledge mode here, so 0 is only a placeholder,
        // and sends and receives take effect on commit or rollback.
        Session producerSession = connection.createSession(true, 0);
        Session consumerSession = connection.createSession(true, 0);
        // Without start, JMS consumers deliver nothing, so every receiveNoWait below would return
        // null.
        connection.start();
        MessageProducer producer = producerSession.createProducer(producerSession.createQueue("TEST.LQ"));
        MessageConsumer consumer = consumerSession.createConsumer(consumerSession.createQueue("TEST.LQ"));

        producer.send(producerSession.createTextMessage("one"));
        assertNull("a put shows only on commit", consumer.receiveNoWait());
        producerSession.commit();

        TextMessage message = (TextMessage)consumer.receiveNoWait();
        assertEquals("one", message.getText());
        assertFalse(message.getJMSRedelivered());
        // Rollback returns the received message to the queue, so the next receive gets the same
        // text with the redelivered flag set.
        consumerSession.rollback();

        message = (TextMessage)consumer.receiveNoWait();
        assertEquals("one", message.getText());
        assertTrue(message.getJMSRedelivered());
        consumerSession.commit();
        // After the commit has consumed the message, TEST.LQ is empty.
        assertNull(consumer.receiveNoWait());
        // tearDown closes the connection with both sessions open
    }

    @Test
    public void streamMessageIsReadBackValueByValue() throws Exception {
        Session session = connection.createSession(true, 0);
        connection.start();
        Queue queue = session.createQueue("TEST.LQ");
        StreamMessage sent = session.createStreamMessage();
        sent.writeString("one");
        sent.writeInt(2);
        sent.writeBytes(new byte[] {3, 4});
        session.createProducer(queue).send(sent);
        session.commit();

        StreamMessage received = (StreamMessage)session.createConsumer(queue).receiveNoWait();
        // Reset makes the sent message readable from its first value, so the loop can check the
        // received copy and the original with the same reads.
        sent.reset();
        for (StreamMessage message : new StreamMessage[] {received, sent}) {
            assertEquals("one", message.readString());
            assertEquals(2, message.readInt());
            byte[] bytes = new byte[2];
            // readBytes returns the count of bytes read, here 2 for the two-byte array written
            // above.
            assertEquals(2, message.readBytes(bytes));
            assertArrayEquals(new byte[] {3, 4}, bytes);
        }
    }

    @Test
    public void valueSetTwiceIsReadAsTheLastOne() throws Exception {
        Session session = connection.createSession(true, 0);
        connection.start();
        Queue queue = session.createQueue("TEST.LQ");
        MessageProducer producer = session.createProducer(queue);
        MapMessage map = session.createMapMessage();
        map.setString("name", "first");
        map.setString("name", "last");
        map.setStringProperty("user", "first");
        map.setStringProperty("user", "last");
        producer.send(map);
        ObjectMessage object = session.createObjectMessage("first");
        object.setObject("last");
        producer.send(object);
        session.commit();

        MessageConsumer consumer = session.createConsumer(queue);
        MapMessage receivedMap = (MapMessage)consumer.receiveNoWait();
        assertEquals("last", receivedMap.getString("name"));
        assertEquals("last", receivedMap.getStringProperty("user"));
        // Setting the same name twice keeps one entry, so exactly one name, "name", is enumerated.
        Enumeration names = receivedMap.getMapNames();
        assertEquals("name", names.nextElement());
        assertFalse(names.hasMoreElements());
        ObjectMessage receivedObject = (ObjectMessage)consumer.receiveNoWait();
        assertEquals("last", receivedObject.getObject());
        // getObject is called a second time to show that reading the body does not use it up.
        assertEquals("read again", "last", receivedObject.getObject());
    }

    /**
     * Nothing is sent and the connection is never started, because these messages are written and
     * read back on the client side only.
     */
    @Test
    public void ownBytesAndObjectMessagesAreReadBack() throws Exception {
        Session session = connection.createSession(true, 0);
        BytesMessage bytes = session.createBytesMessage();
        bytes.writeInt(7);
        bytes.writeUTF("seven");
        // Reset switches the message from writing to reading, so readInt then readUTF return the
        // values in the order they were written.
        bytes.reset();
        assertEquals(7, bytes.readInt());
        assertEquals("seven", bytes.readUTF());
        assertEquals("one", session.createObjectMessage("one").getObject());
    }

    @Test
    public void recoverRedeliversWhatWasNotAcknowledged() throws Exception {
        // Not transacted, so the send below is visible without a commit, and receipt is final only
        // once acknowledge is called.
        Session session = connection.createSession(false, Session.CLIENT_ACKNOWLEDGE);
        connection.start();
        Queue queue = session.createQueue("TEST.LQ");
        session.createProducer(queue).send(session.createTextMessage("again"));
        MessageConsumer consumer = session.createConsumer(queue);
        assertFalse(consumer.receiveNoWait().getJMSRedelivered());

        // Recover restarts delivery after the last acknowledged message, so the unacknowledged
        // text comes back marked redelivered.
        session.recover();
        Message message = consumer.receiveNoWait();
        assertEquals("again", ((TextMessage)message).getText());
        assertTrue(message.getJMSRedelivered());
        message.acknowledge();
        // The acknowledge removed the message, so nothing is left to redeliver.
        assertNull(consumer.receiveNoWait());
    }

    /**
     * The timeout fails the test rather than hanging it if receive(0) never returns.
     */
    @Test(timeout = 10000)
    public void receiveWithZeroTimeoutWaitsForAMessage() throws Exception {
        Session session = connection.createSession(true, 0);
        final Session producerSession = connection.createSession(true, 0);
        connection.start();
        MessageConsumer consumer = session.createConsumer(session.createQueue("TEST.LQ"));
        // Sleeps 300 ms so the consumer is already blocked in receive, then sends and commits on a
        // separate session.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(300);
                    producerSession.createProducer(producerSession.createQueue("TEST.LQ")).send(producerSession.createTextMessage("late"));
                    producerSession.commit();
                } catch (Exception e) {
                }
            }
        }.start();
        // A timeout of 0 means wait indefinitely in JMS, so this returns only once the background
        // commit makes the message visible.
        assertEquals("late", ((TextMessage)consumer.receive(0)).getText());
    }

    @Test
    public void receiveTimesOut() throws Exception {
        Session session = connection.createSession(true, 0);
        connection.start();
        MessageConsumer consumer = session.createConsumer(session.createQueue("TEST.LQ"));
        long start = System.currentTimeMillis();
        assertNull(consumer.receive(300));
        // The queue stays empty, so receive must wait out its 300 ms. Checking for 250 rather than
        // 300 leaves room for clock granularity.
        assertTrue(System.currentTimeMillis() - start >= 250);
    }

    @Test
    public void browseWithSelector() throws Exception {
        Session session = connection.createSession(true, 0);
        Queue queue = session.createQueue("TEST.LQ");
        MessageProducer producer = session.createProducer(queue);
        for (int i = 0; i < 2; i++) {
            TextMessage message = session.createTextMessage("m" + i);
            message.setStringProperty("username", i == 0 ? "tester" : "other");
            producer.send(message);
        }
        session.commit();

        // The selector matches the username property, so of m0 ("tester") and m1 ("other") only m0
        // is enumerated.
        QueueBrowser browser = session.createBrowser(queue, "username = 'tester'");
        Enumeration matches = browser.getEnumeration();
        assertEquals("m0", ((TextMessage)matches.nextElement()).getText());
        assertFalse(matches.hasMoreElements());
        browser.close();

        Enumeration all = session.createBrowser(queue).getEnumeration();
        // Skips m0. Getting m1 next shows that both messages are still queued after the filtered
        // browse.
        all.nextElement();
        assertEquals("browsing leaves the messages", "m1", ((TextMessage)all.nextElement()).getText());
    }

    @Test
    public void listenerGetsMessageSentAfterStart() throws Exception {
        connection.start();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        final CountDownLatch received = new CountDownLatch(1);
        // A one-element array lets the anonymous listener hand its result back. The latch
        // countDown and await order that write before the read at the end.
        final String[] text = new String[1];
        session.createConsumer(session.createQueue("TEST.LQ")).setMessageListener(new MessageListener() {
            public void onMessage(Message message) {
                try {
                    text[0] = ((TextMessage)message).getText();
                } catch (JMSException e) {
                }
                received.countDown();
            }
        });
        Session producerSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // Non-transacted with auto-acknowledge, so the send is visible to the listener without a
        // commit.
        producerSession.createProducer(producerSession.createQueue("TEST.LQ")).send(producerSession.createTextMessage("late"));

        // await returns false if the listener has not counted down within 5 seconds.
        assertTrue(received.await(5, TimeUnit.SECONDS));
        assertEquals("late", text[0]);
    }

    @Test
    public void unknownQueueIsRefusedWith5001() throws Exception {
        Session session = connection.createSession(true, 0);
        try {
            // The refusal comes from createQueue itself, before any producer or consumer exists,
            // and carries the error code string "5001".
            session.createQueue("NO.SUCH.LQ");
            fail();
        } catch (JMSException e) {
            assertEquals("5001", e.getErrorCode());
        }
    }
}
