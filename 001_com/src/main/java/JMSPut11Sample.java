/*
 * Puts one bytes message holding the text JMS1.1 on queue TEST.LQ through the unified JMS 1.1
 * interfaces, commits it and prints Success.
 */
import com.dravefen.ILinkAPI.jms.ILConnectionFactory;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

public class JMSPut11Sample {

	ConnectionFactory factory;
    Connection conn = null;
    Session session = null;
    
    Queue queue;
    
	public static void main(String[] args) throws JMSException {
		
		JMSPut11Sample tester = new JMSPut11Sample();
		tester.test();
		
	}
	
	private void test() throws JMSException
	{
		factory = new ILConnectionFactory("127.0.0.1", 10001);
		conn = factory.createConnection();
		// Transacted because the first argument is true, so the acknowledge-mode value 0 is
		// ignored.
		session = conn.createSession(true, 0);

		queue = session.createQueue("TEST.LQ");
		
		MessageProducer producer = session.createProducer(queue);
		
		
		BytesMessage msg = session.createBytesMessage();
		msg.writeBytes("JMS1.1".getBytes());
		
		producer.send(msg);
		
		// Without this commit, closing the session would roll back the send.
		session.commit();
		
		session.close();
		conn.close();
		
		System.out.println("Success!");
	}

}
