/*
 * Puts, browses and deletes messages on one named queue of an ILink server through the JMS API.
 * Every public operation opens its own ILConnectionFactory connection with the fixed client ID, a
 * transacted session and a queue handle, does its work, and closes the producer, consumer or
 * browser, then the session and the connection in finally; no connection is kept between calls.
 * Puts write the body as EUC-KR bytes into a BytesMessage. Browses return raw Message objects,
 * optionally narrowed by a selector and by a start/end window through getListInCnt. Deletes
 * consume messages by ID and commit.
 */
package com.dravefen.ILinkAPI.manager;

import com.dravefen.ILinkAPI.jms.ILConnectionFactory;
import com.dravefen.ILinkAPI.jms.ILDestination;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;

/**
 *
 * JMS message put/browse/delete API
 * 
 **/
public class JMSMessageAPI {
	/**
	 * Server address and queue name are fixed at construction; the constructor always replaces the
	 * port default.
	 */
	private String ip = null;
	private int port = 9999;
	private String qName= null;
	/**
	 * Sent as the JMS client ID on every connection this class opens.
	 */
	private String CLIENT_ID = "ILINK_WORKBENCH";

    public JMSMessageAPI(String ip, int port, String qName) {
        this.ip = ip;
        this.port = port;
        this.qName = qName;
    }
    /**
     * Builds one BytesMessage from the body, the String properties and the optional headers, then
     * sends it messageCount times. headerMap values must be an Integer for JMSDeliveryMode and
     * JMSPriority, a String holding a long for JMSExpiration, and a Boolean for JMSRedelivered;
     * the other header entries are converted with toString. A missing key leaves that header
     * unset.
     */
    public ArrayList executePut(String strMessage, HashMap propertyMap, HashMap headerMap, int messageCount) throws ILinkException {
        Session session = null;
        Connection connection = null;
        MessageProducer queueSender = null;
        ArrayList messageList = new ArrayList();
        BytesMessage outMessage = null;
        try {
            ConnectionFactory factory = new ILConnectionFactory(ip, port);
            connection = factory.createConnection();
            connection.setClientID(CLIENT_ID);
            // The session is transacted, so sends and receives take effect only when commit is
            // called, and the acknowledge mode argument is ignored.
            session = connection.createSession(true,Session.CLIENT_ACKNOWLEDGE);
            connection.start();
            Queue ioQueue = session.createQueue(qName);
            queueSender = session.createProducer(ioQueue);
            
            //set Header
            if (headerMap.containsKey("JMSDeliveryMode"))
            	queueSender.setDeliveryMode(((Integer)headerMap.get("JMSDeliveryMode")).intValue());
            if (headerMap.containsKey("JMSPriority"))
            	queueSender.setPriority(((Integer)headerMap.get("JMSPriority")).intValue());
            // JMSExpiration is applied as a producer time-to-live in milliseconds, not as an
            // absolute expiry time; for example "60000" gives each send a one-minute life.
            if (headerMap.containsKey("JMSExpiration"))
            	queueSender.setTimeToLive(Long.parseLong((String)headerMap.get("JMSExpiration")));            
            //Bytesmessage setting
            outMessage = session.createBytesMessage();
           
            // Every property is stored as a String property, whatever type the map value has.
            Iterator iter = propertyMap.keySet().iterator();
            while(iter.hasNext()) {
            	String property = (String)iter.next();
            	outMessage.setStringProperty(property, propertyMap.get(property).toString());
            }
            //set body
            outMessage.writeBytes(strMessage.getBytes("EUC-KR"));
            // Redelivered, correlation ID, type and reply-to are set on the message itself, while
            // delivery mode, priority and time-to-live were set on the producer above.
            if (headerMap.containsKey("JMSRedelivered"))
            	outMessage.setJMSRedelivered(((Boolean)headerMap.get("JMSRedelivered")).booleanValue());
            if (headerMap.containsKey("JMSCorrelationID"))
            	outMessage.setJMSCorrelationID((String)headerMap.get("JMSCorrelationID").toString());
            if (headerMap.containsKey("JMSType"))
            	outMessage.setJMSType((String)headerMap.get("JMSType").toString());
            if (headerMap.containsKey("JMSReplyTo"))
            	outMessage.setJMSReplyTo(new ILDestination((String)headerMap.get("JMSReplyTo").toString()));
			
            // Each iteration sends and commits the same message object. With messageCount 3 the
            // queue gets three messages and the returned list holds three references to one
            // BytesMessage. A count of zero or less sends nothing and returns an empty list.
            for (int i = 0; i < messageCount; i++) {
            	queueSender.send(outMessage);
    			session.commit();
    			messageList.add(outMessage);
            }            
            return messageList;
        } catch (JMSException e) {
            System.out.println("JMSException: " +e.getMessage());
            throw new ILinkException("put test error", e);
        } catch (Exception e) {
            System.out.println("exception");
            throw new ILinkException("put test error");
        } finally {
            try {
                if (null != queueSender) queueSender.close();
                if (session != null)
                	session.commit();
                if (null != session) session.close();
                if (null != connection) connection.close();
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
    }        
    /**
     * Always persistent and sent once. The message is committed inside the try, before the
     * return value is taken.
     */
    public BytesMessage executePut(String strMessage, HashMap propertyMap) throws ILinkException {
        Session session = null;
        Connection connection = null;
        MessageProducer queueSender = null;
        BytesMessage outMessage = null;        
        try {
        	int putMessageCount = 1;
            ConnectionFactory factory = new ILConnectionFactory(ip, port);
            connection = factory.createConnection();
            connection.setClientID(CLIENT_ID);
            session = connection.createSession(true,Session.CLIENT_ACKNOWLEDGE);
            connection.start();
            Queue ioQueue = session.createQueue(qName);
            queueSender = session.createProducer(ioQueue);
            //set Header
            queueSender.setDeliveryMode(DeliveryMode.PERSISTENT);
            //Bytesmessage setting
            outMessage = session.createBytesMessage();            	           
            Iterator iter = propertyMap.keySet().iterator();
            while(iter.hasNext()) {
            	String property = (String)iter.next();
            	outMessage.setStringProperty(property, propertyMap.get(property).toString());
            }
            //set body
            outMessage.writeBytes(strMessage.getBytes("EUC-KR"));                        
           
            // putMessageCount is fixed at 1, so this loop sends exactly one copy.
            for (int i =0;i<putMessageCount;i++) {
            	queueSender.send(outMessage);
            }
                 
            session.commit();
            // JMS send fills provider headers such as JMSMessageID on this object, so the caller
            // can read them from the returned message.
            return outMessage;
        } catch (JMSException e) {
            System.out.println("JMSException: " +e.getMessage());
            throw new ILinkException("put test error", e);
        } catch (Exception e) {
            System.out.println("exception");
            throw new ILinkException("put test error");
        } finally {
            try {
                if (null != queueSender) queueSender.close();
                if (session != null)
                	session.commit();
                if (null != session) session.close();
                if (null != connection) connection.close();
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Each key is a Message used as a template for delivery mode, priority and expiration, and its
     * value is handed to MessageFactory. Keys are sent in the map's key order, and all sends share
     * one transaction that is committed after the last send.
     */
    public void executePutMessages(TreeMap dataMap) throws ILinkException {        
        Session session = null;
        Connection connection = null;
        MessageProducer queueSender = null;        
        try {        	
            ConnectionFactory factory = new ILConnectionFactory(ip, port);
            connection = factory.createConnection();
            connection.setClientID(CLIENT_ID);
            session = connection.createSession(true,Session.CLIENT_ACKNOWLEDGE);
            connection.start();
            Queue ioQueue = session.createQueue(qName);
            queueSender = session.createProducer(ioQueue);
            // Message IDs and timestamps are disabled only as a hint to the provider, so sent
            // messages may carry neither.
            queueSender.setDisableMessageID(true);
            queueSender.setDisableMessageTimestamp(true);
            MessageFactory messageFactory = new MessageFactory(session, queueSender);
            Message message = null;
            // Consumes the caller's map: each key is removed after its send, so on success dataMap
            // ends empty. If a send fails, the failing key and all later ones remain in the map.
            while (!dataMap.isEmpty()) {
            	message = (Message)dataMap.firstKey();
            	// Producer settings are reset from each template before its send, so one entry's
            	// delivery mode, priority or expiration never carries over to the next; the
            	// template's JMSExpiration is passed as time-to-live.
            	queueSender.setDeliveryMode(message.getJMSDeliveryMode());
            	queueSender.setPriority(message.getJMSPriority());
            	queueSender.setTimeToLive(message.getJMSExpiration());
            	// MessageFactory builds the outgoing message from the template and its map value,
            	// using this session and this producer.
            	queueSender.send(messageFactory.createMessage(message, dataMap.get(message)));
            	dataMap.remove(message);
            }
            session.commit();
        } catch (JMSException e) {
            System.out.println("JMSException: " +e.getMessage());
            throw new ILinkException("put test error", e);
        } catch (Exception e) {
            System.out.println("exception");
            throw new ILinkException("put test error", e);
        } finally {
            try {
                if (null != queueSender) queueSender.close();
                if (session != null)
                	session.commit();
                if (null != session) session.close();
                if (null != connection) connection.close();
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
    }
		
    /**
     * Returns the messages at zero-based positions from start up to but not including end, among
     * those matching msgSelector. A selector that is blank after trim delegates to
     * executeBrowse(start, end); a null one makes trim throw NullPointerException before any
     * connection is opened. This is the only synchronized method, so concurrent calls to it on one
     * instance run one at a time.
     */
    public synchronized LinkedList executeBrowse(int start, int end, String msgSelector) throws ILinkException {    	    	
    	if (msgSelector.trim().length() == 0) {
    		return executeBrowse(start, end);
    	}
        LinkedList messageList = new LinkedList();
        Session session = null;
        Connection connection = null;
        QueueBrowser browser = null;
        try {
        	int putMessageCount = 1;
            ConnectionFactory factory = new ILConnectionFactory(ip, port);
            connection = factory.createConnection();
            connection.setClientID(CLIENT_ID);
            session = connection.createSession(true,Session.CLIENT_ACKNOWLEDGE);
            connection.start();
            Queue ioQueue = session.createQueue(qName);           
            System.out.println("["+this.getClass().getName()+"] msgSelector : "+msgSelector);
            // A queue browser only reads; browsing removes nothing from the queue.
            browser = session.createBrowser(ioQueue,msgSelector);
            Enumeration enumeration = browser.getEnumeration();
            // The window is applied on the client by walking the enumeration, so every message
            // before end is still fetched.
            messageList = getListInCnt(start,end,enumeration);

        } catch (JMSException e) {
            System.out.println("JMSException: " +e.getMessage());
            throw new ILinkException("message browse error", e);
        } catch (Exception e) {
            System.out.println("exception");
            throw new ILinkException("message browse error");
        } finally {
            try {
            	if (null != browser) browser.close();
            	if (null != session) session.close();
            	if (null != connection) connection.close();
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
        return messageList;
    }   
    /**
     * Collects the elements whose zero-based position cnt satisfies start <= cnt < end. For start
     * 2 and end 5, positions 0 and 1 are skipped and 2, 3 and 4 are added; the element at position
     * 5 is read, but the loop breaks before adding it. If end is 0 or less, or start is at least
     * end, the list is empty.
     */
    public LinkedList getListInCnt(int start, int end, Enumeration enumeration) {
    	 LinkedList messageList = new LinkedList();
         Message message = null;
         int cnt= 0;
         while (enumeration.hasMoreElements()) {
         	message = (Message)enumeration.nextElement();
         	if (end-1 < cnt) break;
         	if (cnt >= start) messageList.add(message);         	         		
         	cnt++;
         }
         return messageList;
    }
    /**
     * Returns every message matching msgSelector, with no window. The list is filled inside the
     * try and returned before the finally closes the browser.
     */
    public LinkedList executeBrowse(String msgSelector) throws ILinkException {  
        LinkedList messageList = new LinkedList();
        Session session = null;
        Connection connection = null;
        QueueBrowser browser = null;
        try {
        	int putMessageCount = 1;
            ConnectionFactory factory = new ILConnectionFactory(ip, port);
            connection = factory.createConnection();
            connection.setClientID(CLIENT_ID);
            session = connection.createSession(true,Session.CLIENT_ACKNOWLEDGE);
            connection.start();
            Queue ioQueue = session.createQueue(qName);           	           
            browser = session.createBrowser(ioQueue,msgSelector);
            Enumeration enumeration = browser.getEnumeration();
            Message message = null;
            while (enumeration.hasMoreElements()) {
            	message = (Message)enumeration.nextElement();
            	messageList.add(message);
            }
            return messageList;
        } catch (JMSException e) {
            System.out.println("JMSException: " +e.getMessage());
            throw new ILinkException("message browse error", e);
        } catch (Exception e) {
            System.out.println("exception");
            throw new ILinkException("message browse error");
        } finally {
            try {
            	if (null != browser) browser.close();
                if (null != session) session.close();
                if (null != connection) connection.close();
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
    }    
    
    /**
     * Uses the same window as the selector variant, but with a plain browser over the whole queue.
     */
    public LinkedList executeBrowse(int start, int end) throws ILinkException {
        LinkedList messageList = new LinkedList();
        Session session = null;
        Connection connection = null;
        QueueBrowser browser = null;
        try {
        	int putMessageCount = 1;
            ConnectionFactory factory = new ILConnectionFactory(ip, port);
            connection = factory.createConnection();
            connection.setClientID(CLIENT_ID);
            session = connection.createSession(true,Session.CLIENT_ACKNOWLEDGE);
            connection.start();
            Queue ioQueue = session.createQueue(qName);           	           
            browser = session.createBrowser(ioQueue);
            Enumeration enumeration = browser.getEnumeration();
            messageList = getListInCnt(start, end, enumeration);
        } catch (JMSException e) {
            System.out.println("JMSException: " +e.getMessage());
            throw new ILinkException("message browse error", e);
        } catch (Exception e) {
            System.out.println("exception");
            throw new ILinkException("message browse error");
        } finally {
            try {
            	if (null != browser) browser.close();
                if (null != session) session.close();
                if (null != connection) connection.close();
                
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
        return messageList;
    }
	/**
	 * Removes messages by their JMS message IDs in one transaction, committed after the last ID.
	 */
	public void deleteMessage(String[] messages) throws ILinkException {
		Session session = null;
        Connection connection = null;
        MessageConsumer queueConsumer = null;
                
        try {
        	int putMessageCount = 1;
            ConnectionFactory factory = new ILConnectionFactory(ip, port);
            connection = factory.createConnection();
            connection.setClientID(CLIENT_ID);
            session = connection.createSession(true,Session.CLIENT_ACKNOWLEDGE);
            connection.start();
            Queue ioQueue = session.createQueue(qName);
            // consume each message by its ID so the commit removes it from the queue
            for (int i =0; i< messages.length;i++) {
            	
            	// Only one consumer is open at a time; the previous one is closed before the next
            	// selector is tried.
            	if (null != queueConsumer) queueConsumer.close();
            	String strSelector = "JMSMessageID='" +messages[i] +"'";
            	queueConsumer = session.createConsumer(ioQueue,strSelector);
            	// receiveNoWait returns null when no matching message is available, so an unknown
            	// or already removed ID is passed over without error. A received message leaves
            	// the queue only when the session commits.
            	queueConsumer.receiveNoWait();
            }
            session.commit();
        } catch (JMSException e) {
            throw new ILinkException("can't consume messages", e);
        } finally {
            try {
                if (null != queueConsumer) queueConsumer.close();
                if (session != null)
                	session.commit();
                if (null != session) session.close();
                if (null != connection) connection.close();
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
	}
	public static void main(String[] args) {
		Thread thread = new Thread(new Runnable() {
			public void run() {				
				// Inside the anonymous Runnable, getClass() names the anonymous class, not
				// JMSMessageAPI.
				System.out.println("["+this.getClass().getName()+"] api start ");
				JMSMessageAPI api = new JMSMessageAPI("127.0.0.1",10005,"TEST.LQ");
				try {
					LinkedList list = api.executeBrowse("JMSMessageID='sia/Seoulaaaaaaa200504061720209210200010751440'");
					for (int i=0;i<list.size();i++) {
						System.out.println("[] "+list.get(i));
					}
				} catch (ILinkException e) {			
					e.printStackTrace();
				}
			}});
		thread.start();

	}
	
}
