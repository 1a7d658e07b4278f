/*
 * Force-stops one unit flow named by the request and reports the outcome. Keys come from
 * MI/biz_flow@name, its broker child's uid and that broker's unit_flow@name. The reply mirrors
 * their uid, name and version under a BA_RES_FORCE_STOP_UNIT_FLOW header, and fills in status and
 * message on unit_flow once the result is known. Requests aimed at another broker uid are refused;
 * otherwise FlowManager.stopFlow is called with the immediate policy.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.Product;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.FlowConstant;
import com.dravefen.mi.runtime.flow.FlowManager;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;

public class WorkerAB_REQ_FORCE_STOP_UNIT_FLOW extends Worker {
    /**
     * Constructor
     */
    public WorkerAB_REQ_FORCE_STOP_UNIT_FLOW(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
		Document doc = rcvContent.getBody();
		Element rootElem = doc.getRootElement();
		
		Element bizflowElem = rootElem.getChild("biz_flow");
		String bizflowKey = bizflowElem.getAttributeValue("name");
		
		Element runtime = bizflowElem.getChild("broker");
		String brokerUid = runtime.getAttributeValue("uid");
		
		Element unitflowElem = runtime.getChild("unit_flow");
		String unitflowKey = unitflowElem.getAttributeValue("name");
		
		// A biz_flow name of Order and a unit_flow name of U1 give the stop key Order@U1.
		String key = bizflowKey + "@" + unitflowKey;
		
		MIContent sndContent = getBasicMIContent(BA_RES_FORCE_STOP_UNIT_FLOW, rcvContent.getContentUUID(), rcvContent.getReceiverUUID());
		
		Document sndDoc = sndContent.getBody();
		
		Element sndBizflowElem = new Element("biz_flow"); 
		sndBizflowElem.setAttribute("uid", bizflowElem.getAttributeValue("uid"));
		sndBizflowElem.setAttribute("name", bizflowElem.getAttributeValue("name"));
		sndBizflowElem.setAttribute("version", bizflowElem.getAttributeValue("version"));
		
		sndDoc.getRootElement().addContent(sndBizflowElem);
		
		Element sndRuntimeElem = new Element("broker"); 
		sndRuntimeElem.setAttribute("uid", runtime.getAttributeValue("uid"));
		sndRuntimeElem.setAttribute("name", runtime.getAttributeValue("name"));
		
		sndBizflowElem.addContent(sndRuntimeElem);
		
		Element sndUnitflowElem = new Element("unit_flow"); 
		sndUnitflowElem.setAttribute("uid", unitflowElem.getAttributeValue("uid"));
		sndUnitflowElem.setAttribute("name", unitflowElem.getAttributeValue("name"));
		// Blank until a branch below fills them in; a return code matching none of the three cases
		// below sends no reply.
		sndUnitflowElem.setAttribute("status", "");
		sndUnitflowElem.setAttribute("message", "");
		
		sndRuntimeElem.addContent(sndUnitflowElem);
		
		
		// Compared with this runtime's UID; a mismatch is answered with status ESTOP, and nothing
		// is stopped.
		if( !brokerUid.equals( Configurator.getUID() ) ){
			String msg = Product.getProductName() + " Not match Runner UID";
			
			logger.info(  "Failed to stop BizFlow( " + key + "): " + msg );
			
			sndUnitflowElem.setAttribute("status", "ESTOP");
			sndUnitflowElem.setAttribute("message", msg);	
			
			sendMessage(sndContent);				
			return;
		}

		FlowManager fm;		
		try {
			Context ctx = getInitialContext();
			fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
		} catch (NamingException e) {
			// A naming failure is rethrown unchecked, so no reply is sent.
			throw new RuntimeInternalException(e);
		}
		
		try {
			String msg;
			
			int rc = fm.stopFlow(key, FlowConstant.POLICY_IMMEDIATLEY_INT);
	
			if (rc == FlowConstant.RC_SUCCESS) {
				msg = "The BizFlow Stopped.";
				logger.info(key + msg);
				sndUnitflowElem.setAttribute("status", "STOP");
				sndUnitflowElem.setAttribute("message", msg);
				
				sendMessage(sndContent);				
			} else if (rc == FlowConstant.RC_STOP_FAIL) {
				msg = "Failed to stop BizFlow.";
				logger.error(key + msg);

				sndUnitflowElem.setAttribute("status", "ESTOP");
				sndUnitflowElem.setAttribute("message", msg);	
				
				sendMessage(sndContent);	
			} else if (rc == FlowConstant.RC_NOT_FOUND_FLOW) {
				// A flow that is not found is reported with status STOP, not ESTOP, together with
				// a not-found message.
				msg = "Not Found Bizflow(" + key + ")";
				
				logger.info(  "Failed to stop BizFlow: " + msg );					
				sndUnitflowElem.setAttribute("status", "STOP");
				sndUnitflowElem.setAttribute("message", msg);
				
				sendMessage(sndContent);				
			}
		} catch (Exception e2) {
			// Any exception from stopFlow is answered with ESTOP and the exception text as the
			// message.
			String msg = e2.toString();
			
			logger.error("Failed to stop BizFlow: " + msg, e2);
			
			sndUnitflowElem.setAttribute("status", "ESTOP");
			sndUnitflowElem.setAttribute("message", msg);		
			
			sendMessage(sndContent);	
		}
    }
}
