/*
 * Checks message selector evaluation locally. It builds a text message carrying a string property
 * username set to tester, sets the selector pattern username = 'tester' on a JMSSelector, and
 * prints whether the message matches. Nothing is sent, so the connection is never started.
 */
import com.dravefen.ILinkAPI.jms.ILConnectionFactory;
import com.dravefen.ILinkAPI.jms.JMSSelector;
import com.dravefen.ILinkAPI.jms.ParseException;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

public class ILinkMessageSelectorTest {

	public static void main(String[] args) {
		try{
			ConnectionFactory factory = new ILConnectionFactory("127.0.0.1", 9999);
			Connection conn = factory.createConnection();
			Session session = conn.createSession(true, 0);
			
			TextMessage msg = session.createTextMessage();
			
			msg.setText("testMessage");
			
			msg.setStringProperty("username","tester");
			
			String prop = (String)msg.getObjectProperty("username");
			System.out.println("property: "+prop);
			
			System.out.println("setting pattern");
			JMSSelector selector = new JMSSelector("", msg);
			
			selector.setPattern("username = 'tester'");
			
			System.out.println("set pattern");
			
			if (selector.match(msg))
				System.out.println("success");
			else
				System.out.println("not success");
			
		}catch(JMSException e){
			System.out.println(e.toString());
		}catch(ParseException e){
			// ParseException from the selector calls is caught here, apart from JMSException.
			System.out.println(e.toString());
		}
	}

}
