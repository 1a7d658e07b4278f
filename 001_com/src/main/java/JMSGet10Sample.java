/*
 * Receives at most one message from queue TEST.LQ with the queue-specific JMS 1.0 interfaces,
 * prints its bytes as text and commits the transacted session; JMSGet11Sample does the same with
 * the unified interfaces.
 */
import com.dravefen.ILinkAPI.jms.ILConnectionFactory;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;

public class JMSGet10Sample {

	QueueConnectionFactory factory;
    QueueConnection conn = null;
    QueueSession session = null;
    
    Queue queue;
    
	public static void main(String[] args) throws JMSException {

		JMSGet10Sample tester = new JMSGet10Sample();
		tester.test();

	}
	
	private void test() throws JMSException
	{
		factory = new ILConnectionFactory("127.0.0.1", 10001);
		conn = factory.createQueueConnection();
		session = conn.createQueueSession(true, 0);
		conn.start();
		
		queue = session.createQueue("TEST.LQ");
		
		QueueReceiver receiver = session.createReceiver(queue);
		
		// Does not wait; null means the queue was empty, and a message that is not a BytesMessage
		// throws ClassCastException out of main.
		BytesMessage msg =(BytesMessage) receiver.receiveNoWait();
		
		if (msg!=null)
		{
			byte[] data = new byte[(int)msg.getBodyLength()];
			msg.readBytes(data);
			System.out.println("content : "+new String(data));
			System.out.println("Get Success!");
		}
		else
			System.out.println("There is no data");
		
		// Commits in both branches; when a message was read, this removes it from the queue.
		session.commit();
		
		session.close();
		conn.close();
	}

}
