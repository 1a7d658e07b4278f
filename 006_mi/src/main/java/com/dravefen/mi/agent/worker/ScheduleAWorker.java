/*
 * Answers schedule queries with data held by the ScheduleManager singleton. run picks one of three
 * handlers by the header. Each handler builds a reply carrying the request's content UUID, fills
 * it from the manager and returns it, and run passes that reply to returnContent. An unrecognised
 * header returns without sending any reply.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.agent.schedule.ScheduleManager;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.Util;

import org.jdom.Element;

public class ScheduleAWorker extends AgentWorker {

	public void run() {
		Thread.currentThread().setName(this.getClass().getName());
		MIContent retContent = null;

		int nHeader = m_content.getHeader();
		switch (nHeader) {
		case MIProtocol2.TA_REQ_SCHEDULE_LIST:
			retContent = process_TA_REQ_SCHEDULE_LIST( m_content);
			break;
		case MIProtocol2.TA_REQ_SCHEDULE_INFO:
			retContent = process_TA_REQ_SCHEDULE_INFO( m_content);
			break;
		case MIProtocol2.SA_REQ_SCHEDULE_LIST:
			retContent = process_SA_REQ_SCHEDULE_LIST( m_content);
			break;
		default:
			return;
		}

		returnContent(retContent);
	}

	/**
	 * <PRE>
	 * DESC :create TA_RES_SCHEDULE_LIST 
	 * 
	 * IN   :rcvContent  
	 * OUT  :MIContent
	 * </PRE>
	 * @param rcvContent  
	 * @return MIContent
	 */
	private MIContent process_TA_REQ_SCHEDULE_LIST( MIContent rcvContent ) {
		// The reply is built with the request's sender UUID, and the manager's whole schedule info
		// element is appended under its root.
		MIContent retContent = MIContent.getBasicContent(MIProtocol2.AT_RES_SCHEDULE_LIST, rcvContent.getContentUUID(), rcvContent.getSenderUUID(), true);
		Element retRootEl = retContent.getBody().getRootElement();

		ScheduleManager manager = ScheduleManager.getInstance();
		retRootEl.addContent( manager.getScheduleInfoElement());
		return retContent;
	}

	/**
	 * <PRE>
	 * DESC :create TA_RES_SCHEDULE_INFO 
	 * 
	 * IN   :rcvContent  
	 * OUT  :MIContent
	 * </PRE>
	 * @param rcvContent  
	 * @return MIContent
	 */
	private MIContent process_TA_REQ_SCHEDULE_INFO( MIContent rcvContent) {
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		MIContent retContent = MIContent.getBasicContent(MIProtocol2.AT_RES_SCHEDULE_INFO, rcvContent.getContentUUID(), rcvContent.getSenderUUID(), true);
		Element retRootEl = retContent.getBody().getRootElement();

		String strBrokerName = null;
		String strBizName = null;
		String strUnitName = null;
		Element rcvBrokerEl = null, rcvBizEl = null, rcvUnitEl = null;
		// The lookup walks broker, then biz_flow, then unit_flow. Any missing element or name
		// attribute throws NullPointerException, which becomes a failed reply with code PTCL00002
		// and the received body as text.
		try {
			rcvBrokerEl = rcvRootEl.getChild("broker");
			strBrokerName = rcvBrokerEl.getAttribute("name").getValue();
			rcvBizEl = rcvBrokerEl.getChild("biz_flow");
			strBizName = rcvBizEl.getAttribute("name").getValue();
			rcvUnitEl = rcvBizEl.getChild("unit_flow");
			strUnitName = rcvUnitEl.getAttribute("name").getValue();			
		} catch (NullPointerException ex) {
			retContent.setResult(false);
			retContent.setMsgCode("PTCL00002");
			retContent.setMsgObject(Util.convertEl2String(rcvRootEl));
			m_logger.debug(retContent.getMessage());
			return retContent;
		}
		
		// The key joins the three names with underscores, the same format SyncAWorker builds when
		// it deregisters schedules. For example, broker B1, biz flow F and unit flow U give
		// B1_F_U.
		String brokerName = new StringBuffer().append(strBrokerName).append("_").append(strBizName).append("_").append(strUnitName).toString();
		Element sEl = ScheduleManager.getInstance().getScheduleInfoElement(brokerName);

		// An unknown key still produces a reply, marked failed with code CASD00012 and the key as
		// its message object.
		if( sEl == null ){
			retContent.setResult(false);
			retContent.setMsgCode("CASD00012");
			retContent.setMsgObject(brokerName);
			m_logger.debug(retContent.getMessage());
			return retContent;
		}
		retRootEl.addContent(sEl);

		return retContent;
	}

	/**
	 * <PRE>
	 * DESC :create SA_RES_SCHEDULE_LIST 
	 * 
	 * IN   :rcvContent  
	 * OUT  :MIContent
	 * </PRE>
	 * @param rcvContent  
	 * @return MIContent
	 */	
	private MIContent process_SA_REQ_SCHEDULE_LIST(MIContent rcvContent){
		// Unlike the other two handlers, this reply is built with the request's receiver UUID
		// rather than its sender UUID. When the manager has no schedule element, the reply is
		// still returned, marked failed with code CASD00013.
		MIContent retContent = MIContent.getBasicContent(MIProtocol2.AS_RES_SCHEDULE_LIST, rcvContent.getContentUUID(),rcvContent.getReceiverUUID(), true);
		Element retRootEl = retContent.getBody().getRootElement();

		ScheduleManager s_manager = ScheduleManager.getInstance();
		Element sEl = s_manager.getScheduleInfoElement();
		if( sEl != null ){
			retRootEl.addContent(sEl);
		}else{
			retContent.setResult(false);
			retContent.setMsgCode("CASD00013");
			m_logger.debug(retContent.getMessage());
		}
		return retContent;
	}
}
