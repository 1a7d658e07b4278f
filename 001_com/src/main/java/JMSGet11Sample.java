/*
 * Receives at most one bytes message from queue TEST.LQ through the JMS 1.1 Connection, Session
 * and MessageConsumer interfaces, prints its body as text in the platform default charset, then
 * commits and closes.
 */
import com.dravefen.ILinkAPI.jms.ILConnectionFactory;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;

public class JMSGet11Sample {

	ConnectionFactory factory;
    Connection conn = null;
    Session session = null;
    
    Queue queue;
    
	public static void main(String[] args) throws JMSException {

		JMSGet11Sample tester = new JMSGet11Sample();
		tester.test();

	}
	
	private void test() throws JMSException
	{
		factory = new ILConnectionFactory("127.0.0.1", 10001);
		conn = factory.createConnection();
		session = conn.createSession(true, 0);
		conn.start();
		
		queue = session.createQueue("TEST.LQ");
		
		MessageConsumer consumer = session.createConsumer(queue);
		
		BytesMessage msg =(BytesMessage) consumer.receiveNoWait();
		
		if (msg!=null)
		{
			// Sizes the buffer to the full body so that one readBytes call copies the whole
			// message.
			byte[] data = new byte[(int)msg.getBodyLength()];
			msg.readBytes(data);
			System.out.println("content : "+new String(data));
			System.out.println("Get Success!");
		}
		else
			System.out.println("There is no data");
		
		// The session is transacted, so only this commit removes the received message from the
		// queue.
		session.commit();
		
		session.close();
		conn.close();
	}

}
