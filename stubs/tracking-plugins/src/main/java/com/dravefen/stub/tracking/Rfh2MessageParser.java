/*
 * Reads and writes one RFH2 header layer. parse checks the StrucId, then reads folders until
 * StrucLength minus the 36 fixed bytes is used up, and copies each folder's XML under the root of
 * a new MIDocument. It also passes the Format field to a given MessageFormat. construct turns each
 * child element of the root back into a blank-padded folder. Encoding and CodedCharSetId are read
 * but never used: integers are always taken as big-endian and folders as UTF-8, while the
 * published layout lets both vary.
 */
package com.dravefen.stub.tracking;

import com.dravefen.mi.adapter.MessageFormat;
import com.dravefen.mi.adapter.MessageParser;
import com.dravefen.mi.adapter.MessageParserException;
import com.dravefen.mi.adapter.MessageParserProperty;
import com.dravefen.mi.runtime.parser.dom.MIDocument;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stands in for the broker's message parser of format RFH2 (a plug-in the repo does not hold).
 * A layer is an MQ RFH2 header in the published MQRFH2 layout: StrucId "RFH ", Version 2,
 * StrucLength, Encoding 273 (big-endian integers), CodedCharSetId and NameValueCCSID 1208
 * (UTF-8), Format of the following data ("MQSTR   ", or blanks when nothing follows), Flags 0,
 * then one NameValueLength + NameValueData pair per folder. Each child element of the layer root
 * (mcd, usr, ...) is one folder, written as XML text padded with blanks to a multiple of four.
 */
public class Rfh2MessageParser implements MessageParser {

	private static final int FIXED_LENGTH = 36;
	private static final String UTF8 = "UTF-8";

	public Document parse(InputStream input) throws MessageParserException {
		return parse((DataInput) new DataInputStream(input), null);
	}

	public Document parse(InputStream input, MessageFormat format) throws MessageParserException {
		return parse((DataInput) new DataInputStream(input), format);
	}

	public Document parse(DataInput input) throws MessageParserException {
		return parse(input, null);
	}

	public Document parse(DataInput input, MessageFormat format) throws MessageParserException {
		MIDocument doc = MIDocument.createDocument();
		try {
			byte[] fixed = new byte[8];
			input.readFully(fixed, 0, 4);
			if (!"RFH ".equals(new String(fixed, 0, 4, "US-ASCII"))) {
				throw new MessageParserException("Not an RFH2 header");
			}
			input.readInt(); // Version
			int remaining = input.readInt() - FIXED_LENGTH;
			input.readInt(); // Encoding
			input.readInt(); // CodedCharSetId
			input.readFully(fixed);
			String next = new String(fixed, "US-ASCII").trim();
			input.readInt(); // Flags
			input.readInt(); // NameValueCCSID
			while (remaining > 0) {
				byte[] folder = new byte[input.readInt()];
				input.readFully(folder);
				remaining -= 4 + folder.length;
				Element el = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(new String(folder, UTF8).trim().getBytes(UTF8)))
						.getDocumentElement();
				doc.getDocumentElement().appendChild(copy(el, doc));
			}
			if (format != null && next.length() > 0) {
				format.setFormat(MessageFormat.USERDEFINED_FORMAT, next);
			}
		} catch (MessageParserException e) {
			throw e;
		} catch (Exception e) {
			throw new MessageParserException("RFH2 parse failed: " + e.getMessage(), e);
		}
		return doc;
	}

	public Document parse(Object input, MessageFormat format) throws MessageParserException {
		if (input instanceof DataInput) return parse((DataInput) input, format);
		if (input instanceof InputStream) return parse((InputStream) input, format);
		throw new MessageParserException("RFH2 parser reads a DataInput or an InputStream, not " + input);
	}

	private static Node copy(Node src, MIDocument doc) {
		if (src.getNodeType() != Node.ELEMENT_NODE) return doc.createTextNode(src.getNodeValue());
		Element el = doc.createElement(src.getNodeName());
		NamedNodeMap atts = src.getAttributes();
		for (int i = 0; i < atts.getLength(); i++) {
			el.setAttribute(atts.item(i).getNodeName(), atts.item(i).getNodeValue());
		}
		for (Node child = src.getFirstChild(); child != null; child = child.getNextSibling()) {
			el.appendChild(copy(child, doc));
		}
		return el;
	}

	public void construct(OutputStream output, Document doc, String nextFormat) throws MessageParserException {
		DataOutputStream dos = new DataOutputStream(output);
		construct((DataOutput) dos, doc, nextFormat);
		try {
			dos.flush();
		} catch (IOException e) {
			throw new MessageParserException(e.getMessage(), e);
		}
	}

	public void construct(DataOutput output, Document doc, String nextFormat) throws MessageParserException {
		try {
			java.util.List folders = new java.util.ArrayList();
			int length = FIXED_LENGTH;
			NodeList roots = doc.getDocumentElement().getChildNodes();
			for (int r = 0; r < roots.getLength(); r++) {
				Node n = roots.item(r);
				if (n.getNodeType() != Node.ELEMENT_NODE) continue;
				StringBuffer sb = new StringBuffer();
				toXml(n, sb);
				byte[] data = sb.toString().getBytes(UTF8);
				byte[] padded = new byte[(data.length + 3) / 4 * 4];
				java.util.Arrays.fill(padded, (byte) ' ');
				System.arraycopy(data, 0, padded, 0, data.length);
				folders.add(padded);
				length += 4 + padded.length;
			}
			output.write("RFH ".getBytes("US-ASCII"));
			output.writeInt(2);
			output.writeInt(length);
			output.writeInt(273);
			output.writeInt(1208);
			// Only whether nextFormat is empty counts here: any other value is written as "MQSTR
			// ".
			output.write((nextFormat == null || nextFormat.length() == 0 ? "        " : "MQSTR   ").getBytes("US-ASCII"));
			output.writeInt(0);
			output.writeInt(1208);
			for (int i = 0; i < folders.size(); i++) {
				byte[] folder = (byte[]) folders.get(i);
				output.writeInt(folder.length);
				output.write(folder);
			}
		} catch (IOException e) {
			throw new MessageParserException("RFH2 write failed: " + e.getMessage(), e);
		}
	}

	public void construct(Object output, Document doc, String nextFormat) throws MessageParserException {
		if (output instanceof DataOutput) {
			construct((DataOutput) output, doc, nextFormat);
		} else if (output instanceof OutputStream) {
			construct((OutputStream) output, doc, nextFormat);
		} else {
			throw new MessageParserException("RFH2 parser writes to a DataOutput or an OutputStream, not " + output);
		}
	}

	private static void toXml(Node n, StringBuffer sb) {
		if (n.getNodeType() != Node.ELEMENT_NODE) {
			sb.append(escape(n.getNodeValue()));
			return;
		}
		sb.append('<').append(n.getNodeName());
		NamedNodeMap atts = n.getAttributes();
		for (int i = 0; atts != null && i < atts.getLength(); i++) {
			sb.append(' ').append(atts.item(i).getNodeName()).append("=\"")
					.append(escape(atts.item(i).getNodeValue()).replace("\"", "&quot;")).append('"');
		}
		sb.append('>');
		NodeList children = n.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			toXml(children.item(i), sb);
		}
		sb.append("</").append(n.getNodeName()).append('>');
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public String formatName() {
		return MessageFormat.RFH2_FORMAT_NAME;
	}

	/** The RFH2 layout has no settings (nothing in the broker asks a parser for them). */
	public MessageParserProperty getParserProperty() {
		return null;
	}
}
