package com.dravefen.stub.miserver.api;

import com.dravefen.ILinkAPI.manager.ILinkException;
import com.dravefen.ILinkAPI.manager.JMSMessageAPI;
import com.dravefen.ILinkAPI.manager.LinkServerAPI;
import com.dravefen.ILinkAPI.manager.QManagerAPI;
import com.dravefen.ILinkAPI.manager.QMgrProperty;
import com.dravefen.ILinkAPI.manager.QProperty;
import com.dravefen.ILinkAPI.manager.ReceiverChannelProperty;
import com.dravefen.ILinkAPI.manager.TransmitterChannelProperty;
import com.dravefen.mi.net.MIContent;
import com.dravefen.util.Base64;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.jdom.Element;

/**
 * Stands in for the MI server's ILink requests from the Manager API (20021 - 20441): each one goes
 * to the ILink server or queue manager that the request names (ip, port, name), through 001_com's
 * LinkServerAPI, QManagerAPI and JMSMessageAPI, and the reply is built from what they return.
 */
public class LinkRequests {

	public MIContent handle(MIContent req, MIContent ret) {
		Element body = req.getBody().getRootElement();
		Element out = ret.getBody().getRootElement();
		int nCode = req.getHeader();
		try {
			if (body.getChild("server") != null) server(nCode, body.getChild("server"), out);
			else if (body.getChild("qmgr") != null) qmgr(nCode, body.getChild("qmgr"), out);
			else if (!queue(nCode, body.getChild("queue"), body.getChild("target_queue"), out)) return null;
		} catch (ManagerRequests.Refusal r) {
			ret.setResult(false);
			ret.setMsgCode(r.code);
			ret.setMsgObject(r.objs);
		} catch (Exception e) {
			ret.setResult(false);
			ret.setMsgCode(nCode < 20131 ? "LINK00211" : "LINK00212");
			ret.setMsgObject(String.valueOf(e.getMessage()));
		}
		return ret;
	}

	private void server(int nCode, Element srvEl, Element out) throws Exception {
		LinkServerAPI api;
		try {
			api = new LinkServerAPI(srvEl.getAttributeValue("ip"), Integer.parseInt(srvEl.getAttributeValue("port")));
		} catch (ILinkException e) {
			throw new ManagerRequests.Refusal("LINK00101", srvEl.getAttributeValue("ip") + ":" + srvEl.getAttributeValue("port"));
		}
		try {
			Element qmgrEl = srvEl.getChild("qmgr");
			switch (nCode) {
			case 20021: api.stop(); break;
			case 20031: api.stopQMngr(qmgrEl.getAttributeValue("name")); break;
			case 20041: api.startQMngr(qmgrEl.getAttributeValue("name")); break;
			case 20071: api.removeQMgr(qmgrEl.getAttributeValue("name")); break;
			case 20081: api.ping(); break;
			case 20091: api.setLogLevel(toInt(srvEl.getChild("properties").getAttributeValue("log_level"))); break;
			case 20101:
				out.addContent(new Element("server").addContent(new Element("properties")
						.setAttribute("log_level", String.valueOf(api.getLogLevel()))));
				break;
			case 20051: {
				LinkedList list = api.getQMgrList();
				for (int x = 0; list != null && x < list.size(); x++) {
					QMgrProperty p = (QMgrProperty)list.get(x);
					out.addContent(new Element("qmgr").setAttribute("name", p.getQueueManagerName())
							.setAttribute("ip", p.getListeingIP()).setAttribute("port", String.valueOf(p.getPort()))
							.setAttribute("home_dir", String.valueOf(p.getHomeDirectoryName()))
							.setAttribute("log_level", String.valueOf(p.getLogLevel()))
							.setAttribute("exe_mode", String.valueOf(p.getExecutionMode()))
							.setAttribute("log_file_size", String.valueOf(p.getLogFileSize()))
							.setAttribute("log_num_backup_cnt", String.valueOf(p.getLogNumberOfBackUps()))
							.setAttribute("trans_log_file_del_mode", String.valueOf(p.getTransLogFileDeletionMode()))
							.setAttribute("trans_log_file_cnt", String.valueOf(p.getTransLogFileTotalNumber()))
							.setAttribute("data_file_del_mode", String.valueOf(p.getDataFileDeletionMode()))
							.setAttribute("recovery_mode", String.valueOf(p.getRecoveryMode()))
							.setAttribute("ssl_port", String.valueOf(p.getListeningSSLPort()))
							.setAttribute("state", String.valueOf(p.getState())));
				}
				break;
			}
			case 20061: {
				QMgrProperty p = new QMgrProperty();
				p.setQueueManagerName(qmgrEl.getAttributeValue("name"));
				p.setListeingIP(qmgrEl.getAttributeValue("ip"));
				p.setListeningPort(toInt(qmgrEl.getAttributeValue("port")));
				p.setLogLevel(toInt(qmgrEl.getAttributeValue("log_level")));
				p.setExecutionMode(qmgrEl.getAttributeValue("exe_mode"));
				p.setLogFileSize(toInt(qmgrEl.getAttributeValue("log_file_size")));
				p.setLogNumberOfBackUps(toInt(qmgrEl.getAttributeValue("log_num_backup_cnt")));
				p.setTransLogFileDeletionMode(qmgrEl.getAttributeValue("trans_log_file_del_mode"));
				p.setTransLogFileTotalNumber(toInt(qmgrEl.getAttributeValue("trans_log_file_cnt")));
				p.setDataFileDeletionMode(qmgrEl.getAttributeValue("data_file_del_mode"));
				p.setRecoveryMode(qmgrEl.getAttributeValue("recovery_mode"));
				p.setListeningSSLPort(toInt(qmgrEl.getAttributeValue("ssl_port")));
				api.createQMgr(p);
				break;
			}
			default:
				throw new ManagerRequests.Refusal("APPL00010", String.valueOf(nCode));
			}
		} finally {
			api.disConnect();
		}
	}

	private void qmgr(int nCode, Element qmEl, Element out) throws Exception {
		QManagerAPI api = new QManagerAPI(qmEl.getAttributeValue("ip"), qmEl.getAttributeValue("port"), qmEl.getAttributeValue("name"));
		if (api.getNResult() != 0)
			throw new ManagerRequests.Refusal("LINK00037", qmEl.getAttributeValue("ip") + ":" + qmEl.getAttributeValue("port"));
		try {
			Element qEl = qmEl.getChild("queue"), tcEl = qmEl.getChild("trans_cnl"), rcEl = qmEl.getChild("rcv_cnl");
			Element propEl = qmEl.getChild("properties");
			switch (nCode) {
			case 20131:
				out.addContent(new Element("qmgr").addContent(queueEl(api.getQProperty(qEl.getAttributeValue("name")))));
				break;
			case 20141:
				out.addContent(new Element("queue").setAttribute("depth", String.valueOf(api.getQDepth(qEl.getAttributeValue("name")))));
				break;
			case 20151: {
				QProperty p = api.getQProperty(qEl.getAttributeValue("name"));
				p.setExecutionPath(qEl.getAttributeValue("exe_path"));
				p.setUserData(qEl.getAttributeValue("user_data"));
				p.setTrigger(Boolean.valueOf(qEl.getAttributeValue("trigger")).booleanValue());
				p.setTriggerType(toInt(qEl.getAttributeValue("trigger_type")));
				p.setQueueDescription(qEl.getAttributeValue("desc"));
				api.setQProperty(qEl.getAttributeValue("name"), p);
				break;
			}
			case 20161: {
				QProperty p = new QProperty(qEl.getAttributeValue("name"));
				p.setQueueType(toInt(qEl.getAttributeValue("type")));
				p.setExecutionPath(qEl.getAttributeValue("exe_path"));
				p.setUserData(qEl.getAttributeValue("user_data"));
				p.setTrigger(Boolean.valueOf(qEl.getAttributeValue("trigger")).booleanValue());
				p.setTriggerType(toInt(qEl.getAttributeValue("trigger_type")));
				p.setQueueDataFileSize(toInt(qEl.getAttributeValue("data_file_size")));
				p.setQueueDataFileCount(toInt(qEl.getAttributeValue("data_file_cnt")));
				p.setQueueFileMessageCount(toInt(qEl.getAttributeValue("file_msg_cnt")));
				p.setQueueFileCount(toInt(qEl.getAttributeValue("file_cnt")));
				p.setChannelTransmissionQueueName(qEl.getAttributeValue("channel_tran_q_nm"));
				p.setRemoteQueueName(qEl.getAttributeValue("remote_q_nm"));
				p.setRemoteQueueManagerName(qEl.getAttributeValue("remote_qmgr_nm"));
				p.setQueueDescription(qEl.getAttributeValue("desc"));
				api.createQProperty(p);
				break;
			}
			case 20171: api.removeQProperty(qEl.getAttributeValue("name")); break;
			case 20281: api.flushQueue(qEl.getAttributeValue("name")); break;
			case 20271: {
				LinkedList list = api.getQueueFullList();
				for (int x = 0; list != null && x < list.size(); x++) out.addContent(queueEl((QProperty)list.get(x)));
				break;
			}
			case 20181: {
				TransmitterChannelProperty p = new TransmitterChannelProperty(tcEl.getAttributeValue("name"));
				p.setOriginChannelTransmissionQueueName(tcEl.getAttributeValue("origin_cnl_trans_q_nm"));
				p.setDestinationIP(tcEl.getAttributeValue("dest_ip"));
				p.setDestinationPort(toInt(tcEl.getAttributeValue("dest_port")));
				p.setDestinationManagerName(tcEl.getAttributeValue("dest_mgr_nm"));
				p.setExecutionMode(tcEl.getAttributeValue("exe_mode"));
				p.setBatchSize(toInt(tcEl.getAttributeValue("batch_size")));
				p.setRetryCount(toInt(tcEl.getAttributeValue("retry_cnt")));
				p.setLongRetryCount(toInt(tcEl.getAttributeValue("long_retry_cnt")));
				p.setConnectionMode(tcEl.getAttributeValue("conn_mode"));
				p.setCryptKey(tcEl.getAttributeValue("crypt_key"));
				api.createChannelProperty(p);
				break;
			}
			case 20191: api.removeChannelProperty(tcEl.getAttributeValue("name")); break;
			case 20201: out.addContent(transEl((TransmitterChannelProperty)found(api.getChannelProperty(tcEl.getAttributeValue("name")), tcEl))); break;
			case 20211: api.setTChannelExcutionMode(tcEl.getAttributeValue("name"), tcEl.getAttributeValue("exe_mode")); break;
			case 20221: api.setRChannelExcutionMode(rcEl.getAttributeValue("name"), rcEl.getAttributeValue("exe_mode")); break;
			case 20231: api.startReceiverChannel(rcEl.getAttributeValue("name")); break;
			case 20241: api.startTransmitterChannel(tcEl.getAttributeValue("name")); break;
			case 20251: api.stopTransmitterChannel(tcEl.getAttributeValue("name")); break;
			case 20261: {
				LinkedList list = api.getTransmitterChannelFullList();
				for (int x = 0; list != null && x < list.size(); x++) out.addContent(transEl((TransmitterChannelProperty)list.get(x)));
				break;
			}
			case 20291: {
				ReceiverChannelProperty p = new ReceiverChannelProperty();
				p.setName(rcEl.getAttributeValue("name"));
				p.setRequestIP(rcEl.getAttributeValue("req_ip"));
				p.setRequestPort(toInt(rcEl.getAttributeValue("req_port")));
				p.setRequestManagerName(rcEl.getAttributeValue("req_mgr_nm"));
				p.setExecutionMode(rcEl.getAttributeValue("exe_mode"));
				p.setRetryCount(toInt(rcEl.getAttributeValue("retry_cnt")));
				p.setLongRetryCount(toInt(rcEl.getAttributeValue("long_retry_cnt")));
				p.setConnectionMode(rcEl.getAttributeValue("conn_mode"));
				p.setCryptKey(rcEl.getAttributeValue("crypt_key"));
				p.setType(toInt(rcEl.getAttributeValue("type")));
				api.createReceiverChannel(p);
				break;
			}
			case 20301: out.addContent(rcvEl((ReceiverChannelProperty)found(api.getReceiverChannel(rcEl.getAttributeValue("name")), rcEl))); break;
			case 20311: {
				LinkedList list = api.getReceiverChannelFullList();
				for (int x = 0; list != null && x < list.size(); x++) out.addContent(rcvEl((ReceiverChannelProperty)list.get(x)));
				break;
			}
			case 20321: api.removeReceiverChannel(rcEl.getAttributeValue("name")); break;
			case 20331: api.setLogLevel(toInt(propEl.getAttributeValue("log_level"))); break;
			case 20341:
				out.addContent(new Element("qmgr").addContent(new Element("properties")
						.setAttribute("numOfLogs", String.valueOf(api.getNumberOfLogs()))));
				break;
			case 20351: {
				byte[] log = propEl.getAttribute("start") == null ? api.getLogFile(toInt(propEl.getAttributeValue("log_index")))
						: api.getLogFileBytes(toInt(propEl.getAttributeValue("start")), toInt(propEl.getAttributeValue("end")));
				out.addContent(new Element("log").setText(new String(log)));
				break;
			}
			case 20361:
				out.addContent(new Element("qmgr").addContent(new Element("properties")
						.setAttribute("log_file_size", String.valueOf(api.getQMgrLogFileSize()))));
				break;
			case 20371: api.ping(); break;
			default:
				throw new ManagerRequests.Refusal("APPL00010", String.valueOf(nCode));
			}
		} finally {
			api.disConnect();
		}
	}

	private boolean queue(int nCode, Element qEl, Element targetEl, Element out) throws Exception {
		if (qEl == null) return false;
		JMSMessageAPI api = new JMSMessageAPI(qEl.getAttributeValue("ip"), toInt(qEl.getAttributeValue("port")), qEl.getAttributeValue("name"));
		List ids = new ArrayList();
		List msgList = qEl.getChildren("message");
		for (int x = 0; x < msgList.size(); x++) ids.add(((Element)msgList.get(x)).getAttributeValue("id"));
		switch (nCode) {
		case 20381: {
			Element msgEl = qEl.getChild("message");
			HashMap props = new HashMap(), headers = new HashMap();
			List list = msgEl.getChild("properties").getChildren("property");
			for (int x = 0; x < list.size(); x++)
				props.put(((Element)list.get(x)).getAttributeValue("name"), ((Element)list.get(x)).getAttributeValue("value"));
			list = msgEl.getChild("headers").getChildren("header");
			for (int x = 0; x < list.size(); x++) {
				String strName = ((Element)list.get(x)).getAttributeValue("name");
				String strValue = ((Element)list.get(x)).getAttributeValue("value");
				if (strName.equals("jms_delivery_mode")) headers.put("JMSDeliveryMode", Integer.valueOf(strValue));
				else if (strName.equals("jms_priority")) headers.put("JMSPriority", Integer.valueOf(strValue));
				else if (strName.equals("jms_expiration")) headers.put("JMSExpiration", strValue);
				else headers.put(strName, strValue);
			}
			ArrayList sent = api.executePut(msgEl.getChildText("data"), props, headers, toInt(msgEl.getAttributeValue("cnt")));
			for (int x = 0; x < sent.size(); x++) {
				Element m = new Element("message");
				m.addContent(headersEl((Message)sent.get(x)));
				out.addContent(m);
			}
			return true;
		}
		case 20391: {
			Element msgEl = qEl.getChild("message");
			LinkedList list = api.executeBrowse(toInt(msgEl.getAttributeValue("start_index")), toInt(msgEl.getAttributeValue("end_index")),
					msgEl.getAttributeValue("msg_selector"));
			for (int x = 0; x < list.size(); x++) {
				Message msg = (Message)list.get(x);
				byte[] data = body(msg);
				out.addContent(new Element("message").setAttribute("id", msg.getJMSMessageID())
						.setAttribute("type", msg instanceof TextMessage ? "TextMessage" : "BytesMessage")
						.setAttribute("length", String.valueOf(data.length))
						.setAttribute("timestamp", String.valueOf(msg.getJMSTimestamp()))
						.addContent(new Element("data").setText(new String(Base64.encode(data), "US-ASCII"))));
			}
			return true;
		}
		case 20411: {
			Message msg = find(api, (String)ids.get(0));
			Element m = new Element("message");
			m.addContent(new Element("data").setText(new String(Base64.encode(body(msg)), "US-ASCII")));
			Element propsEl = new Element("properties");
			Enumeration names = msg.getPropertyNames();
			while (names.hasMoreElements()) {
				String strName = (String)names.nextElement();
				propsEl.addContent(new Element("property").setAttribute("name", strName).setAttribute("value", String.valueOf(msg.getObjectProperty(strName))));
			}
			m.addContent(propsEl);
			m.addContent(headersEl(msg));
			out.addContent(m);
			return true;
		}
		case 20401:
			api.deleteMessage((String[])ids.toArray(new String[ids.size()]));
			return true;
		case 20385: case 20421: {
			JMSMessageAPI target = new JMSMessageAPI(targetEl.getAttributeValue("ip"), toInt(targetEl.getAttributeValue("port")), targetEl.getAttributeValue("name"));
			for (int x = 0; x < ids.size(); x++) {
				Message msg = find(api, (String)ids.get(x));
				HashMap props = new HashMap();
				Enumeration names = msg.getPropertyNames();
				while (names.hasMoreElements()) {
					String strName = (String)names.nextElement();
					props.put(strName, msg.getObjectProperty(strName));
				}
				target.executePut(new String(body(msg), "EUC-KR"), props);
			}
			if (nCode == 20421) api.deleteMessage((String[])ids.toArray(new String[ids.size()]));
			return true;
		}
		}
		return false;
	}

	private static Object found(Object property, Element reqEl) throws ManagerRequests.Refusal {
		if (property == null) throw new ManagerRequests.Refusal("LINK00034", reqEl.getAttributeValue("name"));
		return property;
	}

	private static Message find(JMSMessageAPI api, String strID) throws Exception {
		LinkedList list = api.executeBrowse("JMSMessageID='" + strID + "'");
		if (list.isEmpty()) throw new ManagerRequests.Refusal("LINK00304", strID);
		return (Message)list.get(0);
	}

	private static byte[] body(Message msg) throws Exception {
		if (msg instanceof TextMessage) return String.valueOf(((TextMessage)msg).getText()).getBytes("EUC-KR");
		if (!(msg instanceof BytesMessage)) return new byte[0];
		BytesMessage bm = (BytesMessage)msg;
		bm.reset();
		byte[] data = new byte[(int)bm.getBodyLength()];
		bm.readBytes(data);
		return data;
	}

	private static Element headersEl(Message msg) throws Exception {
		Element headersEl = new Element("headers");
		String[][] h = { { "JMSMessageID", msg.getJMSMessageID() }, { "JMSTimestamp", String.valueOf(msg.getJMSTimestamp()) },
				{ "JMSDeliveryMode", String.valueOf(msg.getJMSDeliveryMode()) }, { "JMSPriority", String.valueOf(msg.getJMSPriority()) },
				{ "JMSExpiration", String.valueOf(msg.getJMSExpiration()) }, { "JMSCorrelationID", msg.getJMSCorrelationID() },
				{ "JMSType", msg.getJMSType() }, { "JMSRedelivered", String.valueOf(msg.getJMSRedelivered()) } };
		for (int x = 0; x < h.length; x++)
			if (h[x][1] != null) headersEl.addContent(new Element("header").setAttribute("name", h[x][0]).setAttribute("value", h[x][1]));
		return headersEl;
	}

	private static Element queueEl(QProperty p) {
		return new Element("queue").setAttribute("name", p.getQueueName()).setAttribute("type", String.valueOf(p.getQueueType()))
				.setAttribute("desc", String.valueOf(p.getQueueDescription())).setAttribute("exe_path", String.valueOf(p.getExecutionPath()))
				.setAttribute("user_data", String.valueOf(p.getUserData())).setAttribute("trigger", String.valueOf(p.getTrigger()))
				.setAttribute("trigger_type", String.valueOf(p.getTriggerType()))
				.setAttribute("data_file_size", String.valueOf(p.getQueueDataFileSize()))
				.setAttribute("data_file_cnt", String.valueOf(p.getQueueDataFileCount()))
				.setAttribute("file_msg_cnt", String.valueOf(p.getQueueFileMessageCount()))
				.setAttribute("file_cnt", String.valueOf(p.getQueueFileCount()))
				.setAttribute("channel_trans_q_nm", String.valueOf(p.getChannelTransmissionQueueName()))
				.setAttribute("remote_q_nm", String.valueOf(p.getRemoteQueueName()))
				.setAttribute("remote_qmgr_nm", String.valueOf(p.getRemoteQueueManagerName()))
				.setAttribute("channel_nm", String.valueOf(p.getChannelName()))
				.setAttribute("depth", String.valueOf(p.getQueueDepth()));
	}

	private static Element transEl(TransmitterChannelProperty p) {
		return new Element("trans_cnl").setAttribute("name", p.getName())
				.setAttribute("origin_cnl_trans_q_nm", String.valueOf(p.getOriginChannelTransmissionQueueName()))
				.setAttribute("dest_ip", String.valueOf(p.getDestinationIP())).setAttribute("dest_port", String.valueOf(p.getDestinationPort()))
				.setAttribute("dest_mgr_nm", String.valueOf(p.getDestinationManagerName()))
				.setAttribute("exe_mode", String.valueOf(p.getExecutionMode())).setAttribute("batch_size", String.valueOf(p.getBatchSize()))
				.setAttribute("retry_cnt", String.valueOf(p.getRetryCount())).setAttribute("long_retry_cnt", String.valueOf(p.getLongRetryCount()))
				.setAttribute("conn_mode", String.valueOf(p.getConnectionMode())).setAttribute("crypt_key", String.valueOf(p.getCryptKey()))
				.setAttribute("status", String.valueOf(p.getStatus()));
	}

	private static Element rcvEl(ReceiverChannelProperty p) {
		return new Element("rcv_cnl").setAttribute("name", p.getName())
				.setAttribute("req_ip", String.valueOf(p.getRequestIP())).setAttribute("req_port", String.valueOf(p.getRequestPort()))
				.setAttribute("req_mgr_nm", String.valueOf(p.getRequestManagerName()))
				.setAttribute("exe_mode", String.valueOf(p.getExecutionMode())).setAttribute("retry_cnt", String.valueOf(p.getRetryCount()))
				.setAttribute("long_retry_cnt", String.valueOf(p.getLongRetryCount()))
				.setAttribute("conn_mode", String.valueOf(p.getConnectionMode())).setAttribute("crypt_key", String.valueOf(p.getCryptKey()))
				.setAttribute("type", String.valueOf(p.getType())).setAttribute("status", String.valueOf(p.getStatus()));
	}

	private static int toInt(String strValue) {
		return strValue == null || strValue.trim().length() == 0 ? 0 : Integer.parseInt(strValue.trim());
	}
}
