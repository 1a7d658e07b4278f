package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.QManagerObject;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Link Server Object 들을 관리하기 위한 Protocol 을 구성하고 Parsing 한다.
 */
public class LinkServerHandler extends HandlerImpl {

	/**
	 * 생성자
	 * @param strSenderUUID	Protocol 을 발송하려는 Host 의 UUID
	 * @param strSenderName	Protocol 을 발송하려는 Host 의 Name
	 */
	public LinkServerHandler(String strSenderUUID, String strSenderName) {
		// Unlike LoginHandler, this passes the caller's sender UUID and name through to
		// HandlerImpl unchanged.
		super(strSenderUUID, strSenderName);
	}
	
	/**
	 * 특정 LinkServerObject 를 중지한다.
	 * @param strLSName	LinkServer Object Name
	 * @param strLSIP		LinkServer Object IP
	 * @param strLSPort	LinkServer Object Port
	 * @param strAgentUUID	LinkServer 가 기동중인 Agent Object UUID
	 * @param strAgentName	LinkServer 가 기동중인 Agent Object Name
	 * @return 정상적으로 LinkServer 가 중지되었을 경우에는 true 를 리턴하고, 아닐경우에는 MIManagerAPIException 을 발생시킨다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean stopLinkServer(String strLSName, String strLSIP, String strLSPort, String strAgentUUID, String strAgentName)
	throws UnknownHostException, IOException, MIManagerAPIException {
		// Every method in this class builds the same server element with name, ip, port, agent_uid
		// and agent_name. Only the code given to getBasicContent tells the requests apart, so a
		// copied method needs its own code. The port travels as a string and is neither parsed nor
		// range-checked here.
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_STOP_SERVER, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		// JDOM rejects a null attribute value. A null argument therefore fails with
		// IllegalDataException while the request is being built, before anything is sent.
		Element objEl = new Element("server");
		// Attaching the element before filling it in is fine. JDOM adds the element by reference,
		// so the attributes set afterwards still go out.
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strLSName);
		objEl.setAttribute("ip", strLSIP);
		objEl.setAttribute("port", strLSPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		MIContent rcvContent = sendreceive(sndContent);
		// A false result becomes MIManagerAPIException carrying the reply's message. This method,
		// like the other boolean ones here, either returns true or throws; it never returns false.
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;
	}
	
	/**
	 * 특정 LinkServer 상에 기동중인 특정 QManagerObject 를 중지한다.
	 * @param strLSName	LinkServer Object Name
	 * @param strLSIP		LinkServer Object IP
	 * @param strLSPort	LinkServer Object Port
	 * @param strAgentUUID	LinkServer 가 기동중인 Agent Object UUID
	 * @param strAgentName	LinkServer 가 기동중인 Agent Object Name
	 * @param strQMgrName	중지할 QManagerObject Name
	 * @return 정상적으로 QManager 가 중지되었을 경우에는 true 를 리턴하고, 아닐경우에는 MIManagerAPIException 을 발생시킨다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean stopQManager(String strLSName, String strLSIP, String strLSPort, String strAgentUUID, String strAgentName, String strQMgrName)
	throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_STOP_QMGR, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("server");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strLSName);
		objEl.setAttribute("ip", strLSIP);
		objEl.setAttribute("port", strLSPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		// The qmgr element is nested inside server, so the queue manager is addressed under that
		// particular LinkServer. The same qmgr name under another server is a different target.
		Element qmgrEl = new Element("qmgr");
		objEl.addContent(qmgrEl);
		qmgrEl.setAttribute("name", strQMgrName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;
	}
	
	/**
	 * 특정 LinkServer 에 등록되어 있는 QManagerObject 를 Start 한다.
	 * @param strLSName	LinkServer Object Name
	 * @param strLSIP		LinkServer Object IP
	 * @param strLSPort	LinkServer Object Port
	 * @param strAgentUUID	LinkServer 가 기동중인 Agent Object UUID
	 * @param strAgentName	LinkServer 가 기동중인 Agent Object Name
	 * @param strQMgrName	시작할 QManagerObject Name
	 * @return 정상적으로 QManager 가 시작되었을 경우에는 true 를 리턴하고, 아닐경우에는 MIManagerAPIException 을 발생시킨다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean startQManager(String strLSName, String strLSIP, String strLSPort, String strAgentUUID, String strAgentName, String strQMgrName)
	throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_START_QMGR, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("server");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strLSName);
		objEl.setAttribute("ip", strLSIP);
		objEl.setAttribute("port", strLSPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		Element qmgrEl = new Element("qmgr");
		objEl.addContent(qmgrEl);
		qmgrEl.setAttribute("name", strQMgrName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;
	}
	
	/**
	 * 특정 LinkServer 에 등록되어 있는 QManagerObject 들의 List 를 획득한다.
	 * @param strLSName	LinkServer Object Name
	 * @param strLSIP		LinkServer Object IP
	 * @param strLSPort	LinkServer Object Port
	 * @param strAgentUUID	LinkServer 가 기동중인 Agent Object UUID
	 * @param strAgentName	LinkServer 가 기동중인 Agent Object Name
	 * @return 해당 LinkServer 에 등록되어 있는 QManagerObject 들의 List
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public List getQManagerList(String strLSName, String strLSIP, String strLSPort, String strAgentUUID, String strAgentName)
	throws UnknownHostException, IOException, MIManagerAPIException {
		// The request carries only the server element; the queue managers come back in the reply.
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_LIST_QMGR, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("server");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strLSName);
		objEl.setAttribute("ip", strLSIP);
		objEl.setAttribute("port", strLSPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		// The reply lists qmgr elements directly under its root, not under a server element as in
		// the request. A reply with no qmgr children yields an empty list, not null.
		ArrayList retList = new ArrayList();
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		List qmgr_list = rcvRootEl.getChildren("qmgr");
		for (int x = 0; x < qmgr_list.size(); x++) {
			Element qmgrEl = (Element)qmgr_list.get(x);
			QManagerObject obj = new QManagerObject();
			// A missing attribute leaves that field null. All values are copied as strings without
			// parsing, so log_file_size="1024" stays "1024".
			obj.setName(qmgrEl.getAttributeValue("name"));
			obj.setIp(qmgrEl.getAttributeValue("ip"));
			obj.setPort(qmgrEl.getAttributeValue("port"));
			obj.setHome_dir(qmgrEl.getAttributeValue("home_dir"));
			obj.setLog_level(qmgrEl.getAttributeValue("log_level"));
			obj.setExe_mode(qmgrEl.getAttributeValue("exe_mode"));
			obj.setLog_file_size(qmgrEl.getAttributeValue("log_file_size"));
			obj.setLog_num_backup_cnt(qmgrEl.getAttributeValue("log_num_backup_cnt"));
			obj.setTrans_log_file_del_mode(qmgrEl.getAttributeValue("trans_log_file_del_mode"));
			obj.setTrans_log_file_cnt(qmgrEl.getAttributeValue("trans_log_file_cnt"));
			obj.setData_file_del_mode(qmgrEl.getAttributeValue("data_file_del_mode"));
			obj.setRecovery_mode(qmgrEl.getAttributeValue("recovery_mode"));
			obj.setSsl_port(qmgrEl.getAttributeValue("ssl_port"));
			obj.setState(qmgrEl.getAttributeValue("state"));
			retList.add(obj);
		}
		
		return retList;
	}
	
	/**
	 * 특정 LinkServer 에 QManagerObject 를 등록한다.
	 * @param strLSName	LinkServer Object Name
	 * @param strLSIP		LinkServer Object IP
	 * @param strLSPort	LinkServer Object Port
	 * @param strAgentUUID	LinkServer 가 기동중인 Agent Object UUID
	 * @param strAgentName	LinkServer 가 기동중인 Agent Object Name
	 * @param strQMgrName		등록할 QManagerObject Name
	 * @param strQMgrIP		등록할 QManagerObject IP
	 * @param strQMgrPort		등록할 QManagerObject Port
	 * @param strLogLevel		등록할 QManagerObject Log Level
	 * @param strExeMode		등록할 QManagerObject Executoin Mode
	 * @param strLogFileSize	등록할 QManagerObject Log File Size
	 * @param strLogNumBackupCnt	등록할 QManagerObject Log File Backup 갯수
	 * @param strTransLogFileDelMode	등록할 QManagerObject Transaction Logging File Delete Mode
	 * @param strTranslogFileCnt	등록할 QManagerObject Transaction Logging File 갯수
	 * @param strDataFileDelMode	등록할 QManagerObject Data File Delete Mode
	 * @param strRecoveryMode	등록할 QManagerObject Recover Mode
	 * @param strSSLPort	등록할 QManagerObject SSL Port
	 * @return 정상적으로 등록되었을 경우 true 를 리턴하고, 아닐경우 MIManagerAPIException 을 발생시킨다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean createQManager(String strLSName, String strLSIP, String strLSPort,
			String strAgentUUID, String strAgentName, String strQMgrName, 
			String strQMgrIP, String strQMgrPort, String strLogLevel, String strExeMode,
			String strLogFileSize, String strLogNumBackupCnt, String strTransLogFileDelMode,
			String strTranslogFileCnt, String strDataFileDelMode, String strRecoveryMode,
			String strSSLPort)
	throws UnknownHostException, IOException, MIManagerAPIException {
		// Apart from the result flag, nothing in the reply is read.
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CREATE_QMGR, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("server");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strLSName);
		objEl.setAttribute("ip", strLSIP);
		objEl.setAttribute("port", strLSPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		Element qmgrEl = new Element("qmgr");
		objEl.addContent(qmgrEl);
		// These attribute names match the ones getQManagerList reads back. home_dir and state are
		// read there but are not sent here.
		qmgrEl.setAttribute("name", strQMgrName);
		qmgrEl.setAttribute("ip", strQMgrIP);
		qmgrEl.setAttribute("port", strQMgrPort);
		qmgrEl.setAttribute("log_level", strLogLevel);
		qmgrEl.setAttribute("exe_mode", strExeMode);
		qmgrEl.setAttribute("log_file_size", strLogFileSize);
		qmgrEl.setAttribute("log_num_backup_cnt", strLogNumBackupCnt);
		qmgrEl.setAttribute("trans_log_file_del_mode", strTransLogFileDelMode);
		qmgrEl.setAttribute("trans_log_file_cnt", strTranslogFileCnt);
		qmgrEl.setAttribute("data_file_del_mode", strDataFileDelMode);
		qmgrEl.setAttribute("recovery_mode", strRecoveryMode);
		qmgrEl.setAttribute("ssl_port", strSSLPort);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;
	}
	
	/**
	 * 특정 LinkServer 에 등록되어 있는 QManagerObject 를 삭제한다.
	 * @param strLSName	LinkServer Object Name
	 * @param strLSIP		LinkServer Object IP
	 * @param strLSPort	LinkServer Object Port
	 * @param strAgentUUID	LinkServer 가 기동중인 Agent Object UUID
	 * @param strAgentName	LinkServer 가 기동중인 Agent Object Name
	 * @param strQMgrName		제거할 QManagerObject Name
	 * @return 정상적으로 삭제되었을 경우 true 를 리턴하고, 아닐경우 MIManagerAPIException 을 발생시킨다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean deleteQManager(String strLSName, String strLSIP, String strLSPort, String strAgentUUID, String strAgentName, String strQMgrName)
	throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_DELETE_QMGR, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("server");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strLSName);
		objEl.setAttribute("ip", strLSIP);
		objEl.setAttribute("port", strLSPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		Element qmgrEl = new Element("qmgr");
		objEl.addContent(qmgrEl);
		qmgrEl.setAttribute("name", strQMgrName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;
	}
	
	/**
	 * 특정 LinkServer Object 가 구동중인지 확인한다.
	 * @param strLSName	LinkServer Object Name
	 * @param strLSIP		LinkServer Object IP
	 * @param strLSPort	LinkServer Object Port
	 * @param strAgentUUID	LinkServer 가 기동중인 Agent Object UUID
	 * @param strAgentName	LinkServer 가 기동중인 Agent Object Name
	 * @return 정상적으로 통신이 가능하면 true 를 리턴하고, 아닐경우 MIManagerAPIException 을 발생시킨다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean pingLinkServer(String strLSName, String strLSIP, String strLSPort, String strAgentUUID, String strAgentName)
	throws UnknownHostException, IOException, MIManagerAPIException {
		// Only the reply's result flag is checked and its body is ignored. A true return means the
		// request succeeded, not that any further state was inspected.
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_PING_SERVER, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("server");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strLSName);
		objEl.setAttribute("ip", strLSIP);
		objEl.setAttribute("port", strLSPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;
	}
	
	/**
	 * 특정 LinkServer Log Level 을 변경한다.
	 * @param strLSName	LinkServer Object Name
	 * @param strLSIP		LinkServer Object IP
	 * @param strLSPort	LinkServer Object Port
	 * @param strAgentUUID	LinkServer 가 기동중인 Agent Object UUID
	 * @param strAgentName	LinkServer 가 기동중인 Agent Object Name
	 * @param strLogLevel		변경할 Log Level
	 * @return 	정상적으로 반영되었을 경우 true 를 리턴하고, 아닐경우 MIManagerAPIException 을 발생시킨다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean changeLinkServerLogLevel(String strLSName, String strLSIP, String strLSPort, String strAgentUUID, String strAgentName, String strLogLevel)
	throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CHANGE_SERVER_LOG_LEVEL, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("server");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strLSName);
		objEl.setAttribute("ip", strLSIP);
		objEl.setAttribute("port", strLSPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		// The new level goes in a properties child of server, the same place getLinkServerLogLevel
		// reads it from.
		Element propEl = new Element("properties");
		objEl.addContent(propEl);
		propEl.setAttribute("log_level", strLogLevel);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;
	}
	
	/**
	 * 특정 LinkServer Log Level 을 획득한다.
	 * @param strLSName	LinkServer Object Name
	 * @param strLSIP		LinkServer Object IP
	 * @param strLSPort	LinkServer Object Port
	 * @param strAgentUUID	LinkServer 가 기동중인 Agent Object UUID
	 * @param strAgentName	LinkServer 가 기동중인 Agent Object Name
	 * @return 설정되어 있는 LinkServer Log Level
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public String getLinkServerLogLevel(String strLSName, String strLSIP, String strLSPort, String strAgentUUID, String strAgentName)
	throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_GET_SERVER_LOG_LEVEL, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("server");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strLSName);
		objEl.setAttribute("ip", strLSIP);
		objEl.setAttribute("port", strLSPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// The reply must contain server and then properties. If either child is missing, a
		// NullPointerException is thrown here rather than MIManagerAPIException. A missing
		// log_level attribute makes the method return null.
		Element rcvServerEl = rcvRootEl.getChild("server");
		Element rcvPropEl = rcvServerEl.getChild("properties");
		return rcvPropEl.getAttributeValue("log_level");
	}
	
	/**
	 * 특정 LinkServer 에 존재하는 특정 QManagerObject 의 Executoin Mode 를 변경한다.
	 * @param strLSName	LinkServer Object Name
	 * @param strLSIP		LinkServer Object IP
	 * @param strLSPort	LinkServer Object Port
	 * @param strAgentUUID	LinkServer 가 기동중인 Agent Object UUID
	 * @param strAgentName	LinkServer 가 기동중인 Agent Object Name
	 * @param strQMgrName	Execution Mode 를 변경할 QManagerObject Name
	 * @param strExeMode	변경할 Execution Mode
	 * @return	정상적으로 Execution Mode 가 변경되었을 경우는 true 를 리턴하고, 아닐경우는 MIManagerAPIException 을 발생시킨다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean changeQManagerExeMode(String strLSName, String strLSIP, String strLSPort, String strAgentUUID, String strAgentName, String strQMgrName, String strExeMode)
	throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CHANGE_SVR_QMGR_EXECUTION_MODE, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("server");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strLSName);
		objEl.setAttribute("ip", strLSIP);
		objEl.setAttribute("port", strLSPort);
		objEl.setAttribute("agent_uid", strAgentUUID);
		objEl.setAttribute("agent_name", strAgentName);
		Element qmgrEl = new Element("qmgr");
		objEl.addContent(qmgrEl);
		qmgrEl.setAttribute("name", strQMgrName);
		// This request names the attribute execution_mode, while createQManager and
		// getQManagerList use exe_mode.
		qmgrEl.setAttribute("execution_mode", strExeMode);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;
	}
}
