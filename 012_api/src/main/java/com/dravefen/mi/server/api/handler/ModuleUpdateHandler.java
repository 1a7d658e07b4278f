package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.RegisteredUpdateModule;
import com.dravefen.util.UUID;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Agent, MiddlewareInfo(Manager Server, Agent Server), LinkServer 에 대해서 Update Module 을 관리하기
 * 위한 Protocol 을 구성하고 Parsing 한다.
 */
public class ModuleUpdateHandler extends HandlerImpl {

	/**
	 * 생성자
	 * @param strSenderUUID	Protocol 을 발송하려는 Host 의 UUID
	 * @param strSenderName	Protocol 을 발송하려는 Host 의 Name
	 */
	public ModuleUpdateHandler(String strSenderUUID, String strSenderName) {
		super(strSenderUUID, strSenderName);
	}

	/**
	 * 서버에 업데이트 모듈로 등록되어 있는 파일의 정보를 가져온다.
	 * @return 등록되어 있는 Update File 정보들의 List
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public List getRegisteredModuleList()
	throws UnknownHostException, IOException, MIManagerAPIException {
		ArrayList retList = new ArrayList();
		// This request has no body; the whole module list comes from the reply.
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_REG_UPDATE_LIST, UUID.next(), "", true);
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// The reply nests its update entries under update_info. A missing update_info throws
		// NullPointerException, while an update_info with no update children yields an empty list.
		Element update_infoEl = rcvRootEl.getChild("update_info");
		List rcvUpdateList = update_infoEl.getChildren("update");
		for (int x = 0; x < rcvUpdateList.size(); x++) {
			Element updateEl = (Element)rcvUpdateList.get(x);
			RegisteredUpdateModule rum = new RegisteredUpdateModule();
			// type is read as an attribute, and every other field as a child element. getChildText
			// returns null for a missing child, so a reply without a date element leaves date
			// null.
			rum.setType(updateEl.getAttributeValue("type"));
			rum.setDate(updateEl.getChildText("date"));
			rum.setDesc(updateEl.getChildText("desc"));
			rum.setFname(updateEl.getChildText("fname"));
			rum.setSize(updateEl.getChildText("size"));
			rum.setVersion(updateEl.getChildText("version"));
			retList.add(rum);
		}
		
		return retList;
	}
	
	/**
	 * Host Middleware Module 의 Update 정보를 LinkManager 에 등록한다.
	 * <p>설정된 Update 정보(파일 이름, 크기, 설명, 버전)로 Protocol 을 구성하여
	 * LinkManager 에 발송한다.</p>
	 * @param file		Update Module File
	 * @param strType	Update Module Type
	 * @param strVersion	Update Module Version
	 * @param strDesc		Update Module Description
	 * @return	정상적으로 처리되었으면 true 를 리턴한다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean uploadHostModule(File file, String strType, String strVersion, String strDesc)
	throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_REG_UPDATE_LIB, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element update_infoEl = new Element("update_info");
		rootEl.addContent(update_infoEl);
		Element updateEl = new Element("update");
		update_infoEl.addContent(updateEl);
		updateEl.setAttribute("type", strType);
		Element fnameEl = new Element("fname");
		updateEl.addContent(fnameEl);
		// Only the last path component is sent: a file at /opt/pkg/agent.jar is registered as
		// "agent.jar".
		fnameEl.setText(file.getName());
		Element sizeEl = new Element("size");
		updateEl.addContent(sizeEl);
		// File.length() returns 0 for a missing file, so size "0" would be sent without any error
		// here. A 1048576-byte file sends "1048576". The file itself is attached below. No date
		// element is sent, although getRegisteredModuleList reads one back.
		sizeEl.setText(String.valueOf(file.length()));
		Element descEl = new Element("desc");
		updateEl.addContent(descEl);
		descEl.setText(strDesc);
		Element versionEl = new Element("version");
		updateEl.addContent(versionEl);
		versionEl.setText(strVersion);
		sndContent.addFile(file);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		return true;
	}
	
	/**
	 * LinkManager, MiddlewareInfo(Manager Server, Agent Server), LinkServer 를 Update 를 실행한다.
	 * <p>Server Update 실행 Protocol 을 생성하여 LinkManager 에 발송한다.</p>
	 * @return 성공적으로 진행되었을 경우 true 를 리턴한다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean executeUpdateServer()
	throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_UPDATE_IM_LIB, UUID.next(), "", true);
		// This request has no body; only the reply's result flag is checked.
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());			
		return true;
	}
	
	/**
	 * Agent 와 Host Middleware(Runner, Linkserver) 를 Update 를 실행한다.
	 * <p>Agent Update 실행 Protocol 에 해당 정보를 설정하여 발송하고, 응답은 기다리지 않는다.</p>
	 * @param strAgentUUID	Update 를 진행하려는 Agent 의 UUID
	 * @param strAgentName	Update 를 진행하려는 Agent 의 Name
	 * @param bUpdateAgent	Agent 에 대한 Update 수행 여부
	 * @param bUpdateRunner	Host Middleware(Runner 및 Linkserver) Update 수행 여부
	 * @return 발송이 완료되면 true 를 리턴한다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public boolean executeUpdateAgent(String strAgentUUID, String strAgentName,
			boolean bUpdateAgent, boolean bUpdateRunner)
	throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_UPDATE_CA_LIB, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element update_infoEl = new Element("update_info");
		rootEl.addContent(update_infoEl);
		// With a null UUID, no agent attributes are written at all. agent_name is written only
		// together with the UUID.
		if (strAgentUUID != null) {
			update_infoEl.setAttribute("agent_uid", strAgentUUID);
			update_infoEl.setAttribute("agent_name", strAgentName);
		}
		
		// Each flag adds one update child. With both set, the agent entry comes before the runner
		// entry; with neither set, update_info goes out with no update children.
		if (bUpdateAgent) {
			Element updateEl = new Element("update");
			update_infoEl.addContent(updateEl);
			updateEl.setAttribute("type", "agent");
		}
		
		if (bUpdateRunner) {
			Element updateEl = new Element("update");
			update_infoEl.addContent(updateEl);
			updateEl.setAttribute("type", "runner");
		}
		
		// This uses send rather than sendreceive, so no reply is read. A failure on the receiving
		// side is not reported, and the method returns true once send returns.
		send(sndContent);
		
		return true;
	}
	
	/**
	 * 특정 Agent 의 Agent, Host Middleware Module 정보를 획득한다.
	 * <p>Protocol 을 생성하여 LinkManager 에 발송하고 해당 결과를 Parsing 하여 Update
	 * 정보를 구성하여 List 에 담아서 리턴한다.</p>
	 * @param strAgentUUID	Module 정보를 구하려는 Agent 의 UUID
	 * @param strAgentName	Module 정보를 구하려는 Agent 의 Name
	 * @return 해당 Agent 의 Agent, Host Module Info 를 리턴한다.
	 * @throws UnknownHostException	IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	LinkManager 에 대한 접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public List getAgentModuleInfo(String strAgentUUID, String strAgentName)
	throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CA_LIB_LIST, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element agentEl = new Element("agent");
		rootEl.addContent(agentEl);
		agentEl.setAttribute("uid", strAgentUUID);
		agentEl.setAttribute("name", strAgentName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());		
		
		ArrayList retList = new ArrayList();
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// The reply has the same layout as getRegisteredModuleList: a missing update_info throws
		// NullPointerException, and no update children gives an empty list.
		Element rcvUpdateInfoEl = rcvRootEl.getChild("update_info");
		List rcvUpdateList = rcvUpdateInfoEl.getChildren("update");
		for (int x = 0; x < rcvUpdateList.size(); x++) {
			Element updateEl = (Element)rcvUpdateList.get(x);
			
			String strType = updateEl.getAttributeValue("type");
			String strDesc = updateEl.getChildText("desc");
			String strVersion = updateEl.getChildText("version");
			
			// Only type, desc and version are set on the returned entries; fname, size and date
			// are not set by this method.
			RegisteredUpdateModule rum = new RegisteredUpdateModule();
			rum.setType(strType);
			rum.setDesc(strDesc);
			rum.setVersion(strVersion);
			retList.add(rum);
		}
		
		return retList;
	}
}
