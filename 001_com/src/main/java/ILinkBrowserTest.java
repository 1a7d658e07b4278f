/*
 * Connects to a queue manager and browses queue q1, printing the body length of each of the first
 * 300 messages without removing any of them. The host comes from the ilink.host system property,
 * or a built-in default when that property is unset.
 */
import com.dravefen.ILinkAPI.jms.ILConnectionFactory;

import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;

public class ILinkBrowserTest {

	public static void main(String[] args) {
		try{
			final String QUEUE = "q1";

			/* Create a connection factory to talk to our Q manager */
			System.out.println("Creating a QueueConnectionFactory");
			ConnectionFactory factory = new ILConnectionFactory(System.getProperty("ilink.host", "203.0.113.146"), 10000);

			System.out.println("Creating a Connection");
			Connection connection = factory.createConnection();
			connection.setClientID("testClient");

			System.out.println("Starting the Connection");

			/* now start a transacted session... */
			System.out.println("Creating a non-transacted Session");
			// Transacted because the first argument is true, so the acknowledge mode is ignored; a
			// browser never consumes, so no commit follows.
			Session session = connection.createSession(true, Session.CLIENT_ACKNOWLEDGE);
			System.out.println("created session");
			connection.start();

			Queue ioQueue = session.createQueue(QUEUE);
			QueueBrowser browser = session.createBrowser(ioQueue);
			Enumeration enumeration = browser.getEnumeration();
			// Assumes at least 300 BytesMessages; with fewer, nextElement throws and the catch
			// prints the stack trace.
			for (int i=0;i<300;i++){
				BytesMessage message = (BytesMessage)enumeration.nextElement();
				System.out.println("message length: "+message.getBodyLength()+" "+i);
			}
			browser.close();
			session.close();
			connection.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
