/*
 * Sends, browses and receives text messages on queue q1 through one non-transacted session on a
 * local queue manager. Messages are first put, then listed with a browser that leaves them in
 * place, then consumed with receiveNoWait and acknowledged one by one. The put and get counts are
 * both 0, so as written only the browse step does any work.
 */
import com.dravefen.ILinkAPI.jms.ILConnectionFactory;

import java.util.Enumeration;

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
import javax.jms.TextMessage;

public class ILinkJMSTest
{
	public static void main(String[] args){
		try {
			// Defining queue name
			final String QUEUE = "q1";

			String outString = "testMessage";

			int putMessageCount = 0;
			int getMessageCount = 0;

			/* Create a connection factory to talk to our Q manager */
			System.out.println("Creating a QueueConnectionFactory");
			ConnectionFactory factory = new ILConnectionFactory("127.0.0.1", 9999);

			/* now let's send some messages */

			System.out.println("Creating a Connection");
			Connection connection = factory.createConnection();
			connection.setClientID("testClient");
			System.out.println("Starting the Connection");

			/* now start a non transacted session... */
			System.out.println("Creating a non-transacted Session");
			// Not transacted, so CLIENT_ACKNOWLEDGE applies and consumed messages stay
			// unacknowledged until acknowledge is called.
			Session session = connection.createSession(false, Session.CLIENT_ACKNOWLEDGE );
			System.out.println("creatined session");
			connection.start();

			/* create a queue and a sender on the queue */
			Queue ioQueue = session.createQueue(QUEUE);
			System.out.println("Creating a QueueSender");
			MessageProducer queueSender = session.createProducer(ioQueue);
			queueSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
			MessageConsumer queueReceiver = session.createConsumer(ioQueue);

			/* create a message and send the same message putMessageCount times */
			TextMessage outMessage = session.createTextMessage();
			outMessage.setText("test1");
			System.out.println("created the message.");
			for (int i=0; i<putMessageCount; i++)
			{
				queueSender.send(outMessage);
			}
			System.out.println("put messages");

			QueueBrowser browser = session.createBrowser(ioQueue);
			Enumeration enumeration = browser.getEnumeration();
			// Checked once before the loop, only to print whether the queue held anything at
			// browse time.
			if (enumeration.hasMoreElements()){
				System.out.println("there is message");
			}
			else
				System.out.println("there is no message");
			while(enumeration.hasMoreElements())
			{
				// The cast assumes every browsed message is a TextMessage; any other type throws
				// ClassCastException, which falls to the generic catch.
				TextMessage message = (TextMessage)enumeration.nextElement();
				String text = message.getText();
				System.out.println("received string: "+text);
			}
			/* receive(getMessageCount) the message */
			for (int i=0;i<getMessageCount;i++)
			{
				Message newMessage = queueReceiver.receiveNoWait();
				if (newMessage == null)
					System.out.println("There is no message");
				else
				{
					String text = ((TextMessage)newMessage).getText();
					System.out.println("received string: "+text);
					// In CLIENT_ACKNOWLEDGE mode this acknowledges every message the session has
					// consumed so far, not only this one.
					newMessage.acknowledge();
				}
			}

			browser.close();
			session.close();
			connection.close();
		}
		catch (JMSException jmse)
		{
			System.out.println("JMSException: "+jmse.getMessage());
		}
		catch (Exception e)
		{
			System.out.println("exception");
		}
		// Runs after either catch, so it prints even when the test failed partway through.
		System.out.println("end of test application");
	}
}
