/*
 * Builds the start and stop requests for a named runner and prints the acknowledgement. parse
 * picks startObject or stopObject by operation type. Both read the runner name from the
 * RUNNER(name) token and add a broker element carrying that name to the request body.
 * AgentScriptMain later routes the response back to showReturnContent.
 */
package com.dravefen.mi.agent.sc;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.UUID;

import java.util.List;

import org.jdom.Element;

/**
 * Broker(Runner)에 대한 Script Command데이터 객체입니다.
 * 
 *
 */
public class BrokerAScript extends ScriptImpl {

	public static volatile BrokerAScript m_instance = null;

	private BrokerAScript() {}

	public static final BrokerAScript getInstance() {
		if ( m_instance == null) {
			m_instance = new BrokerAScript();
		}
		return m_instance;
	}
	
	public MIContent parse(int nType, List list) {
		MIContent content = null;
		switch ( nType ) {
		case SCCommon.OP_START:
			content = startObject(list);
			break;
		case SCCommon.OP_STOP:
			content = stopObject(list);
			break;
		}
		return content;
	}
	
	private MIContent startObject(List list) {
		MIContent content = null;
		ParserHelper helper = new ParserHelper(list);
		// For START RUNNER(r1) the list holds RUNNER with value r1. A bare RUNNER has value
		// "null", which findValue turns into null, so usage is shown and nothing is sent.
		String strBrokerName = helper.findValue("RUNNER");
		if ( strBrokerName == null ) {
			System.out.println(m_bundle.getStringFormat("IMSC00001", "RUNNER()"));
			displayStartBrokerUsage();
			return null;
		}
		content = MIContent.getBasicContent(MIProtocol2.TA_REQ_BROKER_START,
				UUID.next(), System.getProperty("mi.uid"), true );
		// The new broker element goes under the root of the body that getBasicContent created.
		Element rootEl = content.getBody().getRootElement();
		rootEl.addContent(
				new Element("broker")
				.setAttribute("name", strBrokerName)
		);
		
		return content;
	}
	
	private MIContent stopObject(List list) {
		MIContent content = null;
		ParserHelper helper = new ParserHelper(list);
		String strBrokerName = helper.findValue("RUNNER");
		if ( strBrokerName == null ) {
			System.out.println(m_bundle.getStringFormat("IMSC00001", "RUNNER()"));
			displayStopBrokerUsage();
			return null;
		}
		// Same shape as the start request; only the header differs.
		content = MIContent.getBasicContent(MIProtocol2.TA_REQ_BROKER_STOP,
				UUID.next(), System.getProperty("mi.uid"), true );
		Element rootEl = content.getBody().getRootElement();
		rootEl.addContent(
				new Element("broker")
				.setAttribute("name", strBrokerName)
		);
		return content;
	}

	private void displayStartBrokerUsage() {
		System.out.println("[Usage] ");
		System.out.println("\tSTART RUNNER(runner_name)");
	}
	
	private void displayStopBrokerUsage() {
		System.out.println("[Usage] ");
		System.out.println("\tSTOP RUNNER(runner_name)");
	}
	
	public void showReturnContent(MIContent rcvContent) {
		int nHeader = rcvContent.getHeader();
		// Start and stop acknowledgements print the same message.
		if ( (nHeader == MIProtocol2.AT_RES_BROKER_START) ||
				(nHeader == MIProtocol2.AT_RES_BROKER_STOP) ) {
			System.out.println(m_bundle.getString("IMSC00011"));
		}
	}
	
}
