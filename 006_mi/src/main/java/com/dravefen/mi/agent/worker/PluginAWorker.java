/*
 * Keeps the plugin folders under the agent.plugin.path system property in step with what the
 * server sends, handling one message per worker run. run picks a handler by the message header. A
 * deploy request unpacks one attached zip archive into a folder named after the plugin, and a
 * delete request removes that folder. A plugin list, sent alone or inside the agent login
 * response, is compared with the folders on disk: stale folders are removed and missing plugins
 * are requested from the server. The download reply is handled inline by the same method that
 * handles an unsolicited download response, and each plugin that is unpacked or deleted is
 * broadcast to the broker connections.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.MessageGetter;
import com.dravefen.mi.net.MessageQueueManager;
import com.dravefen.mi.util.MIEntityResolver;
import com.dravefen.mi.util.SAXErrorHandler;
import com.dravefen.util.CompressHelper;
import com.dravefen.util.FileUtils;
import com.dravefen.util.UUID;
import com.dravefen.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class PluginAWorker extends AgentWorker {

	/**
	 * The login response goes to the plugin-list handler, so the plugin_info it carries triggers
	 * the same folder check. retContent is never assigned, because every handler answers by
	 * sending or broadcasting on its own. An unknown header returns without calling returnContent.
	 */
	public void run() {
		Thread.currentThread().setName("PluginAWorker");
		MIContent retContent = null;

		int nHeader = m_content.getHeader();
		switch (nHeader) {
		case MIProtocol2.SA_REQ_DEPLOY_PLUGIN:
			proces_SA_REQ_DEPLOY_PLUGIN(m_content);
			break;
		case MIProtocol2.SA_REQ_DELETE_PLUGIN:
			process_SA_REQ_DELETE_PLUGIN(m_content);
			break;
		case MIProtocol2.SA_RES_PLUGIN_LIST:
			process_SA_RES_PLUGIN_LIST(m_content);
			break;
		case MIProtocol2.SA_RES_DOWNLOAD_PLUGIN:
			process_SA_RES_DOWNLOAD_PLUGIN(m_content);
			break;
		case MIProtocol2.SA_RES_AGENT_LOGIN:
			process_SA_RES_PLUGIN_LIST(m_content);
			break;
		default:
			return;
		}
		
		returnContent(retContent);
	}

	/**
	 * Example: the list holds A version 2 and B version 1, and the disk holds folder A (its
	 * adapter.xml says version 2), folder C and a stray file. A is kept and dropped from the list,
	 * C and the file are deleted, and only B is requested from the server.
	 */
	public void process_SA_RES_PLUGIN_LIST(MIContent rcvContent) {
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvPluginInfoEl = rcvRootEl.getChild("plugin_info");
		if(rcvPluginInfoEl == null) {
			m_logger.debug(m_bundle.getStringFormat("PTCL00003", rcvContent.toString()));
			return;
		}
		
		//전달받은 Plugin 정보와 실제 Plugin 폴더를 비교하여 삭제된 Plugin 폴더를 삭제
		String strBase = System.getProperty("agent.plugin.path");
		File baseDir = new File(strBase);
		// With the base folder created here, a fresh agent finds nothing in it, so every listed
		// plugin is requested.
		if(!baseDir.exists() || !baseDir.isDirectory()) {
			baseDir.mkdirs();
		}
		
		File[] dirs = baseDir.listFiles();
		// getChildren returns JDOM's live child list, so the removals below also strip matched
		// plugins from the received element. Whatever remains after the scan is exactly what gets
		// downloaded.
		List tempList = rcvPluginInfoEl.getChildren("plugin");
		boolean bDelete = true;
		for(int x=dirs.length-1; x>-1; x--) {
			// A folder survives only if a listed plugin matches both its name and the version
			// stored in its adapter.xml.
			bDelete = true;
			File dir = dirs[x];
			if(dir.isDirectory()) {
				String strDirName = dir.getName();
				for(int i=tempList.size()-1; i>-1; i--) {
					Element pluginEl = (Element) tempList.get(i);
					String strName = pluginEl.getAttributeValue("name");
					String strVersion = pluginEl.getAttributeValue("version");
					if(strName.equals(strDirName)) {
						String strPluginXMlPath = new StringBuffer()
						.append(dir.getAbsolutePath())
						.append(File.separator)
						.append("adapter.xml")
						.toString();
						try {
							// create SAXBuilder
							SAXBuilder builder = new SAXBuilder();
							// The descriptor is parsed with validation, using the project's error
							// handler and entity resolver. A parse failure or a missing plugin
							// element or version attribute is only logged, leaving bDelete true,
							// so the folder is removed and the plugin stays in the list to be
							// re-downloaded.
							builder.setValidation(true);
							builder.setErrorHandler(new SAXErrorHandler());
							builder.setEntityResolver(new MIEntityResolver());
			
							// create JDOM Document
							Document doc = builder.build(strPluginXMlPath);
							Element rootEl = doc.getRootElement();
							Element xmlpluginEl = rootEl.getChild("plugin");
							String strNowVersion = xmlpluginEl.getAttribute("version").getValue();
							if(strNowVersion.equals(strVersion)) {
								// Removing index i during the backward scan is harmless because
								// the loop breaks right after.
								tempList.remove(i);
								bDelete = false;
								break;
							}
						} catch(NullPointerException ex) {
							m_logger.debug(ex);
						} catch(JDOMException ex) {
							m_logger.debug(ex);
						}
					}
				}
				
				if(bDelete) {
					FileUtils.deleteAll(dir);
				}
			} else {
				// Plain files in the plugin base folder are not plugin folders and are removed.
				dir.delete();
			}
		}
		
		//서버에 다운로드 요청할 Plugin 정보를 생성
		Element sndPluginInfoEl = new Element("plugin_info");
		for(int x=0; x<tempList.size(); x++) {
			Element pluginEl = (Element) tempList.get(x);
			// The clone is needed because a JDOM element still attached to the received document
			// cannot be added under a second parent.
			sndPluginInfoEl.addContent((Element)pluginEl.clone());
		}
		if(sndPluginInfoEl.hasChildren()) {
			// The same UUID is passed to MessageGetter below to pick this request's reply out of
			// the server queue.
			String strDownContentUUID = UUID.next("content");
			MIContent sndContent = MIContent.getBasicContent(MIProtocol2.AS_REQ_DOWNLOAD_PLUGIN, strDownContentUUID, "Server", true);
			Element sndRootEl = sndContent.getBody().getRootElement();
			sndRootEl.addContent(sndPluginInfoEl);
			
			//서버에 Plugin 다운로드 요청
			try {
				CAConnectionManager.getInstance().send("server", sndContent);
			} catch (IOException e) {
				// A send failure is only logged, and the code still goes on to wait for a reply.
				m_logger.debug(m_bundle.getStringFormat("CONN0003", "server", e.toString()));
			}
			// The answer (1034) reaches the "server" message queue, as the one OperationAWorker waits for.
			MIContent downContent = new MessageGetter().get(MessageQueueManager.getInstance().getQueue("server"), strDownContentUUID, 30*1000);
			// The reply is processed on this thread, so the downloaded plugins are unpacked before
			// this worker finishes. A null result skips installation.
			if(downContent != null) {
				process_SA_RES_DOWNLOAD_PLUGIN(downContent);
			}
		}
	}

	/**
	 * The named folder is replaced by a fresh one, and the attachment named by fname is copied
	 * into it and unzipped in place. The copied archive is then deleted.
	 */
	public void proces_SA_REQ_DEPLOY_PLUGIN(MIContent rcvContent) {
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvPluginEl = null;
		String strName = null;
		String strFName = null;
		try {
			rcvPluginEl = rcvRootEl.getChild("plugin");
			strName = rcvPluginEl.getAttribute("name").getValue();
			strFName = rcvPluginEl.getAttribute("fname").getValue();
		} catch(NullPointerException ex) {
			m_logger.error(ex);
			m_logger.error(m_bundle.getStringFormat("PTCL00002", Util.convertEl2String(rcvPluginEl)));
			return;
		}
		// Both names become path segments under the plugin base, so a value such as .. or x/y is
		// rejected before any folder is touched.
		if(!isPlainName(strName) || !isPlainName(strFName)) {
			m_logger.error(m_bundle.getStringFormat("PTCL00002", Util.convertEl2String(rcvPluginEl)));
			return;
		}
		
		//Plugin 이름으로 Directory가 이미 생성되어 있을 경우 해당 Directory를 삭제
		String strBase = System.getProperty("agent.plugin.path");
		String strDir = new StringBuffer()
			.append(strBase)
			.append(File.separator)
			.append(strName)
			.toString();
		File dir = new File(strDir);
		if(dir.exists() && dir.isDirectory()) {
			// Deleting the folder first keeps files left from an older version from mixing with
			// the new archive's contents.
			FileUtils.deleteAll(dir);
		}
		dir.mkdirs();
		
		//Plugin Archive File을 생성
		String strFile = new StringBuffer()
			.append(strDir)
			.append(File.separator)
			.append(strFName)
			.toString();
		File dstFile = new File(strFile);
		// The attachment is looked up by the same fname, so the message must carry a file under
		// that name.
		File srcFile = rcvContent.getFile(strFName);
		if(srcFile == null) {
			m_logger.error(m_bundle.getStringFormat("ADTR00005", strFName));
			return;
		}
		try {
			FileUtils.copyFile(srcFile, dstFile);
			
			//Archive File을 해제
			CompressHelper comp = new CompressHelper();
			try {
				comp.zipDecode(strFile, strDir);
			} catch (Exception e2) {
				m_logger.error(e2);
				m_logger.error(m_bundle.getStringFormat("ADTR00014", dstFile.getName()));
				// A failed unzip returns before the broadcast, so brokers are told only about
				// plugins that unpacked. The finally block still runs.
				return;
			}
			
			m_logger.info(m_bundle.getStringFormat("ADTR00018", strName, strFName));
			
			//Archive File 삭제
			dstFile.delete();
		} catch(FileNotFoundException e) {
			m_logger.error(m_bundle.getStringFormat("ADTR00003", strName, strFName, e.toString()));
			return;
		} catch (IOException e1) {
			m_logger.error(m_bundle.getStringFormat("ADTR00003", strName, strFName, e1.toString()));
			return;
		} finally {
			// This block runs on success and on every return inside the try, deleting each
			// received attachment file.
			int nCount = rcvContent.getFileCount();
			for(int x=0; x<nCount; x++) {
				File file = rcvContent.getFile(x);
				if(file != null) {
					file.delete();
				}
			}
		}
		
		//배포 결과를 broadcast함
		CAConnectionManager conn_manager = CAConnectionManager.getInstance();
		// The broadcast reuses the received content UUID. It carries a clone of the plugin
		// element, because the original still belongs to the received document.
		MIContent sndContent = MIContent.getBasicContent(
			MIProtocol2.AB_REQ_DEPLOY_PLUGIN
			, rcvContent.getContentUUID()
			, System.getProperty("mi.uid")
			, true
		);
		Element sndRootEl = sndContent.getBody().getRootElement();
		sndRootEl.addContent((Element)rcvPluginEl.clone());
		conn_manager.broadcast(MIProtocol2.ROLE_BROKER, sndContent);
	}

	/**
	 * Each listed plugin is installed the same way a single deploy is. A plugin with missing or
	 * unsafe names, no matching attachment, or a failed copy or unzip is logged and skipped
	 * without stopping the others. Only plugins that unpacked are broadcast to brokers.
	 */
	public void process_SA_RES_DOWNLOAD_PLUGIN(MIContent rcvContent) {
		String strMsg = null;
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvPluginInfoEl = rcvRootEl.getChild("plugin_info");
		if(rcvPluginInfoEl == null) {
			m_logger.debug(m_bundle.getString("PTCL00003"));

			// Attachments are removed even when the body lacks plugin_info, just as they are at
			// the end of the normal path.
			int nCount = rcvContent.getFileCount();
			for(int i=0; i<nCount; i++) {
				File file = rcvContent.getFile(i);
				if(file != null) {
					file.delete();
				}
			}
			return;
		}
		
		String strBase = System.getProperty("agent.plugin.path");
		List rcvPluginList = rcvPluginInfoEl.getChildren("plugin");
		for(int x=0; x<rcvPluginList.size(); x++) {
			Element rcvPluginEl = (Element) rcvPluginList.get(x);

			String strName = null;
			String strFName = null;
			try {
				strName = rcvPluginEl.getAttribute("name").getValue();
				strFName = rcvPluginEl.getAttribute("fname").getValue();
			} catch(NullPointerException ex) {
				strMsg = m_bundle.getStringFormat("PTCL00002", Util.convertEl2String(rcvPluginEl));
				m_logger.debug(strMsg);
				continue;
			}
			if(!isPlainName(strName) || !isPlainName(strFName)) {
				strMsg = m_bundle.getStringFormat("PTCL00002", Util.convertEl2String(rcvPluginEl));
				m_logger.debug(strMsg);
				continue;
			}
			
			//기존에 Plugin 폴더가 있을 경우 삭제함
			String strDir = new StringBuffer()
				.append(strBase)
				.append(File.separator)
				.append(strName)
				.toString();
			File dir = new File(strDir);
			FileUtils.deleteAll(dir);
			dir.mkdirs();

			//Plogin 파일을 Agent의 Plugning 폴더에 복사함
			String strFile = new StringBuffer()
				.append(strDir)
				.append(File.separator)
				.append(strFName)
				.toString();
			File dstFile = new File(strFile);
			File srcFile = rcvContent.getFile(strFName);
			if(srcFile == null) {
				m_logger.debug(m_bundle.getStringFormat("ADTR00005", strFName));
				continue;
			}
			try {
				FileUtils.copyFile(srcFile, dstFile);
				
				//Plugin File을 압축 해제
				CompressHelper comp = new CompressHelper();
				try {
					comp.zipDecode(strFile, strDir);
				} catch (Exception e2) {
					m_logger.debug(e2);
					m_logger.debug(m_bundle.getStringFormat("ADTR00014", dstFile.getName()));
					// This continue leaves the inner try and moves on to the next plugin in the
					// outer loop.
					continue;
				}
				
				m_logger.info(m_bundle.getStringFormat("ADTR00018", strName, strFName));
				
				//임시 파일을 삭제함
				dstFile.delete();
				
				CAConnectionManager conn_manager = CAConnectionManager.getInstance();
				MIContent sndContent = MIContent.getBasicContent(
					MIProtocol2.AB_REQ_DEPLOY_PLUGIN
					, rcvContent.getContentUUID()
					, System.getProperty("mi.uid")
					, true
				);
				Element sndRootEl = sndContent.getBody().getRootElement();
				sndRootEl.addContent((Element)rcvPluginEl.clone());
				conn_manager.broadcast(MIProtocol2.ROLE_BROKER, sndContent);
			} catch(FileNotFoundException e) {
				m_logger.error(m_bundle.getStringFormat("ADTR00003", strName, strFName, e.toString()));
			} catch (IOException e1) {
				m_logger.error(m_bundle.getStringFormat("ADTR00003", strName, strFName, e1.toString()));
			}
		}
		
		// Attachments are deleted only once, after the loop, because later plugins in the loop
		// still need their files.
		int nCount = rcvContent.getFileCount();
		for(int i=0; i<nCount; i++) {
			File file = rcvContent.getFile(i);
			if(file != null) {
				file.delete();
			}
		}
	}

	/**
	 * A missing or non-plain name is logged as a protocol error. A folder that does not exist ends
	 * the call with no broadcast.
	 */
	public void process_SA_REQ_DELETE_PLUGIN(MIContent rcvContent) {
		Element rcvRootEl = null, rcvPluginEl = null;
		String strPluginName = null;
		try {
			rcvRootEl = rcvContent.getBody().getRootElement();
			rcvPluginEl = rcvRootEl.getChild("plugin");
			strPluginName = rcvPluginEl.getAttribute("name").getValue();
		} catch(NullPointerException ex) {
			m_logger.error(ex);
			m_logger.error(m_bundle.getStringFormat("PTCL00002", Util.convertEl2String(rcvRootEl)));
			return;
		}
		if(!isPlainName(strPluginName)) {
			m_logger.error(m_bundle.getStringFormat("PTCL00002", Util.convertEl2String(rcvRootEl)));
			return;
		}
		
		String strPluginPath = System.getProperty("agent.plugin.path");
		String strDirPath = new StringBuffer()
			.append(strPluginPath)
			.append(File.separator)
			.append(strPluginName)
			.toString();
		File dir = new File(strDirPath);
		if(!dir.exists()) {
			return;
		}
		
		FileUtils.deleteAll(dir);
		m_logger.info(m_bundle.getStringFormat("ADTR00006", strPluginName));
		
		CAConnectionManager conn_manager = CAConnectionManager.getInstance();
		MIContent sndContent = MIContent.getBasicContent(
			MIProtocol2.AB_REQ_DELETE_PLUGIN
			, rcvContent.getContentUUID()
			, System.getProperty("mi.uid")
			, true
		);
		Element sndRootEl = sndContent.getBody().getRootElement();
		sndRootEl.addContent((Element)rcvPluginEl.clone());
		conn_manager.broadcast(MIProtocol2.ROLE_BROKER, sndContent);
	}

	/**
	 * Accepts a name only if it can be used as a single path segment. Empty, ".", ".." and
	 * anything containing '/', '\' or the platform separator are refused: for example, ../x
	 * returns false and my_plugin.zip returns true. The argument must not be null.
	 */
	private static boolean isPlainName(String strName) {
		if(strName.length() == 0 || strName.equals(".") || strName.equals("..")) {
			return false;
		}
		return strName.indexOf('/') < 0 && strName.indexOf('\\') < 0
			&& strName.indexOf(File.separatorChar) < 0;
	}
}
