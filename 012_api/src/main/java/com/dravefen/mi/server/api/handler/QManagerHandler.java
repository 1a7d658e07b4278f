/*
 * Manages a remote queue manager's queues, transmission channels, receiver channels and logs by
 * exchanging XML request and reply messages. Each public method builds a request with
 * MIContent.getBasicContent, using its own protocol code and a new id from UUID.next(). It adds a
 * qmgr element that names the manager, its address and port, and the agent's id and name, and most
 * methods nest one child under it to describe the target object. The request goes through the
 * inherited sendreceive, and a reply whose result is false becomes an MIManagerAPIException
 * carrying the reply's message. Otherwise the method returns true, or it maps reply attributes
 * into QueueObject, TransmissionChannelObject or ReceiverChannelObject values, lists of them,
 * numbers or text.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.QueueObject;
import com.dravefen.mi.server.api.data.ReceiverChannelObject;
import com.dravefen.mi.server.api.data.TransmissionChannelObject;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The class declares no fields of its own, so each method builds its request only from its
 * arguments and the state kept by HandlerImpl. Every method repeats the same qmgr block instead of
 * calling a shared helper, so a change to that block's attributes must be made in each method to
 * keep all requests consistent.
 */
public class QManagerHandler extends HandlerImpl {

	/**
	 * Hands the sender id and name to HandlerImpl unchanged; nothing else is set up here, so every
	 * later call depends only on these two values and its own arguments.
	 */
	public QManagerHandler(String strSenderUUID, String strSenderName) {
		super(strSenderUUID, strSenderName);
	}

	/**
	 * Fetches all stored properties of one queue. The request nests a single queue element,
	 * carrying only the name, under qmgr. The reply is read at root/qmgr/queue, and sixteen
	 * attributes are copied as strings into a new QueueObject. JDOM's getAttributeValue returns
	 * null for an absent attribute, so any property the reply omits stays null in the result
	 * rather than raising an error.
	 */
	public QueueObject getQueueProperty(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort, String strQName) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
 		// The protocol code selects the operation on the far side, and a new id is taken from
 		// UUID.next() on every call, even when the arguments match an earlier call.
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_QPROPERTY, UUID.next(), "", true);
 		
		// Children are appended to the root element that getBasicContent already placed in the
		// body, so the request keeps whatever that root carries and only adds to it.
		Element rootEl = sndContent.getBody().getRootElement();
		
		// The five qmgr attributes identify the target manager by name, ip and port, and the agent
		// that reaches it by agent_uid and agent_name. JDOM rejects a null attribute value with an
		// IllegalDataException, so none of these five arguments may be null.
		Element objEl = new Element("qmgr");
		// The element is attached before its attributes are set. This is harmless because the root
		// holds a reference to the same element, so the setAttribute calls below still appear in
		// the body that is sent.
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		// The queue element is nested inside qmgr rather than placed under the root, so the far
		// side reads the queue name together with the manager it belongs to.
		Element queueEl = new Element("queue");
		objEl.addContent(queueEl);
		queueEl.setAttribute("name", strQName);
		
		// The exchange itself is inherited from HandlerImpl; this method only builds the request
		// and then reads the MIContent that comes back.
		MIContent rcvContent = sendreceive(sndContent);
		// A false result becomes MIManagerAPIException with the reply's message, so a caller never
		// gets a half-filled QueueObject for a refused request.
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// The reply is expected to mirror the request's nesting. If qmgr or queue is missing,
		// getChild returns null, and the next dereference throws NullPointerException instead of
		// MIManagerAPIException.
		Element rcvQmgrEl = rcvRootEl.getChild("qmgr");
		Element rcvQueueEl = rcvQmgrEl.getChild("queue");
		
		// Every field is set from a string attribute as it arrives. Numeric properties such as
		// depth or file_cnt are not parsed here, so a malformed number passes through to the
		// caller unchanged.
		QueueObject retObj = new QueueObject();
		retObj.setName(rcvQueueEl.getAttributeValue("name"));
		retObj.setExe_path(rcvQueueEl.getAttributeValue("exe_path"));
		retObj.setUser_data(rcvQueueEl.getAttributeValue("user_data"));
		retObj.setChannel_nm(rcvQueueEl.getAttributeValue("channel_nm"));
		retObj.setChannel_trans_q_nm(rcvQueueEl.getAttributeValue("channel_trans_q_nm"));
		retObj.setRemote_qmgr_nm(rcvQueueEl.getAttributeValue("remote_qmgr_nm"));
		retObj.setRemote_q_nm(rcvQueueEl.getAttributeValue("remote_q_nm"));
		retObj.setData_file_size(rcvQueueEl.getAttributeValue("data_file_size"));
		retObj.setData_file_cnt(rcvQueueEl.getAttributeValue("data_file_cnt"));
		retObj.setFile_msg_cnt(rcvQueueEl.getAttributeValue("file_msg_cnt"));
		retObj.setFile_cnt(rcvQueueEl.getAttributeValue("file_cnt"));
		retObj.setType(rcvQueueEl.getAttributeValue("type"));
		retObj.setTrigger(rcvQueueEl.getAttributeValue("trigger"));
		retObj.setTrigger_type(rcvQueueEl.getAttributeValue("trigger_type"));
		retObj.setDepth(rcvQueueEl.getAttributeValue("depth"));
		retObj.setDesc(rcvQueueEl.getAttributeValue("desc"));
		
		return retObj;

	}
	
	/**
	 * Asks for the current depth of one queue and returns it as an int. The request has the same
	 * shape as getQueueProperty's. The reply, however, is read at root/queue with no qmgr step
	 * between them.
	 */
	public int getQueueDepth(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort, String strQName) 
	throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_QDEPTH, UUID.next(), "", true);
		
		Element rootEl =sndContent.getBody().getRootElement();
	
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element queueEl = new Element("queue");
		objEl.addContent(queueEl);
		queueEl.setAttribute("name", strQName);
	
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// The lookup is one level deep. A reply that nests queue under qmgr gives null here, and
		// reading depth on the next line then throws NullPointerException.
		Element rcvQueueEl = rcvRootEl.getChild("queue");
		
		String strDepth = rcvQueueEl.getAttributeValue("depth");
		// Integer.parseInt needs a plain decimal string. For example, depth="42" gives 42, while a
		// missing attribute (null), an empty string or a value above 2147483647 throws
		// NumberFormatException out of this method.
		return Integer.parseInt(strDepth);
	
	}

	/**
	 * Updates the editable settings of an existing queue. Only the name, exe_path, user_data,
	 * trigger, trigger_type and desc are sent, so this call has no way to reach type, file sizing
	 * or remote routing. Every argument becomes an attribute, so each must be non-null; to leave a
	 * setting blank, a caller must supply a string such as "".
	 */
	public boolean changeQueueProperty(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort, 
			String strQName, String strExePath, String strUserData, String strTrigger, String strTriggerType, String strDesc) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CHANGE_QPROPERTY, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element queueEl = new Element("queue");
		objEl.addContent(queueEl);
		queueEl.setAttribute("name", strQName);
		// These five attributes share the queue element with the name, so the far side always sees
		// the new values alongside the queue they apply to.
		queueEl.setAttribute("exe_path", strExePath);
		queueEl.setAttribute("user_data", strUserData);
		queueEl.setAttribute("trigger", strTrigger);
		queueEl.setAttribute("trigger_type", strTriggerType);
		queueEl.setAttribute("desc", strDesc);
		
 		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		// The method returns true in every case where it completes; a refused change shows up only
		// as the exception above, so callers can treat a normal return as success.
		return true;

	}

	/**
	 * Creates a queue from its full definition, with fourteen attributes under one queue element.
	 * The values are sent as given, with no local checks, so a non-numeric data_file_size or
	 * file_cnt is caught, if at all, only by the reply's result. Every argument must be non-null
	 * for the same JDOM reason as the qmgr attributes.
	 */
	public boolean createQueue(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort,
			String strQName, String strType, String strExePath, String strUserData, String strTrigger, String strTriggerType, 
			String strDataFileSize, String strDataFileCnt, String strFileMsgCnt, String strFileCnt, 
			String strChannelTransQName, String strRemoteQName, String strRemoteQMgrName, String strDesc) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CREATE_QPROPERTY, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element queueEl = new Element("queue");
		objEl.addContent(queueEl);
		queueEl.setAttribute("name", strQName);
		queueEl.setAttribute("type", strType);
		queueEl.setAttribute("exe_path", strExePath);
		queueEl.setAttribute("user_data", strUserData);
		queueEl.setAttribute("trigger", strTrigger);
		queueEl.setAttribute("trigger_type", strTriggerType);
		queueEl.setAttribute("data_file_size", strDataFileSize);
		queueEl.setAttribute("data_file_cnt", strDataFileCnt);
		queueEl.setAttribute("file_msg_cnt", strFileMsgCnt);
		queueEl.setAttribute("file_cnt", strFileCnt);
		queueEl.setAttribute("channel_tran_q_nm", strChannelTransQName);
		queueEl.setAttribute("remote_q_nm", strRemoteQName);
		queueEl.setAttribute("remote_qmgr_nm", strRemoteQMgrName);
		queueEl.setAttribute("desc", strDesc);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}

	/**
	 * Deletes one queue, identified only by the name inside the queue element; the reply's body is
	 * not read, only its result.
	 */
	public boolean deleteQueue(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort, String strQName) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_DELETE_QPROPERTY, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element queueEl = new Element("queue");
		objEl.addContent(queueEl);
		queueEl.setAttribute("name", strQName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}

	/**
	 * Defines a transmission channel, giving its destination address, destination manager,
	 * execution mode, batch size, retry counts, connection mode and crypt key. All eleven channel
	 * attributes sit in one trans_cnl element under qmgr, and every value must be non-null.
	 */
	public boolean createTransmissionChannel(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
			String strQMgrPort, String strChannelName, String strOriginChannelTransmissionQName, String strDestIP, String strDestPort,
			String strDestQMgrName, String strExeMode, String strBatchSize, String strRetryCnt, String strLongRetryCnt, 
			String strConnMode, String strCryptKeyPath) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CREATE_TRANMITTER_CHANNEL, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		// The element name trans_cnl, together with the protocol code, marks the object as a
		// transmission channel; the receiver-channel methods use rcv_cnl instead.
		Element tcEl = new Element("trans_cnl");
		objEl.addContent(tcEl);
		tcEl.setAttribute("name", strChannelName);
		tcEl.setAttribute("origin_cnl_trans_q_nm", strOriginChannelTransmissionQName);
		tcEl.setAttribute("dest_ip", strDestIP);
		tcEl.setAttribute("dest_port", strDestPort);
		tcEl.setAttribute("dest_mgr_nm", strDestQMgrName);
		tcEl.setAttribute("exe_mode", strExeMode);
		tcEl.setAttribute("batch_size", strBatchSize);
		tcEl.setAttribute("retry_cnt", strRetryCnt);
		tcEl.setAttribute("long_retry_cnt", strLongRetryCnt);
		tcEl.setAttribute("conn_mode", strConnMode);
		// The key path argument is sent under the attribute name crypt_key, the same name that
		// getTransmissionChannelProperty and getTransmissionChannelList read back.
		tcEl.setAttribute("crypt_key", strCryptKeyPath);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}	

	/**
	 * Removes a transmission channel. The trans_cnl element in the request carries the channel
	 * name and nothing else.
	 */
	public boolean deleteTransmissionChannel(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
			String strQMgrPort, String strChannelName, String strOriginChannelTransmissionQName, String strDestIP, String strDestPort,
		String strDestQMgrName, String strExeMode, String strBatchSize, String strRetryCnt, String strLongRetryCnt, 
		String strConnMode, String strCryptKeyPath)  
	throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_DELETE_TRANMITTER_CHANNEL, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		// Only name is set on trans_cnl, so the far side has to locate the channel from the name
		// and the manager in qmgr alone.
		Element tcEl = new Element("trans_cnl");
		objEl.addContent(tcEl);
		tcEl.setAttribute("name", strChannelName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}	

	/**
	 * Reads back one transmission channel by name. The reply's trans_cnl element is read straight
	 * under the root, and twelve attributes are copied into a TransmissionChannelObject. These
	 * include status, which none of this class's requests send, so it reflects only what the far
	 * side reports.
	 */
	public TransmissionChannelObject getTransmissionChannelProperty(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
		String strQMgrPort, String strChannelName, String strOriginChannelTransmissionQName, String strDestIP, String strDestPort, 
		String strDestQMgrName, String strExeMode, String strBatchSize, String strRetryCnt, String strLongRetryCnt, 
		String strConnMode, String strCryptKeyPath) 
	throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_TRANMITTER_CHANNEL, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		// As in deleteTransmissionChannel, the lookup key sent is the channel name alone.
		Element tcEl = new Element("trans_cnl");
		objEl.addContent(tcEl);
		tcEl.setAttribute("name", strChannelName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// Unlike getQueueProperty, this reads trans_cnl directly under the reply root. A missing
		// element leads to NullPointerException at the first setter call below.
		Element rcvTCEl = rcvRootEl.getChild("trans_cnl");
		
		TransmissionChannelObject obj = new TransmissionChannelObject();
		obj.setName(rcvTCEl.getAttributeValue("name"));
		obj.setOrigin_cnl_trans_q_nm(rcvTCEl.getAttributeValue("origin_cnl_trans_q_nm"));
		obj.setDest_ip(rcvTCEl.getAttributeValue("dest_ip"));
		obj.setDest_port(rcvTCEl.getAttributeValue("dest_port"));
		obj.setDest_mgr_nm(rcvTCEl.getAttributeValue("dest_mgr_nm"));
		obj.setExe_mode(rcvTCEl.getAttributeValue("exe_mode"));
		obj.setBatch_size(rcvTCEl.getAttributeValue("batch_size"));
		obj.setRetry_cnt(rcvTCEl.getAttributeValue("retry_cnt"));
		obj.setLong_retry_cnt(rcvTCEl.getAttributeValue("long_retry_cnt"));
		obj.setConn_mode(rcvTCEl.getAttributeValue("conn_mode"));
		obj.setCrypt_key(rcvTCEl.getAttributeValue("crypt_key"));
		obj.setStatus(rcvTCEl.getAttributeValue("status"));
		
		return obj;

	}	
	
	/**
	 * Changes only the execution mode of a transmission channel. Just name and exe_mode go in
	 * trans_cnl, so every other setting stays as the far side holds it.
	 */
	public boolean changeTransmissionChannelExeMode(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
		String strQMgrPort, String strChannelName, String strExeMode) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CHANGE_TRANMITTER_CHANNEL, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element tcEl = new Element("trans_cnl");
		objEl.addContent(tcEl);
		tcEl.setAttribute("name", strChannelName);
		tcEl.setAttribute("exe_mode", strExeMode);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}
	
	/**
	 * The receiver-channel counterpart of changeTransmissionChannelExeMode, with the same argument
	 * list; it differs only in the protocol code and in the rcv_cnl element.
	 */
	public boolean changeReceiverChannelExeMode(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
		String strQMgrPort, String strChannelName, String strExeMode) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CHANGE_RECEIVER_CHANNEL, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		// The rcv_cnl element name is what places the channel among receiver channels in the
		// request body; the attributes set on it match the transmission version.
		Element tcEl = new Element("rcv_cnl");
		objEl.addContent(tcEl);
		tcEl.setAttribute("name", strChannelName);
		tcEl.setAttribute("exe_mode", strExeMode);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}	
	
	/**
	 * Starts a receiver channel by name. The reply's body is ignored, and success means only that
	 * the reply's result was true.
	 */
	public boolean startReceiverChannel(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
		String strQMgrPort, String strChannelName) 
	throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_START_RECEIVER_CHANNEL, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element tcEl = new Element("rcv_cnl");
		objEl.addContent(tcEl);
		tcEl.setAttribute("name", strChannelName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}	
	
	/**
	 * Starts a transmission channel by name. It takes the same arguments as
	 * stopTransmissionChannel, so a caller can drive both from one set of values.
	 */
	public boolean startTransmissionChannel(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
		String strQMgrPort, String strChannelName)  
	throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_START_TRANSMITTER_CHANNEL, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element tcEl = new Element("trans_cnl");
		objEl.addContent(tcEl);
		tcEl.setAttribute("name", strChannelName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}
	
	/**
	 * Stops a transmission channel by name. The request shape matches startTransmissionChannel,
	 * and the protocol code alone tells the two apart.
	 */
	public boolean stopTransmissionChannel(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
		String strQMgrPort, String strChannelName)  
	throws UnknownHostException, IOException, MIManagerAPIException {
			
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_STOP_TRANSMITTER_CHANNEL, UUID.next(), "", true);
		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element tcEl = new Element("trans_cnl");
		objEl.addContent(tcEl);
		tcEl.setAttribute("name", strChannelName);
			
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}		
	
	/**
	 * Lists every transmission channel of one manager. The request carries only the qmgr element,
	 * and each reply trans_cnl element is mapped the same way as in
	 * getTransmissionChannelProperty.
	 */
	public List getTransmissionChannelList(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
			String strQMgrPort) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
 		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_LIST_TRANSMITTER_CHANNEL, UUID.next(), "", true);
 		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		// The list is a raw ArrayList, so callers must cast each entry to
		// TransmissionChannelObject themselves.
		ArrayList retList = new ArrayList();
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// getChildren returns the trans_cnl elements directly under the root, in document order.
		// With none, the loop below never runs and an empty list is returned, not null.
		List ch_list = rcvRootEl.getChildren("trans_cnl");
		
		// Each element becomes a new object appended in turn, so the result follows reply order.
		// For example, three trans_cnl elements give a list of size 3 in that same order.
		for (int x=0; x<ch_list.size(); x++) {
			Element rcvTCEl = (Element)ch_list.get(x);
			TransmissionChannelObject obj = new TransmissionChannelObject();
			obj.setName(rcvTCEl.getAttributeValue("name"));
			obj.setOrigin_cnl_trans_q_nm(rcvTCEl.getAttributeValue("origin_cnl_trans_q_nm"));
			obj.setDest_ip(rcvTCEl.getAttributeValue("dest_ip"));
			obj.setDest_port(rcvTCEl.getAttributeValue("dest_port"));
			obj.setDest_mgr_nm(rcvTCEl.getAttributeValue("dest_mgr_nm"));
			obj.setExe_mode(rcvTCEl.getAttributeValue("exe_mode"));
			obj.setBatch_size(rcvTCEl.getAttributeValue("batch_size"));
			obj.setRetry_cnt(rcvTCEl.getAttributeValue("retry_cnt"));
			obj.setLong_retry_cnt(rcvTCEl.getAttributeValue("long_retry_cnt"));
			obj.setConn_mode(rcvTCEl.getAttributeValue("conn_mode"));
			obj.setCrypt_key(rcvTCEl.getAttributeValue("crypt_key"));
			obj.setStatus(rcvTCEl.getAttributeValue("status"));			
			retList.add(obj);
		}
		
		return retList;

	}

	/**
	 * Lists every queue of one manager. Each queue element in the reply is read at the root level,
	 * and the same sixteen attributes as in getQueueProperty are copied, so a listed QueueObject
	 * is as complete as one fetched singly.
	 */
	public List getQueueList(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
			String strQMgrPort) 
		throws UnknownHostException, IOException, MIManagerAPIException {
	
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_LIST_QPROPERTY, UUID.next(), "", true);
	
		Element rootEl = sndContent.getBody().getRootElement();
	
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
	
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
	
		ArrayList retList = new ArrayList();
	
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// Only queue elements directly under the root are collected; any nested under a qmgr
		// element in the reply are not seen, and an empty reply gives an empty list.
		List q_list = rcvRootEl.getChildren("queue");
	
		for (int x=0; x<q_list.size(); x++) {
			Element rcvQueueEl = (Element)q_list.get(x);
			QueueObject obj = new QueueObject();
			obj.setName(rcvQueueEl.getAttributeValue("name"));
			// The setters run in a different order from getQueueProperty's, but the set of
			// attributes is the same, so the order has no effect on the result.
			obj.setType(rcvQueueEl.getAttributeValue("type"));
			obj.setDesc(rcvQueueEl.getAttributeValue("desc"));
			obj.setExe_path(rcvQueueEl.getAttributeValue("exe_path"));
			obj.setUser_data(rcvQueueEl.getAttributeValue("user_data"));
			obj.setTrigger(rcvQueueEl.getAttributeValue("trigger"));
			obj.setTrigger_type(rcvQueueEl.getAttributeValue("trigger_type"));
			obj.setData_file_size(rcvQueueEl.getAttributeValue("data_file_size"));
			obj.setData_file_cnt(rcvQueueEl.getAttributeValue("data_file_cnt"));
			obj.setFile_msg_cnt(rcvQueueEl.getAttributeValue("file_msg_cnt"));
			obj.setFile_cnt(rcvQueueEl.getAttributeValue("file_cnt"));
			obj.setChannel_trans_q_nm(rcvQueueEl.getAttributeValue("channel_trans_q_nm"));
			obj.setRemote_q_nm(rcvQueueEl.getAttributeValue("remote_q_nm"));
			obj.setRemote_qmgr_nm(rcvQueueEl.getAttributeValue("remote_qmgr_nm"));			
			obj.setChannel_nm(rcvQueueEl.getAttributeValue("channel_nm"));
			obj.setDepth(rcvQueueEl.getAttributeValue("depth"));	
			retList.add(obj);
		}
	
		return retList;

	}
	
	
	/**
	 * Flushes one queue. The request shape is the same as deleteQueue's, and only the protocol
	 * code separates the two operations, so passing the wrong code here would change what happens
	 * to the queue.
	 */
	public boolean flushQueue(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP,
		String strQMgrPort,String strQName)  
	throws UnknownHostException, IOException, MIManagerAPIException {
			
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_FLUSH_QPROPERTY, UUID.next(), "", true);
		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element queueEl = new Element("queue");
		objEl.addContent(queueEl);
		queueEl.setAttribute("name", strQName);
			
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}		

	/**
	 * Creates a receiver channel. req_ip, req_port and req_mgr_nm describe the requesting side
	 * instead of a destination, and type is sent as well, which the transmission-channel create
	 * does not carry. All ten rcv_cnl attributes must be non-null.
	 */
	public boolean createReceiverChannel(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort, 
		String strChannelName, String strReqIP, String strReqPort, String strReqQMgrName, String strExeMode, 
		String strRetryCnt, String strLongRetryCnt, String strConnMode, String strCryptKey, String strType)  
	throws UnknownHostException, IOException, MIManagerAPIException {
				
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CREATE_RECEIVER_CHANNEL, UUID.next(), "", true);
		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		// The channel element goes under qmgr, as in every other request here, so the new channel
		// is bound to the manager given in the first five arguments.
		Element rcEl = new Element("rcv_cnl");
		objEl.addContent(rcEl);
		rcEl.setAttribute("name", strChannelName);
		rcEl.setAttribute("req_ip", strReqIP);
		rcEl.setAttribute("req_port", strReqPort);
		rcEl.setAttribute("req_mgr_nm", strReqQMgrName);
		rcEl.setAttribute("exe_mode", strExeMode);
		rcEl.setAttribute("retry_cnt", strRetryCnt);
		rcEl.setAttribute("long_retry_cnt", strLongRetryCnt);
		rcEl.setAttribute("conn_mode", strConnMode);
		rcEl.setAttribute("crypt_key", strCryptKey);
		rcEl.setAttribute("type", strType);
			
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}	
	
	/**
	 * Reads one receiver channel by name. The reply's rcv_cnl element is taken from directly under
	 * the root, and eleven attributes, including type and status, are copied into a
	 * ReceiverChannelObject.
	 */
	public ReceiverChannelObject getReceiverChannelProperty(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, 
		String strQMgrPort, String strChannelName) 
	throws UnknownHostException, IOException, MIManagerAPIException {
				
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_RECEIVER_CHANNEL, UUID.next(), "", true);
		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element rcEl = new Element("rcv_cnl");
		objEl.addContent(rcEl);
		rcEl.setAttribute("name", strChannelName);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// A missing rcv_cnl element gives null here, and the first getAttributeValue call then
		// throws NullPointerException.
		Element rcvChEl = rcvRootEl.getChild("rcv_cnl");
		
		ReceiverChannelObject obj = new ReceiverChannelObject();
		obj.setName(rcvChEl.getAttributeValue("name"));
		obj.setReq_ip(rcvChEl.getAttributeValue("req_ip"));
		obj.setReq_port(rcvChEl.getAttributeValue("req_port"));
		obj.setReq_mgr_nm(rcvChEl.getAttributeValue("req_mgr_nm"));
		obj.setExe_mode(rcvChEl.getAttributeValue("exe_mode"));
		obj.setRetry_cnt(rcvChEl.getAttributeValue("retry_cnt"));
		obj.setLong_retry_cnt(rcvChEl.getAttributeValue("long_retry_cnt"));
		obj.setConn_mode(rcvChEl.getAttributeValue("conn_mode"));
		obj.setCrypt_key(rcvChEl.getAttributeValue("crypt_key"));
		obj.setType(rcvChEl.getAttributeValue("type"));
		obj.setStatus(rcvChEl.getAttributeValue("status"));
		
		return obj;

	}
	
	/**
	 * Lists every receiver channel of one manager. It uses the same mapping as
	 * getReceiverChannelProperty for each rcv_cnl element found directly under the reply root.
	 */
	public List getReceiverChannelList(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort) 
	throws UnknownHostException, IOException, MIManagerAPIException {
			
	MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_LIST_RECEIVER_CHANNEL, UUID.next(), "", true);
	
	Element rootEl = sndContent.getBody().getRootElement();
	
	Element objEl = new Element("qmgr");
	rootEl.addContent(objEl);
	objEl.setAttribute("name", strQMgrName);
	objEl.setAttribute("ip", strQMgrIP);
	objEl.setAttribute("port", strQMgrPort);
	objEl.setAttribute("agent_uid", strAgentUUID);
	objEl.setAttribute("agent_name", strAgentName);
	
	MIContent rcvContent = sendreceive(sndContent);
	if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());

	ArrayList retList = new ArrayList();

	Element rcvRootEl = rcvContent.getBody().getRootElement();
	// No rcv_cnl children yields an empty list, and entries keep the order in which the reply
	// lists them.
	List ch_list = rcvRootEl.getChildren("rcv_cnl");

	for (int x=0; x<ch_list.size(); x++) {
		Element rcvChEl  = (Element)ch_list.get(x);
		ReceiverChannelObject obj = new ReceiverChannelObject();
		obj.setName(rcvChEl.getAttributeValue("name"));
		obj.setReq_ip(rcvChEl.getAttributeValue("req_ip"));
		obj.setReq_port(rcvChEl.getAttributeValue("req_port"));
		obj.setReq_mgr_nm(rcvChEl.getAttributeValue("req_mgr_nm"));
		obj.setExe_mode(rcvChEl.getAttributeValue("exe_mode"));
		obj.setRetry_cnt(rcvChEl.getAttributeValue("retry_cnt"));
		obj.setLong_retry_cnt(rcvChEl.getAttributeValue("long_retry_cnt"));
		obj.setConn_mode(rcvChEl.getAttributeValue("conn_mode"));
		obj.setCrypt_key(rcvChEl.getAttributeValue("crypt_key"));
		obj.setType(rcvChEl.getAttributeValue("type"));
		obj.setStatus(rcvChEl.getAttributeValue("status"));
		retList.add(obj);
	}

	return retList;

	}
	
	/**
	 * Deletes a receiver channel. Only the name goes in rcv_cnl, and the reply is checked for its
	 * result alone.
	 */
	public boolean deleteReceiverChannel(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, 
		String strQMgrPort, String strChannelName) 
	throws UnknownHostException, IOException, MIManagerAPIException {
				
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_DELETE_RECEIVER_CHANNEL, UUID.next(), "", true);
		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element chEl = new Element("rcv_cnl");
		objEl.addContent(chEl);
		chEl.setAttribute("name", strChannelName);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}	
	
	/**
	 * Changes the manager's log level on its own. The level goes in a properties element under
	 * qmgr, under the same attribute name, log_level, that changeQManagerProperty uses for the
	 * same setting.
	 */
	public boolean changeLogLevel(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, 
		String strQMgrPort, String strLogLevel)
	throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CHANGE_QMGR_LOG_LEVEL, UUID.next(), "", true);
		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		// Manager-wide settings travel in a properties child rather than as extra qmgr attributes,
		// which keeps the five identity attributes the same across all requests.
		Element propEl = new Element("properties");
		objEl.addContent(propEl);
		propEl.setAttribute("log_level", strLogLevel);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;

	}
	
	/**
	 * Asks how many log files the manager keeps. The count is read from the numOfLogs attribute of
	 * root/qmgr/properties in the reply.
	 */
	public int getLogFileCount(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort)
	throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_GET_QMGR_NUM_OF_LOGS, UUID.next(), "", true);
	
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// Both getChild calls must find their element; a missing qmgr or properties element throws
		// NullPointerException on this line.
		Element rcvPropEl = rcvRootEl.getChild("qmgr").getChild("properties");
		
		// For example, numOfLogs="5" returns 5, while an absent attribute reaches parseInt as null
		// and throws NumberFormatException.
		return Integer.parseInt(rcvPropEl.getAttributeValue("numOfLogs"));
		
	}
	
	/**
	 * Fetches the text of one log file, chosen by log_index. The index is passed as a string, so
	 * its format is whatever the far side accepts. This method shares its protocol code with
	 * getLogMessageByPosition and differs only in omitting start and end.
	 */
	public String getLogMessage(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort, String strLogIndex)
	throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_GET_QMGR_LOG, UUID.next(), "", true);
		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element propEl = new Element("properties");
		objEl.addContent(propEl);
		propEl.setAttribute("log_index", strLogIndex);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// The log text comes from a log element directly under the reply root, not from the
		// properties element used by the count and size queries.
		Element rcvLogEl = rcvRootEl.getChild("log");
		
		// JDOM's getText returns the element's text content, which is an empty string, not null,
		// when the log element exists but is empty.
		return rcvLogEl.getText();
		
	}
	
	/**
	 * Fetches part of one log file. It uses the same protocol code as getLogMessage but adds start
	 * and end to the properties element, so the far side can tell the two requests apart only by
	 * those attributes.
	 */
	public String getLogMessageByPosition(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort, 
			String strLogIndex, String strStart, String strEnd)
	throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_GET_QMGR_LOG, UUID.next(), "", true);
		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		Element propEl = new Element("properties");
		objEl.addContent(propEl);
		propEl.setAttribute("log_index", strLogIndex);
		// start and end are sent exactly as given, for example "0" and "1024". Nothing here checks
		// that they are numeric or that start does not exceed end.
		propEl.setAttribute("start", strStart);
		propEl.setAttribute("end", strEnd);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvLogEl = rcvRootEl.getChild("log");
		
		return rcvLogEl.getText();
		
	}
	
	/**
	 * Asks for the manager's log file size and returns it as a long. It is read from the
	 * log_file_size attribute of root/qmgr/properties in the reply.
	 */
	public long getLogFileSize(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort)
	throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_GET_QMGR_LOG_FILE_SIZE, UUID.next(), "", true);
		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// As in getLogFileCount, an absent qmgr or properties element in the reply throws
		// NullPointerException here.
		Element rcvPropEl = rcvRootEl.getChild("qmgr").getChild("properties");
		
		// Long.parseLong is used, so sizes beyond the int range parse correctly; for example,
		// "3000000000" returns 3000000000L. A missing attribute still throws
		// NumberFormatException.
		return Long.parseLong(rcvPropEl.getAttributeValue("log_file_size"));
		
	}
	
	/**
	 * Checks that the manager answers by sending only the qmgr element. The method either returns
	 * true or throws, so a failed ping surfaces as an exception rather than as false.
	 */
	public boolean pingQManager(String strAgentUUID, String strAgentName, String strQMgrName, String strQMgrIP, String strQMgrPort)
	throws UnknownHostException, IOException, MIManagerAPIException {
			
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_PING_QMGR, UUID.next(), "", true);
		
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("qmgr");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strQMgrName);
		objEl.setAttribute("ip", strQMgrIP);
		objEl.setAttribute("port", strQMgrPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
		
		// Reaching this line means the reply's result was true, which is all this check tests.
		return true;

	}	
	

	/**
	 * Changes the log level and two channel retry intervals in one request. All three values go as
	 * attributes of a single properties element under qmgr, so each must be non-null even when
	 * only one setting is meant to change.
	 */
	public boolean changeQManagerProperty(String strAgentUUID,String strAgentName,String strQMgrName,String strQMgrIP, String strQMgrPort,
			String strLogLevel, String strChannelRetryInterval, String strChannelLongRetryInterval) 
	throws UnknownHostException, IOException, MIManagerAPIException {

	MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CHANGE_QMGR_PROPERTY, UUID.next(), "", true);
	
	Element rootEl = sndContent.getBody().getRootElement();
	
	Element objEl = new Element("qmgr");
	rootEl.addContent(objEl);
	objEl.setAttribute("name", strQMgrName);
	objEl.setAttribute("ip", strQMgrIP);
	objEl.setAttribute("port", strQMgrPort);
	objEl.setAttribute("agent_uid", strAgentUUID);
	objEl.setAttribute("agent_name", strAgentName);
	
	// The properties element carries all three settings together, so the far side receives them as
	// one change rather than three separate requests.
	Element propEl = new Element("properties");
	objEl.addContent(propEl);
	propEl.setAttribute("log_level", strLogLevel);
	propEl.setAttribute("channel_retry_invterval", strChannelRetryInterval);
	propEl.setAttribute("channel_long_retry_interval", strChannelLongRetryInterval);
	
	MIContent rcvContent = sendreceive(sndContent);
	
	if (!rcvContent.getResult()) throw new MIManagerAPIException(rcvContent.getMessage());
	
	return true;


}

}
