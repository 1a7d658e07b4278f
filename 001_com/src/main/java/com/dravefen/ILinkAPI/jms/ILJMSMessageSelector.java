/*
 * Decides whether a serialized message matches a JMS selector, and answers with the string "true"
 * or "false". The input byte array holds a 5-byte length field, then the selector text, then the
 * message bytes, and execute cuts these apart in that order. It rebuilds an ILMessage from the
 * message's static header and properties and lets JMSSelector match it against the selector.
 */
package com.dravefen.ILinkAPI.jms;

/*********************************<ILJMSMessageSelector>************************************
 *
 *	This class implements the CJProxy to evaluate the selector of the JMS message.
 *
 ********************************************************************************************/
public class ILJMSMessageSelector
	implements
		CJProxy
{
	public Object execute(Object args)
	{
		try {
			
			byte[] messageByteArray = (byte[])args;
			boolean success = false;

			new ILSession();
			ILinkMessage newMessage = new ILinkMessage(0);

			int currentPosition = 0;
			byte[] lengthByteArray = new byte[5];
			System.arraycopy(messageByteArray, currentPosition, lengthByteArray, 0, lengthByteArray.length);
			currentPosition += lengthByteArray.length;

			String lengthString = new String(lengthByteArray);
			// The length field is cut with truncateCString and then parsed; text that is not a
			// number throws NumberFormatException, which the catch below turns into "false".
			int selectorLength = Integer.parseInt(ILinkMessage.truncateCString(lengthString));

			byte[] selectorByteArray = new byte[selectorLength];
			System.arraycopy(messageByteArray, currentPosition, selectorByteArray, 0, selectorLength);
			currentPosition += selectorLength;

			String selectorString = new String(selectorByteArray);
			selectorString = ILinkMessage.truncateCString(selectorString);

			byte[] messageBArray = new byte[messageByteArray.length - currentPosition];
			System.arraycopy(messageByteArray, currentPosition, messageBArray, 0, messageBArray.length);
			currentPosition += messageBArray.length;

			// Offsets from here on are relative to messageBArray, the bytes after the selector, so
			// the cursor restarts at zero.
			currentPosition = 0;

			// The message bytes begin with an ILinkMessage header, whose size newMessage reports,
			// followed by the ILMessage static header.
			byte[] tempByteArray = new byte[newMessage.getHeaderLength()];
			System.arraycopy(messageBArray, currentPosition, tempByteArray, 0, tempByteArray.length);
			currentPosition += tempByteArray.length;

			newMessage.setHeader(tempByteArray);

			tempByteArray = new byte[ILMessage.getStaticLength()];
			System.arraycopy(messageBArray, currentPosition, tempByteArray, 0, tempByteArray.length);
			currentPosition += tempByteArray.length;

			ILMessage tempMessage = new ILMessage();
			tempMessage.initialize();
			tempMessage.setHeader(tempByteArray);

			byte[] propertyLengthArray = new byte[ILMessage.messagePropertyLengthLength];
			System.arraycopy(messageBArray, currentPosition, propertyLengthArray, 0, propertyLengthArray.length);
			currentPosition += propertyLengthArray.length;
			String propertyLengthString = new String(propertyLengthArray);
			propertyLengthString = ILMessage.truncateCString(propertyLengthString);

			int propertyLength = 0;

			// An empty property length field means there are no properties: propertyLength stays 0
			// and setProperty is skipped.
			if (propertyLengthString.length() > 0)
			{	
				propertyLength = Integer.parseInt(propertyLengthString);
			}

			byte[] propertyArray = (byte[])null;

			if (propertyLength != 0)
			{
				propertyArray = new byte[propertyLength];
				System.arraycopy(messageBArray, currentPosition, propertyArray, 0, propertyArray.length);
				currentPosition += propertyArray.length;
			}

			if (propertyArray != null)
			{
				tempMessage.setProperty(propertyArray);
			}

			JMSSelector selector = new JMSSelector("", tempMessage);
			selector.setPattern(selectorString);
			
			if(selector.match(tempMessage)){
				success = true;
			}
			else{
				success = false;
			}

			if(success){
				return "true";
			}
			else{
				return "false";
			}
		}
		catch(Exception e){
			// Any failure, such as input too short for one of the arraycopy calls, is printed and
			// treated as no match.
			System.out.println(e.toString());
			return "false";
		}
	}
}
