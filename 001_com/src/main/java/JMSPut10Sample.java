/*
 * Puts one bytes message holding the text JMS1.0 on queue TEST.LQ using the queue-specific JMS 1.0
 * interfaces, then commits and closes.
 */
import com.dravefen.ILinkAPI.jms.ILConnectionFactory;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

public class JMSPut10Sample {

	QueueConnectionFactory factory;
    QueueConnection conn = null;
    QueueSession session = null;
    
    Queue queue;
    
	public static void main(String[] args) throws JMSException {
		
		JMSPut10Sample tester = new JMSPut10Sample();
		tester.test();
		
	}
	
	private void test() throws JMSException
	{
		factory = new ILConnectionFactory("127.0.0.1", 10001);
		conn = factory.createQueueConnection();
		// The connection is never started, because start only governs delivery to consumers and
		// sending works without it.
		session = conn.createQueueSession(true, 0);

		queue = session.createQueue("TEST.LQ");
		
		QueueSender sender = session.createSender(queue);
		
		
		BytesMessage msg = session.createBytesMessage();
		msg.writeBytes("JMS1.0".getBytes());
		
		sender.send(msg);
		
		// In a transacted session the message reaches the queue only when this commit runs.
		session.commit();
		
		session.close();
		conn.close();
		
		System.out.println("Success!");
	}

}
