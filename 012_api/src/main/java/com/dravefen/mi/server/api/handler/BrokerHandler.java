/*
 * Client-side broker management calls, each wrapping one request-reply exchange with the server. A
 * method builds a JDOM body under an MIContent created for a specific MIProtocol2 request code and
 * passes it to the inherited sendreceive. A failed result becomes an MIManagerAPIException
 * carrying the reply's message. createBroker and updateBroker serialise a whole broker
 * configuration into one broker element, and getBrokerInfo parses that same element layout back
 * into a BrokerObject. The class declares no fields, so every call stands alone and needs only its
 * arguments and the sender identity given to the constructor.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.BrokerCommonProp;
import com.dravefen.mi.server.api.data.BrokerObject;
import com.dravefen.mi.server.api.data.LoggerObject;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;

/*
 * <B>
 * 
 * Broker related operations 
 * 
 * </B>
 */
public class BrokerHandler extends HandlerImpl
{
	/**
	 * The sender UUID and name go straight to HandlerImpl; this class keeps no copy of them.
	 */
	public BrokerHandler(String strSenderUUID, String strSenderName)
	{
	    // Whatever HandlerImpl does with the sender identity applies to every request sent through
	    // sendreceive below.
	    super(strSenderUUID, strSenderName);
	}
	
	/**
	 * Builds a CS_REQ_CREATE_BROKER_SYNC request from the flat string arguments and the two lists,
	 * then returns the brokers the server lists under broker_info in its reply. Every loggerList
	 * entry is cast to LoggerObject and every common_prop_list entry to BrokerCommonProp, so a
	 * wrong type fails with ClassCastException and a null list with NullPointerException, in both
	 * cases before anything is sent. strTrackerType must be non-null because equals is called on
	 * it.
	 */
	public List createBroker(
			String strBrokerName, 
			String strAgentUUID,
			String strAgentName,
			String strCountry,
			String strLanguage,
			String strTimezone,
			String strDesc,
			String strAgentTurnCount,
			String strAgentShortInterval,
			String strAgentLongInterval,
			String strTrackerType,
			String strTrackerQMgrName,
			String strTrackerQName,
			String strTrackerQMgrAddr,
			String strTrackerQMgrPort,
			String strDelay,
			String strStopWait,
			String strCtrlPort,
			String strCtrlTimeOut,
			String strCtrlAllowedIP,
			String strRunMode,
			List loggerList,
			List common_prop_list			
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        // making the send data
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CREATE_BROKER_SYNC, UUID.next(), "", true);
        // Request content hangs under the body root created by getBasicContent; this method adds
        // exactly one broker element there.
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("broker");
        rootEl.addContent(objEl);
        // The new broker's identifier is generated on the client, so each call proposes a fresh
        // uid even when the same name is sent again.
        String strBrokerUUID = UUID.next();
        objEl.setAttribute("uid", StringUtils.avoidNull(strBrokerUUID));
        objEl.setAttribute("name", StringUtils.avoidNull(strBrokerName));
        objEl.setAttribute("agent_uid", StringUtils.avoidNull(strAgentUUID));
        objEl.setAttribute("agent_name", StringUtils.avoidNull(strAgentName));
        objEl.setAttribute("country", StringUtils.avoidNull(strCountry));
        objEl.setAttribute("language", StringUtils.avoidNull(strLanguage));
        objEl.setAttribute("timezone", StringUtils.avoidNull(strTimezone));
        objEl.setAttribute("desc", StringUtils.avoidNull(strDesc));
        
        // run mode type definition
        Element runmodeEl = new Element("run_mode");
        // The run mode goes out as a child element with a type attribute, while getBrokerInfo and
        // the list parsers read it back as a run_mode attribute of the broker element.
        runmodeEl.setAttribute("type", strRunMode);
        objEl.addContent(runmodeEl);

        // broker logging information        
        Element loggingEl = new Element("logging");
        objEl.addContent(loggingEl);
        // The counter x is shared by the logger loop, the agent-connector loop and the
        // common-property loop; each loop resets it to 0, so the loops do not interfere with each
        // other.
        int x = 0;
        for (x=0; x<loggerList.size(); x++)
        {
            LoggerObject obj = (LoggerObject)loggerList.get(x);
            String strType = obj.getType();
            String strActive = obj.getActive();
            // Each logger becomes one logger element whose children are a layout element first and
            // then one param element per property; getBrokerInfo reads the same shape back.
            Element loggerEl = new Element("logger");
            loggingEl.addContent(loggerEl);
            loggerEl.setAttribute("type",strType);
            loggerEl.setAttribute("active", strActive);
            Element layoutEl = new Element("layout");
            loggerEl.addContent(layoutEl);
            // Hashtable key enumeration does not follow insertion order, so the order of the param
            // elements cannot be predicted from how the properties were added.
            Hashtable map = obj.getPropertyHashMap();
            Enumeration enumkeys = map.keys(); 
            while (enumkeys.hasMoreElements())
            {
                // Keys and values are cast to String; any other type in the table fails here with
                // ClassCastException.
                String strParamName = (String)enumkeys.nextElement();
                String strParamValue = (String)map.get(strParamName);
                Element paramEl = new Element("param");
                loggerEl.addContent(paramEl);
                paramEl.setAttribute("name",strParamName);
                paramEl.setAttribute("value", strParamValue);
            }
            // The layout attributes are filled after the params, but layoutEl was attached before
            // the loop, so it still comes first inside the logger element. Its name is fixed as
            // ConversionPattern, and only the pattern text comes from the LoggerObject.
            String strLayout = obj.getLayout();
            layoutEl.setAttribute("name", "ConversionPattern");
            layoutEl.setAttribute("value", strLayout);
        }
        
        // connection manager information
        Element agentConnEl = new Element("AgentConnector");
        objEl.addContent(agentConnEl);
        // Exactly four property elements are emitted, in the fixed order port, turnCount,
        // shortInterval, longInterval; the if chain picks which one each pass writes.
        for (x=0; x<4; x++)
        {
            Element propEl = new Element("property");
            if (x == 0)
            {
                // Port is always sent as an empty string, since no argument feeds it.
                // getBrokerInfo reads the port property of the reply into agent_port.
                propEl.setAttribute("name", "port");
                propEl.setAttribute("value", "");
            }
            else if (x == 1)
            {
                propEl.setAttribute("name", "turnCount");
                // The three agent values pass through StringUtils.avoidNull before being written.
                propEl.setAttribute("value", StringUtils.avoidNull(strAgentTurnCount));
            }
            else if (x == 2)
            {
                propEl.setAttribute("name", "shortInterval");
                propEl.setAttribute("value", StringUtils.avoidNull(strAgentShortInterval));
            }
            else if (x == 3)
            {
                propEl.setAttribute("name", "longInterval");
                propEl.setAttribute("value", StringUtils.avoidNull(strAgentLongInterval));
            }
            agentConnEl.addContent(propEl);
        }
        
        // flow manager information
        Element flowMgrEl = new Element("FlowManager");
        objEl.addContent(flowMgrEl);
        
        // The flow manager carries exactly two properties, delay then stopwait, which
        // getBrokerInfo matches by name into setDelay and setStopwait.
        Element propEl = new Element("property");
        flowMgrEl.addContent(propEl);
        propEl.setAttribute("name", "delay");
        propEl.setAttribute("value", StringUtils.avoidNull(strDelay));
        
        Element propEl1 = new Element("property");
        flowMgrEl.addContent(propEl1);
        propEl1.setAttribute("name", "stopwait");
        propEl1.setAttribute("value", StringUtils.avoidNull(strStopWait));
        
        // tracker information
        Element trackerEl = new Element("DataTracker");
        String strImplement = null;
        // The tracker type selects the implementation. Only the exact, case-sensitive string "WMQ"
        // adds a className attribute, picks DTTFlowTracker and blanks the queue manager address
        // and port. Any other value, such as "ILINK" or "wmq", picks DTTFlowTrackerForILink, sends
        // address and port as given, and adds no className.
        if (strTrackerType.equals("WMQ"))
        {
            trackerEl.setAttribute("className", "com.dravefen.mi.runtime.services.monitoring.DTTFlowMonitor");
            strImplement = "com.dravefen.mi.runtime.tracker.DTTFlowTracker";
            // Because the parameters are overwritten here, a WMQ caller passing address host-a and
            // port 1414 still sends empty strings for both.
            strTrackerQMgrAddr = "";
            strTrackerQMgrPort = "";
        }
        else
        {
            strImplement="com.dravefen.mi.runtime.tracker.DTTFlowTrackerForILink"; 
        }
        objEl.addContent(trackerEl);
        
        // Tracker properties go out in the order queueMgrAddr, queueMgrPort, implement,
        // queueMgrName, queueName; getBrokerInfo matches them by name, so it does not depend on
        // this order.
        Element propEl2 = new Element("property");
        trackerEl.addContent(propEl2);
        propEl2.setAttribute("name", "queueMgrAddr");
        propEl2.setAttribute("value", StringUtils.avoidNull(strTrackerQMgrAddr));
        
        Element propEl3 = new Element("property");
        trackerEl.addContent(propEl3);
        propEl3.setAttribute("name", "queueMgrPort");
        propEl3.setAttribute("value", StringUtils.avoidNull(strTrackerQMgrPort));
        
        Element propEl4 = new Element("property");
        trackerEl.addContent(propEl4);
        propEl4.setAttribute("name", "implement");
        // implement is written without avoidNull, and it is never null because both branches above
        // assign one of two fixed class names.
        propEl4.setAttribute("value", strImplement);
        
        Element propEl5 = new Element("property");
        trackerEl.addContent(propEl5);
        propEl5.setAttribute("name", "queueMgrName");
        propEl5.setAttribute("value", StringUtils.avoidNull(strTrackerQMgrName));
        
        Element propEl6 = new Element("property");
        trackerEl.addContent(propEl6);
        propEl6.setAttribute("name", "queueName");
        propEl6.setAttribute("value", StringUtils.avoidNull(strTrackerQName));
        
        // console controller information
        Element ctrlEl = new Element("ConsoleController");
        objEl.addContent(ctrlEl);
        
        // The console controller gets port, timeout and allowedip, which getBrokerInfo reads back
        // into ctrl_port, ctrl_timeout and ctrl_allow_ip.
        Element propEl7 = new Element("property");
        ctrlEl.addContent(propEl7);
        propEl7.setAttribute("name", "port");
        propEl7.setAttribute("value", StringUtils.avoidNull(strCtrlPort));
        
        Element propEl8 = new Element("property");
        ctrlEl.addContent(propEl8);
        propEl8.setAttribute("name", "timeout");
        propEl8.setAttribute("value", StringUtils.avoidNull(strCtrlTimeOut));

        Element propEl9 = new Element("property");
        ctrlEl.addContent(propEl9);
        propEl9.setAttribute("name", "allowedip");
        propEl9.setAttribute("value", StringUtils.avoidNull(strCtrlAllowedIP));

        // common values of broker        
        Element proplistEl = new Element("prop_list");
        objEl.addContent(proplistEl);
        // Each BrokerCommonProp becomes a prop element under prop_list, in list order. Duplicate
        // names are sent as separate elements, and an empty list still produces an empty prop_list
        // element.
        for (x=0; x<common_prop_list.size(); x++)
        {
            BrokerCommonProp prop = (BrokerCommonProp)common_prop_list.get(x);
            String strName = prop.getName();
            String strValue = prop.getValue();
            Element propEl10 = new Element("prop");
            proplistEl.addContent(propEl10);
            propEl10.setAttribute("name", strName);
            propEl10.setAttribute("value", strValue);
        }
        
        // calling miserver
        MIContent rcvContent = sendreceive(sndContent);
	    // A false result aborts with the server's message, so the parsing below runs only on
	    // success and no partial list is ever returned.
	    if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    
	    // move data into result nodes
	    ArrayList retList = new ArrayList();
	    Element rcvRootEl = rcvContent.getBody().getRootElement();
	    // The reply must contain broker_info: if it is absent, getChild returns null and the next
	    // line throws NullPointerException. Only children named broker are read.
	    Element broker_infoEl = rcvRootEl.getChild("broker_info");
	    List broker_list = broker_infoEl.getChildren("broker");
	    for (int i=0; i<broker_list.size(); i++)
	    {
	        Element brokerEl = (Element)broker_list.get(i);
	        BrokerObject obj = new BrokerObject();
            // check_status is compared ignoring case, so "Y" and "y" both mark the broker checked.
            // Any other value sets the checker fields to empty strings instead of reading them. A
            // missing attribute gives null from getAttributeValue and a NullPointerException here.
            String strCheckStatus = brokerEl.getAttributeValue("check_status");
            if (strCheckStatus.equalsIgnoreCase("Y"))
            {
                obj.setChecked(true);
                obj.setChecker_uuid(brokerEl.getAttributeValue("checker_uid"));
                obj.setChecker_name(brokerEl.getAttributeValue("checker_name"));
            }
            else
            {
                obj.setChecked(false);
                obj.setChecker_uuid("");
                obj.setChecker_name("");
	        }
	        // The remaining fields are copied as raw attribute strings; an absent attribute is
	        // passed on as null.
	        obj.setUuid(brokerEl.getAttributeValue("uid"));
	        obj.setAgent_uuid(brokerEl.getAttributeValue("agent_uid"));
	        obj.setAgent_name(brokerEl.getAttributeValue("agent_name"));
	        obj.setName(brokerEl.getAttributeValue("name"));
	        obj.setOnline(brokerEl.getAttributeValue("on_line"));
	        obj.setAgent_port(brokerEl.getAttributeValue("agent_port"));
            obj.setRun_mode(brokerEl.getAttributeValue("run_mode"));
	        retList.add(obj);
	    }
	    // The list is empty when broker_info has no broker children, and it is never null on this
	    // path.
	    return retList;
	}
	
	/**
	 * Sends the same broker layout as createBroker, under CS_REQ_UPDATE_BROKER_SYNC. The uid comes
	 * from the caller, and a new_name attribute travels beside the current name. The reply is
	 * parsed into a list of BrokerObject in the same way as in createBroker. The same cast and
	 * null preconditions on the lists and on strTrackerType apply.
	 */
	public List updateBroker(
			String strBrokerUUID, 
			String strBrokerName,
			String strNewBrokerName,
			String strAgentUUID,
			String strAgentName,
			String strCountry,
			String strLanguage,
			String strTimezone,
			String strDesc,
			String strAgentTurnCount,
			String strAgentShortInterval,
			String strAgentLongInterval,
			String strTrackerType,
			String strTrackerQMgrName,
			String strTrackerQName,
			String strTrackerQMgrAddr,
			String strTrackerQMgrPort,
			String strDelay,
			String strStopWait,
			String strCtrlPort,
			String strCtrlTimeOut,
			String strCtrlAllowedIP,
			String strRunMode,
			List loggerList,
			List common_prop_list			
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        // making the send data
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_UPDATE_BROKER_SYNC, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("broker");
        rootEl.addContent(objEl);
        // The caller's uid names the broker being changed; no identifier is generated here.
        objEl.setAttribute("uid", StringUtils.avoidNull(strBrokerUUID));
        objEl.setAttribute("name", StringUtils.avoidNull(strBrokerName));
        // The existing name and the requested new name are both sent, each passed through
        // avoidNull.
        objEl.setAttribute("new_name", StringUtils.avoidNull(strNewBrokerName));
        objEl.setAttribute("agent_uid", StringUtils.avoidNull(strAgentUUID));
        objEl.setAttribute("agent_name", StringUtils.avoidNull(strAgentName));
        objEl.setAttribute("country", StringUtils.avoidNull(strCountry));
        objEl.setAttribute("language", StringUtils.avoidNull(strLanguage));
        objEl.setAttribute("timezone", StringUtils.avoidNull(strTimezone));
        objEl.setAttribute("desc", StringUtils.avoidNull(strDesc));
        
        // run mode definition
        Element runmodeEl = new Element("run_mode");
        // As in createBroker, run mode is a child element here but comes back as an attribute in
        // replies.
        runmodeEl.setAttribute("type", strRunMode);
        objEl.addContent(runmodeEl);
        
        // division of broker logging information
        Element loggingEl = new Element("logging");
        objEl.addContent(loggingEl);
        int x = 0;
        // The logger serialisation is identical to createBroker: layout first, then params in
        // Hashtable enumeration order.
        for (x=0; x<loggerList.size(); x++)
        {
            LoggerObject obj = (LoggerObject)loggerList.get(x);
            String strType = obj.getType();
            String strActive = obj.getActive();
            Element loggerEl = new Element("logger");
            loggingEl.addContent(loggerEl);
            loggerEl.setAttribute("type",strType);
            loggerEl.setAttribute("active", strActive);
            Element layoutEl = new Element("layout");
            loggerEl.addContent(layoutEl);
            Hashtable map = obj.getPropertyHashMap();
            Enumeration enumkeys = map.keys(); 
            while (enumkeys.hasMoreElements())
            {
                String strParamName = (String)enumkeys.nextElement();
                String strParamValue = (String)map.get(strParamName);
                Element paramEl = new Element("param");
                loggerEl.addContent(paramEl);
                paramEl.setAttribute("name",strParamName);
                paramEl.setAttribute("value", strParamValue);
            }
            String strLayout = obj.getLayout();
            layoutEl.setAttribute("name", "ConversionPattern");
            layoutEl.setAttribute("value", strLayout);
        }
        
        // connection manager information
        Element agentConnEl = new Element("AgentConnector");
        objEl.addContent(agentConnEl);
        // The same four agent-connector properties are written in the same order, with port always
        // empty.
        for (x=0; x<4; x++)
        {
            Element propEl = new Element("property");
            if (x == 0)
            {
                propEl.setAttribute("name", "port");
                propEl.setAttribute("value", "");
            }
            else if (x == 1)
            {
                propEl.setAttribute("name", "turnCount");
                propEl.setAttribute("value", StringUtils.avoidNull(strAgentTurnCount));
            }
            else if (x == 2)
            {
                propEl.setAttribute("name", "shortInterval");
                propEl.setAttribute("value", StringUtils.avoidNull(strAgentShortInterval));
            }
            else if (x == 3)
            {
                propEl.setAttribute("name", "longInterval");
                propEl.setAttribute("value", StringUtils.avoidNull(strAgentLongInterval));
            }
            agentConnEl.addContent(propEl);
        }
        
        // flow manager information
        Element flowMgrEl = new Element("FlowManager");
        objEl.addContent(flowMgrEl);
        
        Element propEl = new Element("property");
        flowMgrEl.addContent(propEl);
        propEl.setAttribute("name", "delay");
        propEl.setAttribute("value", StringUtils.avoidNull(strDelay));
        
        Element propEl1 = new Element("property");
        flowMgrEl.addContent(propEl1);
        propEl1.setAttribute("name", "stopwait");
        propEl1.setAttribute("value", StringUtils.avoidNull(strStopWait));
        
        // tracker information
        Element trackerEl = new Element("DataTracker");
        String strImplement = null;
        // Only the exact string "WMQ" takes the first branch. There the queue manager address and
        // port are replaced by empty strings before they are written.
        if (strTrackerType.equals("WMQ"))
        {
            trackerEl.setAttribute("className", "com.dravefen.mi.runtime.services.monitoring.DTTFlowMonitor");
            strImplement = "com.dravefen.mi.runtime.tracker.DTTFlowTracker";
            strTrackerQMgrAddr = "";
            strTrackerQMgrPort = "";
        }
        else
        {
            strImplement="com.dravefen.mi.runtime.tracker.DTTFlowTrackerForILink"; 
        }
        objEl.addContent(trackerEl);
        
        Element propEl2 = new Element("property");
        trackerEl.addContent(propEl2);
        propEl2.setAttribute("name", "queueMgrAddr");
        propEl2.setAttribute("value", StringUtils.avoidNull(strTrackerQMgrAddr));
        
        Element propEl3 = new Element("property");
        trackerEl.addContent(propEl3);
        propEl3.setAttribute("name", "queueMgrPort");
        propEl3.setAttribute("value", StringUtils.avoidNull(strTrackerQMgrPort));
        
        Element propEl4 = new Element("property");
        trackerEl.addContent(propEl4);
        propEl4.setAttribute("name", "implement");
        // This is always one of the two class names chosen above, which getBrokerInfo later maps
        // back to "WMQ" or "ILINK".
        propEl4.setAttribute("value", strImplement);
        
        Element propEl5 = new Element("property");
        trackerEl.addContent(propEl5);
        propEl5.setAttribute("name", "queueMgrName");
        propEl5.setAttribute("value", StringUtils.avoidNull(strTrackerQMgrName));
        
        Element propEl6 = new Element("property");
        trackerEl.addContent(propEl6);
        propEl6.setAttribute("name", "queueName");
        propEl6.setAttribute("value", StringUtils.avoidNull(strTrackerQName));
        
        // console controller information
        Element ctrlEl = new Element("ConsoleController");
        objEl.addContent(ctrlEl);
        
        Element propEl7 = new Element("property");
        ctrlEl.addContent(propEl7);
        propEl7.setAttribute("name", "port");
        propEl7.setAttribute("value", StringUtils.avoidNull(strCtrlPort));
        
        Element propEl8 = new Element("property");
        ctrlEl.addContent(propEl8);
        propEl8.setAttribute("name", "timeout");
        propEl8.setAttribute("value", StringUtils.avoidNull(strCtrlTimeOut));

        Element propEl9 = new Element("property");
        ctrlEl.addContent(propEl9);
        propEl9.setAttribute("name", "allowedip");
        propEl9.setAttribute("value", StringUtils.avoidNull(strCtrlAllowedIP));

        // common values of broker        
        Element proplistEl = new Element("prop_list");
        objEl.addContent(proplistEl);
        // Common properties are written in list order, with duplicates kept and an empty list
        // giving an empty prop_list.
        for (x=0; x<common_prop_list.size(); x++)
        {
            BrokerCommonProp prop = (BrokerCommonProp)common_prop_list.get(x);
            String strName = prop.getName();
            String strValue = prop.getValue();
            Element propEl10 = new Element("prop");
            proplistEl.addContent(propEl10);
            propEl10.setAttribute("name", strName);
            propEl10.setAttribute("value", strValue);
        }
        
        // calling miserver
        MIContent rcvContent = sendreceive(sndContent);
	    // A rejected update throws before any reply parsing, so callers never see a partially
	    // filled list.
	    if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    
	    // move data into result list
	    ArrayList retList = new ArrayList();
	    Element rcvRootEl = rcvContent.getBody().getRootElement();
	    Element broker_infoEl = rcvRootEl.getChild("broker_info");
	    List broker_list = broker_infoEl.getChildren("broker");
	    for (int i=0; i<broker_list.size(); i++)
	    {
	        Element brokerEl = (Element)broker_list.get(i);
	        BrokerObject obj = new BrokerObject();
            String strCheckStatus = brokerEl.getAttributeValue("check_status");
            // Case-insensitive, as in createBroker: "y" also counts as checked.
            if (strCheckStatus.equalsIgnoreCase("Y"))
            {
                obj.setChecked(true);
                obj.setChecker_uuid(brokerEl.getAttributeValue("checker_uid"));
                obj.setChecker_name(brokerEl.getAttributeValue("checker_name"));
            }
            else
            {
                obj.setChecked(false);
                obj.setChecker_uuid("");
                obj.setChecker_name("");
	        }
	        obj.setUuid(brokerEl.getAttributeValue("uid"));
	        obj.setAgent_uuid(brokerEl.getAttributeValue("agent_uid"));
	        obj.setAgent_name(brokerEl.getAttributeValue("agent_name"));
	        obj.setName(brokerEl.getAttributeValue("name"));
	        obj.setOnline(brokerEl.getAttributeValue("on_line"));
	        obj.setAgent_port(brokerEl.getAttributeValue("agent_port"));
            obj.setRun_mode(brokerEl.getAttributeValue("run_mode"));
	        retList.add(obj);
	    }
	    // This holds whatever brokers the server lists under broker_info, possibly none.
	    return retList;
	    
	}
	
	/**
	 * Sends only uid and name under CS_REQ_DELETE_BROKER_SYNC. The method returns true on success
	 * and otherwise throws, so the boolean result is never false.
	 */
	public boolean deleteBroker(
			String strBrokerUUID,
			String strBrokerName
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        // making the send data
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_DELETE_BROKER_SYNC, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("broker");
        rootEl.addContent(objEl);
        objEl.setAttribute("uid", strBrokerUUID);
        objEl.setAttribute("name", strBrokerName);
        
        // calling miserver
        MIContent rcvContent = sendreceive(sndContent);
	    // Server-side refusal surfaces only as MIManagerAPIException carrying the reply message.
	    if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    return true;
	    
	}
	
	/**
	 * Same request shape as deleteBroker, under CS_REQ_CHECK_OUT_BROKER. It returns true or throws
	 * MIManagerAPIException with the reply message.
	 */
	public boolean checkOut(
			String strBrokerUUID,
			String strBrokerName
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        // making the send data
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_OUT_BROKER, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("broker");
        rootEl.addContent(objEl);
        objEl.setAttribute("uid", strBrokerUUID);
        objEl.setAttribute("name", strBrokerName);
        
        // calling miserver
        MIContent rcvContent = sendreceive(sndContent);
	    // Any check-out state the server records is not read back here; the reply is checked only
	    // for its result flag.
	    if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    return true;
	    
	}	

	/**
	 * Same request shape as checkOut, under CS_REQ_CHECK_IN_BROKER. Its only possible return value
	 * is true.
	 */
	public boolean checkIn(
			String strBrokerUUID,
			String strBrokerName
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        // making the send data
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_IN_BROKER, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("broker");
        rootEl.addContent(objEl);
        objEl.setAttribute("uid", strBrokerUUID);
        objEl.setAttribute("name", strBrokerName);
        
        // calling miserver
        MIContent rcvContent = sendreceive(sndContent);
	    if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    return true;
	    
	}
	
	/**
	 * Sends uid and name under CS_REQ_BROKER_START. Success returns true, and failure throws with
	 * the server's message.
	 */
	public boolean start(
			String strBrokerUUID,
			String strBrokerName
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        // making the send data
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_BROKER_START, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("broker");
        rootEl.addContent(objEl);
        objEl.setAttribute("uid", strBrokerUUID);
        objEl.setAttribute("name", strBrokerName);
        
        // calling miserver
        MIContent rcvContent = sendreceive(sndContent);
	    if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    return true;
	    
	}	

	/**
	 * Mirror of start, under CS_REQ_BROKER_STOP, with the same true-or-throw contract.
	 */
	public boolean stop(
			String strBrokerUUID,
			String strBrokerName
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        // making the send data
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_BROKER_STOP, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("broker");
        rootEl.addContent(objEl);
        objEl.setAttribute("uid", strBrokerUUID);
        objEl.setAttribute("name", strBrokerName);
        
        // calling miserver
        MIContent rcvContent = sendreceive(sndContent);
	    if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    return true;
	    
	}	

	/**
	 * Fetches one broker's full configuration and rebuilds a BrokerObject from the element layout
	 * that createBroker and updateBroker send. Every section (logging, AgentConnector,
	 * DataTracker, FlowManager, ConsoleController, prop_list) must be present in the reply,
	 * because each getChild result is dereferenced without a null check.
	 */
	public BrokerObject getBrokerInfo(
			String strBrokerUUID,
			String strBrokerName
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        // making the send data
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_BROKER_INFO, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("broker");
        rootEl.addContent(objEl);
        objEl.setAttribute("uid", strBrokerUUID);
        objEl.setAttribute("name", strBrokerName);
        
        // calling miserver
        MIContent rcvContent = sendreceive(sndContent);
	    if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    
	    // move data into result objects
	    Element rcvRootEl = rcvContent.getBody().getRootElement();
	    // Only the first broker child of the root is read. Here it sits directly under the root,
	    // not under broker_info as in the list replies.
	    Element rcvBrokerEl = rcvRootEl.getChild("broker");
	    BrokerObject obj = new BrokerObject();
	    obj.setUuid(rcvBrokerEl.getAttributeValue("uid"));
	    obj.setName(rcvBrokerEl.getAttributeValue("name"));
	    obj.setAgent_uuid(rcvBrokerEl.getAttributeValue("agent_uid"));
	    obj.setAgent_name(rcvBrokerEl.getAttributeValue("agent_name"));
        obj.setCrtdate(rcvBrokerEl.getAttributeValue("crt_date"));
        obj.setMdfdate(rcvBrokerEl.getAttributeValue("mdf_date"));
        obj.setCountry(rcvBrokerEl.getAttributeValue("country"));
        obj.setLanguage(rcvBrokerEl.getAttributeValue("language"));
        obj.setTimezone(rcvBrokerEl.getAttributeValue("timezone"));
        obj.setRun_mode(rcvBrokerEl.getAttributeValue("run_mode"));
        obj.setOnline(rcvBrokerEl.getAttributeValue("on_line"));
        obj.setLogin_date(rcvBrokerEl.getAttributeValue("login_date"));
        obj.setDesc(rcvBrokerEl.getAttributeValue("desc"));
        String strCheckValue = rcvBrokerEl.getAttributeValue("check_status");
        // This uses case-sensitive equals, so "y" counts as not checked here, although the create
        // and update parsers accept it.
        if (strCheckValue.equals("Y"))
        {
            obj.setChecked(true);
            obj.setChecker_uuid(rcvBrokerEl.getAttributeValue("checker_uid"));
            obj.setChecker_name(rcvBrokerEl.getAttributeValue("checker_name"));
        }
        else
        {
            obj.setChecked(false);
            obj.setChecker_uuid("");
            obj.setChecker_name("");
        }
        
        // Each logger element becomes one LoggerObject, in document order.
        Element loggingEl = rcvBrokerEl.getChild("logging");
        List loggerList = loggingEl.getChildren("logger");
        for (int x=0; x<loggerList.size(); x++)
        {
            LoggerObject lobj = new LoggerObject();
            obj.addLogger(lobj);
            Element loggerEl = (Element)loggerList.get(x);
            lobj.setActive(loggerEl.getAttributeValue("active"));
            lobj.setType(loggerEl.getAttributeValue("type"));
            // The layout child must exist: its value attribute becomes the layout pattern, and its
            // name attribute is not read.
            Element layoutEl = loggerEl.getChild("layout");
            lobj.setLayout(layoutEl.getAttributeValue("value"));
            
            // adding parameters into the objects        
            List paramList = loggerEl.getChildren("param");
            for (int i=0; i<paramList.size(); i++)
            {
                Element paramEl = (Element)paramList.get(i);
                lobj.addProperty(paramEl.getAttributeValue("name"),paramEl.getAttributeValue("value"));
            }
        }
        
        // connection manager informations
        Element acEl = rcvBrokerEl.getChild("AgentConnector");
        List propList = acEl.getChildren("property");
        // Properties are matched by name, not position, and unrecognised names are skipped. A
        // property with no name attribute gives null and a NullPointerException at the first
        // equals call.
        for (int x=0; x<propList.size(); x++)
        {
            Element propEl = (Element)propList.get(x);
            String strPropName = propEl.getAttributeValue("name"); 
            if (strPropName.equals("turnCount"))
            {
                obj.setTurnCount(propEl.getAttributeValue("value"));
            }
            else if (strPropName.equals("shortInterval"))
            {
                obj.setShortInterval(propEl.getAttributeValue("value"));
            }
            else if (strPropName.equals("longInterval"))
            {
                obj.setLongInterval(propEl.getAttributeValue("value"));
            }
            else if (strPropName.equals("port"))
            {
                // The port property fills agent_port, the same field the list parsers fill from an
                // agent_port attribute.
                obj.setAgent_port(propEl.getAttributeValue("value"));
            }
        }
        
        // tracker informations
        Element trackerEl = rcvBrokerEl.getChild("DataTracker");
        propList = trackerEl.getChildren("property");
        for (int x=0; x<propList.size(); x++)
        {
            Element propEl = (Element)propList.get(x);
            String strPropName = propEl.getAttributeValue("name"); 
            if (strPropName.equals("queueMgrAddr"))
            {
                obj.setDtt_addr(propEl.getAttributeValue("value"));
            }
            else if (strPropName.equals("queueMgrPort"))
            {
                obj.setDtt_port(propEl.getAttributeValue("value"));
            }
            else if (strPropName.equals("queueMgrName"))
            {
                obj.setDtt_qmgr(propEl.getAttributeValue("value"));
            }
            else if (strPropName.equals("queueName"))
            {
                obj.setDtt_queue(propEl.getAttributeValue("value"));
            }
            else if (strPropName.equals("implement"))
            {
                // The implementation class is turned back into a tracker type. Only the exact
                // DTTFlowTracker name gives "WMQ", and any other value, including
                // DTTFlowTrackerForILink, gives "ILINK". So a broker created with type "WMQ" reads
                // back as "WMQ", and one created with any other type reads back as "ILINK".
                String value = propEl.getAttributeValue("value");
                if (value.equals("com.dravefen.mi.runtime.tracker.DTTFlowTracker"))
                {
                    obj.setDtt_type("WMQ");
                }
                else
                {
                    obj.setDtt_type("ILINK");
                }
            }
        }
        
        // flow manager informations
        Element flowEl = rcvBrokerEl.getChild("FlowManager");
        propList = flowEl.getChildren("property");
        for (int x=0; x<propList.size(); x++)
        {
            Element propEl = (Element)propList.get(x);
            String strPropName = propEl.getAttributeValue("name"); 
            // Only delay and stopwait are recognised; other flow manager properties are ignored.
            if (strPropName.equals("delay"))
            {
                obj.setDelay(propEl.getAttributeValue("value"));
            }
            else if (strPropName.equals("stopwait"))
            {
                obj.setStopwait(propEl.getAttributeValue("value"));
            }
        }

        // console controller informations
        Element ctrlEl = rcvBrokerEl.getChild("ConsoleController");
        propList = ctrlEl.getChildren("property");
        for (int x=0; x<propList.size(); x++)
        {
            Element propEl = (Element)propList.get(x);
            String strPropName = propEl.getAttributeValue("name");
            // Matching by name means the three controller values can arrive in any order.
            if (strPropName.equals("port"))
            {
                obj.setCtrl_port(propEl.getAttributeValue("value"));
            }
            else if (strPropName.equals("timeout"))
            {
                obj.setCtrl_timeout(propEl.getAttributeValue("value"));
            }
            else if (strPropName.equals("allowedip"))
            {
                obj.setCtrl_allow_ip(propEl.getAttributeValue("value"));
            }
        }
        
        // common value information of broker
        Element prop_listEl = rcvBrokerEl.getChild("prop_list");
        // Each prop becomes a new BrokerCommonProp in document order; an empty prop_list adds
        // none.
        propList = prop_listEl.getChildren("prop");
        for (int x=0; x<propList.size(); x++)
        {
            Element propEl = (Element)propList.get(x);
            String strName = propEl.getAttributeValue("name");
            String strValue = propEl.getAttributeValue("value");
            BrokerCommonProp comm_prop = new BrokerCommonProp();
            comm_prop.setName(strName);
            comm_prop.setValue(strValue);
            obj.addCommonProperty(comm_prop);
        }
	    return obj;
	}

	/**
	 * Lists the brokers of one agent, whose uid and name are sent in an agent element under
	 * CS_REQ_BROKER_LIST. It returns one BrokerObject per child of broker_info.
	 */
	public List getBrokerList(
			String strAgentUUID,
			String strAgentName
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        // making the send data
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_BROKER_LIST, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("agent");
        rootEl.addContent(objEl);
        objEl.setAttribute("uid", strAgentUUID);
        objEl.setAttribute("name", strAgentName);
        
        // calling miserver
        MIContent rcvContent = sendreceive(sndContent);
	    if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    
	    // move data into result nodes
	    ArrayList list = new ArrayList();
	    Element rcvRootEl = rcvContent.getBody().getRootElement();
	    Element obj_infoEl = rcvRootEl.getChild("broker_info");
	    // getChildren with no name takes every child element of broker_info whatever its tag,
	    // unlike the create and update parsers, which take only children named broker.
	    List obj_list = obj_infoEl.getChildren();
	    for (int x=0; x<obj_list.size(); x++)
	    {
	        // Each child is read as a broker entry, whatever the variable name suggests.
	        Element agentEl = (Element)obj_list.get(x);
	        BrokerObject obj = new BrokerObject();
	        
            // setting basic information
	        obj.setUuid(agentEl.getAttributeValue("uid"));
            obj.setName(agentEl.getAttributeValue("name"));
            obj.setAgent_uuid(agentEl.getAttributeValue("agent_uid"));
            obj.setAgent_name(agentEl.getAttributeValue("agent_name"));
            obj.setOnline(agentEl.getAttributeValue("on_line"));
            obj.setAgent_port(agentEl.getAttributeValue("agent_port"));
            obj.setRun_mode(agentEl.getAttributeValue("run_mode"));
	        String strCheckValue = agentEl.getAttributeValue("check_status");
	        // Case-sensitive: only "Y" marks the broker checked, so "y" leaves the checker fields
	        // empty.
	        if (strCheckValue.equals("Y"))
	        {
	            obj.setChecked(true);
	            obj.setChecker_uuid(agentEl.getAttributeValue("checker_uid"));
	            obj.setChecker_name(agentEl.getAttributeValue("checker_name"));
	        }
	        else
	        {
	            obj.setChecked(false);
	            obj.setChecker_uuid("");
	            obj.setChecker_name("");
	        }
            list.add(obj);
	    }
	    // The list is empty when broker_info has no children.
	    return list;
	}

	/**
	 * Requests a zipped log for one broker and returns the file carried by the reply. The broker
	 * element is nested inside the agent element, while count, fname, path and type sit beside the
	 * agent element under the root.
	 */
	public File getLogFile(
	        String strType,
			String strAgentUUID,
			String strAgentName,
			String strBrokerUUID,
	        String strBrokerName,
	        int nCount,
	        long lWaitTime
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        // making the send data
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_SYNC_BROKER_LOG_FILE, UUID.next(), "", true);
        Element sndRootEl = sndContent.getBody().getRootElement();
        Element sndAgentEl = new Element("agent");
        sndRootEl.addContent(sndAgentEl);
        sndAgentEl.setAttribute("uid", strAgentUUID);
        sndAgentEl.setAttribute("name", strAgentName);
        // The wait time travels as the decimal text of the long; for example 30000 becomes
        // "30000". The count is written the same way as element text.
        sndAgentEl.setAttribute("waittime", String.valueOf(lWaitTime));
        Element sndBrokerEl = new Element("broker");
        sndAgentEl.addContent(sndBrokerEl);
        sndBrokerEl.setAttribute("uid", strBrokerUUID);
        sndBrokerEl.setAttribute("name", strBrokerName);
        Element sndCountEl = new Element("count");
        sndRootEl.addContent(sndCountEl);
        sndCountEl.setText(String.valueOf(nCount));
        // One generated name of the form uuid plus ".zip" is used for both fname and path. The
        // same string is the key passed to getFile, so the name requested is the name looked up in
        // the reply.
        String strUUID = UUID.next() + ".zip";
        Element sndFNameEl = new Element("fname");
        sndRootEl.addContent(sndFNameEl);
        sndFNameEl.setText(strUUID);
        Element sndPathEl = new Element("path");
        sndRootEl.addContent(sndPathEl);
        sndPathEl.setText(strUUID);
        Element sndTypeEl = new Element("type");
        sndRootEl.addContent(sndTypeEl);
        // The type string is sent unchanged as element text.
        sndTypeEl.setText(strType);
        
        // calling miserver
        MIContent rcvContent = sendreceive(sndContent);
	    if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }

	    // What comes back when the reply holds no file under this name is decided by
	    // MIContent.getFile.
	    return rcvContent.getFile(strUUID);
	}
	
    /**
     * Creates a broker with only a name, owning agent and description, under
     * CS_REQ_CREATE_DUMMY_BROKER; no logging, tracker or controller sections are sent. The uid is
     * generated here as in createBroker, and the reply becomes the same kind of BrokerObject list.
     */
    public List createDummyBroker(
    		String strDummyBrokerName,
    		String strAgentUUID,
    		String strDesc
    		) throws UnknownHostException, IOException, MIManagerAPIException
    {
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CREATE_DUMMY_BROKER, UUID.next(), "", true);
        Element sndRootEl = sndContent.getBody().getRootElement();
        Element sndBrokerEl = new Element("broker");
        sndRootEl.addContent(sndBrokerEl);
        String strUUID = UUID.next();
        // The four attributes are set directly from the arguments, without avoidNull.
        sndBrokerEl.setAttribute("uid", strUUID);
        sndBrokerEl.setAttribute("name", strDummyBrokerName);
        sndBrokerEl.setAttribute("agent_uid", strAgentUUID);
        sndBrokerEl.setAttribute("desc", strDesc);
        
        MIContent rcvContent = sendreceive(sndContent);
        // Failure throws with the server's message before any parsing.
        if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    
	    // move data into result nodes
	    ArrayList retList = new ArrayList();
	    Element rcvRootEl = rcvContent.getBody().getRootElement();
	    Element broker_infoEl = rcvRootEl.getChild("broker_info");
	    List broker_list = broker_infoEl.getChildren("broker");
	    for (int i=0; i<broker_list.size(); i++)
	    {
	        Element brokerEl = (Element)broker_list.get(i);
	        BrokerObject obj = new BrokerObject();
            String strCheckStatus = brokerEl.getAttributeValue("check_status");
            // Case-insensitive check, matching createBroker's parser.
            if (strCheckStatus.equalsIgnoreCase("Y"))
            {
                obj.setChecked(true);
                obj.setChecker_uuid(brokerEl.getAttributeValue("checker_uid"));
                obj.setChecker_name(brokerEl.getAttributeValue("checker_name"));
            }
            else
            {
                obj.setChecked(false);
                obj.setChecker_uuid("");
                obj.setChecker_name("");
	        }
	        obj.setUuid(brokerEl.getAttributeValue("uid"));
	        obj.setAgent_uuid(brokerEl.getAttributeValue("agent_uid"));
	        obj.setAgent_name(brokerEl.getAttributeValue("agent_name"));
	        obj.setName(brokerEl.getAttributeValue("name"));
	        obj.setOnline(brokerEl.getAttributeValue("on_line"));
	        obj.setAgent_port(brokerEl.getAttributeValue("agent_port"));
            obj.setRun_mode(brokerEl.getAttributeValue("run_mode"));
	        retList.add(obj);
	    }
	    return retList;
    }

	/**
	 * Updates the same three fields as createDummyBroker and renames through new_name, keyed by
	 * the caller's uid. The reply is parsed just as in createDummyBroker.
	 */
	public List updateDummyBroker(
			String strDummyBrokerUUID, 
			String strDummyBrokerName,
			String strDummyBrokerNewName,
    		String strAgentUUID,
    		String strDesc
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_UPDATE_DUMMY_BROKER, UUID.next(), "", true);
        Element sndRootEl = sndContent.getBody().getRootElement();
        Element sndBrokerEl = new Element("broker");
        sndRootEl.addContent(sndBrokerEl);
        sndBrokerEl.setAttribute("uid", strDummyBrokerUUID);
        sndBrokerEl.setAttribute("new_name", strDummyBrokerNewName);
        sndBrokerEl.setAttribute("name", strDummyBrokerName);
        sndBrokerEl.setAttribute("agent_uid", strAgentUUID);
        sndBrokerEl.setAttribute("desc", strDesc);
        
        MIContent rcvContent = sendreceive(sndContent);
        // A rejected update throws, so a returned list always comes from a successful reply.
        if (rcvContent.getResult() == false)
	    {
	        throw new MIManagerAPIException(rcvContent.getMessage());
	    }
	    
	    // move data into result nodes
	    ArrayList retList = new ArrayList();
	    Element rcvRootEl = rcvContent.getBody().getRootElement();
	    Element broker_infoEl = rcvRootEl.getChild("broker_info");
	    List broker_list = broker_infoEl.getChildren("broker");
	    for (int i=0; i<broker_list.size(); i++)
	    {
	        Element brokerEl = (Element)broker_list.get(i);
	        BrokerObject obj = new BrokerObject();
            String strCheckStatus = brokerEl.getAttributeValue("check_status");
            // "Y" or "y" marks checked; any other value clears the checker fields.
            if (strCheckStatus.equalsIgnoreCase("Y"))
            {
                obj.setChecked(true);
                obj.setChecker_uuid(brokerEl.getAttributeValue("checker_uid"));
                obj.setChecker_name(brokerEl.getAttributeValue("checker_name"));
            }
            else
            {
                obj.setChecked(false);
                obj.setChecker_uuid("");
                obj.setChecker_name("");
	        }
	        obj.setUuid(brokerEl.getAttributeValue("uid"));
	        obj.setAgent_uuid(brokerEl.getAttributeValue("agent_uid"));
	        obj.setAgent_name(brokerEl.getAttributeValue("agent_name"));
	        obj.setName(brokerEl.getAttributeValue("name"));
	        obj.setOnline(brokerEl.getAttributeValue("on_line"));
	        obj.setAgent_port(brokerEl.getAttributeValue("agent_port"));
            obj.setRun_mode(brokerEl.getAttributeValue("run_mode"));
	        retList.add(obj);
	    }
	    return retList;
	    
	}

	public void deleteDummyBroker(
			) throws UnknownHostException, IOException, MIManagerAPIException
	{
	    
	}
}
