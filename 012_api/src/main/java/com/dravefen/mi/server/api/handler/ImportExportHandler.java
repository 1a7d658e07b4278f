/*
 * Moves business flow designs between local files and the server. importBizFlow parses a local XML
 * file, stamps its biz_flow element with the target group and owner, and can renumber its uids
 * before sending it as a create request; it returns the group as the reply describes it.
 * importBizGroup uploads the file unparsed with its metadata. The two export methods request a
 * file under a name generated here and move the returned file to the caller's path, and a false
 * result from any exchange becomes an MIManagerAPIException.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.BizFlowObject;
import com.dravefen.mi.server.api.data.BizGroupObject;
import com.dravefen.util.UUID;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ImportExportHandler extends HandlerImpl {
	
	public ImportExportHandler(String strSenderUUID, String strSenderName) {
		super(strSenderUUID, strSenderName);
	}
	
	/**
	 * Wraps the path in a File; a relative path resolves against the working directory.
	 */
	public BizGroupObject importBizFlow(String strBizGroupUUID, String strFilePath, boolean bChangeUUID) throws UnknownHostException, IOException, MIManagerAPIException {
		
		File file = new File(strFilePath);
		
		return this.importBizFlow(strBizGroupUUID, file, bChangeUUID);
		
	}
	
	public BizGroupObject importBizFlow(String strBizGroupUUID, File file, boolean bChangeUUID) throws UnknownHostException, IOException, MIManagerAPIException {
		
		// A missing file is reported as MIManagerAPIException rather than as an error from the
		// parser.
		if( ! file.exists() ) {
			throw new MIManagerAPIException("Cannot import biz flow. reason : " + file.getAbsolutePath() + " does not exist.");
		}
		
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities from the imported file
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;
		
		try {
			doc = builder.build(file);
		} catch (JDOMException e) {
			// Parse errors are wrapped, so callers never see JDOMException itself.
			throw new MIManagerAPIException(e);
		}
		
		Element rootEl = doc.getRootElement();
		// The file's root must have a biz_flow child, and only that one element is sent.
		Element bizEl = rootEl.getChild("biz_flow");
		
		bizEl.setAttribute("biz_group_uid", strBizGroupUUID);
		// The owner is always the sender uid given to the constructor, replacing any value from
		// the file.
		bizEl.setAttribute("owner", m_strSenderUUID);
		
		// With bChangeUUID, the flow, each direct unit_flow child and each task directly under it
		// get fresh uids, and the links that point at a task (task_uid) follow it. Deeper elements
		// keep the uids from the file.
		if( bChangeUUID ) {
			bizEl.setAttribute("uid", UUID.next());
			List unit_list= bizEl.getChildren("unit_flow");
			for( int x=0; x<unit_list.size(); x++ ) {
				Element unitEl = (Element)unit_list.get(x);
				unitEl.setAttribute("uid", UUID.next());
				List task_list = unitEl.getChildren("task");
				// The old-to-new map is rebuilt for each unit_flow, so a link is remapped only
				// when its target task sits in the same unit_flow; a task_uid that points
				// elsewhere keeps its value from the file.
				Map uids = new HashMap();
				for( int y=0; y<task_list.size(); y++ ) {
					Element taskEl = (Element)task_list.get(y);
					String strUUID = UUID.next();
					uids.put(taskEl.getAttributeValue("uid"), strUUID);
					taskEl.setAttribute("uid", strUUID);
				}
				// Links are rewritten in a second pass, after every task in the unit has its new
				// uid. If task A links to task B listed after it, a single pass would reach A's
				// link before B's old uid was in the map, and that link would be left unchanged.
				for( int y=0; y<task_list.size(); y++ ) {
					// Each task must contain a links element, because getChild returns null
					// otherwise.
					List link_list = ((Element)task_list.get(y)).getChild("links").getChildren("link");
					for( int z=0; z<link_list.size(); z++ ) {
						Element linkEl = (Element)link_list.get(z);
						if( uids.containsKey(linkEl.getAttributeValue("task_uid")) )
							linkEl.setAttribute("task_uid", (String)uids.get(linkEl.getAttributeValue("task_uid")));
					}
				}
			}
		}
		
		// 응답을 받는다.
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CREATE_BIZ_FLOW,  UUID.next(), "", true);
		// The element is detached from the parsed document first, because JDOM refuses to add an
		// element that still has a parent.
		sndContent.getBody().getRootElement().addContent((Element)bizEl.detach());
		MIContent rcvContent = sendreceive(sndContent);
		
		if (rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		String strCheckStatus;
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvDesignInfoEl = rcvRootEl.getChild("design_info");
		Element rcvBizGroupEl = rcvDesignInfoEl.getChild("biz_group");
		
		BizGroupObject obj = new BizGroupObject();
		
		strCheckStatus = rcvBizGroupEl.getAttributeValue("check_status");
		// Anything other than "N" counts as checked, the same rule used for hosts after create,
		// update and delete.
		if(strCheckStatus.equals("N")) {
			obj.setChecked(false);
		}
		else {
			obj.setChecked(true);
		}
		
		obj.setChecker_uuid(rcvBizGroupEl.getAttributeValue("checker_uid"));
		obj.setChecker_name(rcvBizGroupEl.getAttributeValue("checker_name"));
		
		obj.setUuid(rcvBizGroupEl.getAttributeValue("uid"));
		obj.setName(rcvBizGroupEl.getAttributeValue("name"));
		
		// Only biz_flow children of the returned group are added, in document order.
		List rcvBizList = rcvBizGroupEl.getChildren("biz_flow");
		for(int i=0; i<rcvBizList.size(); i++) {
			Element rcvBizEl = (Element)rcvBizList.get(i);
			BizFlowObject bizObj = new BizFlowObject();
			
			strCheckStatus = rcvBizEl.getAttributeValue("check_status");
			if(strCheckStatus.equals("N")) {
				bizObj.setChecked(false);
			}
			else {
				bizObj.setChecked(true);
			}
			
			bizObj.setChecker_uuid(rcvBizEl.getAttributeValue("checker_uid"));
			bizObj.setChecker_name(rcvBizEl.getAttributeValue("checker_name"));
			bizObj.setUuid(rcvBizEl.getAttributeValue("uid"));
			bizObj.setName(rcvBizEl.getAttributeValue("name"));
			
			obj.addBizFlowInfo(bizObj);
		}
		
		return obj;
	}
	
	/**
	 * Wraps the path in a File; the method returns true or throws.
	 */
	public boolean importBizGroup(String strBizGroupName, String strFilePath, boolean bChangeUUID) throws UnknownHostException, IOException, MIManagerAPIException {
		
		File file = new File(strFilePath);
		
		return this.importBizGroup(strBizGroupName, file, bChangeUUID);
		
	}
	
	public boolean importBizGroup(String strBizGroupName, File file, boolean bChangeUUID) throws UnknownHostException, IOException, MIManagerAPIException {
		
		if( ! file.exists() ) {
			throw new MIManagerAPIException("Cannot import biz flow. reason : " + file.getAbsolutePath() + " does not exist.");
		}
		
		// Unlike importBizFlow, this method neither parses nor changes the file. The file travels
		// as an attachment, and the change_uid flag is sent as "true" or "false".
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_IMPORT_GROUP_INFO, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();
		Element sndImportEl = new Element("import");
		sndRootEl.addContent(sndImportEl);
		
		sndImportEl.setAttribute("user_uid", m_strSenderUUID);
		sndImportEl.setAttribute("biz_group_name", strBizGroupName);
		// Only the file's name, without its directory, goes into fname.
		sndImportEl.setAttribute("fname", file.getName());
		sndImportEl.setAttribute("change_uid", String.valueOf(bChangeUUID));
		
		sndContent.addFile(file);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		return true;
	}
	
	public File exportBizGroup(String strBizGroupUUID, String strBizGroupName, String strFilePath) throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_EXPORT_GROUP_INFO, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();
		// This generated name is both the fname sent to the server and the key used to look up the
		// returned file with getFile.
		String strSndFileName = UUID.next();
		Element sndExportEl = new Element("export");
		sndRootEl.addContent(sndExportEl);
		sndExportEl.setAttribute("biz_group_uid", strBizGroupUUID);
		sndExportEl.setAttribute("biz_group_name", strBizGroupName);
		sndExportEl.setAttribute("fname", strSndFileName);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		File rcvFile = rcvContent.getFile(strSndFileName);
		
		if ( rcvFile == null ) {
			throw new MIManagerAPIException("Export file cannot be found.");
		}
		
		File dstFile = new File(strFilePath);
		
		// File.renameTo returns false on failure instead of throwing, so that case becomes an
		// exception naming the destination. On success, the received file has moved to the
		// caller's path.
		if ( rcvFile.renameTo(dstFile) ) {
			return dstFile;
		}
		else {
			throw new MIManagerAPIException(dstFile.getName() + " file cannot be created.");
		}
	}
	
	/**
	 * Follows the same steps as exportBizGroup, but the request names no group uid or group name.
	 */
	public File exportAllBizGroup(String strFilePath) throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_EXPORT_ALL_GROUP_INFO, UUID.next(), "", true);
		String strFileUUID = UUID.next();
		Element sndRootEl = sndContent.getBody().getRootElement();
		Element sndExportEl = new Element("export");
		sndRootEl.addContent(sndExportEl);
		sndExportEl.setAttribute("fname", strFileUUID);
		
		MIContent rcvContent = sendreceive(sndContent);
		if ( rcvContent.getResult() == false ) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		File rcvFile = rcvContent.getFile(strFileUUID);
		
		if ( rcvFile == null ) {
			throw new MIManagerAPIException("Export file cannot be found.");
		}
		
		File dstFile = new File(strFilePath);
		
		if ( rcvFile.renameTo(dstFile) ) {
			return dstFile;
		}
		else {
			throw new MIManagerAPIException(dstFile.getName() + " file cannot be created.");
		}
	}
}
