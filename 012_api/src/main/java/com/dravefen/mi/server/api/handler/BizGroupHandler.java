/*
 * Client-side operations on business groups: each public method builds a request MIContent from a
 * protocol code and a fresh UUID.next() value, adds a biz_group element carrying the group's uid
 * and name, hands it to the inherited sendreceive, and turns a false result into an
 * MIManagerAPIException carrying the reply's message. Create, update and delete then read every
 * biz_group under the reply's biz_group_info into a list of BizGroupObject values. The list query
 * reads every child of biz_group_info the same way, and the info query reads one group plus its
 * creation date and description. Check-out and check-in only report acceptance.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.BizGroupObject;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class BizGroupHandler extends HandlerImpl {

	/**
	 * The sender uuid and name are only forwarded to HandlerImpl; this class reads neither
	 * directly.
	 */
	public BizGroupHandler(String strSenderUUID, String strSenderName) {
		super(strSenderUUID, strSenderName);
	}
	
	/* --------------------------------------------------------------------------------------------
	 * create/update/delete biz group information
	 * -------------------------------------------------------------------------------------------- */
	@SuppressWarnings("unchecked")
	public List createBizGroup(String strName, String strDesc) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CREATE_BIZ_GROUP, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();

        Element objEl = new Element("biz_group");
        rootEl.addContent(objEl);
        
        // The group's uid is minted here on the client, separately from the UUID.next() value
        // already passed to getBasicContent, so the two identifiers differ.
        String strUUID = UUID.next();
        
        objEl.setAttribute("uid", strUUID);
        // Name and desc pass through StringUtils.avoidNull before becoming attributes, while uid
        // is set exactly as generated.
        objEl.setAttribute("name", StringUtils.avoidNull(strName));
        objEl.setAttribute("desc", StringUtils.avoidNull(strDesc));

        /* Try to send/receive */
        MIContent rcvContent = sendreceive(sndContent);

		// A false result stops here with the server's message and nothing below runs, so the
		// parsing code only ever sees a reply the server marked successful.
		if(rcvContent.getResult() == false) {
            throw new MIManagerAPIException(rcvContent.getMessage());
        }

		List retList = new ArrayList();
        
		Element rcvRootEl = rcvContent.getBody().getRootElement();
        // Parsing requires a biz_group_info child under the reply root and a check_status
        // attribute on each biz_group, since both values are used directly without a check.
        Element rcvInfoEl = rcvRootEl.getChild("biz_group_info");

        // Only children named biz_group are read; several may come back, and a biz_group_info with
        // none yields an empty list rather than an error.
        List ret_obj_list = rcvInfoEl.getChildren("biz_group");
        for(int x=0; x<ret_obj_list.size(); x++) {
        	Element groupEl = (Element)ret_obj_list.get(x);
        	
        	BizGroupObject groupObj = new BizGroupObject();
        	
        	groupObj.setUuid(groupEl.getAttributeValue("uid"));
        	groupObj.setName(groupEl.getAttributeValue("name"));

        	String strCheckStatus = groupEl.getAttributeValue("check_status");
        	// Any status other than exactly "N" counts as checked: "Y", "n" or "" all give true
        	// because equals is case-sensitive. The checker fields are copied in both cases,
        	// unlike getBizGroupList, which blanks them.
        	if(strCheckStatus.equals("N")) groupObj.setChecked(false);
        	else groupObj.setChecked(true);
        	
        	groupObj.setChecker_uuid(groupEl.getAttributeValue("checker_uid"));
        	groupObj.setChecker_name(groupEl.getAttributeValue("checker_name"));
        	
        	retList.add(groupObj);
        }
        
		return retList;
	}
	
	@SuppressWarnings("unchecked")
	public List updateBizGroup(String strUUID, String strName, String strDesc) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_UPDATE_BIZ_GROUP, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();

        Element objEl = new Element("biz_group");
        rootEl.addContent(objEl);

        // Unlike create, the uid comes from the caller and names the existing group; it is not
        // passed through avoidNull.
        objEl.setAttribute("uid", strUUID);
        objEl.setAttribute("name", StringUtils.avoidNull(strName));
        objEl.setAttribute("desc", StringUtils.avoidNull(strDesc));

        /* Try to send/receive */
        MIContent rcvContent = sendreceive(sndContent);

		if(rcvContent.getResult() == false) {
            throw new MIManagerAPIException(rcvContent.getMessage());
        }
        
		List retList = new ArrayList();
        
		Element rcvRootEl = rcvContent.getBody().getRootElement();
        Element rcvInfoEl = rcvRootEl.getChild("biz_group_info");

        // Parsed exactly as in createBizGroup, including the rule that only "N" means unchecked.
        List ret_obj_list = rcvInfoEl.getChildren("biz_group");
        for(int x=0; x<ret_obj_list.size(); x++) {
        	Element groupEl = (Element)ret_obj_list.get(x);
        	
        	BizGroupObject groupObj = new BizGroupObject();
        	
        	groupObj.setUuid(groupEl.getAttributeValue("uid"));
        	groupObj.setName(groupEl.getAttributeValue("name"));

        	String strCheckStatus = groupEl.getAttributeValue("check_status");
        	if(strCheckStatus.equals("N")) groupObj.setChecked(false);
        	else groupObj.setChecked(true);
        	
        	groupObj.setChecker_uuid(groupEl.getAttributeValue("checker_uid"));
        	groupObj.setChecker_name(groupEl.getAttributeValue("checker_name"));

        	retList.add(groupObj);
        }
        
		return retList;
	}
	
	@SuppressWarnings("unchecked")
	public List deleteBizGroup(String strUUID, String strName) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_DELETE_BIZ_GROUP, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        
        Element objEl = new Element("biz_group");
        rootEl.addContent(objEl);
        
        // Delete sends uid and name only; no desc attribute is added.
        objEl.setAttribute("uid", strUUID);
        objEl.setAttribute("name", StringUtils.avoidNull(strName));

        /* Try to send/receive */
        MIContent rcvContent = sendreceive(sndContent);
     
		if(rcvContent.getResult() == false) {
            throw new MIManagerAPIException(rcvContent.getMessage());
        }

		List retList = new ArrayList();
        
		Element rcvRootEl = rcvContent.getBody().getRootElement();
        Element rcvInfoEl = rcvRootEl.getChild("biz_group_info");

        // The reply to a delete is still read as a list of biz_group elements, with the same
        // parsing as create and update.
        List ret_obj_list = rcvInfoEl.getChildren("biz_group");
        for(int x=0; x<ret_obj_list.size(); x++) {
        	Element groupEl = (Element)ret_obj_list.get(x);
        	
        	BizGroupObject groupObj = new BizGroupObject();
        	
        	groupObj.setUuid(groupEl.getAttributeValue("uid"));
        	groupObj.setName(groupEl.getAttributeValue("name"));

        	String strCheckStatus = groupEl.getAttributeValue("check_status");
        	if(strCheckStatus.equals("N")) groupObj.setChecked(false);
        	else groupObj.setChecked(true);
        	
        	groupObj.setChecker_uuid(groupEl.getAttributeValue("checker_uid"));
        	groupObj.setChecker_name(groupEl.getAttributeValue("checker_name"));
        	
        	retList.add(groupObj);
        }
        
		return retList;
	}
	
	/* --------------------------------------------------------------------------------------------
	 * check out/in biz group
	 * -------------------------------------------------------------------------------------------- */
	public boolean checkOut(String strBizGroupUUID, String strBizGroupName) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_OUT_BIZ_GROUP, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();

		Element objEl = new Element("biz_group");
		rootEl.addContent(objEl);

		objEl.setAttribute("uid", strBizGroupUUID);
		// The name goes in without avoidNull, unlike the create, update and delete requests.
		objEl.setAttribute("name", strBizGroupName);

		/* Try to send/receive */
		MIContent rcvContent = sendreceive(sndContent);
	     
		if(rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		// When the method returns, the result is true; a refused check-out reaches the caller only
		// as the exception above.
		return true;
	}
	
	/**
	 * Mirror of checkOut that differs only in the protocol code: same request shape, same
	 * exception on refusal and the same true return.
	 */
	public boolean checkIn(String strBizGroupUUID, String strBizGroupName) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_IN_BIZ_GROUP, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();

		Element objEl = new Element("biz_group");
		rootEl.addContent(objEl);

		objEl.setAttribute("uid", strBizGroupUUID);
		objEl.setAttribute("name", strBizGroupName);

		/* Try to send/receive */
		MIContent rcvContent = sendreceive(sndContent);
	     
		if(rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		return true;
	}
	
	/* --------------------------------------------------------------------------------------------
	 * get biz group list/information
	 * -------------------------------------------------------------------------------------------- */
	public List getBizGroupList() 
	throws UnknownHostException, IOException, MIManagerAPIException {
		
		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_BIZ_GROUP_LIST, UUID.next(), "", true);

		/* Try to send/receive */
		MIContent rcvContent = sendreceive(sndContent);

		if(rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		ArrayList list = new ArrayList();
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		
		Element obj_infoEl = rcvRootEl.getChild("biz_group_info");
		// getChildren() with no name takes every child element of biz_group_info whatever its tag,
		// and each one is read as a group.
		List obj_list = obj_infoEl.getChildren();

		for(int x=0; x<obj_list.size(); x++) {

			Element biz_groupEl = (Element)obj_list.get(x);
			
			BizGroupObject obj = new BizGroupObject();
			
			obj.setUuid(biz_groupEl.getAttributeValue("uid"));
			obj.setName(biz_groupEl.getAttributeValue("name"));

			String strCheckValue = biz_groupEl.getAttributeValue("check_status");
			// Here only an exact "Y" means checked; any other value, including "y", gives
			// unchecked with the checker uuid and name set to empty strings rather than taken from
			// the reply.
			if(strCheckValue.equals("Y")) {
				obj.setChecked(true);
				obj.setChecker_uuid(biz_groupEl.getAttributeValue("checker_uid"));
				obj.setChecker_name(biz_groupEl.getAttributeValue("checker_name"));
			} else {
				obj.setChecked(false);
				obj.setChecker_uuid("");
				obj.setChecker_name("");
			}
			
			list.add(obj);
		}
		
		return list;
	}

	public BizGroupObject getBizGroupInfo(String strBizGroupUUID, String strBizGroupName) 
	throws UnknownHostException, IOException, MIManagerAPIException {
		
		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_BIZ_GROUP_INFO, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();

		Element objEl = new Element("biz_group");
		rootEl.addContent(objEl);

		objEl.setAttribute("uid", strBizGroupUUID);
		objEl.setAttribute("name", strBizGroupName);

		MIContent rcvContent = sendreceive(sndContent);

		if(rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// The group element sits directly under the reply root, not inside biz_group_info as in
		// the other replies.
		Element rcvBizGroupEl = rcvRootEl.getChild("biz_group");
		
		BizGroupObject obj = new BizGroupObject();
		
		obj.setUuid(rcvBizGroupEl.getAttributeValue("uid"));
		obj.setName(rcvBizGroupEl.getAttributeValue("name"));
		obj.setCrtDate(rcvBizGroupEl.getAttributeValue("crt_date"));
		obj.setDesc(rcvBizGroupEl.getAttributeValue("desc"));
		
		String strCheckValue = rcvBizGroupEl.getAttributeValue("check_status");
		// Same check rule as getBizGroupList: only "Y" keeps the checker fields, and everything
		// else blanks them.
		if(strCheckValue.equals("Y")) {
			obj.setChecked(true);
			obj.setChecker_uuid(rcvBizGroupEl.getAttributeValue("checker_uid"));
			obj.setChecker_name(rcvBizGroupEl.getAttributeValue("checker_name"));
		} else {
			obj.setChecked(false);
			obj.setChecker_uuid("");
			obj.setChecker_name("");
		}
		
		return obj;
	}
}
