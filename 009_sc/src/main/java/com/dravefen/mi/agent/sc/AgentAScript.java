/*
 * Turns a tokenized SHOW AGENT command into a request for the connected agent and prints the
 * agent's reply. AgentScriptMain takes the shared instance and calls parse with the key/value
 * list. It sends the returned content and later passes the matching response to showReturnContent.
 * Requests carry the uid that login stored in the mi.uid system property.
 */
package com.dravefen.mi.agent.sc;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;

import java.util.List;

import org.jdom.Element;

public class AgentAScript extends ScriptImpl {

	public static volatile AgentAScript m_instance = null;

	private AgentAScript() {}

	/**
	 * Created on the first call and reused afterwards, so parse and showReturnContent run on the
	 * same object.
	 */
	public static final AgentAScript getInstance() {
		if ( m_instance == null) {
			m_instance = new AgentAScript();
		}
		return m_instance;
	}
	
	public MIContent parse(int nType, List list) {
		MIContent content = null;
		switch ( nType ) {
		case SCCommon.OP_SHOW:
			content = showObject(list);
			break;
		}
		return content;
	}
	
	private MIContent showObject(List list) {
		MIContent content = null;
		ParserHelper helper = new ParserHelper(list);
		
		// Keys are matched anywhere in the list and in any order. CONN LIST is tested first, so
		// SHOW AGENT INFO CONN LIST asks for the connection list.
		if ( helper.isKeyExist("CONN") && helper.isKeyExist("LIST") ) {
			content = MIContent.getBasicContent(
					MIProtocol2.TA_REQ_CONN_LIST,
					UUID.next(),
					System.getProperty("mi.uid") );
		} else if ( helper.isKeyExist("INFO") ) {
			content = MIContent.getBasicContent(
					MIProtocol2.TA_REQ_CA_INFO,
					UUID.next(),
					System.getProperty("mi.uid") );
		} else {
			// Returning null here tells the caller to send nothing.
			displayShowAgentUsage();
			System.out.println(m_bundle.getString("IMSC00007"));
		}
		return content;
	}
	
	public void displayShowAgentUsage() {
		System.out.println("[Usage] ");
		System.out.println("\tSHOW AGENT INFO");
		System.out.println("\tSHOW AGENT CONN LIST");
	}
	
	public void showReturnContent(MIContent rcvContent) {
		int nHeader = rcvContent.getHeader();
		// A failed result prints only the server message, whatever the header.
		if ( !rcvContent.getResult() ) {
			System.out.println(rcvContent.getMessage());
			return;
		}
		if ( nHeader == MIProtocol2.AT_RES_CA_INFO ) {
			Element rcvRootEl = rcvContent.getBody().getRootElement();
			System.out.println(rcvRootEl.getText());
		} else if ( nHeader == MIProtocol2.AT_RES_CONN_LIST ) {
			showConnectionList(rcvContent);
		}
	}
	
	private void showConnectionList(MIContent rcvContent) {
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// conn_info
		Element conn_infoEl = rcvRootEl.getChild("conn_info");
		// conn_info - broker_info
		Element broker_infoEl = conn_infoEl.getChild("broker_info");
		// Each broker entry is printed with role RUNNER, and each script entry below with role
		// SCRIPT. A missing name attribute is passed through avoidNull.
		List brokerList = broker_infoEl.getChildren("broker");
		for ( int x = 0; x < brokerList.size(); x++ ) {
			Element brokerEl = (Element)brokerList.get(x);
			System.out.println("=======================================================");
			System.out.println("\tNAME(" + StringUtils.avoidNull(brokerEl.getAttributeValue("name")) + ")");
			System.out.println("\tROLE(RUNNER)");			
		}
		// conn_info - script_info
		Element script_infoEl = conn_infoEl.getChild("script_info");
		List scriptList = script_infoEl.getChildren("script");
		for ( int x = 0; x < scriptList.size(); x++ ) {
			Element scriptEl = (Element)scriptList.get(x);
			System.out.println("=======================================================");
			System.out.println("\tNAME(" + StringUtils.avoidNull(scriptEl.getAttributeValue("name")) + ")");
			System.out.println("\tROLE(SCRIPT)");			
		}
	}
	
}
