/*
 * Looks up a queue connection factory through JNDI with the given provider URL, opens one
 * connection with a fixed client ID, and sends a single persistent bytes message from executePut.
 * The put runs in a transacted session, so the send takes effect only at the commit. The
 * connection is closed in executePut's finally block, so each instance can send only once.
 * onMessage does nothing.
 */
package test;

import com.dravefen.ILinkAPI.manager.ILinkException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class TestQueue implements MessageListener {
		
	QueueConnectionFactory factory;
				
	/**
	 * Opened in the constructor and closed at the end of every executePut call, whether it
	 * succeeds or fails.
	 */
	QueueConnection connection ;
					
	String url = "";
			
	String queueName = "";
									
	public TestQueue(String url, String queueName) throws NamingException, JMSException
	{
		this.url = url;
				
		this.queueName = queueName;

		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "test.ILinkInitailContextFactory");
		env.put(Context.PROVIDER_URL, url);
						
		InitialContext jndi = null;
		jndi = new InitialContext(env);

		// The factory is bound under this fixed name in the context built from the properties
		// above.
		factory = (QueueConnectionFactory) jndi.lookup("testMgr");	
		
		connection = factory.createQueueConnection();
		// JMS requires the client ID to be set before the connection is used for anything else.
		connection.setClientID("ILINK_WORKBENCH");	
	}
			
	public BytesMessage executePut(String strMessage, HashMap propertyMap) throws ILinkException
	{	
		Session session = null;
		MessageProducer queueSender = null;
		BytesMessage outMessage = null;
				
		try {
			
			// The loop below sends the same message object this many times; with 1, one copy is
			// sent.
			int putMessageCount = 1;
			
			// The session is transacted, so the acknowledge mode is ignored and the send takes
			// effect only at the commit after it.
			session = connection.createSession(true, Session.CLIENT_ACKNOWLEDGE);
			connection.start();
			
			Queue ioQueue = session.createQueue(queueName);			
		
			queueSender = session.createProducer(ioQueue);			
			queueSender.setDeliveryMode(DeliveryMode.PERSISTENT);			
			
			outMessage = session.createBytesMessage();
			
			if(propertyMap != null)
			{
				Iterator iter = propertyMap.keySet().iterator();
				
				while(iter.hasNext())
				{
					String property = (String)iter.next();
					// Each value is sent as its toString() text; a null value throws here and
					// surfaces as the generic put error.
					outMessage.setStringProperty(property, propertyMap.get(property).toString());
				}
			}						
			
			// A receiver must decode the body with the same EUC-KR charset to recover the text.
			outMessage.writeBytes(strMessage.getBytes("EUC-KR"));
			
			for(int i = 0; i < putMessageCount; i++)
			{
				queueSender.send(outMessage);
			}
			session.commit();
			return outMessage;
		} catch (JMSException e) {
			System.out.println("JMSException: " + e.getMessage());
			throw new ILinkException("put test error", e);
		} catch (Exception e) {
			System.out.println("exception");
			// Unlike the JMS branch, this drops the original cause.
			throw new ILinkException("put test error");
		} finally {
			try {
				if(queueSender != null)
				{
					queueSender.close();
				}
				if(session != null)
				{
					// Closing a transacted session discards what a failed put left uncommitted.
					session.close();
				}
				
				// Closed even on success, so a later put on this instance cannot reuse it.
				connection.close();								
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onMessage(Message arg0) {
	}
	
	public static void main(String[] args)
	{
		TestQueue queue;
		try {
			queue = new TestQueue("localhost:10000", "LINK.LQ");
		    try {
				queue.executePut("aaaaa", null);
			} catch (ILinkException e1) {
				e1.printStackTrace();
			}
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (JMSException e) {
			e.printStackTrace();
		}	    
	}
}
