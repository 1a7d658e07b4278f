/*
 * Contract for a format-specific converter between message input and a DOM Document. MessageSet
 * calls parse with a MessageFormat reset to UNKNOWN_FORMAT and keeps parsing further layers while
 * the parser sets another code. construct writes a part back and is told the following part's
 * format name.
 */
package com.dravefen.mi.adapter;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

public interface MessageParser
{
	public Document parse(InputStream input) throws MessageParserException;
	public Document parse(InputStream input, MessageFormat format) throws MessageParserException;
	public Document parse(DataInput input) throws MessageParserException;
	public Document parse(DataInput input, MessageFormat format) throws MessageParserException;
	/**
	 * MessageSet passes a javax.jms.Message here.
	 */
	public Document parse(Object input, MessageFormat format) throws MessageParserException;
	
	/**
	 * nextFormat is empty for the last part.
	 */
	public void construct(OutputStream output, Document doc, String nextFormat) throws MessageParserException;
	public void construct(DataOutput output, Document doc, String nextFormat) throws MessageParserException;
	public void construct(Object output, Document doc, String nextFormat) throws MessageParserException;
	
	public String formatName();
	public MessageParserProperty getParserProperty();
}
