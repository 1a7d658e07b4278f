/*
 * Brings the broker folders under broker.brks.path and their biz flow files in line with the
 * runtime_info the server sends. For each listed broker, a missing broker folder makes it ask the
 * server to create the broker, and a missing brxs folder makes it ask for all biz flows. Otherwise
 * it compares the local XML files with the listed biz flows. Files with no exact match are deleted
 * and their unit flows' schedules deregistered from ScheduleManager, while listed flows with no
 * local file are requested. Every request uses a fresh UUID, and no reply is awaited.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.agent.schedule.ScheduleManager;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.FileUtils;
import com.dravefen.util.UUID;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class SyncAWorker extends AgentWorker {

	/**
	 * The handler only sends requests of its own, so retContent stays null. Unlike the other
	 * workers, an unknown header here still reaches returnContent.
	 */
	public void run() {
		Thread.currentThread().setName(this.getClass().getName());
		MIContent retContent = null;
		
		int nHeader = m_content.getHeader();
		switch (nHeader) {
		case MIProtocol2.SA_RES_AGENT_RUNTIME_INFO:
			process_SA_RES_AGENT_RUNTIME_INFO(m_content);
			break;
		default:
			break;
		}
		
		returnContent(retContent);
	}

	private void process_SA_RES_AGENT_RUNTIME_INFO(MIContent rcvContent) {
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvRuntimeEl = rcvRootEl.getChild("runtime_info");
		if(rcvRuntimeEl == null) {
			return;
		}

		CAConnectionManager conn_manager = CAConnectionManager.getInstance();
		ScheduleManager sch_manager = ScheduleManager.getInstance();
		// These hold values for the current broker or file and are overwritten on each pass. The
		// parser below is created once and reused for every file, without validation.
		String strBrokerUUID = null;
		String strBrokerName = null;
		String strBRXBizUUID = null;
		String strBRXBizName = null;
		String strBRXVersion = null;
		List rcvBrokerList = rcvRuntimeEl.getChildren("broker");
		SAXBuilder builder = new SAXBuilder();
		for(int x=0; x<rcvBrokerList.size(); x++) {
			Element rcvBrokerEl = (Element) rcvBrokerList.get(x);
			try {
				strBrokerUUID = rcvBrokerEl.getAttribute("uid").getValue();
				strBrokerName = rcvBrokerEl.getAttribute("name").getValue();
			} catch(NullPointerException ex) {
				continue;
			}
			// The broker name becomes a folder under broker.brks.path, so only a single path
			// segment is accepted.
			if(!isPlainName(strBrokerName)) {
				continue;
			}
			
			String strBrokerPath = new StringBuffer()
				.append(System.getProperty("broker.brks.path"))
				.append(File.separator)
				.append(strBrokerName)
				.toString();
			File brokerDir = new File(strBrokerPath);
			if(!brokerDir.exists() || !brokerDir.isDirectory()) {
				//Broker 폴더가 없으면 Server에게 알림
				MIContent sndContent = MIContent.getBasicContent(
					MIProtocol2.AS_REQ_CREATE_BROKER
					, UUID.next()
					, System.getProperty("mi.uid")
					, true
				);
				Element sndRootEl = sndContent.getBody().getRootElement();
				Element sndBrokerEl = new Element("broker");
				sndRootEl.addContent(sndBrokerEl);
				sndBrokerEl.setAttribute("uid", strBrokerUUID);
				sndBrokerEl.setAttribute("name", strBrokerName);
				try {
					conn_manager.send("server", sndContent);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				File brxDir = new File(new StringBuffer()
					.append(strBrokerPath)
					.append(File.separator)
					.append("brxs")
					.toString()
				);
				if(brxDir.exists() && brxDir.isDirectory()) {

					// Only files whose extension is XML, in any letter case, count as biz flow
					// files. Other files in brxs are left alone.
					File[] brxs = brxDir.listFiles(new FileFilter() {
						public boolean accept(File pathname) {
							String strExt = FileUtils.getExtension(pathname);
							if(strExt.toUpperCase().equals("XML")) {
								return true;
							}
							return false;
						}
					});
					
					// getChildren returns JDOM's live list, so matched flows are removed from the
					// received broker element itself. What remains after all files are checked is
					// the set of flows to request.
					List rcvBizList = rcvBrokerEl.getChildren("biz_flow");
					for(int y=0; y<brxs.length; y++) {
						File brx = brxs[y];
						Document doc = null;
						try {
							doc = builder.build(brx);
						} catch(JDOMException e) {
							m_logger.debug(e);
							// A file that fails to parse is deleted without deregistering any
							// schedules, since its unit flows cannot be read. If its flow is still
							// listed, that flow gets requested again.
							brx.delete();
							continue;
						}
						Element brxRootEl = doc.getRootElement();
						Element brxBizEl = brxRootEl.getChild("biz_flow");
						try {
							strBRXBizUUID = brxBizEl.getAttribute("uid").getValue();
							strBRXBizName = brxBizEl.getAttribute("name").getValue();
							strBRXVersion = brxBizEl.getAttribute("version").getValue();
						} catch(NullPointerException ex) {
							brx.delete();
							continue;
						}
						
						boolean bExist = false;
						for(int i=0; i<rcvBizList.size(); i++) {
							Element bizEl = (Element) rcvBizList.get(i);
							String strBizUUID = null;
							String strBizName = null;
							String strVersion = null;
							try {
								strBizUUID = bizEl.getAttribute("uid").getValue();
								strBizName = bizEl.getAttribute("name").getValue();
								strVersion = bizEl.getAttribute("version").getValue();
							} catch(NullPointerException ex) {
								// A listed flow missing uid, name or version is dropped from the
								// list, so it is never requested.
								rcvBizList.remove(i);
								continue;
							}
							
							// A file matches only if uid, name and version all equal those of the
							// listed flow. The same uid with a different version counts as no
							// match, so the old file is deleted and the listed version is
							// requested.
							if(strBizUUID.equals(strBRXBizUUID)) {
								if(strBizName.equals(strBRXBizName) && strVersion.equals(strBRXVersion)) {
									bExist = true;
									rcvBizList.remove(i);
									break;
								}
							}
						}
						
						if(!bExist) {
							//파일을 삭제하고 해당 Unit Flow들의 Schedule을 해제
							Element brxBrokerEl = brxBizEl.getChild("broker");
							List brxUnitList = brxBrokerEl.getChildren("unit_flow");
							for(int u=0; u<brxUnitList.size(); u++) {
								Element brxUnitEl = (Element) brxUnitList.get(u);
								String strBRXUnitName = brxUnitEl.getAttribute("name").getValue();
								// The key format broker_bizflow_unitflow matches the key
								// ScheduleAWorker uses to look schedules up, for example B1_F_U.
								String strScheduleKey = new StringBuffer()
									.append(strBrokerName)
									.append("_")
									.append(strBRXBizName)
									.append("_")
									.append(strBRXUnitName)
									.toString();
								sch_manager.deregister(strScheduleKey);
							}
							brx.delete();
						}
					}
					
					// Example: listed flows F1 and F2 at version 1, and local files F1 version 1
					// and F3. F1 is kept, F3 is deleted with its schedules, and only F2 ends up in
					// this request.
					if(rcvBizList.size() > 0) {
						MIContent sndContent = MIContent.getBasicContent(
							MIProtocol2.AS_REQ_BRX_ON_BROKER2
							, UUID.next()
							, System.getProperty("mi.uid")
							, true
						);
						Element sndRootEl = sndContent.getBody().getRootElement();
						Element sndBrokerEl = new Element("broker");
						sndRootEl.addContent(sndBrokerEl);
						sndBrokerEl.setAttribute("uid", strBrokerUUID);
						sndBrokerEl.setAttribute("name", strBrokerName);
						for(int z=0; z<rcvBizList.size(); z++) {
							Element sndBizEl = (Element) rcvBizList.get(z);
							// Clones are added because the listed elements still belong to the
							// received document.
							sndBrokerEl.addContent((Element) sndBizEl.clone());
						}
						
						try {
							conn_manager.send("server", sndContent);
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					// With no brxs folder there are no local flows, so the server is asked for
					// every flow of this broker instead of a list.
					MIContent sndContent = MIContent.getBasicContent(
						MIProtocol2.AS_REQ_ALL_BRX_ON_BROKER2
						, UUID.next()
						, System.getProperty("mi.uid")
						, true
					);
					Element sndRootEl = sndContent.getBody().getRootElement();
					Element sndBrokerEl = new Element("broker");
					sndRootEl.addContent(sndBrokerEl);
					sndBrokerEl.setAttribute("uid", strBrokerUUID);
					sndBrokerEl.setAttribute("name", strBrokerName);
					try {
						conn_manager.send("server", sndContent);
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * This is the same single-segment check as in PluginAWorker: empty, ".", ".." and names
	 * holding '/', '\' or the platform separator are refused.
	 */
	private static boolean isPlainName(String strName) {
		if(strName.length() == 0 || strName.equals(".") || strName.equals("..")) {
			return false;
		}
		return strName.indexOf('/') < 0 && strName.indexOf('\\') < 0
			&& strName.indexOf(File.separatorChar) < 0;
	}
}
