/*
 * Round-trips one message through queue TEST.LQ on a local broker. The constructor opens a
 * connection, a transacted session and a producer. Then run sends a bytes message tagged with
 * correlation ID AAA, reads it back by selector and closes everything in its finally block.
 */
package test;

import com.dravefen.ILinkAPI.jms.ILConnectionFactory;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

class SingleWorker
{

	ConnectionFactory factory;
	Connection conn = null;
	Session session = null;
	MessageProducer producer;
	MessageConsumer consumer;
	int number = 0;	

	public SingleWorker(int number) throws JMSException
	{
		this.number = number;
		factory = new ILConnectionFactory("127.0.0.1", 10001);
		conn = factory.createConnection();
	    
	    conn.setClientID("CLIENT-TEST");
	    
		// The session is transacted, so acknowledge mode 0 is ignored and sends and receives take
		// effect only on commit.
		session = conn.createSession(true, 0);
		// The connection must be started for receive in run to deliver anything.
		conn.start();
		
		Queue sendQueue =  session.createQueue("TEST.LQ");
		producer = session.createProducer(sendQueue);
	}
		
	public void run()
	{
		try
		{
			int count = 1;
			for(int i=0; i<count; i++)	
			{
				BytesMessage sendMessage = session.createBytesMessage();
				sendMessage.setJMSCorrelationID("AAA");
				sendMessage.writeUTF("TEST");
				producer.send(sendMessage);
				// Without this commit the sent message stays undelivered, and the receive below
				// would time out.
				session.commit();
				String msgId = sendMessage.getJMSMessageID();				
			
				String msgSelector = "JMSCorrelationID='AAA'";
				Queue receviceQueue =  session.createQueue("TEST.LQ");
				consumer = session.createConsumer(receviceQueue, msgSelector);
				System.out.println("시작 - 메시지 기다림");
				long startTime = System.currentTimeMillis();
				// Returns null if nothing matches within 5000 ms.
				BytesMessage returnMessage = (BytesMessage) consumer.receive(5000);				
				System.out.println("대기 시간: " + (System.currentTimeMillis() - startTime));
				// Acknowledges the received message so it leaves the queue.
				session.commit();
				if (returnMessage != null)
					System.out.println(returnMessage.getJMSMessageID());
				else System.out.println("Cannot select message" + msgId);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			close();
		}
	}
	
	public void close()
	{
		System.out.println("close " + number);
		if(producer != null)
		{
			try
			{
				producer.close();
			}
			catch (JMSException e)
			{
				e.printStackTrace();
			}
		}
		if(session != null)
		{
			try
			{
				session.close();
			}
			catch (JMSException e)
			{
				e.printStackTrace();
			}
		}


		if(conn != null)
		{
			try
			{
				conn.close();
			}
			catch (JMSException e)
			{
				e.printStackTrace();
			}
		}
		
	}

}
