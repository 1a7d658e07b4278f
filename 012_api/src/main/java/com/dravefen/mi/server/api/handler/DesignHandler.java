/*
 * Fetches the business flows of one group for design use. The request names the group by uid and
 * name with type set to design, and each biz_flow under the reply's design_info/biz_group element
 * becomes a BizFlowObject with its version and check-out state. It follows the shared order of the
 * handlers: build the request, call sendreceive, throw on a false result, then parse.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.BizFlowObject;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class DesignHandler extends HandlerImpl {

	public DesignHandler(String strSenderUUID, String strSenderName) {
		super(strSenderUUID, strSenderName);
	}
	
	/* --------------------------------------------------------------------------------------------
	 * design biz
	 * -------------------------------------------------------------------------------------------- */
	@SuppressWarnings("unchecked")
	public List getBizFlowList(String strBizGroupUUID, String strBizGroupName) 
		throws UnknownHostException, IOException, MIManagerAPIException {
		
		// The list is filled only after a successful reply; if anything throws it is dropped, so
		// callers get either the full list or an exception.
		List list = new ArrayList();
		
		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_BIZ_FLOW_LIST, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();

		Element sndBizEl = new Element("biz_flow");
		sndRootEl.addContent(sndBizEl);

		// The group is named through biz_group_uid and biz_group_name attributes on a biz_flow
		// element, not through a biz_group element as in BizGroupHandler.
		sndBizEl.setAttribute("biz_group_uid", strBizGroupUUID);
		sndBizEl.setAttribute("biz_group_name", strBizGroupName);
		sndBizEl.setAttribute("type", "design");

		/* Try to send/receive */
		MIContent rcvContent = sendreceive(sndContent);
		
		if(rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		/* Create the rcv-content */
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvDesignInfoEl = rcvRootEl.getChild("design_info");
		Element rcvBizGroupEl = rcvDesignInfoEl.getChild("biz_group");
		
		List rcvBizList = rcvBizGroupEl.getChildren("biz_flow");
		for(int x=0; x<rcvBizList.size(); x++) {
			Element rcvBizEl = (Element)rcvBizList.get(x);
			
			BizFlowObject rcvBizObj = new BizFlowObject();
			
			rcvBizObj.setUuid(rcvBizEl.getAttributeValue("uid"));
			rcvBizObj.setName(rcvBizEl.getAttributeValue("name"));
			rcvBizObj.setVersion(rcvBizEl.getAttributeValue("version"));
			
			String strCheckStatus = rcvBizEl.getAttributeValue("check_status");
			// equalsIgnoreCase accepts "y" as well as "Y", unlike the exact match used for groups.
			// Unchecked flows get empty checker fields instead of the reply's values.
			if(strCheckStatus.equalsIgnoreCase("Y")) {
				rcvBizObj.setChecked(true);
				rcvBizObj.setChecker_uuid(rcvBizEl.getAttributeValue("checker_uid"));
				rcvBizObj.setChecker_name(rcvBizEl.getAttributeValue("checker_name"));
			} else {
				rcvBizObj.setChecked(false);
				rcvBizObj.setChecker_uuid("");
				rcvBizObj.setChecker_name("");
			}
			
			list.add(rcvBizObj);
		}
		
		return list;
	}
	
	public void getBizFlowInfo(String strBizUUID, String strBizName) 
		throws UnknownHostException, IOException, MIManagerAPIException {
	}
}
