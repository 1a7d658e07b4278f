/*
 * Holds a message made of stacked parts, such as an MQMD header, an RFH2 header and a body. Each
 * part is kept as its own Document in messages, with its format name at the same index in formats.
 * Parsing is lazy: getRootElement runs parsing() while isParsed is false. parsing() picks its path
 * by which sources were set: raw bytes alone, raw bytes with a JMS message, or raw bytes with a
 * DataInput. getRootElement also builds virtualDoc, one root holding the children of every part
 * root, and it is the tree callers edit. getBytes reverses the parse by calling each part's parser
 * in order.
 */
package com.dravefen.mi.adapter;

import com.dravefen.mi.runtime.parser.MessageParserManager;
import com.dravefen.mi.runtime.parser.dom.MIAbstractNode;
import com.dravefen.mi.runtime.parser.dom.MIDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class MessageSet extends Message
{
	/**
	 * One Document per part in wire order; index i always matches formats index i, so every add or
	 * remove touches both lists.
	 */
	private ArrayList messages = null;
	/**
	 * Format name strings parallel to messages, used to look up the parser for each part.
	 */
	private ArrayList formats = null;
	/**
	 * When set, parsing reads the first part, MQMD, from this input and later parts from rawData.
	 */
	private DataInput input = null;
	/**
	 * Combined view of all parts; null means not built yet. appendMsg, insertMsg and removeMsg
	 * mirror changes into it only when it exists.
	 */
	private Document virtualDoc = null;
	/**
	 * When set, parsing builds the first part from this object with the JMS parser.
	 */
	private javax.jms.Message jmsMessage;

	MessageSet()
	{
		messages = new ArrayList();
		formats = new ArrayList();
	}
	
	/**
	 * Raw bytes alone lead parsing into its first branch.
	 */
	MessageSet(byte[] data)
	{
		messages = new ArrayList();
		formats = new ArrayList();
		this.rawData = data;
	}
	
	/**
	 * DataInput plus raw bytes selects the MQMD path in parsing.
	 */
	MessageSet(DataInput input, byte[] data)
	{
		messages = new ArrayList();
		formats = new ArrayList();
		this.input = input;
		this.rawData = data;
	}
	
	/**
	 * JMS message plus raw bytes selects the JMS path in parsing.
	 */
	MessageSet(javax.jms.Message jmsMessage, byte[] data)
	{
		messages = new ArrayList();
		formats = new ArrayList();
		this.jmsMessage = jmsMessage;
		this.rawData = data;
	}
	
	/**
	 * Forces the source to parse first so src.messages and src.formats are filled, turning a parse
	 * failure into RuntimeInternalException. Each part document is deep-copied with importNode, so
	 * edits to the copy do not reach the source's parts. The children of every copied root are
	 * then appended into a fresh virtualDoc.
	 */
	public MessageSet(MessageSet src)
	{
		try
		{
			src.getRootElement();
		}
		catch(MessageParserException mpe)
		{
			logger.error("MessageSet(MessageSet src)", mpe);
			throw new RuntimeInternalException(mpe);
		}

		// The properties are cloned so changes do not reach the source, while input and rawData
		// are shared references.
		this.globalProperties = (Properties)src.getGlobalProperties().clone();
		this.input = src.input;
		this.rawData = src.rawData;
		this.isParsed = src.isParsed;
		messages = new ArrayList();
		// A shallow clone is enough because the entries are String names.
		formats = (ArrayList)src.formats.clone();
		
		// Built eagerly here, so later appendMsg and removeMsg calls mirror into it.
		virtualDoc = MIDocument.createDocument();
		Element rootElement = virtualDoc.getDocumentElement();
		
		Iterator docs = src.messages.iterator();
		Document doc = null;
		Document newDoc;
		NodeList children;
		Node root;
		
		while(docs.hasNext())
		{
			doc = (Document)docs.next();
			newDoc = MIDocument.createDocument();
			
			// Root Copy
			root = newDoc.importNode(doc.getDocumentElement(), true);
			newDoc.appendChild(root);
			messages.add(newDoc);
			
			// Child copy with virtualDoc rootElement.
			children = newDoc.getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				rootElement.appendChild(children.item(i));
			}
		}
	}
	
	/**
	 * A SimpleMessage child's root children go into a new part document and, if virtualDoc exists,
	 * also under the combined root; format is recorded at the same position. Returns false when
	 * the child's root cannot be obtained or the child is neither a SimpleMessage nor a
	 * MessageSet.
	 */
	public boolean appendMsg(Message child, String format)
	{
		Document newDoc;
		NodeList children;
		int i;
		
		if(child instanceof SimpleMessage)
		{
			try
			{
				newDoc = MIDocument.createDocument();
				children = child.getRootElement().getChildNodes();
				for (i = 0; i < children.getLength(); i++)
				{
					newDoc.getDocumentElement().appendChild(children.item(i));
					if(virtualDoc != null)
					{
						virtualDoc.getDocumentElement().appendChild(children.item(i));
					}
				}
				messages.add(newDoc);
				formats.add(format);
			}
			catch(MessageParserException mpe)
			{
				logger.error("MessageSet::appendMsg(Message child, String format) ", mpe);
				return false;
			}
		}
		else if(child instanceof MessageSet)
		{
			
		}
		else return false;
		
		return true;
	}

	/**
	 * An index at or past the current part count delegates to appendMsg. With 2 parts,
	 * insertMsg(2, ...) and insertMsg(5, ...) both append. A negative index makes ArrayList.add
	 * throw IndexOutOfBoundsException.
	 */
	public boolean insertMsg(int index, Message child, String format)
	{
		Document newDoc;
		NodeList children;
		int i;
		
		if(index >= formats.size())
			return appendMsg(child, format);
		
		if(child instanceof SimpleMessage)
		{
			try
			{
				newDoc = MIDocument.createDocument();
				children = child.getRootElement().getChildNodes();
				for (i = 0; i < children.getLength(); i++)
				{
					newDoc.getDocumentElement().appendChild(children.item(i));
					if(virtualDoc != null)
					{
						virtualDoc.getDocumentElement().appendChild(children.item(i));
					}
				}
				messages.add(index, newDoc);
				formats.add(index, format);
			}
			catch(MessageParserException mpe)
			{
				logger.error("MessageSet::insertMsg(int index, Message child, String format) ", mpe);
				return false;
			}
		}
		else if(child instanceof MessageSet)
		{
			
		}
		else return false;
		
		return true;
	}
	
	/**
	 * Finds the first direct child of any part root whose node name equals rootName, searching
	 * parts in order, and returns it, or null when none matches or the name is null or empty.
	 */
	public Element removeMsg(String rootName)
	{
		Element ret_val = null;
		
		if(rootName == null || rootName.length() == 0)
			return ret_val;
		
		int i, j;
		NodeList child;
		Document doc;
		Element root;
		Node compare;
		
		for(i = 0 ; i < messages.size() ; i++)
		{
			doc = (Document)messages.get(i);
			root = doc.getDocumentElement();
			child = root.getChildNodes();
			
			for(j = 0 ; j < child.getLength() ; j++)
			{
				compare = child.item(j);
				if(rootName.equals(compare.getNodeName()))
				{
					ret_val = (Element)compare;
					// If the part holds other children, only this one is removed. With parts
					// [MQMD, body with data and x], removeMsg("data") leaves the body part holding
					// x. If it was the only child, the whole part and its format entry are dropped
					// together to keep both lists aligned.
					if(child.getLength() > 1)
					{
						root.removeChild(ret_val);
					}
					else
					{
						messages.remove(i);
						formats.remove(i);
					}

					if(virtualDoc != null)
					{
						virtualDoc.getDocumentElement().removeChild(compare);
					}
					return ret_val;
				}
			}
		}
		
		return ret_val;
	}
	
	/**
	 * When parsing() finds no source, for example on an empty set from createMessageSet(), this
	 * still builds an empty combined root and marks the set parsed.
	 */
	public Element getRootElement() throws MessageParserException
	{
		if(!isParsed)
		{
			try
			{
				parsing();
			}
			catch(MessageParserException mpe)
			{
				throw mpe;
			}
		}
		// Built once; later calls return the same root, and edits to it are what getBytes writes
		// out.
		if(virtualDoc == null)
		{
			virtualDoc = MIDocument.createDocument();
			Element rootElement = virtualDoc.getDocumentElement();
			
			Iterator docs = messages.iterator();
			Document doc = null;
			NodeList children;
			
			while(docs.hasNext())
			{
				doc = (Document)docs.next();
				children = doc.getDocumentElement().getChildNodes();
				for(int i=0 ; i < children.getLength(); i++)
				{
					rootElement.appendChild(children.item(i));
				}
			}
			isParsed = true;
		}
		
		return virtualDoc.getDocumentElement();
	}
	
	/**
	 * The element goes both under the combined root and into a new part document. Its format comes
	 * from the system property mi.message.format, defaulting to XML. On a parse failure nothing is
	 * recorded and null is returned.
	 */
	public Element appendChild(Element child)
	{
		try
        {
	        getRootElement().appendChild(child);
        }
        catch(MessageParserException mpe)
        {
        	logger.error("MessageSet::appendChild(Element child) ", mpe);
        	return null;
        }

        formats.add(System.getProperty("mi.message.format", MessageFormat.XML_FORMAT_NAME));

        Document newDoc = MIDocument.createDocument();
        newDoc.getDocumentElement().appendChild(child);
        messages.add(newDoc);
        
        return child;
	}
	
	/**
	 * Each branch resolves a body format, then loops: it picks a parser by nextFormat's name,
	 * records that name in formats, parses, and appends the resulting Document to messages. The
	 * loop stops once nextFormat is left at UNKNOWN_FORMAT.
	 */
	boolean parsing() throws MessageParserException
	{
		boolean result = true;
		
		InputStream inputData = null;
		Document doc = null;
		
		if(rawData != null && input == null && jmsMessage == null)
		{
			inputData = new ByteArrayInputStream(rawData);
			
			// The message's own format names the body; when blank, the system property
			// mi.message.format decides, defaulting to XML.
			String format = getFormat();
			if(format == null || format.trim().equals(""))
			{
				format = System.getProperty("mi.message.format", MessageFormat.XML_FORMAT_NAME);
			}
			MessageParser parser = null;
			
			MessageFormat nextFormat = new MessageFormat();
			// Data shorter than 4 bytes is body. A leading "RFH " marks an RFH2 header;
			// otherwise the whole data is the body.
			if(rawData.length >= 4 && rawData[0] == 'R' && rawData[1] == 'F' && rawData[2] == 'H' && rawData[3] == ' ')
				nextFormat.setFormat(MessageFormat.RFH2_FORMAT);
			else
				nextFormat.setFormat(MessageFormat.USERDEFINED_FORMAT, format);
			
			// Example: data starting with the bytes RFH and a space is parsed first by the RFH2
			// parser. If that parser sets USERDEFINED_FORMAT, the next pass parses the rest with
			// the resolved body format, such as XML.
			do
			{
				// Any name a parser attached to USERDEFINED_FORMAT is replaced by the resolved
				// body format name.
				if(nextFormat.getFormat() == MessageFormat.USERDEFINED_FORMAT)
				{
					nextFormat.setFormat(MessageFormat.USERDEFINED_FORMAT, format);
				}
				parser = MessageParserManager.getInstance().getParser(nextFormat.getFormatName());
				formats.add(nextFormat.getFormatName());
				
				// Decompress the entire remaining message (not mqmd or rfh2)
				if(getCompress() && nextFormat.getFormat() != MessageFormat.MQMD_FORMAT && nextFormat.getFormat() != MessageFormat.RFH2_FORMAT)
				{
					try
					{
						// For a ByteArrayInputStream, available() is the count of unread bytes, so
						// only what earlier parts left is decompressed and then parsed from a new
						// stream.
						byte[] remainData = new byte[inputData.available()];
						inputData.read(remainData);
						inputData = null;
						byte[] decompressedData = decompress(remainData);
						remainData = null;
						if(logger.isDebugEnabled())
							logger.debug("decompressed: " + new String(decompressedData));
						inputData = new ByteArrayInputStream(decompressedData);
					}
					catch(IOException e)
					{
						throw new MessageParserException("failed to decompress", e);
					}
					logger.debug("decompressed");
				}
			
				// Reset before parsing, so a parser that sets no next format makes this the last
				// part.
				nextFormat.setFormat(MessageFormat.UNKNOWN_FORMAT);

				doc = parser.parse(inputData, nextFormat);
				messages.add(doc);
			}while(nextFormat.getFormat() != MessageFormat.UNKNOWN_FORMAT);
		}
		// The JMS part is parsed from the JMS object, not from the bytes, so the byte stream is
		// still at its start for the RFH2 or body part.
		if(rawData != null && input == null && jmsMessage != null)
		{
			inputData = new ByteArrayInputStream(rawData);
			
			String format = getFormat();
			if(format == null || format.trim().equals(""))
			{
				format = System.getProperty("mi.message.format", MessageFormat.XML_FORMAT_NAME);
			}
			MessageParser parser = null;
			
			MessageFormat nextFormat = new MessageFormat();
			nextFormat.setFormat(MessageFormat.JMS_FORMAT);
			
			while(nextFormat.getFormat() != MessageFormat.UNKNOWN_FORMAT)
			{
	     		if(nextFormat.getFormat() == MessageFormat.JMS_FORMAT)
	     		{
	     			parser = MessageParserManager.getInstance().getParser(nextFormat.getFormatName());
	    			formats.add(nextFormat.getFormatName());
	    			// Whatever this parser sets in nextFormat is overwritten just below, so the
	    			// RFH prefix of rawData alone picks the next part.
	    			doc = parser.parse(jmsMessage, nextFormat);
	    			
	    			// Needs more than 4 bytes: a message of exactly the 4 bytes RFH and a space is
	    			// treated as body.
	    			if(rawData.length > 4)
	    			{
						if(rawData[0] == 'R' && rawData[1] == 'F' && rawData[2] == 'H' && rawData[3] == ' ')
						{
							nextFormat.setFormat(MessageFormat.RFH2_FORMAT);
						}
						else
						{
							nextFormat.setFormat(MessageFormat.USERDEFINED_FORMAT, format);
						}
	    			}
	    			else
	    			{
						nextFormat.setFormat(MessageFormat.USERDEFINED_FORMAT, format);
	    			}
	    		}
	    		else if(nextFormat.getFormat() == MessageFormat.RFH2_FORMAT)
	    		{
	    			parser = MessageParserManager.getInstance().getParser(nextFormat.getFormatName());
	    			formats.add(nextFormat.getFormatName());
	    			// Reset before parsing so the RFH2 parser chooses the following part.
	    			nextFormat.setFormat(MessageFormat.UNKNOWN_FORMAT);
	    			doc = parser.parse(inputData, nextFormat);
	    		}
	    		else
	    		{
	    			if(nextFormat.getFormat() == MessageFormat.USERDEFINED_FORMAT)
					{
	    				nextFormat.setFormat(MessageFormat.USERDEFINED_FORMAT, format);
					}
					parser = MessageParserManager.getInstance().getParser(nextFormat.getFormatName());
					formats.add(nextFormat.getFormatName());
					nextFormat.setFormat(MessageFormat.UNKNOWN_FORMAT);
					
					
					// If fewer bytes remain than rawData holds, a header was consumed and only the
					// remainder is decompressed. With 100 bytes and 36 read by RFH2, the last 64
					// are decompressed. With nothing read, or nothing left, all of rawData is
					// decompressed.
					if(getCompress())
					{
						int size = 0;
						byte data[] = null;
						try
						{
							size = inputData.available();
							if(size > 0 && size < rawData.length)
							{
								data = new byte[size];
								inputData.read(data);
								inputData = null;
							}
							
							if(data == null)
								data = decompress(rawData);
							else
								data = decompress(data);
							inputData = new ByteArrayInputStream(data);
						}
						catch(IOException ie)
						{
							throw new MessageParserException("failed to decompress", ie);
						}
					}
					doc = parser.parse(inputData, nextFormat);
				}
				messages.add(doc);
			}
		}
		else if(rawData != null && input != null && jmsMessage == null)
		{
			inputData = new ByteArrayInputStream(rawData);
			
			String format = getFormat();
			if(format == null || format.trim().equals(""))
			{
				format = System.getProperty("mi.message.format", MessageFormat.XML_FORMAT_NAME);
			}
			MessageParser parser = null;
			
			MessageFormat nextFormat = new MessageFormat();
			nextFormat.setFormat(MessageFormat.MQMD_FORMAT);
			
			while(nextFormat.getFormat() != MessageFormat.UNKNOWN_FORMAT)
			{
	     		if(nextFormat.getFormat() == MessageFormat.MQMD_FORMAT)
	     		{
	     			parser = MessageParserManager.getInstance().getParser(nextFormat.getFormatName());
	    			formats.add(nextFormat.getFormatName());
	    			nextFormat.setFormat(MessageFormat.UNKNOWN_FORMAT);
	    			doc = parser.parse(input, nextFormat);
	    		}
	    		else if(nextFormat.getFormat() == MessageFormat.RFH2_FORMAT)
	    		{
	    			parser = MessageParserManager.getInstance().getParser(nextFormat.getFormatName());
	    			formats.add(nextFormat.getFormatName());
	    			nextFormat.setFormat(MessageFormat.UNKNOWN_FORMAT);
	    			// The RFH2 part and the body are read from rawData, not from the DataInput.
	    			doc = parser.parse(inputData, nextFormat);
	    		}
	    		else
	    		{
	    			if(nextFormat.getFormat() == MessageFormat.USERDEFINED_FORMAT)
					{
	    				nextFormat.setFormat(MessageFormat.USERDEFINED_FORMAT, format);
					}
					parser = MessageParserManager.getInstance().getParser(nextFormat.getFormatName());
					formats.add(nextFormat.getFormatName());
					nextFormat.setFormat(MessageFormat.UNKNOWN_FORMAT);
					
					
					if(getCompress())
					{
						int size = 0;
						byte data[] = null;
						try
						{
							size = inputData.available();
							if(size > 0 && size < rawData.length)
							{
								data = new byte[size];
								inputData.read(data);
								inputData = null;
							}
							
							if(data == null)
								data = decompress(rawData);
							else
								data = decompress(data);
							inputData = new ByteArrayInputStream(data);
						}
						catch(IOException ie)
						{
							throw new MessageParserException("failed to decompress", ie);
						}
					}
					doc = parser.parse(inputData, nextFormat);
				}
				messages.add(doc);
			}
		}
		else
		{
			result = false;
		}

		return result;
	}
	
	public byte[] getBytes(boolean compress) throws IOException
	{
		return getBytes(compress, "UTF-8");
	}
	
	/**
	 * A parsed set is written as the concatenated construct output of every part in order. Each
	 * part is told the next part's format name, or an empty name for the last. Formats [MQMD,
	 * RFH2, XML] give calls with RFH2, XML and an empty name. A part with no parser, or whose
	 * construct fails, is logged and left out without an exception. An unparsed set returns the
	 * rawData array itself.
	 */
	public byte[] getBytes(boolean compress, String charsetName) throws IOException
	{
		MessageParser parser = null;
		byte[] ret_val = null;
		ByteArrayOutputStream output = null;
		String format = null;

		if(isParsed)
		{
	        output = new ByteArrayOutputStream();
	
	        for(int i = 0 ; i < formats.size() ; i++)
	        {
		        format = (String)formats.get(i);
		        parser = MessageHelper.getInstance().getParser(format);
		        if(parser != null)
		        {
			        try
			        {
			        	Document doc = (Document)messages.get(i);
			        	MIAbstractNode root = null;
			        	// The part root's owner is pointed at its own part document while the
			        	// parser builds it, then set back to the combined virtualDoc.
			        	if(doc.getDocumentElement() instanceof MIAbstractNode)
			        	{
			        		root = (MIAbstractNode)doc.getDocumentElement();
			        		root.setOwnerDocument(doc);
			        	}
			        	parser.construct(output, doc, (i < formats.size() - 1) ? (String)formats.get(i + 1) : "");
			        	if(root != null)
			        	{
			        		root.setOwnerDocument(virtualDoc);
			        	}
			        }
			        catch(MessageParserException mpe)
			        {
			        	logger.error("construct error", mpe);
			        }
		        }
		        else
		        {
		        	logger.error("MessageParser not found. Format : " + format);
		        }
	        }
	        
	        ret_val = output.toByteArray();
	        
	        output.close();
	        output = null;
        }
		else
		{
			ret_val = rawData;
		}

        // Compression applies to the whole result; a null result stays null.
        if(compress && ret_val != null)
        {
        	ret_val = compress(ret_val);
        }
        
        return ret_val;
	}
	
	/**
	 * Writes only part idx, through the parser's Object overload, into target. An unparsed set
	 * writes nothing, and an idx out of range throws IndexOutOfBoundsException from formats.get.
	 */
	public void getBytes(int idx, Object target, boolean compress) throws IOException
	{
		MessageParser parser = null;
		String format = null;

		if(isParsed)
		{
	        format = (String)formats.get(idx);
	        parser = MessageHelper.getInstance().getParser(format);
	        if(parser != null)
	        {
		        try
		        {
		        	Document doc = (Document)messages.get(idx);
		        	MIAbstractNode root = null;
		        	if(doc.getDocumentElement() instanceof MIAbstractNode)
		        	{
		        		root = (MIAbstractNode)doc.getDocumentElement();
		        		root.setOwnerDocument(doc);
		        	}
		        	parser.construct(target, doc, (idx < formats.size() - 1) ? (String)formats.get(idx + 1) : "");
		        	if(root != null)
		        	{
		        		root.setOwnerDocument(virtualDoc);
		        	}
		        }
		        catch(MessageParserException mpe)
		        {
		        	logger.error("construct error", mpe);
		        }
	        }
	        else
	        {
	        	logger.error("MessageParser not found. Format : " + format);
	        }
        }
	}
	
	/**
	 * Same as the Object variant but uses the parser's DataOutput overload.
	 */
	public void getBytes(int idx, DataOutput output, boolean compress) throws IOException
	{
		MessageParser parser = null;
		String format = null;

		if(isParsed)
		{
	        format = (String)formats.get(idx);
	        parser = MessageHelper.getInstance().getParser(format);
	        if(parser != null)
	        {
		        try
		        {
		        	Document doc = (Document)messages.get(idx);
		        	MIAbstractNode root = null;
		        	if(doc.getDocumentElement() instanceof MIAbstractNode)
		        	{
		        		root = (MIAbstractNode)doc.getDocumentElement();
		        		root.setOwnerDocument(doc);
		        	}
		        	parser.construct(output, doc, (idx < formats.size() - 1) ? (String)formats.get(idx + 1) : "");
		        	if(root != null)
		        	{
		        		root.setOwnerDocument(virtualDoc);
		        	}
		        }
		        catch(MessageParserException mpe)
		        {
		        	logger.error("construct error", mpe);
		        }
	        }
	        else
	        {
	        	logger.error("MessageParser not found. Format : " + format);
	        }
        }
	}
	
	/**
	 * Converts one part to bytes. An unparsed set returns all of rawData whatever idx is.
	 */
	public byte[] getBytes(int idx, boolean compress, String encoding) throws IOException
	{
		MessageParser parser = null;
		byte[] ret_val = null;
		ByteArrayOutputStream output = null;
		String format = null;

		if(isParsed)
		{
	        output = new ByteArrayOutputStream();
	
			format = (String)formats.get(idx);
			parser = MessageHelper.getInstance().getParser(format);
			if(parser != null)
			{
				try
				{
					Document doc = (Document)messages.get(idx);
					if(doc instanceof MIDocument)
					{
						MIDocument mi_doc = (MIDocument)doc;
						// The encoding stays set on the part document after this call.
						mi_doc.setEncoding(encoding);
					}
					MIAbstractNode root = null;
					if(doc.getDocumentElement() instanceof MIAbstractNode)
					{
						root = (MIAbstractNode)doc.getDocumentElement();
						root.setOwnerDocument(doc);
					}
					parser.construct(output, doc, (idx < formats.size() - 1) ? (String)formats.get(idx + 1) : "");
					if(root != null)
					{
						root.setOwnerDocument(virtualDoc);
					}
				}
				catch(MessageParserException mpe)
				{
					logger.error("construct error", mpe);
				}
			}
			else
			{
				logger.error("MessageParser not found. Format : " + format);
			}
	        
	        ret_val = output.toByteArray();
	        
	        output.close();
	        output = null;
		}
		else
		{
			ret_val = rawData;
		}

	    if(compress && ret_val != null)
	    {
	    	ret_val = compress(ret_val);
	    }
        
	    return ret_val;
	}
	
	/**
	 * Builds the combined document first, parsing if needed, so the new element is created by
	 * virtualDoc. The element is returned unattached, or null if parsing fails.
	 */
	public Element createElement(String name)
	{
		Element ret_val = null;
		if(virtualDoc == null)
		{
			try
	        {
		        getRootElement();
	        }
	        catch(MessageParserException mpe)
	        {
	        	logger.error("MessageSet::createElement(String name)", mpe);
	        	return null;
	        }
		}
		
		ret_val = virtualDoc.createElement(name);
		
		return ret_val;
	}
	
	/**
	 * Returns null when parsing fails or virtualDoc is not an MIDocument.
	 */
	public Element createElement(byte[] value)
	{
		Element ret_val = null;
		Document doc = null;
		if(virtualDoc == null)
		{
			try
	        {
		        getRootElement();
	        }
	        catch(MessageParserException mpe)
	        {
	        	logger.error("MessageSet::createElement(byte[] value)", mpe);
	        	return null;
	        }
		}
		doc = virtualDoc;
		if(doc instanceof MIDocument)
		{
			MIDocument mi_doc = (MIDocument)doc;
			ret_val = mi_doc.createElement(value);
		}
		
		return ret_val;
	}
	
	/**
	 * The binary element is created by virtualDoc and appended under el.
	 */
	public void setBinary(Element el, byte[] data)
	{
		Element binary = this.createElement(data);
		el.appendChild(binary);
	}
	
	public void setText(Element el, String value)
	{
		Text textNode = null;
		if(virtualDoc == null)
		{
			try
	        {
		        getRootElement();
	        }
	        catch(MessageParserException mpe)
	        {
	        	logger.error("MessageSet::setText(Element el, String text)", mpe);
	        }
		}
		// The text node is created by virtualDoc, the same document that createElement uses.
		textNode = virtualDoc.createTextNode(value);
		el.appendChild(textNode);
	}
	/**
	 * Parses first if needed, so the count is the number of parts, for example 3 for MQMD, RFH2
	 * and XML.
	 */
	public int getFormatCount() throws MessageParserException
	{
		if(!isParsed)
		{
			try
	        {
		        getRootElement();
	        }
	        catch(MessageParserException mpe)
	        {
				throw new MessageParserException("Cannot parsing message ", mpe);
	        }
		}
		return formats.size();
	}

	/**
	 * Reads formats without parsing first. Returns an empty string for a non-String entry, and an
	 * index out of range throws IndexOutOfBoundsException.
	 */
	public String getFormat(int idx)
	{
		String ret_val = "";
		
		Object obj = formats.get(idx);
		if(obj instanceof String)
		{
			ret_val = (String)obj;
		}
		
		return ret_val;
	}
	
	/**
	 * rawData, jmsMessage and isParsed are kept. A later getRootElement therefore builds an empty
	 * combined root if the set was parsed, or parses the kept sources again if not.
	 */
	public void clear()
	{
		this.formats.clear();
		this.messages.clear();
		this.virtualDoc = null;
		this.input = null;
	}
}
