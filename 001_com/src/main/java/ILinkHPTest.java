/*
 * Runs a queue test on one or more threads: each thread either puts a 1000-byte message on q1 or
 * drains q1, in its own transacted session. main builds the threads, alternating the mode and
 * starting with consume, starts them 1.5 seconds apart, then polls until none is alive. Each
 * thread opens and closes its own connection, so the threads share no JMS objects.
 */
import com.dravefen.ILinkAPI.jms.ILConnectionFactory;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

public class ILinkHPTest extends Thread{
	/**
	 * Set once in the constructor: true runs the put branch of run, false the drain branch.
	 */
	private boolean put = true;
	public ILinkHPTest(boolean putMode)
	{
		this.put = putMode;
	}


	public void run()
	{
		try
		{
			final String QUEUE = "q1";

			/* Create a connection factory to talk to our Q manager */
			System.out.println("Creating a QueueConnectionFactory");
			ConnectionFactory factory = new ILConnectionFactory(System.getProperty("ilink.host", "203.0.113.37") , 11000);

			if (put)
			{
				int putMessageCount = 1;
				/* now let's send some messages */

				System.out.println("Creating a Connection");
				Connection connection = factory.createConnection();
				connection.setClientID("testClient");

				System.out.println("Starting the Connection");

				/* now start a transacted session... */
				System.out.println("Creating a transacted Session");
				Session session = connection.createSession(true, Session.CLIENT_ACKNOWLEDGE );
				System.out.println("creatined session");
				connection.start();

				/* create a queue and a sender on the queue */
				Queue ioQueue = session.createQueue(QUEUE);
				System.out.println("Creating a QueueSender");
				MessageProducer queueSender = session.createProducer(ioQueue);
				// A time-to-live of 1 millisecond lets the broker expire the message almost at
				// once.
				queueSender.setTimeToLive(1);
				queueSender.setDeliveryMode(DeliveryMode.PERSISTENT);
				session.createConsumer(ioQueue);

				/* create a message and send the same message putMessageCount times */
				byte[] byteArray = new byte[1000];
				// Fills the body with byte value 32, the ASCII space.
				for (int i=0;i<byteArray.length;i++){
					byteArray[i] = (byte)32;
				}
				BytesMessage outMessage = session.createBytesMessage();
				outMessage.writeBytes(byteArray);
				System.out.println("created the message.");
				for (int i=0; i<putMessageCount; i++)
				{
					// Commits after every send so each message becomes visible on its own; the
					// commit after the loop then has no pending work.
					queueSender.send(outMessage);
					session.commit();
				}
				session.commit();
				System.out.println("put messages");

				System.out.println("*** closing queue sender");
				queueSender.close();
				System.out.println("*** closing session");
				session.close();
				System.out.println("*** closing connection");
				connection.close();
			}
			else
			{
				System.out.println("Creating a Connection");
				Connection connection = factory.createConnection();
				connection.setClientID("testClient");

				System.out.println("Starting the Connection");

				/* now start a transacted session... */
				System.out.println("Creating a transacted Session");
				Session session = connection.createSession(true, Session.CLIENT_ACKNOWLEDGE );
				System.out.println("creatined session");
				connection.start();

				/* create a queue and a consumer on the queue */
				Queue ioQueue = session.createQueue(QUEUE);
				System.out.println("Creating a QueueSender");
				// An empty selector string selects every message.
				MessageConsumer consumer = session.createConsumer(ioQueue,"");

				while(true)
				{
					try{
						System.out.println("*** getting");
						// Returns null at once when the queue is empty, and that ends the drain
						// loop.
						Message message = consumer.receiveNoWait();

						if (message == null)
						{
							System.out.println("*** no message");
							break;
						}
						else
							System.out.println("*** got message: "+message.getJMSMessageID());
					}catch (Exception e){
						System.out.println("*** receive error");
						throw e;
					}
					
					try{
						// Each received message is committed in its own transaction, which removes
						// it from the queue before the next receive.
						session.commit();
					}catch (Exception e){
						System.out.println("*** commit error");
						throw e;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public static void main(String[] args)
	{
		try
		{
			int numThread = 1;
			ILinkHPTest[] tester = new ILinkHPTest[numThread];

			int i = 0;
			boolean put = false;
			// Flips put after each thread, so with numThread 2 thread 0 consumes and thread 1
			// puts; with numThread 1 only a consumer runs.
			for (i=0;i<numThread;i++)	{
				tester[i] = new ILinkHPTest(put);
				if (put)
					put=false;
				else
					put = true;
			}
			
			for (i=0;i<numThread;i++){
				tester[i].start();
				Thread.sleep(1500);
			}

			// wait until every tester thread has finished
			boolean exit = false;
			while (!exit)
			{
				// Busy-waits: a scan stops at the first live thread and restarts, and exit is set
				// only when index numThread-1 is reached with every earlier thread already dead.
				for (i=0;i<numThread;i++)
				{
					if (tester[i].isAlive()){
						break;
					}
					else if (i==numThread-1)
					{
						exit=true;
						break;
					}
				}
			}

			System.out.println("exiting");
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}
}
