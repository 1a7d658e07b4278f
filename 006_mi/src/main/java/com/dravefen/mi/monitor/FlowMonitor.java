/*
 * Keeps the last reported state of each unit flow, keyed by unit UUID, and turns each broker
 * report into a message that carries only what changed. check compares most reports against the
 * table, but every tenth call rebuilds the table from the report instead. Units missing from a
 * report are removed from the table and reported with status STOP. addMonitroObject seeds or
 * replaces entries, and getRunningInfo and getFlowInfo read the table. check, refresh and
 * addMonitroObject work on the table under m_lock; the two readers do not take the lock.
 */
package com.dravefen.mi.monitor;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

public class FlowMonitor {
	public static final int REFRESH = 101;
	public static final int COMPARE = 102;
	/**
	 * Unit UUID mapped to Properties with biz_uid, biz_name, version, unit_uid, unit_name, status
	 * and message.
	 */
	private Hashtable m_table = null;
	private volatile Object m_lock = null;
	private int m_nCheckTurn = 1;
	
	public FlowMonitor() {
		m_table = new Hashtable();
		m_lock = new Object();
	}
	
	public MIContent check(Element brokerEl) {
		synchronized(m_lock) {
			MIContent content = null;

			Element bizInfoEl = brokerEl.getChild("biz_flow_info");
			// A report without biz_flow_info returns null and does not advance the counter.
			if (bizInfoEl == null) {
				return null;
			}

			// 10회에 1번 REFRESH를 하고 나머지는 COMPARE
			Element retBizInfoEl = null;
			int nRetHeader = MIProtocol2.HEADER_NOT_DEFINED;
			// The counter starts at 1. Calls one to nine compare and raise it to 10; call ten sees
			// 10, refreshes and resets it to 1, and the cycle repeats.
			if (m_nCheckTurn % 10 == 0) {
				m_nCheckTurn = 1;
				retBizInfoEl = refresh(bizInfoEl, REFRESH);
				nRetHeader = MIProtocol2.AS_RES_BROKER_RUN_INFO;
			} else {
				m_nCheckTurn++;
				retBizInfoEl = refresh(bizInfoEl, COMPARE);
				nRetHeader = MIProtocol2.AS_RES_BROKER_RUN_INFO_COMPARE;
			}

			// refresh always returns an element, possibly with no children, so a message is built
			// whenever the report had biz_flow_info.
			if (retBizInfoEl != null) {			
				content = MIContent.getBasicContent(nRetHeader, UUID.next(),
						System.getProperty("mi.uid"), true);
				Element retRootEl = content.getBody().getRootElement();
				Element retBrokerEl = new Element("broker");
				retBrokerEl.setAttribute("uid", brokerEl
						.getAttributeValue("uid"));
				retBrokerEl.setAttribute("name", brokerEl
						.getAttributeValue("name"));
				retRootEl.addContent(retBrokerEl);
				retBrokerEl.addContent(retBizInfoEl);
								
				return content;
			} else {
				return null;
			}
		}
	}
	
	
	/*
	 * OPERATION STATUS
	 * STOP : 정상중지
	 * ESTOP : 비정상중지
	 * */
	private Element refresh(Element bizInfoEl, int nType) {
		// check already holds this lock when it calls here; Java monitors are re-entrant, so this
		// does not block.
		synchronized(m_lock) {
			Element retBizInfoEl = new Element("biz_flow_info");
			
			ArrayList checkedList = new ArrayList();
			
			List list = bizInfoEl.getChildren("biz_flow");
			for(int x = 0; x < list.size(); x++) {
				Element bizEl = (Element) list.get(x);
				
				String strBizUUID = bizEl.getAttributeValue("uid");
				String strBizName = bizEl.getAttributeValue("name");
				String strVersion = bizEl.getAttributeValue("version");
				Element unitEl = bizEl.getChild("unit_flow");
				String strUnitUUID = unitEl.getAttributeValue("uid");
				String strUnitName = unitEl.getAttributeValue("name");
				String strStatus = unitEl.getAttributeValue("status");
				String strMessage = StringUtils.avoidNull(unitEl
						.getAttributeValue("message"));
				
				Properties existProp = (Properties) m_table.get(strUnitUUID);
				// When comparing a known unit: STOP or ESTOP drops it from the table and reports
				// it. Equal version and status plus a message equal ignoring case reports nothing.
				// Anything else updates the stored values and reports it. An unknown unit, or any
				// unit during REFRESH, gets a fresh entry and is reported, so a refresh reports
				// every received unit.
				if (nType != REFRESH && existProp != null) {
					String strExistVersion = existProp.getProperty("version"); 
					String strExistStatus = existProp.getProperty("status"); 
					String strExistMessage = existProp.getProperty("message");
					
					if (strStatus.equalsIgnoreCase("STOP") || strStatus.equalsIgnoreCase("ESTOP")) {
						// 차단
						m_table.remove(strUnitUUID);
						// A stopped unit is still put in checkedList, so the sweep below does not
						// report it a second time.
						checkedList.add(strUnitUUID);
						retBizInfoEl.addContent((Element)bizEl.clone());
					} else if (strExistVersion.equals(strVersion) &&
							strExistStatus.equals(strStatus) &&
							strExistMessage.equalsIgnoreCase(strMessage)) {
						// 변화가 없는 경우
						checkedList.add(strUnitUUID);
					} else {
						// 변화가 있는 경우
						existProp.setProperty("version", strVersion);
						existProp.setProperty("status", strStatus);
						existProp.setProperty("message", strMessage);
						
						checkedList.add(strUnitUUID);
						retBizInfoEl.addContent((Element)bizEl.clone());
					}						
				} else {
					// 신규
					Properties newProp = new Properties();
					newProp.setProperty("biz_uid", strBizUUID);
					newProp.setProperty("biz_name", strBizName);
					newProp.setProperty("version", strVersion);
					newProp.setProperty("unit_uid", strUnitUUID);
					newProp.setProperty("unit_name", strUnitName);
					newProp.setProperty("status", strStatus);
					newProp.setProperty("message", StringUtils.avoidNull(strMessage));

					if (nType == REFRESH) {
						m_table.remove(strUnitUUID);
					}					
					m_table.put(strUnitUUID, newProp);
					checkedList.add(strUnitUUID);
					retBizInfoEl.addContent((Element)bizEl.clone());
				}				
			}
			
			
			// Sweeps the table for units absent from this report and reports each as STOP with an
			// empty message. Example: the table holds A and B, and the report has only A
			// unchanged; the output holds just B as STOP, and B leaves the table.
			Enumeration keys = m_table.keys();
			while(keys.hasMoreElements()) {
				String strUnitUUID = (String) keys.nextElement();
				boolean bDelete = true;
				for(int x = 0; x < checkedList.size(); x++) {
					String strRcvUnitUUID = (String) checkedList.get(x);
					if (strRcvUnitUUID.equals(strUnitUUID)) {
						bDelete = false;
						break;
					}
				}
				
				// 유닛이 기동시에만 모니터를 하기 때문에 사라진 것은 차단이란 것을 뜻한다.
				if (bDelete) {
					// 유닛이 없으면 차단으로 간주
					Properties prop = (Properties) m_table.remove(strUnitUUID);
					Element bizEl = new Element("biz_flow");
					bizEl.setAttribute("uid", prop.getProperty("biz_uid"));
					bizEl.setAttribute("name", prop.getProperty("biz_name"));
					bizEl.setAttribute("version", prop.getProperty("version"));
					Element unitEl = new Element("unit_flow");
					bizEl.addContent(unitEl);
					unitEl.setAttribute("uid", prop.getProperty("unit_uid"));
					unitEl.setAttribute("name", prop.getProperty("unit_name"));
					unitEl.setAttribute("status", "STOP");
					unitEl.setAttribute("message", ""); 

					retBizInfoEl.addContent(bizEl);
				}
					
			}
			
			return retBizInfoEl;
		}
	}
	
	/**
	 * Replaces any entry under the prop's unit_uid, so later compares measure against this prop.
	 */
	public void addMonitroObject(Properties prop) {
		synchronized(m_lock) {
			String strUnitUUID = prop.getProperty("unit_uid");
			m_table.remove(strUnitUUID);
			m_table.put(strUnitUUID, prop);
		}
	}
	
	/**
	 * Lists every table entry with its stored status and message, without taking m_lock.
	 */
	public Element getRunningInfo() {
		Element biz_infoEl = new Element("biz_info");
		
		Enumeration elements = m_table.elements();
		while(elements.hasMoreElements()) {
			Properties prop = (Properties) elements.nextElement();

			Element bizEl = new Element("biz_flow");
			biz_infoEl.addContent(bizEl);
			bizEl.setAttribute("uid", prop.getProperty("biz_uid"));
			bizEl.setAttribute("name", prop.getProperty("biz_name"));
			bizEl.setAttribute("version", prop.getProperty("version"));
			Element unitEl = new Element("unit_flow");
			bizEl.addContent(unitEl);
			unitEl.setAttribute("uid", prop.getProperty("unit_uid"));
			unitEl.setAttribute("name", prop.getProperty("unit_name"));
			unitEl.setAttribute("status", prop.getProperty("status"));
			unitEl.setAttribute("message", prop.getProperty("message"));
		}

		return biz_infoEl;
	}
	
	/**
	 * Scans for the entry that matches both UUIDs and returns its status, or null when none
	 * matches.
	 */
	public String getFlowInfo(String strBizUUID, String strUnitUUID) {
		Enumeration elements = m_table.elements();
		while(elements.hasMoreElements()) {
			Properties prop = (Properties) elements.nextElement();
			if (prop.getProperty("biz_uid").equals(strBizUUID)) {
				if (prop.getProperty("unit_uid").equals(strUnitUUID)) {
					return prop.getProperty("status");
				}
			}
		}
		
		return null;
	}
}
