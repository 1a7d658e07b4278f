/*
 * Eagerly created singleton that holds the parser manager and offers static factories for
 * messages, message sets and DOM documents. The copy factories dispatch on the runtime type of
 * their argument. They yield null for anything other than a SimpleMessage or a MessageSet, null
 * included.
 */
package com.dravefen.mi.adapter;

import com.dravefen.mi.runtime.parser.MessageParserManager;
import com.dravefen.mi.runtime.parser.dom.MIDocument;

import org.w3c.dom.Document;

public class MessageHelper
{
	private static MessageHelper instance;
	private MessageParserManager parserMgr;
	
	/**
	 * Runs at class load, so the parser manager singleton is fetched before any getInstance call.
	 */
	static
	{
		instance = new MessageHelper();
	}
	
	private MessageHelper()
	{
		parserMgr = MessageParserManager.getInstance();
	}
	
	public static MessageHelper getInstance()
	{
		return instance;
	}
	
	public static Message createParsedMessage()
	{
		Message msg = createMessage();
		msg.isParsed = true;
		return msg;
	}
	
	public static Message createMessage()
	{
		Message ret_val = new SimpleMessage();
		return ret_val;
	}
	
	public static Message createMessage(Message copy)
	{
		Message ret_val = null;
		if(copy instanceof SimpleMessage)
		{
			ret_val = new SimpleMessage((SimpleMessage)copy, true);
		}
		else if(copy instanceof MessageSet)
		{
			ret_val = new MessageSet((MessageSet)copy);
		}
		return ret_val;
	}
	
	public static MessageSet createMessageSet(Message copy)
	{
		MessageSet ret_val = null;
		if(copy instanceof SimpleMessage)
		{
			ret_val = new MessageSet();
			// A simple message becomes a one-part set whose format entry is copy's getFormat().
			ret_val.appendMsg(copy, copy.getFormat());
		}
		else if(copy instanceof MessageSet)
		{
			ret_val = new MessageSet((MessageSet)copy);
			// The copy loses the first part-root child named data, found by removeMsg searching
			// the parts in order.
			ret_val.removeMsg("data");
		}
		return ret_val;
	}
	
	public static MessageSet createMessageSet()
	{
		MessageSet ret_val = new MessageSet();
		return ret_val;
	}
	
	public static Document createDocument()
	{
		return MIDocument.createDocument();
	}
	
	/**
	 * MessageSet.getBytes resolves each part's format name through this lookup.
	 */
	public MessageParser getParser(String format)
	{
		return parserMgr.getParser(format);
	}
}
