/*
 * Client-side calls for managing agents and reading their data through the manager. Each public
 * method builds a request MIContent from a protocol code and a fresh UUID.next() id, fills its XML
 * body with JDOM elements, and passes it to the inherited sendreceive. A false result on the reply
 * becomes an MIManagerAPIException carrying the reply's message. On success the reply body is read
 * into AgentObject, LoggerObject or BizScheduleObject values, or into a File for log downloads.
 * Create and update share one request layout: an agent element with attributes, a logging block of
 * logger, layout and param elements, and a ManagerConnector block of five named properties, which
 * getAgentInfo reads back by name.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.AgentObject;
import com.dravefen.mi.server.api.data.BizScheduleObject;
import com.dravefen.mi.server.api.data.LoggerObject;
import com.dravefen.util.DateUtil;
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

/**
 * Each public method is one request and reply exchange. The class declares no fields, so all
 * per-call data lives in locals and in the MIContent being built.
 */
public class AgentHandler extends HandlerImpl{
	/**
	 * Hands the sender's uuid and name to HandlerImpl. Nothing else is prepared here, so a handler
	 * can issue any request right after construction.
	 */
	public AgentHandler(String strSenderUUID,String strSenderName){
		super(strSenderUUID,strSenderName);
	}
	
	/**
	 * Sends a create-agent request and returns the agents listed under agent_info in the reply.
	 * Each string argument goes through StringUtils.avoidNull before it becomes an attribute.
	 * loggerList must not be null, because its size is read, and it must hold only LoggerObject
	 * items, because each one is cast. An empty list still produces an empty logging element. The
	 * manager address, port, turn count and interval arguments become the ManagerConnector
	 * properties.
	 */
	public List createAgent(String strAgentName,String strHostUUID,String strHostName,String strPassword,String strPort,
							String strCountry,String strLanguage,String strTimezone,String strDesc,
							String strManagerIP,String strManagerPort,
							String strTurnCount,String strShortInterval,String strLongInterval,
							List loggerList)throws UnknownHostException,IOException,
												   MIManagerAPIException{
		//-----------------------------------------------------------------------------------------------
		//요청메세지생성
		//-----------------------------------------------------------------------------------------------
		//5001 : MIManager+(생성)agent
		MIContent sndContent=MIContent.getBasicContent(MIProtocol2.CS_REQ_CREATE_AGENT,UUID.next(),"",true);
		// Every element built below hangs under this root, so the request takes the shape agent,
		// then logging and ManagerConnector inside it.
		Element rootEl=sndContent.getBody().getRootElement();

		Element objEl=new Element("agent");
		rootEl.addContent(objEl);
		// The new agent's uid is generated here rather than taken from the caller. The caller sees
		// it only through the uid attributes in the reply's agent list.
		String strAgentUUID=UUID.next();
		objEl.setAttribute("uid",strAgentUUID);
		objEl.setAttribute("name",StringUtils.avoidNull(strAgentName));
		objEl.setAttribute("host_uid",StringUtils.avoidNull(strHostUUID));
		objEl.setAttribute("host_name",StringUtils.avoidNull(strHostName));
		objEl.setAttribute("pwd",StringUtils.avoidNull(strPassword));
		objEl.setAttribute("port",StringUtils.avoidNull(strPort));
		objEl.setAttribute("country",StringUtils.avoidNull(strCountry));
		objEl.setAttribute("language",StringUtils.avoidNull(strLanguage));
		objEl.setAttribute("timezone",StringUtils.avoidNull(strTimezone));
		objEl.setAttribute("desc",StringUtils.avoidNull(strDesc));

		//logging
		Element loggingEl=new Element("logging");
		objEl.addContent(loggingEl);
		// One logger element is written per LoggerObject, in list order. Inside each logger, the
		// layout element is attached before any param element, so layout always comes first in the
		// XML, even though its attributes are set only after the param loop.
		for(int x=0;x<loggerList.size();x++){
			LoggerObject obj=(LoggerObject)loggerList.get(x);
			String strType=obj.getType();
			String strActive=obj.getActive();
			Element loggerEl=new Element("logger");
			loggingEl.addContent(loggerEl);
			loggerEl.setAttribute("type",strType);
			loggerEl.setAttribute("active",strActive);

			//layout
			Element layoutEl=new Element("layout");
			loggerEl.addContent(layoutEl);

			//param
			Hashtable map=obj.getPropertyHashMap();
			Enumeration enumkeys=map.keys();
			while(enumkeys.hasMoreElements()){
				String strParamName=(String)enumkeys.nextElement();
				String strParamValue=(String)map.get(strParamName);

				Element paramEl=new Element("param");
				loggerEl.addContent(paramEl);
				paramEl.setAttribute("name",strParamName);
				paramEl.setAttribute("value",strParamValue);
			}

			String strLayout=obj.getLayout();

			// The layout name is always ConversionPattern, and only its value changes per logger.
			// getAgentInfo reads back only the value.
			layoutEl.setAttribute("name","ConversionPattern");
			layoutEl.setAttribute("value",strLayout);
		}

		Element mcEl=new Element("ManagerConnector");
		objEl.addContent(mcEl);
		// Writes exactly five property elements in a fixed order: turnCount, shortInterval,
		// longInterval, address, port. For example, x=3 takes the branch that writes
		// name="address" with the manager IP as its value. getAgentInfo matches these properties
		// by name, not by position.
		for(int x=0;x<5;x++){
			Element propEl=new Element("property");
			mcEl.addContent(propEl);
			if(x==0){
				propEl.setAttribute("name","turnCount");
				propEl.setAttribute("value",StringUtils.avoidNull(strTurnCount));
			}else if(x==1){
				propEl.setAttribute("name","shortInterval");
				propEl.setAttribute("value",StringUtils.avoidNull(strShortInterval));
			}else if(x==2){
				propEl.setAttribute("name","longInterval");
				propEl.setAttribute("value",StringUtils.avoidNull(strLongInterval));
			}else if(x==3){
				propEl.setAttribute("name","address");
				propEl.setAttribute("value",StringUtils.avoidNull(strManagerIP));
			}else if(x==4){
				propEl.setAttribute("name","port");
				propEl.setAttribute("value",StringUtils.avoidNull(strManagerPort));
			}
		}
		
		//-----------------------------------------------------------------------------------------------
		//재시도하면서 요청메세지를 보내고, 응답메세지받는다.
		//-----------------------------------------------------------------------------------------------
		MIContent rcvContent=sendreceive(sndContent);
		// A false result stops the method before the reply body is read, and the exception carries
		// the reply's message text.
		if(!rcvContent.getResult()){
			//등록 또는 재등록요청실패
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		//-----------------------------------------------------------------------------------------------
		//응답메세지처리
		//-----------------------------------------------------------------------------------------------
		ArrayList retList=new ArrayList();
		// The reply must contain an agent_info element, because it is used directly. Only its
		// children named agent become AgentObject values, and they keep document order.
		Element rcvRootEl=rcvContent.getBody().getRootElement();
		Element agent_infoEl=rcvRootEl.getChild("agent_info");
		List agent_list=agent_infoEl.getChildren("agent");
		for(int x=0;x<agent_list.size();x++){
			Element agentEl=(Element)agent_list.get(x);
			AgentObject obj=new AgentObject();
			String strCheckStatus=agentEl.getAttributeValue("check_status");
			// Any check_status other than N, in any case, marks the agent as checked. For example,
			// "n" gives false, while "Y" or "X" gives true. getAgentInfo and getAgentList use a
			// stricter test that accepts only the exact string "Y".
			if(strCheckStatus.equalsIgnoreCase("N")){
				obj.setChecked(false);
			}else{
				obj.setChecked(true);
			}
			obj.setChecker_uuid(agentEl.getAttributeValue("checker_uid"));
			obj.setChecker_name(agentEl.getAttributeValue("checker_name"));
			obj.setUuid(agentEl.getAttributeValue("uid"));
			obj.setHost_uuid(agentEl.getAttributeValue("host_uid"));
			obj.setHost_name(agentEl.getAttributeValue("host_name"));
			obj.setName(agentEl.getAttributeValue("name"));
			obj.setOnline(agentEl.getAttributeValue("on_line"));
			obj.setRun_mode(agentEl.getAttributeValue("run_mode"));
			retList.add(obj);
		}

		return retList;
	}

	/**
	 * Builds the same request layout and parses the same reply as createAgent. The difference is
	 * that the agent's uid comes from the caller instead of being generated. The reply's
	 * agent_info list is returned in document order.
	 */
	public List updateAgent(String strAgentUUID,String strAgentName,String strHostUUID,String strHostName,String strPassword,String strPort,
							String strCountry,String strLanguage,String strTimezone,String strDesc,
							String strManagerIP,String strManagerPort,
							String strTurnCount,String strShortInterval,String strLongInterval,List loggerList)throws UnknownHostException,IOException,
												   MIManagerAPIException{
		//-----------------------------------------------------------------------------------------------
		//요청메세지생성
		//-----------------------------------------------------------------------------------------------
		//5003 : MIManager+(수정)agent
		MIContent sndContent=MIContent.getBasicContent(MIProtocol2.CS_REQ_UPDATE_AGENT,UUID.next(),"",true);
		Element rootEl=sndContent.getBody().getRootElement();

		Element objEl=new Element("agent");
		rootEl.addContent(objEl);

		// The uid is set exactly as given, without avoidNull, unlike the attributes that follow.
		objEl.setAttribute("uid",strAgentUUID);
		objEl.setAttribute("name",StringUtils.avoidNull(strAgentName));
		objEl.setAttribute("host_uid",StringUtils.avoidNull(strHostUUID));
		objEl.setAttribute("host_name",StringUtils.avoidNull(strHostName));
		objEl.setAttribute("pwd",StringUtils.avoidNull(strPassword));
		objEl.setAttribute("port",StringUtils.avoidNull(strPort));
		objEl.setAttribute("country",StringUtils.avoidNull(strCountry));
		objEl.setAttribute("language",StringUtils.avoidNull(strLanguage));
		objEl.setAttribute("timezone",StringUtils.avoidNull(strTimezone));
		objEl.setAttribute("desc",StringUtils.avoidNull(strDesc));

		//logging
		Element loggingEl=new Element("logging");
		objEl.addContent(loggingEl);
		// Builds the logger block the same way as createAgent. A change to the logging XML has to
		// be made in both methods to keep create and update requests in the same shape.
		for(int x=0;x<loggerList.size();x++){
			LoggerObject obj=(LoggerObject)loggerList.get(x);
			String strType=obj.getType();
			String strActive=obj.getActive();
			Element loggerEl=new Element("logger");
			loggingEl.addContent(loggerEl);
			loggerEl.setAttribute("type",strType);
			loggerEl.setAttribute("active",strActive);

			//layout
			Element layoutEl=new Element("layout");
			loggerEl.addContent(layoutEl);

			//param
			Hashtable map=obj.getPropertyHashMap();
			Enumeration enumkeys=map.keys();
			while(enumkeys.hasMoreElements()){
				String strParamName=(String)enumkeys.nextElement();
				String strParamValue=(String)map.get(strParamName);

				Element paramEl=new Element("param");
				loggerEl.addContent(paramEl);
				paramEl.setAttribute("name",strParamName);
				paramEl.setAttribute("value",strParamValue);
			}

			String strLayout=obj.getLayout();

			layoutEl.setAttribute("name","ConversionPattern");
			layoutEl.setAttribute("value",strLayout);
		}

		Element mcEl=new Element("ManagerConnector");
		objEl.addContent(mcEl);
		// Writes the same five ManagerConnector properties in the same order as createAgent, each
		// value passed through avoidNull.
		for(int x=0;x<5;x++){
			Element propEl=new Element("property");
			mcEl.addContent(propEl);
			if(x==0){
				propEl.setAttribute("name","turnCount");
				propEl.setAttribute("value",StringUtils.avoidNull(strTurnCount));
			}else if(x==1){
				propEl.setAttribute("name","shortInterval");
				propEl.setAttribute("value",StringUtils.avoidNull(strShortInterval));
			}else if(x==2){
				propEl.setAttribute("name","longInterval");
				propEl.setAttribute("value",StringUtils.avoidNull(strLongInterval));
			}else if(x==3){
				propEl.setAttribute("name","address");
				propEl.setAttribute("value",StringUtils.avoidNull(strManagerIP));
			}else if(x==4){
				propEl.setAttribute("name","port");
				propEl.setAttribute("value",StringUtils.avoidNull(strManagerPort));
			}
		}
		
		//-----------------------------------------------------------------------------------------------
		//재시도하면서 요청메세지를 보내고, 응답메세지받는다.
		//-----------------------------------------------------------------------------------------------
		MIContent rcvContent=sendreceive(sndContent);
		// On failure the method throws before any reply parsing, so a caller never gets a partial
		// list.
		if(!rcvContent.getResult()){
			//등록 또는 재등록요청실패
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		//-----------------------------------------------------------------------------------------------
		//응답메세지처리
		//-----------------------------------------------------------------------------------------------
		ArrayList retList=new ArrayList();
		Element rcvRootEl=rcvContent.getBody().getRootElement();
		Element agent_infoEl=rcvRootEl.getChild("agent_info");
		List agent_list=agent_infoEl.getChildren("agent");
		// Parses each agent child the same way as createAgent, including its check_status rule
		// where anything but N counts as checked.
		for(int x=0;x<agent_list.size();x++){
			Element agentEl=(Element)agent_list.get(x);
			AgentObject obj=new AgentObject();
			String strCheckStatus=agentEl.getAttributeValue("check_status");
			if(strCheckStatus.equalsIgnoreCase("N")){
				obj.setChecked(false);
			}else{
				obj.setChecked(true);
			}
			obj.setChecker_uuid(agentEl.getAttributeValue("checker_uid"));
			obj.setChecker_name(agentEl.getAttributeValue("checker_name"));
			obj.setUuid(agentEl.getAttributeValue("uid"));
			obj.setHost_uuid(agentEl.getAttributeValue("host_uid"));
			obj.setHost_name(agentEl.getAttributeValue("host_name"));
			obj.setName(agentEl.getAttributeValue("name"));
			obj.setOnline(agentEl.getAttributeValue("on_line"));
			obj.setRun_mode(agentEl.getAttributeValue("run_mode"));
			retList.add(obj);
		}

		return retList;
	}

	/**
	 * Asks the manager to restart the given agent. The request carries only uid and name, and the
	 * reply body is not read. True is returned on every path that does not throw, so failure shows
	 * up only as an exception.
	 */
	public boolean restart(String strAgentUUID,String strAgentName)throws UnknownHostException,IOException,
												   MIManagerAPIException{
		//-----------------------------------------------------------------------------------------------
		//요청메세지생성
		//-----------------------------------------------------------------------------------------------
		//5049 : MIManager+(재시작)agent
		MIContent sndContent=MIContent.getBasicContent(MIProtocol2.CS_REQ_AGENT_RESTART,UUID.next(),"",true);
		Element rootEl=sndContent.getBody().getRootElement();

		Element objEl=new Element("agent");
		rootEl.addContent(objEl);

		objEl.setAttribute("uid",strAgentUUID);
		// The name is set as passed, without avoidNull.
		objEl.setAttribute("name",strAgentName);

		//-----------------------------------------------------------------------------------------------
		//재시도하면서 요청메세지를 보내고, 응답메세지받는다.
		//-----------------------------------------------------------------------------------------------
		MIContent rcvContent=sendreceive(sndContent);
		if(!rcvContent.getResult()){
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		return true;
	}

	/**
	 * Sends a delete request for the agent named by uid and name. It returns the agents listed
	 * under the reply's agent_info, parsed the same way as in createAgent.
	 */
	public List deleteAgent(String strAgentUUID,String strAgentName)throws UnknownHostException,IOException,
												   MIManagerAPIException{
		//-----------------------------------------------------------------------------------------------
		//요청메세지생성
		//-----------------------------------------------------------------------------------------------
		//5005: MIManager+(삭제)agent
		MIContent sndContent=MIContent.getBasicContent(MIProtocol2.CS_REQ_DELETE_AGENT,UUID.next(),"",true);
		Element rootEl=sndContent.getBody().getRootElement();

		Element objEl=new Element("agent");
		rootEl.addContent(objEl);

		objEl.setAttribute("uid",strAgentUUID);
		objEl.setAttribute("name",strAgentName);

		//-----------------------------------------------------------------------------------------------
		//재시도하면서 요청메세지를 보내고, 응답메세지받는다.
		//-----------------------------------------------------------------------------------------------
		MIContent rcvContent=sendreceive(sndContent);
		if(!rcvContent.getResult()){
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		//-----------------------------------------------------------------------------------------------
		//응답메세지처리
		//-----------------------------------------------------------------------------------------------
		ArrayList retList=new ArrayList();
		Element rcvRootEl=rcvContent.getBody().getRootElement();
		Element agent_infoEl=rcvRootEl.getChild("agent_info");
		// Only children named agent are read, so any other element under agent_info is skipped.
		List agent_list=agent_infoEl.getChildren("agent");
		for(int x=0;x<agent_list.size();x++){
			Element agentEl=(Element)agent_list.get(x);
			AgentObject obj=new AgentObject();
			String strCheckStatus=agentEl.getAttributeValue("check_status");
			// An agent counts as unchecked only when check_status equals N, ignoring case.
			if(strCheckStatus.equalsIgnoreCase("N")){
				obj.setChecked(false);
			}else{
				obj.setChecked(true);
			}
			obj.setChecker_uuid(agentEl.getAttributeValue("checker_uid"));
			obj.setChecker_name(agentEl.getAttributeValue("checker_name"));
			obj.setUuid(agentEl.getAttributeValue("uid"));
			obj.setHost_uuid(agentEl.getAttributeValue("host_uid"));
			obj.setHost_name(agentEl.getAttributeValue("host_name"));
			obj.setName(agentEl.getAttributeValue("name"));
			obj.setOnline(agentEl.getAttributeValue("on_line"));
			obj.setRun_mode(agentEl.getAttributeValue("run_mode"));
			retList.add(obj);
		}
		
		return retList;
	}

	/**
	 * Sends a check-out request for one agent, identified by uid and name. It returns true or
	 * throws, and the reply body is never read.
	 */
	public boolean checkOut(String strAgentUUID,String strAgentName)throws UnknownHostException,IOException,
												   MIManagerAPIException{
		//-----------------------------------------------------------------------------------------------
		//요청메세지생성
		//-----------------------------------------------------------------------------------------------
		//5011: MIManager+(체크아웃)agent
		MIContent sndContent=MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_OUT_AGENT,UUID.next(),"",true);
		Element rootEl=sndContent.getBody().getRootElement();

		Element objEl=new Element("agent");
		rootEl.addContent(objEl);

		objEl.setAttribute("uid",strAgentUUID);
		objEl.setAttribute("name",strAgentName);

		//-----------------------------------------------------------------------------------------------
		//재시도하면서 요청메세지를 보내고, 응답메세지받는다.
		//-----------------------------------------------------------------------------------------------
		MIContent rcvContent=sendreceive(sndContent);
		if(!rcvContent.getResult()){
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		return true;
	}

	/**
	 * Sends a check-in request for one agent, identified by uid and name. Like checkOut, it
	 * returns true or throws and does not read the reply body.
	 */
	public boolean checkIn(String strAgentUUID,String strAgentName)throws UnknownHostException,IOException,
												   MIManagerAPIException{
		//-----------------------------------------------------------------------------------------------
		//요청메세지생성
		//-----------------------------------------------------------------------------------------------
		//5013: MIManager+(체크인)agent
		MIContent sndContent=MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_IN_AGENT,UUID.next(),"",true);
		Element rootEl=sndContent.getBody().getRootElement();

		Element objEl=new Element("agent");
		rootEl.addContent(objEl);

		objEl.setAttribute("uid",strAgentUUID);
		objEl.setAttribute("name",strAgentName);

		//-----------------------------------------------------------------------------------------------
		//재시도하면서 요청메세지를 보내고, 응답메세지받는다.
		//-----------------------------------------------------------------------------------------------
		MIContent rcvContent=sendreceive(sndContent);
		if(!rcvContent.getResult()){
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		return true;
	}

	/**
	 * Fetches one agent's full record: its attributes, check state, logger settings and the five
	 * ManagerConnector values. The reply must contain an agent element with logging and
	 * ManagerConnector children, because each one is dereferenced directly.
	 */
	public AgentObject getAgentInfo(String strAgentUUID,String strAgentName)throws UnknownHostException,IOException,
												   MIManagerAPIException{
		//-----------------------------------------------------------------------------------------------
		//요청메세지생성
		//-----------------------------------------------------------------------------------------------
		//5023: MIManager+(조회)agent
		MIContent sndContent=MIContent.getBasicContent(MIProtocol2.CS_REQ_AGENT_INFO,UUID.next(),"",true);
		Element rootEl=sndContent.getBody().getRootElement();

		Element objEl=new Element("agent");
		rootEl.addContent(objEl);

		objEl.setAttribute("uid",strAgentUUID);		
		objEl.setAttribute("name",strAgentName);

		//-----------------------------------------------------------------------------------------------
		//재시도하면서 요청메세지를 보내고, 응답메세지받는다.
		//-----------------------------------------------------------------------------------------------
		MIContent rcvContent=sendreceive(sndContent);
		if(!rcvContent.getResult()){
			throw new MIManagerAPIException(rcvContent.getMessage());
		}

		//-----------------------------------------------------------------------------------------------
		//응답메세지처리
		//-----------------------------------------------------------------------------------------------
		Element rcvRootEl=rcvContent.getBody().getRootElement();
		// Only the first agent child of the reply root is read.
		Element rcvAgentEl=rcvRootEl.getChild("agent");

		AgentObject obj=new AgentObject();
		obj.setUuid(rcvAgentEl.getAttributeValue("uid"));
		obj.setName(rcvAgentEl.getAttributeValue("name"));
		obj.setHost_uuid(rcvAgentEl.getAttributeValue("host_uid"));
		obj.setHost_name(rcvAgentEl.getAttributeValue("host_name"));
		obj.setCrtdate(rcvAgentEl.getAttributeValue("crt_date"));
		obj.setPort(rcvAgentEl.getAttributeValue("port"));
		obj.setCountry(rcvAgentEl.getAttributeValue("country"));
		obj.setLanguage(rcvAgentEl.getAttributeValue("language"));
		obj.setTimezone(rcvAgentEl.getAttributeValue("timezone"));
		obj.setRun_mode(rcvAgentEl.getAttributeValue("run_mode"));
		obj.setLogin_date(rcvAgentEl.getAttributeValue("login_date"));
		obj.setDesc(rcvAgentEl.getAttributeValue("desc"));
		obj.setPassword(rcvAgentEl.getAttributeValue("pwd"));
		obj.setOnline(rcvAgentEl.getAttributeValue("on_line"));

		String strCheckValue=rcvAgentEl.getAttributeValue("check_status");
		// Only the exact string Y counts as checked. For any other value, including y, the checker
		// uuid and name are set to empty strings rather than taken from the reply.
		if(strCheckValue.equals("Y")){
			obj.setChecked(true);
			obj.setChecker_uuid(rcvAgentEl.getAttributeValue("checker_uid"));
			obj.setChecker_name(rcvAgentEl.getAttributeValue("checker_name"));
		}else{
			obj.setChecked(false);
			obj.setChecker_uuid("");
			obj.setChecker_name("");
		}

		Element loggingEl=rcvAgentEl.getChild("logging");
		List loggerList=loggingEl.getChildren("logger");
		// One LoggerObject is created per logger element, in document order. Each logger needs a
		// layout child, and only that child's value attribute becomes the layout.
		for(int x=0;x<loggerList.size();x++){
			LoggerObject lobj=new LoggerObject();
			obj.addLoggerInfo(lobj);
			Element loggerEl=(Element)loggerList.get(x);
			lobj.setActive(loggerEl.getAttributeValue("active"));
			lobj.setType(loggerEl.getAttributeValue("type"));

			//layout
			Element layoutEl=loggerEl.getChild("layout");
			lobj.setLayout(layoutEl.getAttributeValue("value"));

			//param
			List paramList=loggerEl.getChildren("param");
			// Each param element adds one name and value pair to the logger, in document order.
			for(int i=0;i<paramList.size();i++){
				Element paramEl=(Element)paramList.get(i);
				lobj.addProperty(paramEl.getAttributeValue("name"),paramEl.getAttributeValue("value"));
			}
		}

		Element mcEl=rcvAgentEl.getChild("ManagerConnector");
		List propList=mcEl.getChildren("property");
		// Properties are matched by exact name, so their order in the reply does not matter. Names
		// other than the five known ones are ignored, and a missing property leaves its setter
		// uncalled.
		for(int x=0;x<propList.size();x++){
			Element propEl=(Element)propList.get(x);
			String strPropName=propEl.getAttributeValue("name");
			if(strPropName.equals("turnCount")){
				obj.setTurncount(propEl.getAttributeValue("value"));
			}else if(strPropName.equals("shortInterval")){
				obj.setShortinterval(propEl.getAttributeValue("value"));
			}else if(strPropName.equals("longInterval")){
				obj.setLonginterval(propEl.getAttributeValue("value"));
			}else if(strPropName.equals("address")){
				obj.setManager_address(propEl.getAttributeValue("value"));
			}else if(strPropName.equals("port")){
				obj.setManager_port(propEl.getAttributeValue("value"));
			}
		}

		return obj;
	}

	/**
	 * Lists the agents of one host. Unlike the other requests, this one sends a host element
	 * carrying uid and name instead of an agent element.
	 */
	public List getAgentList(String strHostUUID,String strHostName)throws UnknownHostException,IOException,
							MIManagerAPIException{
	   //-----------------------------------------------------------------------------------------------
	   //요청메세지생성
	   //-----------------------------------------------------------------------------------------------
	   //5021 : Host(조회)Agent List
	   MIContent sndContent=MIContent.getBasicContent(MIProtocol2.CS_REQ_AGENT_LIST,UUID.next(),"",true);
       Element rootEl=sndContent.getBody().getRootElement();
	   
	   Element objEl=new Element("host");
	   rootEl.addContent(objEl);	   
	   objEl.setAttribute("uid",strHostUUID);
	   objEl.setAttribute("name",strHostName);

	   //-----------------------------------------------------------------------------------------------
	   //재시도하면서 요청메세지를 보내고, 응답메세지받는다.
	   //-----------------------------------------------------------------------------------------------
	   MIContent rcvContent=sendreceive(sndContent);
	   if(!rcvContent.getResult()){
		   throw new MIManagerAPIException(rcvContent.getMessage());
	   }

	   //-----------------------------------------------------------------------------------------------
	   //응답메세지처리
	   //-----------------------------------------------------------------------------------------------
	   ArrayList list=new ArrayList();
	   Element rcvRootEl=rcvContent.getBody().getRootElement();
	   Element obj_infoEl=rcvRootEl.getChild("agent_info");
	   // getChildren() with no name returns every child element of agent_info, whatever its tag,
	   // so each child becomes an AgentObject. Only uid, name, host_uid, on_line and the check
	   // fields are filled in.
	   List obj_list=obj_infoEl.getChildren();
	   for(int x=0;x<obj_list.size();x++){
		   Element agentEl=(Element)obj_list.get(x);
		   AgentObject obj=new AgentObject();
		   obj.setUuid(agentEl.getAttributeValue("uid"));
		   obj.setName(agentEl.getAttributeValue("name"));
		   obj.setHost_uuid(agentEl.getAttributeValue("host_uid"));
		   obj.setOnline(agentEl.getAttributeValue("on_line"));

		   String strCheckValue=agentEl.getAttributeValue("check_status");
		   // Uses the exact Y rule of getAgentInfo, and clears the checker fields to empty strings
		   // when the agent is not checked.
		   if(strCheckValue.equals("Y")){
			   obj.setChecked(true);
			   obj.setChecker_uuid(agentEl.getAttributeValue("checker_uid"));
			   obj.setChecker_name(agentEl.getAttributeValue("checker_name"));
		   }else{
			   obj.setChecked(false);
			   obj.setChecker_uuid("");
			   obj.setChecker_name("");
		   }

		   list.add(obj);
	   }

	   return list;
   }

   /**
    * Requests an agent's log as a file. strType goes into a type element. nCount and lWaitTime are
    * sent as decimal text, so 3 and 5000 become "3" and "5000", with the wait time placed on the
    * agent element and the count in its own count element.
    */
   public File getLogFile(String strType,String strAgentUUID,String strAgentName,int nCount,long lWaitTime)throws UnknownHostException,IOException,
							MIManagerAPIException{
	   //-----------------------------------------------------------------------------------------------
	   //요청메세지생성
	   //-----------------------------------------------------------------------------------------------
	   //13006 : (조회)생성된로그파일
	   MIContent sndContent=MIContent.getBasicContent(MIProtocol2.CS_REQ_SYNC_AGENT_LOG_FILE,UUID.next(),"",true);
	   Element sndRootEl=sndContent.getBody().getRootElement();

	   Element sndAgentEl=new Element("agent");
	   sndRootEl.addContent(sndAgentEl);
	   sndAgentEl.setAttribute("uid",strAgentUUID);
	   sndAgentEl.setAttribute("name",strAgentName);
	   sndAgentEl.setAttribute("waittime",String.valueOf(lWaitTime));

	   Element sndCountEl=new Element("count");
	   sndRootEl.addContent(sndCountEl);
	   sndCountEl.setText(String.valueOf(nCount));

	   // One generated name with .zip appended, for example abc.zip when UUID.next() returns abc,
	   // is written as both fname and path. The same string is later the key passed to
	   // rcvContent.getFile, so the lookup uses exactly the name that was sent.
	   String strUUID=UUID.next()+".zip";
	   Element sndFNameEl=new Element("fname");
	   sndRootEl.addContent(sndFNameEl);
	   sndFNameEl.setText(strUUID);

	   Element sndPathEl=new Element("path");
	   sndRootEl.addContent(sndPathEl);		   
	   sndPathEl.setText(strUUID);
			
	   Element sndTypeEl=new Element("type");
	   sndRootEl.addContent(sndTypeEl);		   
	   sndTypeEl.setText(strType);

	   //-----------------------------------------------------------------------------------------------
	   //재시도하면서 요청메세지를 보내고, 응답메세지받는다.
	   //-----------------------------------------------------------------------------------------------
	   MIContent rcvContent=sendreceive(sndContent);
	   if(!rcvContent.getResult()){
		   throw new MIManagerAPIException(rcvContent.getMessage());
	   }

	   // The result is whatever File getFile returns for that name. It is reached only when the
	   // reply's result is true.
	   return rcvContent.getFile(strUUID);
   }

   /**
    * Reads the business-flow schedules for one agent. Each biz_flow child of the reply's
    * scheudle_info element becomes one BizScheduleObject, read along the nested path biz_flow,
    * broker, unit_flow, schedule.
    */
   public List getScheduleInfo(String strAgentUUID,String strAgentName)throws UnknownHostException,IOException,
							MIManagerAPIException{
	   //-----------------------------------------------------------------------------------------------
	   //요청메세지생성
	   //-----------------------------------------------------------------------------------------------
	   //8771: (조회)biz스케줄
	   MIContent sndContent=MIContent.getBasicContent(MIProtocol2.CS_REQ_SCHEDULE_LIST_SYNC,UUID.next(),"",true);
	   Element sndRootEl=sndContent.getBody().getRootElement();

	   Element sndAgentEl=new Element("agent");
	   sndRootEl.addContent(sndAgentEl);
	   sndAgentEl.setAttribute("uid",strAgentUUID);
	   sndAgentEl.setAttribute("name",strAgentName);

	   //-----------------------------------------------------------------------------------------------
	   //재시도하면서 요청메세지를 보내고, 응답메세지받는다.
	   //-----------------------------------------------------------------------------------------------
	   MIContent rcvContent=sendreceive(sndContent);
	   if(!rcvContent.getResult()){
		   throw new MIManagerAPIException(rcvContent.getMessage());
	   }

	   ArrayList retList=new ArrayList();
	   Element rcvRootEl=rcvContent.getBody().getRootElement();
	   // getChild matches tag names exactly, so this name has to be the one the reply uses, or the
	   // next line is called on null.
	   Element rcvScheduleInfoEl=rcvRootEl.getChild("scheudle_info");
	   List biz_list=rcvScheduleInfoEl.getChildren("biz_flow");
	   for(int x=0;x<biz_list.size();x++){
		   BizScheduleObject obj=new BizScheduleObject();
		   Element bizEl=(Element)biz_list.get(x);
		   obj.setBizUUID(bizEl.getAttributeValue("uid"));
		   obj.setBizName(bizEl.getAttributeValue("name"));
		   obj.setVersion(bizEl.getAttributeValue("version"));

		   // getChild returns only the first match at each level. Each BizScheduleObject therefore
		   // holds one broker, one unit flow and one schedule per biz_flow.
		   Element brokerEl=bizEl.getChild("broker");
		   obj.setBrokerUUID(brokerEl.getAttributeValue("uid"));
		   obj.setBrokerName(brokerEl.getAttributeValue("name"));
		   
		   Element unitEl=brokerEl.getChild("unit_flow");
		   obj.setUnitUUID(unitEl.getAttributeValue("uid"));
		   obj.setUnitName(unitEl.getAttributeValue("name"));

		   Element scheduleEl=unitEl.getChild("schedule");
		   
		   Element periodEl=scheduleEl.getChild("period");
		   // The period is stored as the element's raw text, without parsing.
		   obj.setPeriod(periodEl.getText());

		   Element runtimeEl=scheduleEl.getChild("run_time");
		   // The hour and minute attributes are stored as the strings given.
		   obj.setRunHour(runtimeEl.getAttributeValue("run.hour"));
		   obj.setRunMinute(runtimeEl.getAttributeValue("run.minute"));
		   // run.last, run.next and run.iter.next must be numeric strings. Each is parsed with
		   // Long.parseLong and formatted by DateUtil.getISO8601Time. A missing or non-numeric
		   // value throws NumberFormatException, which is not caught here, so no list is returned.
		   obj.setRunLast(DateUtil.getISO8601Time(Long.parseLong(runtimeEl.getAttributeValue("run.last")),false));
		   obj.setRunNext(DateUtil.getISO8601Time(Long.parseLong(runtimeEl.getAttributeValue("run.next")),false));
		   obj.setRunIterNext(DateUtil.getISO8601Time(Long.parseLong(runtimeEl.getAttributeValue("run.iter.next")),false));

		   // Objects are appended in biz_flow document order, so the returned list follows the
		   // reply.
		   retList.add(obj);
	   }

	   return retList;
   }   
}
