/*
 * Signals message parse or construct failures; each constructor only forwards its arguments to
 * FlowRecoverableException.
 */
package com.dravefen.mi.adapter;

public class MessageParserException extends FlowRecoverableException
{
	public MessageParserException()
	{
		super();
	}
	
	public MessageParserException(String msg)
	{
		super(msg);
	}
	
	public MessageParserException(Throwable cause)
	{
		super(cause);
	}
	
	public MessageParserException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
