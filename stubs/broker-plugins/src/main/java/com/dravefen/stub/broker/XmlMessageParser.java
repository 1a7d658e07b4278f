package com.dravefen.stub.broker;

import com.dravefen.mi.adapter.MessageFormat;
import com.dravefen.mi.adapter.MessageParser;
import com.dravefen.mi.adapter.MessageParserException;
import com.dravefen.mi.adapter.MessageParserProperty;
import com.dravefen.mi.runtime.parser.dom.MIDocument;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stands in for the broker's message parser of format XML (a plug-in the repo does not hold):
 * text XML is read with SAX into an MIDocument, and an MIDocument is written back with its own
 * text form. Text made only of white space between elements is dropped.
 */
public class XmlMessageParser implements MessageParser {

	private final Map properties = new HashMap();

	public Document parse(InputStream input) throws MessageParserException {
		final MIDocument doc = MIDocument.createDocument();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(input, new DefaultHandler() {
				Node current = doc;
				StringBuffer text = new StringBuffer();

				public void startElement(String uri, String localName, String qName, Attributes atts) {
					flushText();
					Element el = doc.createElement(qName);
					for (int i = 0; i < atts.getLength(); i++) {
						el.setAttribute(atts.getQName(i), atts.getValue(i));
					}
					current.appendChild(el);
					current = el;
				}

				public void endElement(String uri, String localName, String qName) {
					flushText();
					current = current.getParentNode();
				}

				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}

				void flushText() {
					if (text.toString().trim().length() > 0) {
						current.appendChild(doc.createTextNode(text.toString()));
					}
					text.setLength(0);
				}
			});
		} catch (Exception e) {
			throw new MessageParserException("XML parse failed: " + e.getMessage(), e);
		}
		return doc;
	}

	public Document parse(InputStream input, MessageFormat format) throws MessageParserException {
		return parse(input);
	}

	public Document parse(DataInput input) throws MessageParserException {
		return parse((Object) input, null);
	}

	public Document parse(DataInput input, MessageFormat format) throws MessageParserException {
		return parse((Object) input, format);
	}

	public Document parse(Object input, MessageFormat format) throws MessageParserException {
		if (!(input instanceof InputStream)) {
			throw new MessageParserException("XML parser reads an InputStream, not " + input);
		}
		return parse((InputStream) input);
	}

	public void construct(OutputStream output, Document doc, String nextFormat) throws MessageParserException {
		if (!(doc instanceof MIDocument)) {
			throw new MessageParserException("XML parser writes an MIDocument, not " + doc);
		}
		DataOutputStream dos = new DataOutputStream(output);
		((MIDocument) doc).write(dos);
		try {
			dos.flush();
		} catch (java.io.IOException e) {
			throw new MessageParserException(e.getMessage(), e);
		}
	}

	public void construct(DataOutput output, Document doc, String nextFormat) throws MessageParserException {
		construct((Object) output, doc, nextFormat);
	}

	public void construct(Object output, Document doc, String nextFormat) throws MessageParserException {
		if (!(output instanceof OutputStream)) {
			throw new MessageParserException("XML parser writes to an OutputStream, not " + output);
		}
		construct((OutputStream) output, doc, nextFormat);
	}

	public String formatName() {
		return MessageFormat.XML_FORMAT_NAME;
	}

	public MessageParserProperty getParserProperty() {
		return new MessageParserProperty() {
			public Object getProperty(String key) {
				return properties.get(key);
			}

			public void setProperty(String key, Object value) {
				properties.put(key, value);
			}

			public void clear() {
				properties.clear();
			}
		};
	}
}
