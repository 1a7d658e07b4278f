/*
 * Base class for input tasks that turn incoming data (a byte array, a stream, a DataInput with
 * bytes, or a JMS message with bytes) into Message objects and stamp tracking data into a
 * MessageSet. The create methods read any stream to its end, wrap the bytes, and apply the task's
 * basic.compress and basic.format properties over per-method default formats. trackingData either
 * refreshes an existing RFH2 usr/mte_info tree through modifyTrackingData or, in SNDR mode, builds
 * a new tree with newTrackingData and inserts it. Both paths build time values from getTimestamp
 * plus the static getSequence counter. perform clears tkMsg before each run, so getTrackingMsg
 * reflects only the current run.
 */
package com.dravefen.mi.adapter;

import com.dravefen.util.StringUtils;
import com.dravefen.util.SystemProperty;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class InputTask extends Task {

	/**
	 * Read once when the class loads and reused for every os_type and os_version value written
	 * into host_info; an empty string is used when the property is absent.
	 */
	private final static String PROP_OS_VERSION = SystemProperty.getProperty("os.version", "");

	private final static String PROP_OS_NAME = SystemProperty.getProperty("os.name", "");

	private final static String DEFAULT_MESSAGE_FORMAT = "XML";

	/**
	 * Return codes pair an outcome with whether to go on, going by their names; returnCode starts
	 * at SUCCESS_STOP and keeps whatever setReturnCode last stored.
	 */
	public final static int SUCCESS_CONTINUE = 110;

	public final static int SUCCESS_STOP = 120;

	public final static int FAILURE_CONTINUE = 210;

	public final static int FAILURE_STOP = 220;

	private boolean compressed = false;

	protected int returnCode = SUCCESS_STOP;

	/**
	 * Gives 8 date digits, a space and 9 time digits (HHmmssSSS); getTimestamp relies on this
	 * fixed layout when it cuts the string at offsets 8 and 9.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmssSSS");

	/**
	 * Static, so one counter is shared by every InputTask instance; getSequence advances it.
	 */
	private static int seq = 0;

	/**
	 * Set by trackingData only when tracking data was modified or inserted, and reset to null at
	 * the start of perform.
	 */
	MessageSet tkMsg;

	/**
	 * Reads the whole stream in 2048-byte chunks until read returns -1, so an empty stream yields
	 * an empty array; any IOException is rethrown as MessageParserException with the original as
	 * its cause.
	 */
	private byte[] toByteArray(InputStream data) throws MessageParserException {
		try {
			byte[] ret_val = null;
			// available() only sizes the starting buffer; the buffer grows as needed, so a low
			// estimate does not lose data.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(data.available());
			byte[] buf = new byte[2048];
			int read = -1;
			while ((read = data.read(buf)) != -1) {
				baos.write(buf, 0, read);
			}
			ret_val = baos.toByteArray();
			return ret_val;
		} catch (IOException e) {
			throw new MessageParserException(e.getMessage(), e);
		}
	}

	/**
	 * 메시지 객체를 생성한다.
	 */
	protected final Message createCompoundMessage(byte[] data) {
		// Default format is "XML" here, while the DataInput and JMS overloads default to "MQMD"
		// and "JMS"; a basic.format property overrides all three.
		MessageSet msg = new MessageSet(data);
		// Boolean.valueOf yields true only for "true" in any letter case, so any other
		// basic.compress value, or none, leaves compression off.
		msg.setCompress(Boolean.valueOf(getProperty("basic.compress", "false")).booleanValue());
		msg.setFormat(getProperty("basic.format", DEFAULT_MESSAGE_FORMAT));
		return msg;

	}

	protected final Message createCompoundMessage(InputStream data) throws MessageParserException {
		return createCompoundMessage(toByteArray(data));
	}

	/**
	 * 메시지 객체를 생성한다.
	 */
	protected final Message createCompoundMessage(DataInput input, byte[] data) throws MessageParserException {
		MessageSet msg = new MessageSet(input, data);
		msg.setCompress(Boolean.valueOf(getProperty("basic.compress", "false")).booleanValue());
		msg.setFormat(getProperty("basic.format", "MQMD")); // 기본 형식은 MQMD
		return msg;
	}

	protected final Message createCompoundMessage(javax.jms.Message jmsMessage, byte[] data)
		throws MessageParserException {

		// Same setup as the other overloads, but the format defaults to "JMS" when basic.format is
		// not set.
		MessageSet msg = new MessageSet(jmsMessage, data);
		msg.setCompress(Boolean.valueOf(getProperty("basic.compress", "false")).booleanValue());
		msg.setFormat(getProperty("basic.format", "JMS")); // 기본 형식은 JMS
		return msg;
	}

	/**
	 * 메시지 객체를 생성한다.
	 */
	protected final Message createMessage(byte[] data) throws MessageParserException {
		// Builds a single-part SimpleMessage instead of a MessageSet, with the same compress and
		// format handling as the byte-array createCompoundMessage.
		SimpleMessage msg = new SimpleMessage(data);
		msg.setCompress(Boolean.valueOf(getProperty("basic.compress", "false")).booleanValue());
		msg.setFormat(getProperty("basic.format", DEFAULT_MESSAGE_FORMAT));
		return msg;
	}

	protected final Message createMessage(InputStream data) throws MessageParserException {
		byte[] buf = null;
		buf = toByteArray(data);
		return createMessage(buf);
	}

	/**
	 * 메시지 객체를 생성한다.
	 */
	protected final Message createMessage() {
		// No basic.* properties are applied here, so the message keeps the defaults set by the
		// Message constructor.
		return MessageHelper.createParsedMessage();
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * 전달받은 Message에 tracking data를 설정한다.
	 *
	 * @param msgSet 원본 Message
	 */
	public void trackingData(MessageSet msgSet) throws FlowException {
		// A null set is rejected as recoverable, not skipped, so the caller sees the problem.
		if (msgSet == null) {
			throw new FlowRecoverableException("MessageSet is null.");
		}

		boolean point = false;
		int idx = 0;
		Message trackingMsg;

		// Scans formats in order: idx ends one past the last MQMD seen before any RFH2, and the
		// loop stops at the first RFH2. For [MQMD, XML] idx becomes 1 and point stays false; for
		// [MQMD, RFH2, XML] point becomes true.
		for (int i = 0; i < msgSet.getFormatCount(); i++) {
			if (msgSet.getFormat(i).equals("MQMD")) {
				idx = i + 1;
			} else if (msgSet.getFormat(i).equals("RFH2")) {
				point = true;
				break;
			}
		}

		// An existing RFH2 part is updated in place; otherwise only a task in SNDR mode (any
		// letter case) creates a new one.
		if (point) {
			modifyTrackingData(msgSet);
		} else {
			// Broker가 없으면 처음 시작하는 Process이므로 RFH를 생성한다.
			if (context.getUnitFlowMetaData().getProcessMode().equalsIgnoreCase("SNDR")) {
				// The new RFH2 part goes at idx, directly after the MQMD header, or at position 0
				// when no MQMD came first.
				trackingMsg = newTrackingData();
				msgSet.insertMsg(idx, trackingMsg, trackingMsg.getFormat());
			} else {
				// Any other mode without an RFH2 part returns here, leaving tkMsg null.
				return;
			}
		}

		tkMsg = msgSet;
	}

	private void modifyTrackingData(MessageSet msgSet) throws FlowRecoverableException {
		// The usr element must be a direct child of the root element; without it the message is
		// rejected as recoverable.
		Element rootEl = msgSet.getRootElement();
		Node maybeUsr = Message.getNode(rootEl, "usr");
		if (maybeUsr == null) {
			throw new FlowRecoverableException("RFH2:usr tag is missing.");
		}

		Element maybeUsrEl = (Element) maybeUsr;

		// Timestamp를 얻는다.
		String strtime[] = getTimestamp(3);

		// time is the 9-digit HHmmssSSS part plus a 3-digit sequence, e.g. "093015250" and "007"
		// give "093015250007".
		String time = strtime[1] + getSequence();

		// mte_info
		Element mte_infoEL = (Element) Message.getNode(maybeUsrEl, "mte_info");
		// A usr element with no mte_info is left unchanged, yet trackingData still records the set
		// as tkMsg.
		if (mte_infoEL == null) {
			return;
		}

		// mte_info > process_info
		Element process_infoEl = (Element) Message.getNode(mte_infoEL, "process_info");
		// process_info children are rewritten through their existing text nodes: host, process
		// name, date, time and mode are replaced and the counters are incremented.
		NodeList pi_list = process_infoEl.getChildNodes();
		for (int i = 0; i < pi_list.getLength(); i++) {
			Node node = pi_list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element el = (Element) node;
				if (node.getNodeName().equals("host_id")) {
					Text text = Message.getTextNode(el);
					text.setData(context.getBizFlowMetaData().getAgentName());
				} else if (node.getNodeName().equals("process_id")) {
					Text text = Message.getTextNode(el);
					text.setData(context.getUnitFlowMetaData().getName());
				} else if (node.getNodeName().equals("date")) {
					Text text = Message.getTextNode(el);
					text.setData(strtime[0]);
				} else if (node.getNodeName().equals("time")) {
					Text text = Message.getTextNode(el);
					text.setData(time);
				}
				else if (node.getNodeName().equals("process_mode")) {
					Text text = Message.getTextNode(el);
					text.setData(context.getUnitFlowMetaData().getProcessMode());
				} else if (node.getNodeName().equals("hub_cnt")) {
					// hub_cnt grows only when this task runs in BRKR mode (exact case), e.g. "2"
					// becomes "3"; hop_cnt below grows on every pass, and a non-numeric value
					// makes Integer.parseInt throw NumberFormatException.
					if (context.getUnitFlowMetaData().getProcessMode().equals("BRKR")) {
						Text text = Message.getTextNode(el);
						String data = text.getData();
						int hub_cnt = Integer.parseInt(data);
						text.setData(String.valueOf(hub_cnt + 1));
					}
				} else if (node.getNodeName().equals("hop_cnt")) {
					Text text = Message.getTextNode(el);
					String data = text.getData();
					int hop_cnt = Integer.parseInt(data);
					text.setData(String.valueOf(hop_cnt + 1));
				}
			}
		}

		// mte_info > host_info
		Element host_infoEl = (Element) Message.getNode(mte_infoEL, "host_info");
		// host_info fields are overwritten with this host's agent name, OS name, OS version and
		// user name; a missing text node is created and appended.
		NodeList hi_list = host_infoEl.getChildNodes();
		for (int i = 0; i < hi_list.getLength(); i++) {
			Node node = hi_list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element el = (Element) node;
				if (node.getNodeName().equals("host_id")) {
					Text text = Message.getTextNode(el);
					if (text == null) {
						text = el.getOwnerDocument().createTextNode(context.getBizFlowMetaData().getAgentName());
						el.appendChild(text);
					} else {
						text.setData(context.getBizFlowMetaData().getAgentName());
					}
				} else if (node.getNodeName().equals("os_type")) {
					Text text = Message.getTextNode(el);
					if (text == null) {
						text = el.getOwnerDocument().createTextNode(PROP_OS_NAME);
						el.appendChild(text);
					} else {
						text.setData(PROP_OS_NAME);
					}
				} else if (node.getNodeName().equals("os_version")) {
					Text text = Message.getTextNode(el);
					if (text == null) {
						text = el.getOwnerDocument().createTextNode(PROP_OS_VERSION);
						el.appendChild(text);
					} else {
						text.setData(PROP_OS_VERSION);
					}
				} else if (node.getNodeName().equals("user_name")) {
					Text text = Message.getTextNode(el);
					if (text == null) {
						text = el.getOwnerDocument().createTextNode(SystemProperty.getProperty("user.name", ""));
						el.appendChild(text);
					} else {
						text.setData(SystemProperty.getProperty("user.name", ""));
					}
				}
			}
		}

		// mte_info > status_info
		Element status_infoEl = (Element) Message.getNode(mte_infoEL, "status_info");
		// status_info is reset for the new hop: status becomes "0" and every other child element
		// is emptied, creating a text node where there is none.
		NodeList si_list = status_infoEl.getChildNodes();
		for (int i = 0; i < si_list.getLength(); i++) {
			Node node = si_list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element el = (Element) node;
				if (node.getNodeName().equals("status")) {
					Text text = Message.getTextNode(el);
					if (text == null) {
						text = el.getOwnerDocument().createTextNode("0");
						el.appendChild(text);
					} else {
						text.setData("0");
					}
				} else {
					Text text = Message.getTextNode(el);
					if (text == null) {
						text = el.getOwnerDocument().createTextNode("");
						el.appendChild(text);
					} else {
						text.setData("");
					}
				}
			}
		}
	}

	/**
	 * Broker가 없을 경우 RFH를 새롭게 만들어 낸다.
	 */
	private Message newTrackingData() throws FlowRecoverableException {

		// Builds an RFH2-format message: an mcd block with Msd "xml" and empty Set, Type and Fmt,
		// then usr/mte_info with interface, process, host, status, sender, receiver and data
		// sections.
		Message td = MessageHelper.createParsedMessage();
		td.setFormat("RFH2");

		Element el;
		Element el1;

		// Timestamp를 얻는다.
		String strtime[] = getTimestamp(3);

		// interface_info and process_info share this date and time, so both show the moment the
		// tracking data was created.
		String time = strtime[1] + getSequence();

		// mcd
		Element mcdEl = td.createElement("mcd");

		el = td.createElement("Msd");
		td.setText(el, "xml");
		mcdEl.appendChild(el);

		el = td.createElement("Set");
		mcdEl.appendChild(el);

		el = td.createElement("Type");
		mcdEl.appendChild(el);

		el = td.createElement("Fmt");
		mcdEl.appendChild(el);

		td.getRootElement().appendChild(mcdEl);

		// mte_info
		Element mte_infoEl = td.createElement("mte_info");

		// mte_info > interface_info
		Element interface_infoEl = td.createElement("interface_info");

		el1 = td.createElement("host_id");
		td.setText(el1, context.getBizFlowMetaData().getAgentName());
		interface_infoEl.appendChild(el1);

		el1 = td.createElement("group_id");
		td.setText(el1, context.getBizFlowMetaData().getGroupName());
		interface_infoEl.appendChild(el1);

		el1 = td.createElement("intf_id");
		td.setText(el1, context.getBizFlowMetaData().getName());
		interface_infoEl.appendChild(el1);

		el1 = td.createElement("date");
		td.setText(el1, strtime[0]);
		interface_infoEl.appendChild(el1);

		el1 = td.createElement("time");
		td.setText(el1, time);
		interface_infoEl.appendChild(el1);

		mte_infoEl.appendChild(interface_infoEl);

		// mte_info > process_info
		Element process_infoEl = td.createElement("process_info");

		el1 = td.createElement("host_id");
		td.setText(el1, context.getBizFlowMetaData().getAgentName());
		process_infoEl.appendChild(el1);

		el1 = td.createElement("process_id");
		td.setText(el1, context.getUnitFlowMetaData().getName());
		process_infoEl.appendChild(el1);

		el1 = td.createElement("date");
		td.setText(el1, strtime[0]);
		process_infoEl.appendChild(el1);

		el1 = td.createElement("time");
		td.setText(el1, time);
		process_infoEl.appendChild(el1);

		el1 = td.createElement("process_mode");
		td.setText(el1, context.getUnitFlowMetaData().getProcessMode());
		process_infoEl.appendChild(el1);

		el1 = td.createElement("process_type");
		td.setText(el1, "MIv5"); // default로 MIv5를 사용한다.
		process_infoEl.appendChild(el1);

		// Starting counters: hub_cnt 0 and hop_cnt 1, so the next task that finds this RFH2 raises
		// hop_cnt to 2 through modifyTrackingData.
		el1 = td.createElement("hub_cnt");
		td.setText(el1, "0");
		process_infoEl.appendChild(el1);

		el1 = td.createElement("hop_cnt");
		td.setText(el1, "1");
		process_infoEl.appendChild(el1);

		el1 = td.createElement("recv_spoke_cnt");
		td.setText(el1, "1");
		process_infoEl.appendChild(el1);

		mte_infoEl.appendChild(process_infoEl);

		// mte_info > host_info
		Element host_infoEl = td.createElement("host_info");

		el1 = td.createElement("host_id");
		td.setText(el1, context.getBizFlowMetaData().getAgentName());
		host_infoEl.appendChild(el1);

		el1 = td.createElement("os_type");
		td.setText(el1, PROP_OS_NAME);
		host_infoEl.appendChild(el1);

		el1 = td.createElement("os_version");
		td.setText(el1, PROP_OS_VERSION);
		host_infoEl.appendChild(el1);

		el1 = td.createElement("process_id");
		td.setText(el1, "");
		host_infoEl.appendChild(el1);

		el1 = td.createElement("user_name");
		td.setText(el1, SystemProperty.getProperty("user.name", ""));
		host_infoEl.appendChild(el1);

		mte_infoEl.appendChild(host_infoEl);

		// mte_info > status_info
		Element status_infoEl = td.createElement("status_info");

		el1 = td.createElement("status");
		td.setText(el1, "0");
		status_infoEl.appendChild(el1);

		el1 = td.createElement("error_type");
		td.setText(el1, "");
		status_infoEl.appendChild(el1);

		el1 = td.createElement("error_code");
		td.setText(el1, "");
		status_infoEl.appendChild(el1);

		el1 = td.createElement("error_message");
		td.setText(el1, "");
		status_infoEl.appendChild(el1);

		el1 = td.createElement("errorq_msgid");
		td.setText(el1, "");
		status_infoEl.appendChild(el1);

		el1 = td.createElement("errorq");
		td.setText(el1, "");
		status_infoEl.appendChild(el1);

		mte_infoEl.appendChild(status_infoEl);

		// mte_info > sender_info
		Element sender_infoEl = td.createElement("sender_info");

		el1 = td.createElement("file_name");
		td.setText(el1, "");
		sender_infoEl.appendChild(el1);

		mte_infoEl.appendChild(sender_infoEl);

		// mte_info > receiver_info
		Element receiver_infoEl = td.createElement("receiver_info");

		el1 = td.createElement("host_id");
		td.setText(el1, context.getBizFlowMetaData().getAgentName());
		receiver_infoEl.appendChild(el1);

		el1 = td.createElement("directory");
		td.setText(el1, "");
		receiver_infoEl.appendChild(el1);

		el1 = td.createElement("filename");
		td.setText(el1, "");
		receiver_infoEl.appendChild(el1);

		mte_infoEl.appendChild(receiver_infoEl);

		// mte_info > data_info
		Element data_infoEl = td.createElement("data_info");

		el1 = td.createElement("record_cnt");
		td.setText(el1, "");
		data_infoEl.appendChild(el1);

		el1 = td.createElement("record_size");
		td.setText(el1, "");
		data_infoEl.appendChild(el1);

		el1 = td.createElement("data_size");
		td.setText(el1, "");
		data_infoEl.appendChild(el1);

		el1 = td.createElement("data_compress");
		td.setText(el1, "");
		data_infoEl.appendChild(el1);

		mte_infoEl.appendChild(data_infoEl);

		// usr
		Element usrEl = td.createElement("usr");
		// mte_info is nested under usr, the path that modifyTrackingData later searches for.
		usrEl.appendChild(mte_infoEl);

		td.getRootElement().appendChild(usrEl);
		return td;
	}

	/**
	 * Time stamp를 구한다.
	 */
	String[] getTimestamp(int times) throws FlowRecoverableException {
		// The times argument is not read; each call formats the current time once.
		String[] timestamps = new String[2];
		String dt = formatter.format(new Date());
		// Element 0 is the yyyyMMdd date and element 1 the 9-digit HHmmssSSS time; the space at
		// offset 8 is skipped.
		timestamps[0] = dt.substring(0, 8);
		timestamps[1] = dt.substring(9, 18);
		return timestamps;
	}

	public String getSequence() {
		// Counts 1 to 999 and then wraps to 0: after 999 the next call yields "000".
		seq++;
		if (seq > 999) {
			seq = 0;
		}

		// Left-padded with "0" to three characters, so 7 gives "007" and time values keep a fixed
		// length.
		return StringUtils.leftPad(String.valueOf(seq), 3, "0");
	}

	/**
	 * 변경된 RFH2:usr:mte_info Message를 리턴한다. 이 메시지는 이전 메시지의 Broker Tracking 영역입니다.
	 */
	public MessageSet getTrackingMsg() {
		// Returns the whole MessageSet passed to the last trackingData call that modified or
		// inserted tracking data, or null when none did in this run.
		return tkMsg;
	}

	@Override
	public Message perform(Message msg) throws FlowException {
		// Cleared before delegating, since trackingData skips setting tkMsg on some paths and
		// would otherwise leave an earlier run's set visible.
		tkMsg = null; // 전 Task 작업시 남은 Tracking Message를 초기화
		return super.perform(msg);
	}
}
