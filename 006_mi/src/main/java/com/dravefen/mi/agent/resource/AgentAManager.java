/*
 * Writes an agent element to ia.xml and records its uid as the mi.uid system property. With bNow
 * the file replaces the live config under agent.conf.path; otherwise it goes into an update
 * subdirectory that is created when missing. A missing uid attribute, a directory that cannot be
 * made or a write failure raises MIException, and mi.uid is set only after the file was written.
 */
package com.dravefen.mi.agent.resource;

import com.dravefen.mi.MIException;
import com.dravefen.util.StringBundle;
import com.dravefen.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class AgentAManager {
	/**
	 * Created on the first getInstance call.
	 */
	private static volatile AgentAManager	m_instance	= null;
	
	protected Logger						m_logger	= null;
	protected StringBundle					m_bundle	= StringBundle.getBundle(System.getProperty("bundle.pkz.name"));

	private AgentAManager() {
		m_logger = Logger.getLogger(getClass().getName());
	}
	
	public static final AgentAManager getInstance() {
		if (m_instance == null)
			m_instance = new AgentAManager();
		return m_instance;
	}
	
	public void updateAgent(Element agentEl, boolean bNow) throws MIException {
		String strAgentConfPath = null;
		if (bNow) {
			strAgentConfPath = System.getProperty("agent.conf.path");
		} else {
			strAgentConfPath = new StringBuffer()
					.append(System.getProperty("agent.conf.path"))
					.append(File.separator).append("update").toString();
			File dir = new File(strAgentConfPath);
			if (!(dir.exists() && dir.isDirectory())) {
				if (!dir.mkdirs()) {
					throw new MIException("AGNT00029",
							"Cannot create update directory");
				}
			}
		}
		
		String strConfFilePath = new StringBuffer().append(strAgentConfPath)
				.append(File.separator).append("ia.xml").toString();		
		
		String strAgentUUID = null;
		try {
			// JDOM's getAttribute returns null when uid is absent, so the NullPointerException
			// here means a missing uid and becomes a protocol error holding the element's text.
			strAgentUUID = agentEl.getAttribute("uid").getValue();
		} catch (NullPointerException ex) {
			m_logger.debug(ex);
			throw new MIException("PTCL00003", Util.convertEl2String(agentEl));
		}

		XMLOutputter xmlout = new XMLOutputter(" ", true);
		Document doc = new Document();
		// The element is cloned so the caller's element stays in its own tree, since JDOM rejects
		// a root element that already has a parent.
		doc.setRootElement((Element) agentEl.clone());
		
		FileOutputStream fos;
		try {
			File file = new File(strConfFilePath);
			fos = new FileOutputStream(file);
			xmlout.output(doc,fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			m_logger.debug(e);
			throw new MIException("AGNT00029", e.toString());
		} catch (IOException e) {
			m_logger.debug(e);
			throw new MIException("AGNT00029", e.toString());
		}
		
		// Set last, so a failed write leaves the previous mi.uid in place.
		System.setProperty("mi.uid", strAgentUUID);		
	}
	
}
