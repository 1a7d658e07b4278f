/*
 * JMS listener that prints a text message's body and two properties, then acknowledges it; JMS
 * errors are printed rather than rethrown.
 */
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

public class TestMessageListener implements MessageListener
{
	public void onMessage(Message message)
	{
		try
		{
			String receivedString = ((TextMessage)message).getText();
			System.out.println("received string: " + receivedString);
			
			
			System.out.println("received property " + message.getStringProperty("testProperty"));
			System.out.println("received property2 " + message.getIntProperty("testProperty2"));
			
			// Reached only if every read above succeeded, so a JMSException skips acknowledgement.
			message.acknowledge();
		}
		catch(JMSException e)
		{
			System.out.println(e.toString());
		}
	}

}
