/*
 * Abstract base for adapter messages: subclasses supply parsing, DOM building and serialization,
 * while this class keeps a Properties map of message-wide settings plus shared helpers. The
 * constructor seeds format "XML" and compress "false", which setFormat and setCompress overwrite.
 * Static helpers search only the direct children of a DOM node for a named child, the first text
 * node or binary data. compress and decompress wrap bytes in a zip archive for subclasses to use.
 */
package com.dravefen.mi.adapter;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.runtime.parser.dom.MIBinary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class Message {
	public static final String DEF_PROP_FORMAT = "format";

	public static final String DEF_PROP_COMPRESS = "compress";

	/** Logger */
	Logger logger = LoggerManager.getLogger("Message");

	boolean isParsed = false;

	protected Properties globalProperties;

	/** 원본 데이터 */
	protected byte[] rawData = null;

	/**
	 * Constructor
	 */
	Message() {
		// Runs initProperties, so each new message starts with format "XML" and compress "false"
		// before any create method changes them.
		initProperties();
	}

	public abstract Element getRootElement() throws MessageParserException;

	abstract boolean parsing() throws MessageParserException;

	public abstract byte[] getBytes(boolean compress) throws IOException;

	public abstract byte[] getBytes(boolean compress, String encoding) throws IOException;

	public abstract byte[] getBytes(int index, boolean compress, String encoding) throws IOException;

	public abstract void getBytes(int index, DataOutput out, boolean compress) throws IOException;

	public abstract void getBytes(int index, Object output, boolean compress) throws IOException;

	public abstract Element createElement(String tag);

	public abstract Element createElement(byte[] data);

	public abstract void setBinary(Element element, byte[] data);

	public abstract void setText(Element element, String text);

	public abstract int getFormatCount() throws MessageParserException;

	public abstract String getFormat(int index);

	public abstract Element appendChild(Element element);

	public abstract void clear();

	void initProperties() {
		globalProperties = new Properties();

		globalProperties.setProperty(DEF_PROP_FORMAT, "XML");
		globalProperties.setProperty(DEF_PROP_COMPRESS, "false");
	}

	/**
	 * 메시지의 전체속성을 반환한다.
	 */
	final Properties getGlobalProperties() {
		return globalProperties;
	}

	/**
	 * 특정 항목의 메시지 전체속성을 반환한다. 해당 속성이 없으면 null을 반환한다.
	 */
	public final String getGlobalProperty(String key) {
		return globalProperties.getProperty(key);
	}

	/**
	 * 특정 항목의 메시지 전체속성을 반환한다. 해당 속성이 없으면 default 값을 반환한다.
	 */
	public final String getGlobalProperty(String key, String defaultValue) {
		return globalProperties.getProperty(key, defaultValue);
	}

	/**
	 * 메시지 전체속성을 설정한다.
	 */
	public final Object setGlobalProperty(String key, String value) {
		return globalProperties.setProperty(key, value);
	}

	/**
	 * 메시지 형식 <br>
	 * 속성키: <tt>format</tt>
	 */
	public String getFormat() {
		// Falls back to "none" only when the key is absent, which the constructor defaults prevent
		// unless the map from getGlobalProperties is changed directly.
		return getGlobalProperty(DEF_PROP_FORMAT, "none");
	}

	public void setFormat(String format) {
		setGlobalProperty(DEF_PROP_FORMAT, format);
	}

	/**
	 * 압축여부 <br>
	 * 속성키: <tt>compress</tt>
	 */
	public boolean getCompress() {
		// true only for the stored string "true" in any letter case; any other value reads as
		// false.
		return Boolean.valueOf(getGlobalProperty(DEF_PROP_COMPRESS, "false")).booleanValue();
	}

	public void setCompress(boolean value) {
		setGlobalProperty(DEF_PROP_COMPRESS, String.valueOf(value));
	}

	/**
	 * 노드의 특정 자식 Node를 얻는다.
	 *
	 * @return 찾은 node, 없을 경우 null
	 */
	public static Node getNode(Node source, String name) {
		// Only direct children are searched and the first child with a matching node name wins;
		// getNode(root, "usr") finds root's usr child but not one nested deeper.
		if (source == null) {
			throw new NullPointerException("source is null.");
		}

		if (source.getNodeType() != Node.ELEMENT_NODE) {
			return null;
		}

		NodeList childNode = source.getChildNodes();
		for (int i = 0; i < childNode.getLength(); i++) {
			Node item = childNode.item(i);
			if (item.getNodeName().equals(name)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 이진데이터 노드를 찾는다.
	 *
	 * @return 찾은 binary data 의 node, 없으면 null
	 */
	public static Element getBinaryNode(Element source) {
		// Returns the first direct child whose node type is -1, cast to Element, or null if none
		// has it.
		NodeList nodes = source.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node item = nodes.item(i);
			// 이진데이터 노드의 타입 값은 -1
			if (item.getNodeType() == -1) {
				return (Element) item;
			}
		}

		return null;
	}

	/**
	 * Binary data를 얻는다.
	 *
	 * @return 찾은 binary data, 없으면 null
	 */
	public static byte[] getBinaryData(Element source) {
		byte[] ret_val = null;
		// The source itself is checked first; otherwise the first MIBinary direct child supplies
		// the bytes, and null comes back when neither exists.
		if (source instanceof MIBinary) {
			MIBinary binary = (MIBinary) source;
			ret_val = binary.getBinaryValue();
		} else {
			NodeList list = source.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				if (list.item(i) instanceof MIBinary) {
					MIBinary binary = (MIBinary) list.item(i);
					ret_val = binary.getBinaryValue();
					break;
				}
			}
		}
		return ret_val;
	}

	/**
	 * 텍스트 노드를 검색한다.
	 * 
	 * @return 처음 만난 텍스트 노드
	 */
	public static Text getTextNode(Element source) {
		// Only direct Text children count, and CDATA sections have their own DOM node type, so
		// they are skipped; InputTask creates a text node when this returns null.
		NodeList nodes = source.getChildNodes();

		int end = nodes.getLength();
		for (int i = 0; i < end; i++) {
			Node item = nodes.item(i);
			if (item.getNodeType() == Node.TEXT_NODE) {
				return (Text) item;
			}
		}

		return null;
	}

	/**
	 * 데이터를 압축한다.
	 */
	byte[] compress(byte[] data) throws IOException {
		ZipEntry zipEntry = null;
		ByteArrayOutputStream out = null;
		ZipOutputStream zipper = null;

		try {
			out = new ByteArrayOutputStream();
			zipper = new ZipOutputStream(out);

			// Writes one deflated entry named "data" at the default level; finish completes the
			// archive before the buffer is read.
			zipper.setMethod(ZipOutputStream.DEFLATED);
			zipper.setLevel(Deflater.DEFAULT_COMPRESSION);

			zipEntry = new ZipEntry("data");
			zipper.putNextEntry(zipEntry);
			zipper.write(data);
			zipper.closeEntry();
			zipper.finish();

			return out.toByteArray();
		} finally {
			if (zipper != null) {
				zipper.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * 데이터의 압축을 해제한다.
	 */
	byte[] decompress(byte[] compressedData) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(compressedData);
		ZipInputStream zip = null;
		ByteArrayOutputStream out = null;
		try {
			zip = new ZipInputStream(in);
			out = new ByteArrayOutputStream(2048);
			byte[] extraData = new byte[2048];
			int read = -1;
			ZipEntry zipEntry = null;
			// Every entry is read in 2048-byte chunks and appended in order, so output from
			// compress comes back as the original bytes.
			while ((zipEntry = zip.getNextEntry()) != null) {
				while ((read = zip.read(extraData)) != -1) {
					out.write(extraData, 0, read);
				}
			}
			return out.toByteArray();
		} finally {
			if (in != null) {
				in.close();
			}

			if (out != null) {
				out.close();
			}
		}
	}
}
