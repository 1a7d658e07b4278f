package test;

import com.dravefen.ILinkAPI.jms.ILConnectionFactory;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

class WorkerRunnable extends Thread
{

	ConnectionFactory factory;
	Connection conn = null;
	Session session = null;
	Queue queue;
	MessageProducer producer;
	int number = 0;
	

	public WorkerRunnable(int number) throws JMSException
	{
		this.number = number;
		factory = new ILConnectionFactory("127.0.0.1", 10001);
		conn = factory.createConnection();
	    
		session = conn.createSession(true, 0);
		queue =  session.createQueue("TEST.LQ");
	
		producer = session.createProducer(queue);
	}
	
	public void run()
	{
	}
	public void close()
	{
		System.out.println("close " + number);
		// The session is closed before its connection, each in its own try, so one failure does
		// not skip the other. The session's producer closes with it.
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
