/*
 * Manages broker directories under broker.brks.path and a list of running brokers saved as
 * runtime.xml in agent.conf.path. createBroker, updateBroker and deleteBroker build, rewrite or
 * remove a broker's conf/irconfig.xml and brxs files from a broker element, after checking the
 * name is a plain path segment. saveBRXFile splits the element's brx_info into one file per
 * biz_flow and keeps ScheduleManager registrations in step with the schedules found.
 * addBrokerRuntimeInfo and removeBrokerRuntimeInfo edit an in-memory document of runner entries
 * and rewrite runtime.xml after each change, unless the HA flag is on.
 */
package com.dravefen.mi.agent.resource;

import com.dravefen.mi.MIException;
import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.agent.schedule.ScheduleInfo;
import com.dravefen.mi.agent.schedule.ScheduleManager;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.FileUtils;
import com.dravefen.util.StringBundle;
import com.dravefen.util.UUID;
import com.dravefen.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class BrokerAManager {

	/**
	 * Created on the first getInstance call.
	 */
	private static BrokerAManager	m_instance	= null;
	
	/**
	 * Guards the broker files and the runtime document; Java monitors are reentrant, so
	 * updateBroker can call createBroker while holding it.
	 */
	private volatile Object			m_lock		= new Object();
	/**
	 * Root "MI" element holding one "runner" child per broker uid.
	 */
	private Document 				m_brkRuntimeDoc = null;
	/**
	 * Gates runtime edits and saves; false until initBrokerAManager finishes, and changeable
	 * through initRuntime.
	 */
	private boolean 				m_bInit 	= false;
	private volatile Logger 		m_logger 	= null;
	/**
	 * While true, saveBrokerRuntimeStatus writes nothing.
	 */
	private boolean 				m_bHAStatus = false;
	
	protected StringBundle			m_bundle	= StringBundle.getBundle(System.getProperty("bundle.pkz.name"));

	private BrokerAManager() {

		// Runs before m_logger is set; this works because its save returns at the m_bInit check
		// before any logging.
		initBrokerAManager();
		m_logger = Logger.getLogger(getClass().getName());
	}
	
	public static BrokerAManager getInstance() {
		if (m_instance == null)
			m_instance = new BrokerAManager();
		return m_instance;
	}
	
	public void initBrokerAManager() {
		m_brkRuntimeDoc = new Document();
		
		Element rootEl = new Element("MI");
		m_brkRuntimeDoc.setRootElement(rootEl);
		
		// During construction m_bInit is still false, so this returns without writing; if called
		// again later, the empty document overwrites runtime.xml.
		saveBrokerRuntimeStatus();
		m_bInit = true;
	}
	
	public void createBroker(Element el) throws MIException {
		synchronized (m_lock) {
			String strBrokerName = el.getAttribute("name").getValue();
			// The name must be one plain path segment so the directory lands directly under
			// broker.brks.path.
			if (!isPlainName(strBrokerName)) {
				throw new MIException("RUNR00002", strBrokerName, "Invalid broker name");
			}
			String strBrksPath = System.getProperty("broker.brks.path");
			String strBrkPath = new StringBuffer().append(strBrksPath)
					.append(File.separator).append(strBrokerName).toString();
			File dir = new File(strBrkPath);
			// An existing directory is wiped so the broker is rebuilt from this element alone.
			if (dir.exists()) {
				FileUtils.deleteAll(dir);
			}
			// bDelete marks failure; the finally block then removes the partly built directory,
			// even for the MIExceptions thrown inside, which the catches below do not handle.
			boolean bDelete = false;
			try {
				// make broker directory
				if (!dir.mkdirs()) {
					bDelete = true;
					throw new MIException("RUNR00017",
							"");
				}
				File confDir = new File(new StringBuffer().append(strBrkPath)
						.append(File.separator).append("conf").toString());
				File brxsDir = new File(new StringBuffer().append(strBrkPath)
						.append(File.separator).append("brxs").toString());
				// Because of &&, brxs is not attempted when conf fails; either failure gives the
				// same error.
				if (!(confDir.mkdirs() && brxsDir.mkdirs())) {
					bDelete = true;
					throw new MIException("RUNR00017",
							"");
				}
				
				// save brx files
				Element brx_info_El = el.getChild("brx_info");
				if (brx_info_El != null) {
					// brx_info is detached from the caller's element before irconfig.xml is
					// written, so the config file holds the broker element without its flows.
					el.removeChild("brx_info");
					saveBRXFile(brxsDir, brx_info_El, true);
				}
				
	            // A runtime-info request goes to the "server" peer before irconfig.xml is written.
	            String strContentUUID = UUID.next();
	            MIContent content = MIContent.getBasicContent(
	            		MIProtocol2.AS_REQ_AGENT_RUNTIME_INFO,
	            		strContentUUID,
	            		System.getProperty("mi.uid"));
	            CAConnectionManager conn_manager = CAConnectionManager.getInstance();
	            conn_manager.send("server", content);
				
				XMLOutputter xmlout = new XMLOutputter(" ", true);
				File file = new File(new StringBuffer().append(confDir.getAbsolutePath()).append(File.separator).append("irconfig.xml").toString());
				FileOutputStream os = new FileOutputStream(file);
				// Cloned because el may still belong to another document and JDOM gives an element
				// only one parent.
				Document doc = new Document((Element) el.clone());
				xmlout.output(doc, os);
				os.flush();
				os.close();
				os = null;
			} catch (FileNotFoundException ex) {
				bDelete = true;
				m_logger.debug(ex);
				throw new MIException("RUNR00002", strBrokerName, ex.toString());
			} catch (IOException ex) {
				bDelete = true;
				m_logger.debug(ex);
				throw new MIException("RUNR00002", strBrokerName, ex.toString());
			} finally {
				if (bDelete)
					FileUtils.deleteAll(dir);
			}
		}
	}

	/**
	 * Writes each biz_flow in brx_info to brxs as its own MI document named broker_biz_unit.xml,
	 * then registers the flow's schedule when its unit_flow has a schedule child and nothing is
	 * registered yet, or deregisters it when the schedule child is gone. With bDelete the brxs
	 * directory is emptied first. Example: broker B1, biz flow Order and unit flow U2 give the
	 * file B1_Order_U2.xml and the schedule key B1_Order_U2.
	 */
	public void saveBRXFile(File brxsDir, Element brx_info_El, boolean bDelete) throws FileNotFoundException, IOException {
		XMLOutputter xmlout = new XMLOutputter(" ", true);
		
		if (bDelete) {
			// listFiles returns null when brxsDir is not a readable directory; both callers create
			// brxs before calling.
			File[] child = brxsDir.listFiles();
			int length = child.length;
			for (int i = 0; i < length; i++) {
				File childFile = child[i];
				FileUtils.deleteAll(childFile);
			}
		}
		ScheduleManager sch_manager = ScheduleManager.getInstance();

		List brxList = brx_info_El.getChildren("biz_flow");						
		for (int x = 0; x < brxList.size(); x++) {
			Document doc = new Document();
			Element rootEl = new Element("MI");
			doc.setRootElement(rootEl);
			
			Element bizEl = (Element) brxList.get(x);
			rootEl.addContent((Element) bizEl.clone());
			
			String strBizName = bizEl.getAttribute("name").getValue();
			Element brokerEl = bizEl.getChild("broker");
			String strBrokerName = brokerEl.getAttribute("name").getValue();
			Element unitEl = brokerEl.getChild("unit_flow");
			String strUnitName = unitEl.getAttribute("name").getValue();
			
			String strBrxName = new StringBuffer().append(strBrokerName).append("_")
					.append(strBizName).append("_").append(strUnitName)
					.append(".xml").toString();
			// The joined name must be one plain file name, so none of the three parts can bring in
			// a path separator.
			if (!isPlainName(strBrxName)) {
				throw new IOException("Invalid file name: " + strBrxName);
			}
			
			String strFileName = new StringBuffer().append(brxsDir.getAbsolutePath())
					.append(File.separator).append(strBrokerName).append("_")
					.append(strBizName).append("_").append(strUnitName)
					.append(".xml").toString();
			
			File brxFile = new File(strFileName);
			FileOutputStream os = new FileOutputStream(brxFile);
			xmlout.output(doc, os);
			os.flush();
			os.close();
			os = null;

			String strScheduleKey = new StringBuffer()
					.append(strBrokerName).append("_")
					.append(strBizName).append("_")
					.append(strUnitName).toString();
			Element sEl = unitEl.getChild("schedule");
			boolean bRegistered = sch_manager.isRegistered(strScheduleKey);
			
			// A schedule already registered under this key is kept and not replaced, even if its
			// settings changed.
			if (sEl != null && !bRegistered) {
				ScheduleInfo info = null;
				try {
					info = new ScheduleInfo(bizEl);
				} catch (FileNotFoundException e) {
					m_logger.error(m_bundle
							.getStringFormat("CASD00004", e.toString()));
					// A schedule that fails to build is logged and skipped; its brx file is
					// already written and the remaining flows are still processed.
					continue;
				} catch (IOException e) {
					m_logger.error(m_bundle
							.getStringFormat("CASD00004", e.toString()));
					continue;
				} catch(Exception ex) {
					m_logger.error(m_bundle
							.getStringFormat("CASD00004", ex.toString()));
					continue;
				}
				sch_manager.register(strScheduleKey, info);
			} else if (sEl == null && bRegistered) {
				sch_manager.deregister(strScheduleKey);
			}
		}
	}
	
	public void updateBroker(Element el, boolean bNow) throws MIException {		
		synchronized (m_lock) {	
			String strBrokerNewName = el.getAttributeValue("new_name");
			String strBrokerName = el.getAttributeValue("name");
			// A null name fails isPlainName; String.valueOf keeps the message from failing on
			// null.
			if (!isPlainName(strBrokerName)
					|| (strBrokerNewName != null && !isPlainName(strBrokerNewName))) {
				throw new MIException("RUNR00006", String.valueOf(strBrokerName),
						"Invalid broker name");
			}
			String strBrksPath = System.getProperty("broker.brks.path");		
			
			// A rename deletes the old directory and rebuilds under the new name through
			// createBroker, which writes the live irconfig.xml whatever bNow says.
			if (strBrokerNewName!=null && !strBrokerNewName.equals(strBrokerName)) {
				String strOldBrokerPath = new StringBuffer().append(strBrksPath)
						.append(File.separator).append(strBrokerName).toString();
				File oldDir = new File(strOldBrokerPath);
				
				if (oldDir.exists() && oldDir.isDirectory())
					FileUtils.deleteAll(oldDir);
				// The clone leaves the caller's element unchanged; createBroker reenters m_lock on
				// the same thread.
				Element el2 = (Element) el.clone();
				el2.setAttribute("name", strBrokerNewName);
				el2.removeAttribute("new_name");
				
				this.createBroker(el2);
			} else {
				String strBrkPath = new StringBuffer().append(strBrksPath)
						.append(File.separator).append(strBrokerName).toString();
				File dir = new File(strBrkPath);
				// An unknown broker is created from the element, so an update also acts as a
				// create.
				if (!(dir.exists() && dir.isDirectory())) {
					this.createBroker(el);
					return;
				}
				
				try {
					File confDir = new File(new StringBuffer().append(strBrkPath)
							.append(File.separator).append("conf").toString());
					File brxsDir = new File(new StringBuffer().append(strBrkPath)
							.append(File.separator).append("brxs").toString());
					if (!(confDir.exists() && confDir.isDirectory())) {
						if (!confDir.mkdirs()) {
							throw new MIException("RUNR00006", strBrokerName,
									"Cannot create conf directory!");
						}
					}
					if (!(brxsDir.exists() && brxsDir.isDirectory())) {
						if (!brxsDir.mkdirs()) {
							throw new MIException("RUNR00006", strBrokerName,
									"Cannot create brxs directory!");
						}
					}
					
					Element brx_info_El = el.getChild("brx_info");
					if (brx_info_El != null) {
						el.removeChild("brx_info");
						saveBRXFile(brxsDir, brx_info_El, true);
					}
					
					File configFile = null;
					// bNow writes the live irconfig.xml; otherwise it goes to conf/update and the
					// live file is untouched, though the brx files above are replaced in both
					// cases.
					if (bNow) {
						configFile = new File(new StringBuffer().append(confDir.getAbsolutePath()).append(File.separator).append("irconfig.xml").toString());
					} else {
						String strUpdateTempPath = new StringBuffer().append(confDir.getAbsolutePath()).append(File.separator).append("update").toString();
						File updateTempDir = new File(strUpdateTempPath);
						if (!(updateTempDir.exists() && updateTempDir.isDirectory())) {
							if (!updateTempDir.mkdirs()) {
								throw new MIException("RUNR00006", strBrokerName,
										"Cannot make temporary update directory!");
							}
						}
						configFile = new File(new StringBuffer().append(strUpdateTempPath).append(File.separator).append("irconfig.xml").toString());
					}
					FileOutputStream os = new FileOutputStream(configFile);
					
					XMLOutputter xmlout = new XMLOutputter(" ", true);
					Document doc = new Document((Element) el.clone());
					xmlout.output(doc, os);
					os.flush();
					os.close();
				} catch (FileNotFoundException ex) {
					m_logger.debug(ex);
					throw new MIException("RUNR00006", strBrokerName, ex.toString());
				} catch (IOException ex) {
					m_logger.debug(ex);
					throw new MIException("RUNR00006", strBrokerName, ex.toString());
				}
			}
		}
	}
	
	public void deleteBroker(Element brokerEl) throws MIException {
		synchronized (m_lock) {
			String strBrokerName = null;
			try {
				// A missing name attribute gives a NullPointerException here, which becomes a
				// protocol error holding the element's text.
				strBrokerName = brokerEl.getAttribute("name").getValue();
			} catch(NullPointerException ex) {
				m_logger.debug(ex);
				throw new MIException("PTCL00002", Util.convertEl2String(brokerEl));
			}
			// The same name check as createBroker keeps the deleted path directly under
			// broker.brks.path.
			if (!isPlainName(strBrokerName)) {
				throw new MIException("PTCL00002", Util.convertEl2String(brokerEl));
			}
			String strBrksPath = System.getProperty("broker.brks.path");
			String strBrkPath = new StringBuffer().append(strBrksPath)
					.append(File.separator).append(strBrokerName).toString();
			File dir = new File(strBrkPath);
			
			if (dir.exists()) {
				FileUtils.deleteAll(dir);
			}
		}
	}

	public List getCurrentBrokerDirList() {
		ArrayList currentBrkList = new ArrayList();
		
		String strBrksPath = System.getProperty("broker.brks.path");
		File brksDir = new File(strBrksPath);
		// listFiles returns null when broker.brks.path is missing or not a directory; plain files
		// in it are skipped below, and the order is whatever listFiles gives.
		File[] brkDirs = brksDir.listFiles();

		for (int x = 0; x < brkDirs.length; x++) {
			if (brkDirs[x].isDirectory()) {
				currentBrkList.add(brkDirs[x]);
			}
		}
		return currentBrkList;
	}
	
	public void addBrokerRuntimeInfo(String strBrokerUUID, String strBrokerName) {
		// Ignored until initialization finishes or after initRuntime(false).
		if (!m_bInit)
			return;
		synchronized (m_lock) {
			Element rootEl = m_brkRuntimeDoc.getRootElement();
			List list = rootEl.getChildren("runner");
			boolean bAdd = true;
			// A uid already listed is not added again, so repeated reports of one broker keep a
			// single entry with its first name.
			for (int x = 0; x < list.size(); x++) {
				Element runnerEl = (Element) list.get(x);
				String strUUID = runnerEl.getAttribute("uid").getValue();

				if (strUUID.equals(strBrokerUUID)) {
					bAdd = false;
					break;
				}
			}
			if (bAdd) {
				Element runnerEl = new Element("runner");
				runnerEl.setAttribute("uid", strBrokerUUID);
				runnerEl.setAttribute("name", strBrokerName);
				rootEl.addContent(runnerEl);
				
				saveBrokerRuntimeStatus();
			}
		}
	}
	
	public void removeBrokerRuntimeInfo(String strBrokerUUID) {
		if (!m_bInit)
			return;
		synchronized (m_lock) {
			Element rootEl = m_brkRuntimeDoc.getRootElement();
			List list = rootEl.getChildren("runner");
			for (int x = 0; x < list.size(); x++) {
				Element runnerEl = (Element) list.get(x);
				String strUUID = runnerEl.getAttribute("uid").getValue();

				// The loop breaks right after removing, so the live children list is not read
				// after it changed, and the file is rewritten only when a match is found.
				if (strUUID.equals(strBrokerUUID)) {
					rootEl.removeContent(runnerEl);
					saveBrokerRuntimeStatus();
					break;
				}
			}
		}		
	}
	
	public void setHAStatus(boolean bHAStatus) {
		synchronized (m_lock) {
			// The save runs under the old flag: turning HA on writes the current list one last
			// time, while turning it off writes nothing until the next change.
			saveBrokerRuntimeStatus();
			m_bHAStatus = bHAStatus;
		}
	}
	
	private void saveBrokerRuntimeStatus() {
		if (!m_bInit)
			return;
		
		synchronized (m_lock) {
			if (m_bHAStatus)
				return;
			
			FileOutputStream fos = null;	
			try {
				String strFilePath = new StringBuffer().append(System.getProperty("agent.conf.path")).append(File.separator).append("runtime.xml").toString();
				
				File file = new File(strFilePath);
				// The previous runtime.xml is copied to runtime.xml.old before being overwritten.
				if (file.exists() && file.isFile())
					FileUtils.copyFile(file, new StringBuffer().append(strFilePath).append(".old").toString());
				fos = new FileOutputStream(file);
				XMLOutputter outter = new XMLOutputter(" ", true);
				outter.output(m_brkRuntimeDoc, fos);
				fos.flush();
				fos.close();
				fos = null;
			} catch (FileNotFoundException e) {
				// Write failures are only logged at debug level; the in-memory list keeps the
				// change.
				m_logger.debug(e);
			} catch (IOException e) {
				m_logger.debug(e);
			}			
		}

	}
	
	/**
	 * false stops runtime edits and saves; true lets them resume with the document as it was.
	 */
	public void initRuntime(boolean bInit) {
		m_bInit = bInit;
	}
	
	/**
	 * Accepts only a nonempty single path segment: File.getName drops any directory part, so "a/b"
	 * gives "b" and fails, while "." and ".." are rejected explicitly.
	 */
	private static boolean isPlainName(String strName) {
		return strName != null && strName.length() > 0
				&& !strName.equals(".") && !strName.equals("..")
				&& new File(strName).getName().equals(strName);
	}
}
