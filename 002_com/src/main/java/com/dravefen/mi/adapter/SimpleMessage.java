package com.dravefen.mi.adapter;

import com.dravefen.mi.runtime.parser.MessageParserManager;
import com.dravefen.mi.runtime.parser.dom.MIDocument;
import com.dravefen.util.xml.DOMWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * SimpleMessage Class Prepared from legacy System
 * 기존 Multi-Format을 제외하고 사용한다
 * 
 */
public class SimpleMessage extends Message {

	// debugging option
	protected static final boolean VERBOSE = false;

	/**
	 * Metadata information
	 */
	protected Document doc = null;

	/* ====== constructor ====== */
	SimpleMessage() {
	}

	/**
	 * The bytes are kept by reference and only parsed on the first getRootElement call.
	 */
	SimpleMessage(byte[] data) {
		rawData = data;
	}

	public SimpleMessage(SimpleMessage src, boolean deepCopy) {
		// A deep copy imports the source's root element into a new document, which may force the
		// source to parse first. A shallow copy shares the source's document, or parses rawData
		// itself when the source has not been parsed yet.
		if (deepCopy) {
			// 최상단 Element 불러오기
			Element srcRootElem = src.getRootElement();
			// import to current(this) Document
			Node importedRootElem = this.getDocument().importNode(srcRootElem,
					true);
			this.getDocument().appendChild(importedRootElem);
		} else {
			this.doc = src.doc;
		}
		// The properties are cloned so later changes stay separate. The rawData array is shared
		// with the source.
		this.globalProperties = (Properties) src.getGlobalProperties().clone();
		this.rawData = src.rawData;
		this.isParsed = src.isParsed;
	}

	// default : deepCopy
	public SimpleMessage(SimpleMessage src) {
		this(src, true);
	}

	/* ====== getter/setter ====== */

	/**
	 * @return Document used in the Message.
	 */
	public final Document getDocument() {
		if (doc == null) {
			doc = MIDocument.createDocument();
		}
		return doc;
	}

	/**
	 * Debugging hook; does nothing.
	 */
	protected void verbose() {
	}

	/**
	 * @return root element.
	 *         <p>
	 *         Parse and return the specified document
	 */
	public final Element getRootElement() {
		// isParsed is set even when parsing() returns false (no rawData), so parsing is tried only
		// once. A MessageParserException leaves isParsed false, so the next call tries again.
		if (!isParsed) {
			try {
				boolean res = parsing();
				isParsed = true;

				if (!res) {
					// 최상단 Element Name root 생성
					// 최하단 메소드가 default parsing 이므로 doc 이 null 로 넘어오게 되어 막아줌
					Element rootElem = getDocument().createElement(
							"root");
					this.getDocument().appendChild(rootElem);
				}
			} catch (MessageParserException e) {
				throw new RuntimeInternalException(
						"SimpleMessage: failed to parsing", e);
			}
		}

		// This guarantees a document element exists. It covers a parser result without a root and
		// the state after clear(), where isParsed stays true but doc is null.
		if (getDocument().getDocumentElement() == null) {
			Element rootElem = getDocument().createElement("root");
			this.getDocument().appendChild(rootElem);
		}
		return getDocument().getDocumentElement();
	}

	public final Element appendChild(Element child) {
		getRootElement().appendChild(child);
		return child;
	}

	public final Element createElement(String name) {
		return getDocument().createElement(name);
	}

	// Byte Array 형태로 MIDocument 내부의 Element 를 생성하는 유틸리티 함수
	public final Element createElement(byte[] value) {
		Element ret_val = null;
		Document doc = null;

		doc = this.getDocument();

		// Returns null unless the document is an MIDocument.
		if (doc instanceof MIDocument) {
			MIDocument mi_doc = (MIDocument) doc;

			ret_val = mi_doc.createElement(value);
		}

		return ret_val;
	}

	// Byte Array 값을 Element 값으로 바꿔주는 함수
	public final void setBinary(Element el, byte[] value) {
		Element binary = createElement(value);
		el.appendChild(binary);
	}

	// Text Node를 생성해 주는 유틸리티 Class
	public final void setText(Element el, String value) {
		Text textNode = getDocument().createTextNode(value);
		el.appendChild(textNode);
	}

	public byte[] getBytes(boolean compress) throws IOException {
		return getBytes(compress, "UTF-8");
	}

	/**
	 * @param compress
	 * @param charsetName
	 * @return byte[]
	 * @throws IOException
	 * 
	 * rawData 또는 Parsed Data 를 Byte로 바꿈
	 */
	public byte[] getBytes(boolean compress, String charsetName)
			throws IOException {
		String format = getFormat();
		byte[] data = null;
		MessageParser parser = null;

		// force the parsing of the XML message to generate a document
		// so that a save or extract function can be performed on the document
		if (!isParsed && format.equals("XML")) {
			getRootElement(); // force the parsing
		}

		// Once parsed, the bytes are rebuilt from the document, so edits to elements show up. The
		// charset reaches the output only through an MIDocument.
		if (isParsed) {
			parser = MessageHelper.getInstance().getParser(format);
			// Parser 의 Construct를 호출해서 Parsed Data 를 rawData로 바꿈
			if (parser != null) {
				try {
					ByteArrayOutputStream output = new ByteArrayOutputStream();

					// doc 의 encoding 속성을 변경시켜서 Parsing 하도록 한다.
					if (doc instanceof MIDocument) {
						MIDocument mi_doc = (MIDocument) doc;

						mi_doc.setEncoding(charsetName);
					}
					// doc 을 파라미터로 보내서 output 에 output stream 이 생성된다.
					// format 은 format 을 판단하여 특정 value 를 주는 방법으로 변경해야함.
					parser.construct(output, doc, "");
					data = output.toByteArray();
				} catch (MessageParserException mpe) {
					throw new IOException("failed to construct message", mpe);
				}
			} else {
				// If no specified parser, it regards truly format (MMS, EDI)
				data = toString().getBytes(charsetName);
			}
			return compress ? compress(data) : data;
		} else {
			// When unparsed, the returned array is rawData itself. getCompress() tells whether
			// rawData is stored compressed, so it is compressed or decompressed only when the
			// stored form differs from the one requested.
			data = rawData; // copy reference
			if (compress) {
				// 압축의 경우 압축일 경우만 만들어서 날리고, 아닐 경우 그것의 resource 를 사용하는 방법을 사용한다.
				return getCompress() ? data : compress(data);
			} else {
				return getCompress() ? decompress(data) : data;
			}
		}
	} // getBytes(boolean, String) method

	/**
	 * Only the root's children are written, not the root element tag itself.
	 */
	public String toString() {
		StringWriter writer = new StringWriter();
		toString(writer);
		return writer.toString();
	}

	public void toString(Writer writer) {
		try {
			DOMWriter out = new DOMWriter(writer, false);
			out.print(getRootElement().getChildNodes(), false);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeInternalException(e.getMessage(), e);
		}
	}

	public void toString(Writer writer, String encoding) {
		try {
			DOMWriter out = new DOMWriter(writer, false, encoding);
			out.print(getRootElement().getChildNodes(), false);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeInternalException(e.getMessage(), e);
		}
	}

	/**
	 * Parse the message format and parse it to XML doc.
	 */
	boolean parsing() throws MessageParserException {
		verbose();
		// With no rawData, the caller adds an empty "root" element.
		if (rawData == null) {
			return false;
		}

		// logger transition
		// MMS 로그 등에서 로그를 많이 사용하여 로그의 데이터가 증폭됨
		// 로그에 대한 설정을 재 정비해야 할 필요성이 존재
		// rawData를 받아서 byte array 형태로 다시 만들어서 그것의 stream 을 생성한다.
		InputStream inputData = null;

		// An IOException from decompression becomes a MessageParserException, which getRootElement
		// reports as a RuntimeInternalException.
		if (getCompress()) {
			try {
				byte[] decompressedData = decompress(rawData);

				inputData = new ByteArrayInputStream(decompressedData);
			} catch (IOException e) {
				throw new MessageParserException("failed to decompress", e);
			}
			logger.debug("decompressed");
		} else {
			// 압축이 되어있지 않으면 아래를 탄다
			inputData = new ByteArrayInputStream(rawData);
		}

		// getFormat() method 는 Locale 에 설정되어 있는 format type 을 가진다.
		// Single : XML, CAN, VFD...
		// Multi : XML-EDI, XML-VIDEO...
		String format = getFormat();

		// parser 의 format type 을 찾기 위해서 type 을 판단함 format 은 format 을 판단하여 파라미터를 구성해야 함.
		// format 이 설정되어 있지 않은 경우 CPROP 의 default Message type 설정을 사용한다.
		if (format == null || format.trim().equals("")) {
			// A blank format falls back to the system property mi.message.format, defaulting to
			// "XML".
			format = System.getProperty("mi.message.format",
					"XML");
		}

		logger.debug("message format : " + format);
		MessageParser parser = null;

		parser = MessageParserManager.getInstance().getParser(format);
		// pareser 에 inputstream 을 넣어서 Document 객체를 받아냄, 차후에 요걸 Getter 를 통해서 다른곳에서 참조할 수 있게함
		doc = parser.parse(inputData);

		return true;
	}

	@Override
	public int getFormatCount() {
		return 1;
	}

	@Override
	public String getFormat(int idx) {
		// There is a single format: index 0 (or a negative index) gives getFormat(), and any other
		// index gives "".
		if (idx < 1)
			return getFormat();
		return "";
	}

	@Override
	public void clear() {
		// isParsed is kept, so the next getRootElement returns a fresh empty "root" element rather
		// than re-parsing rawData.
		this.doc = null;
	}

	@Override
	public byte[] getBytes(int idx, boolean compress, String encoding)
			throws IOException {
		// Only index 0 exists; higher indexes yield null.
		if (idx > 0) {
			return null;
		}
		return this.getBytes(compress, encoding);
	}

	@Override
	public void getBytes(int idx, DataOutput output, boolean compress)
			throws IOException {

	}

	@Override
	public void getBytes(int idx, Object target, boolean compress)
			throws IOException {

	}
}
