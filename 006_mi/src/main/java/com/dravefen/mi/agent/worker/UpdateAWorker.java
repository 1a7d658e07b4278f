/*
 * Handles one incoming MIContent per run, choosing by its header whether to report update info, to
 * fetch a broker's library info, or to apply an update. Applying an update first records each
 * update element through the shared UpdateAManager singleton, then deletes the files attached to
 * the content. For runner updates it shuts down the running brokers through their console ports,
 * waits for broker connections to drop, copies the new files and starts those brokers again. For
 * agent updates it logs out from the server and restarts the agent container. Library info is
 * fetched by forwarding the request to the broker and then reading the reply from the "broker"
 * message queue by content UUID.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.MIException;
import com.dravefen.mi.agent.MIAgentContainer;
import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.agent.resource.UpdateAManager;
import com.dravefen.mi.agent.tools.BrokerStarter;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.MessageGetter;
import com.dravefen.mi.net.MessageQueue;
import com.dravefen.mi.net.MessageQueueManager;
import com.dravefen.util.FileUtils;
import com.dravefen.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class UpdateAWorker extends AgentWorker {

	/**
	 * Reads the request from the inherited m_content. For the two update headers and any unknown
	 * header retContent stays null, and that null is what gets passed to returnContent.
	 */
	public void run() {
		Thread.currentThread().setName("UpdateAWorker");
		MIContent retContent = null;
		int nHeader = m_content.getHeader();
		UpdateAManager um = UpdateAManager.getInstance();
		
		switch(nHeader) {
			case MIProtocol2.SA_REQ_BROKER_LIB_INFO:
				retContent = process_SA_REQ_BROKER_LIB_INFO(m_content);
				break;
			case MIProtocol2.SA_REQ_CA_LIB_LIST:
				retContent = process_SA_REQ_CA_LIB_LIST(m_content);
				break;
			case MIProtocol2.SA_REQ_UPDATE_CA_LIB:
			case MIProtocol2.SA_RES_UPDATE_CA_LIB:
				// 101: 업데이트 진행중, 102: 업데이트 완료
				synchronized (um) {
					// Reading and setting the status inside one block on the singleton means only
					// one worker can pass while no update runs; a second request that arrives
					// meanwhile is logged and dropped.
					if(um.getStatus() == UpdateAManager.UPDATE_STATUS) {
						m_logger.debug(m_bundle.getString("UPMD00016"));
						// Returning here skips returnContent entirely, so nothing is sent back for
						// a dropped request.
						return;
					}
					um.setStatus(UpdateAManager.UPDATE_STATUS);
				}
				try {
					process_SA_REQ_UPDATE_CA_LIB(m_content);
				} finally {
					// The finally block puts the flag back even when the update throws; if it did
					// not, every later update request would be dropped.
					um.setStatus(UpdateAManager.WAIT_STATUS);
				}
				break;
			default:
				break;
		}

		returnContent(retContent);
	}

	private MIContent process_SA_REQ_CA_LIB_LIST(MIContent rcvContent) {
		// The reply reuses the request's content UUID and carries the manager's update info
		// element under its root.
		MIContent retContent = MIContent.getBasicContent(MIProtocol2.AS_RES_CA_LIB_LIST, rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true);
		Element retRootEl = retContent.getBody().getRootElement();
		
		Element update_info_el = UpdateAManager.getInstance().getUpdateInfo();
		retRootEl.addContent(update_info_el);
		
		return retContent;
	}

	private void process_SA_REQ_UPDATE_CA_LIB(MIContent rcvContent) {
		UpdateAManager um = UpdateAManager.getInstance();
		Element rcvRootEl = null;
		Element rcvUpdateInfoEl = null;
		try {
			rcvRootEl = rcvContent.getBody().getRootElement();
			rcvUpdateInfoEl = rcvRootEl.getChild("update_info");
		} catch(NullPointerException ex) {
			m_logger.debug(ex);
			m_logger.debug(m_bundle.getStringFormat("PTCL00002", rcvContent.toString()));
			return;
		}
		
		String strUpdatePath = null;	
		List list = rcvUpdateInfoEl.getChildren("update");
		boolean bRunner = false;
		boolean bAgent = false;
		// Each update element is applied before its type is read. The first failure ends the whole
		// request, so elements already applied stay applied and no broker or agent restart
		// follows. Types other than "agent" and "runner" are only recorded.
		for (int x = 0; x < list.size(); x++) {
			Element updateEl = (Element) list.get(x);
			
			try {
				um.changeUpdateInfo(rcvContent, updateEl);
			} catch (MIException e) {
				m_logger.error(e.getMessage());
				return;
			}
			
			String strType = updateEl.getAttribute("type").getValue();
			if (strType.equals("agent")) {
				bAgent = true;
			} else if (strType.equals("runner")) {
				bRunner = true;
			}
		}
		
		
		// Every attached file is deleted once all elements are recorded. The result of delete is
		// ignored.
		for (int y = 0; y < rcvContent.getFileCount(); y++) {
			File file = rcvContent.getFile(y);
			file.delete();
		}
		
		
		if (bRunner) {
			ArrayList runningBrokerList = new ArrayList();
			SAXBuilder builder = new SAXBuilder();
			// Each subdirectory of broker.brks.path that holds conf/irconfig.xml is treated as one
			// broker; its uid and name come from that file's root element.
			String strBrokerHome = System.getProperty("broker.brks.path");
			File homeDir = new File(strBrokerHome);
			if (homeDir.exists()) {
				File[] brokerDirs = homeDir.listFiles();
				for (int x = 0; x < brokerDirs.length; x++) {
					if (brokerDirs[x].isDirectory()) {
						String strConfFilePath = new StringBuffer().append(brokerDirs[x].getAbsolutePath())
																											 .append(File.separator).append("conf").append(File.separator)
																											 .append("irconfig.xml").toString();
						File confFile = new File(strConfFilePath);
						
						if (confFile.exists()) {
							try {
								Document doc = builder.build(confFile);
								
								Element rootEl = doc.getRootElement();
								String strBrokerUUID = rootEl.getAttributeValue("uid");
								String strBrokerName = rootEl.getAttributeValue("name");
								
								Element servicesEl = rootEl.getChild("services");
								List compList = servicesEl.getChildren("component");
								
								
								for (int i = 0; i < compList.size(); i++) {
									Element compEl = (Element) compList.get(i);
									String strCompName = compEl.getAttributeValue("name");
									
									// Only the ConsoleController component gives the console
									// address and port used to stop the broker.
									if (strCompName.equals("ConsoleController")) {
										List propList = compEl.getChildren("property");
										
										String strAddress = null;
										String strPort = null;
										
										for (int y = 0; y < propList.size(); y++) {
											Element propEl = (Element) propList.get(y);
											String strPropName = propEl.getAttributeValue("name");
											if (strPropName.equals("address")) {
												strAddress = propEl.getAttributeValue("value");
											} else if (strPropName.equals("port")) {
												strPort = propEl.getAttributeValue("value");
											}
										}
										
										// A missing address or port stops the scan of this
										// broker's components, while a port that is not a number
										// moves on to the next component.
										if (strAddress == null || strPort == null) {
											break;
										}
										int nPort = 0;
										try {
											nPort = Integer.parseInt(strPort);
										} catch (NumberFormatException e1) {
											continue;
										}
										
										try {
											// Connects, waits 500 ms, then sends the "hashutdown"
											// line. Only brokers reached this way are added to
											// runningBrokerList, so only they are started again
											// below.
											Socket socket = new Socket(strAddress, nPort);
											PrintWriter writer = new PrintWriter(socket.getOutputStream());
											BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
											
											try {
												Thread.sleep(500);
											} catch (InterruptedException e4) {
											}
											
											writer.println("hashutdown");
											
											writer.close();
											in.close();
											socket.close();
											Properties prop = new Properties();
											prop.put("broker.uid", strBrokerUUID);
											prop.put("broker.name", strBrokerName);
											runningBrokerList.add(prop);
											m_logger.info(m_bundle.getStringFormat("RUNR00023", strBrokerName));
										} catch (UnknownHostException e2) {
										} catch (IOException e2) {
											// 브로커가 차단 상태일 때
										}
										// Only the first ConsoleController that passes the address
										// and port checks is used for each broker.
										break;
									}
								}
							} catch (JDOMException e) {
								m_logger.debug(e);
							}
						}	
					}
				}
			} else {
				// With no broker home there are no brokers to stop, so the directory is only
				// created.
				homeDir.mkdirs();
			}
		
			int nCount = 0;
			// Polls once a second until no broker-role connection is online. The count is checked
			// after each sleep, so counts 0 through 60 give at most 61 sleeps, about 61 seconds.
			while(CAConnectionManager.getInstance().isAnyOnlinObject(MIProtocol2.ROLE_BROKER)) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {					
				}
				if (nCount == 60) {
					break;
				}
				nCount++;
			}

			// 러너 콤포넌트 업데이트			
			strUpdatePath = System.getProperty("broker.update.path");
			String strBrkBasePath = System.getProperty("broker.bin.home.path");
			// Files under broker.update.path are copied into broker.bin.home.path, and the update
			// directory is then deleted. A failed copy ends the method before the brokers are
			// started again and before the agent step.
			File dir = new File(strUpdatePath);
			if (dir.exists() && dir.isDirectory()) {
				if (!um.copyUpdateFile(105, strBrkBasePath, dir)) {
					m_logger.error(m_bundle.getStringFormat("UPMD00001", "RUNNER", "File Copy Error"));
					return;
				}
				
				FileUtils.deleteAll(dir);
				m_logger.info(m_bundle.getStringFormat("UPMD00009", "RUNNER"));
			} else {
				// A missing update directory is created. If creating it fails, the method ends
				// here, again before the restart loop.
				if (!dir.mkdirs()) {
					m_logger.debug(m_bundle.getStringFormat("UPMD00008", "RUNNER"));
					return;
				}
			}
		
			// Each broker stopped above is started by name. A start failure is logged as fatal and
			// the loop goes on with the next broker.
			for (int x = 0; x < runningBrokerList.size(); x++) {
				Properties prop = (Properties) runningBrokerList.get(x);
				
				String strBrokerName = prop.getProperty("broker.name");
				BrokerStarter starter = new BrokerStarter();
				try {
					starter.start(strBrokerName, true);
					m_logger.debug(m_bundle.getStringFormat("RUNR00022", strBrokerName));
				} catch (IOException e1) {
					m_logger.fatal(m_bundle.getStringFormat("RUNR00015", strBrokerName, e1.toString()));
				}
			}
			
			// The 5 s pause happens only if brokers were started, and it comes before any agent
			// restart below.
			if (runningBrokerList.size() > 0) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			}
		}
		
		// The agent step runs after the runner step whether or not any broker was stopped. A
		// failed logout send is only logged, and the container is still restarted after a 1 s
		// pause.
		if (bAgent) {
			// 작업 완료
			// 서버에 로그아웃한다.
			MIContent logoutContent = MIContent.getBasicContent(MIProtocol2.AS_REQ_AGENT_LOGOUT, rcvContent.getContentUUID(), "server");
			CAConnectionManager conn_manager = CAConnectionManager.getInstance();
			try {
				conn_manager.send("server", logoutContent);
			} catch (IOException e) {
				m_logger.debug(e);
			}
			m_logger.info(m_bundle.getString("UPMD00015"));
			// Agent 컨테이너를 재시작한다.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			MIAgentContainer.restart();
		}
	}
	
	private MIContent process_SA_REQ_BROKER_LIB_INFO(MIContent rcvContent) {
		MIContent retContent = MIContent.getBasicContent(MIProtocol2.AS_RES_BROKER_LIB_INFO, rcvContent.getContentUUID(), rcvContent.getReceiverUUID());
		Element rcvRootEl = null;
		Element rcvBrokerEl = null;
		String strBrokerUUID = null;
		String strBrokerName = null;
		
		// A missing body, broker element, uid or name attribute ends up here and is answered as a
		// failure carrying code PTCL00002 and the received root as text.
		try {
			rcvRootEl = rcvContent.getBody().getRootElement();
			rcvBrokerEl = rcvRootEl.getChild("broker");
			strBrokerUUID = rcvBrokerEl.getAttribute("uid").getValue();
			strBrokerName = rcvBrokerEl.getAttribute("name").getValue();
		} catch(NullPointerException ex) {
			retContent.setResult(false);
			retContent.setMsgCode("PTCL00002");
			retContent.setMsgObject(Util.convertEl2String(rcvRootEl));
			m_logger.debug(retContent.getMessage());
			return retContent;
		}

		// 접속 체크 먼저한다.
		CAConnectionManager conn_manager = CAConnectionManager.getInstance();
		// An offline broker is answered as a failure at once, without sending anything.
		if (!conn_manager.isOnline(strBrokerUUID)) {
			retContent.setResult(false);
			retContent.setMsgCode("RUNR00008");
			retContent.setMsgObject(strBrokerName);
			m_logger.debug(retContent.getMessage());
			return retContent;
		}
		
		// 브로커한테 정보 달라고 요청
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.AB_REQ_BROKER_LIB_INFO, rcvContent.getContentUUID(), rcvContent.getReceiverUUID());
		try {
			conn_manager.send(strBrokerUUID, sndContent);
		} catch (IOException e) {
			m_logger.debug(e);
			retContent.setResult(false);
			retContent.setMsgCode("CONN0003");
			retContent.setMsgObject(strBrokerName, e.toString());
			m_logger.debug(retContent.getMessage());
			return retContent;
		}
		
		// 브로커의 응답을 기다린다
		MessageGetter getter = new MessageGetter();
		MessageQueue queue = MessageQueueManager.getInstance().getQueue("broker");
		MIContent infoContent = getter.get(queue, rcvContent.getContentUUID(), 10000L, 200L);
		
		// When the getter returns null, the answer is a failure with code APPL00013.
		if (infoContent == null) {
			retContent.setResult(false);
			retContent.setMsgCode("APPL00013");
			m_logger.debug(retContent.getMessage());
			return retContent;
		} else {
			if (!infoContent.getResult()) {
				m_logger.debug(infoContent.getMessage());				
			}
			
			// The broker's own reply is relabeled with the agent response header and returned,
			// even when its result is false; a false result is only logged.
			infoContent.setHeader(MIProtocol2.AS_RES_BROKER_LIB_INFO);
			return infoContent;
		}
	}
}
