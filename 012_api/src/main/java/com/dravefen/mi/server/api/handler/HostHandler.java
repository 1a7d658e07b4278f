/*
 * Runs host operations against a management server. Each public method builds a request with
 * MIContent.getBasicContent and an MIProtocol2 request code, usually adding a host element under
 * the body root. It then passes the request to the inherited sendreceive and turns a false result
 * into an MIManagerAPIException carrying the response message. Create, update and delete read the
 * host_info list the server sends back and map it to HostObject entries with uid, name, addr and
 * check state. getHostList does the same for a plain list request, getHostInfo maps one full host
 * record, and check-out and check-in only report success.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.HostObject;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class HostHandler extends HandlerImpl {
	
	public HostHandler(String strSenderUUID, String strSenderName) {
		super(strSenderUUID, strSenderName);
	}
	
	/**
	 * Creates a host whose uid comes from UUID.next() here on the client, not from the caller.
	 * name and addr are set as given, while the other twelve attributes first pass through
	 * StringUtils.avoidNull; every value travels as a string, so cpu_cnt and mem are not checked
	 * as numbers. Returns the host list from the server's reply rather than only the new host.
	 */
	public List createHost(String strHostName
			, String strHostAddr
			, String strOSVendor
			, String strOSType
			, String strOSVersion
			, String strCPUCnt
			, String strMemSize
			, String strStorageType
			, String strStorageSize
			, String strCountry
			, String strCity
			, String strCompany
			, String strDept
			, String strDescription) throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CREATE_HOST,  UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("host");
		rootEl.addContent(objEl);
		objEl.setAttribute("uid", UUID.next());
		objEl.setAttribute("name", strHostName);
		objEl.setAttribute("addr", strHostAddr);
		objEl.setAttribute("os_vendor", StringUtils.avoidNull(strOSVendor));
		objEl.setAttribute("os_version", StringUtils.avoidNull(strOSVersion));
		objEl.setAttribute("os_type", StringUtils.avoidNull(strOSType));
		objEl.setAttribute("cpu_cnt", StringUtils.avoidNull(strCPUCnt));
		objEl.setAttribute("mem", StringUtils.avoidNull(strMemSize));
		objEl.setAttribute("storage_type", StringUtils.avoidNull(strStorageType));
		objEl.setAttribute("storage_size", StringUtils.avoidNull(strStorageSize));
		objEl.setAttribute("country", StringUtils.avoidNull(strCountry));
		objEl.setAttribute("city", StringUtils.avoidNull(strCity));
		objEl.setAttribute("company", StringUtils.avoidNull(strCompany));
		objEl.setAttribute("dept", StringUtils.avoidNull(strDept));
		objEl.setAttribute("desc", StringUtils.avoidNull(strDescription));
		
		MIContent rcvContent = sendreceive(sndContent);
		
		// A false result stops the method before any reply parsing, and the server's message
		// becomes the exception text.
		if (rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		ArrayList retList = new ArrayList();
		// Host 그룹 정보를 이용해 전체 Host 정보를   riturn 해야 함.
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// The reply must contain a host_info child, because JDOM's getChild returns null when it
		// is absent and the next line uses the result directly.
		Element host_infoEl = rcvRootEl.getChild("host_info");
		
		// Only children named host are mapped, and the returned list keeps their document order.
		List host_list = host_infoEl.getChildren("host");
		for(int x = 0; x<host_list.size();x++) {
			Element hostEl = (Element)host_list.get(x);
			HostObject obj = new HostObject();
			
			String strCheckStatus = hostEl.getAttributeValue("check_status");
			// Any check_status other than exactly "N" counts as checked here, so both "Y" and "X"
			// give true; getHostList and getHostInfo instead require an exact "Y". The attribute
			// must be present, since equals is called on it.
			if(strCheckStatus.equals("N")) {
				obj.setChecked(false);
			}
			else {
				obj.setChecked(true);
			}
				
			// Checker uid and name are copied whatever the check state, so an unchecked host keeps
			// whatever the server sent, or null where getAttributeValue finds no attribute.
			obj.setChecker_uuid(hostEl.getAttributeValue("checker_uid"));
			obj.setChecker_name(hostEl.getAttributeValue("checker_name"));
			
			obj.setUuid(hostEl.getAttributeValue("uid"));
			obj.setName(hostEl.getAttributeValue("name"));
			// List entries carry only uid, name, addr and the check fields; OS, hardware and
			// location details come only from getHostInfo.
			obj.setAddr(hostEl.getAttributeValue("addr"));
			
			retList.add(obj);
		}
		
		return retList;
	}
	
	/**
	 * Uses the same request layout as createHost, but the caller's uid picks the host to change.
	 * The request always carries all fifteen attributes, so the server receives the full record
	 * rather than only the changed fields.
	 */
	public List updateHost(String strHostUUID
			, String strHostName
			, String strHostAddr
			, String strOSVendor
			, String strOSType
			, String strOSVersion
			, String strCPUCnt
			, String strMemSize
			, String strStorageType
			, String strStorageSize
			, String strCountry
			, String strCity
			, String strCompany
			, String strDept
			, String strDescription) throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_UPDATE_HOST,  UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("host");
		rootEl.addContent(objEl);
		objEl.setAttribute("uid", strHostUUID);
		objEl.setAttribute("name", strHostName);
		objEl.setAttribute("addr", strHostAddr);
		objEl.setAttribute("os_vendor", StringUtils.avoidNull(strOSVendor));
		objEl.setAttribute("os_version", StringUtils.avoidNull(strOSVersion));
		objEl.setAttribute("os_type", StringUtils.avoidNull(strOSType));
		objEl.setAttribute("cpu_cnt", StringUtils.avoidNull(strCPUCnt));
		objEl.setAttribute("mem", StringUtils.avoidNull(strMemSize));
		objEl.setAttribute("storage_type", StringUtils.avoidNull(strStorageType));
		objEl.setAttribute("storage_size", StringUtils.avoidNull(strStorageSize));
		objEl.setAttribute("country", StringUtils.avoidNull(strCountry));
		objEl.setAttribute("city", StringUtils.avoidNull(strCity));
		objEl.setAttribute("company", StringUtils.avoidNull(strCompany));
		objEl.setAttribute("dept", StringUtils.avoidNull(strDept));
		objEl.setAttribute("desc", StringUtils.avoidNull(strDescription));
		
		// 응답을 받는다.
		MIContent rcvContent = sendreceive(sndContent);
		if (rcvContent.getResult() == false ) {
			// 업무적인 오류가 발생한 것이다.
			throw new MIManagerAPIException(rcvContent.getMessage()); 
		}
		
		// Host 그룹 정보를 이용해 전체 Host 정보를   riturn 해야 함.
		ArrayList retList = new ArrayList();
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element host_infoEl = rcvRootEl.getChild("host_info");
		// Maps the reply exactly as createHost does, with the same host_info precondition.
		List host_list = host_infoEl.getChildren("host");
		for(int x = 0; x<host_list.size();x++) {
			Element hostEl = (Element)host_list.get(x);
			HostObject obj = new HostObject();
			
			String strCheckStatus = hostEl.getAttributeValue("check_status");
			// Anything other than "N" counts as checked, as in createHost.
			if(strCheckStatus.equals("N")) {
				obj.setChecked(false);
			}
			else {
				obj.setChecked(true);
			}
				
			obj.setChecker_uuid(hostEl.getAttributeValue("checker_uid"));
			obj.setChecker_name(hostEl.getAttributeValue("checker_name"));
			
			obj.setUuid(hostEl.getAttributeValue("uid"));
			obj.setName(hostEl.getAttributeValue("name"));
			obj.setAddr(hostEl.getAttributeValue("addr"));
			
			retList.add(obj);
		}
		
		return retList;
	}
	
	/**
	 * Sends only uid and name, and returns the host list from the reply after the delete, mapped
	 * as in createHost.
	 */
	public List deleteHost(String strHostUUID, String strHostName) throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_DELETE_HOST,  UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("host");
		rootEl.addContent(objEl);
		objEl.setAttribute("uid", strHostUUID);
		objEl.setAttribute("name", strHostName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		// Host 그룹 정보를 이용해 전체 Host 정보를   riturn 해야 함.
		ArrayList retList = new ArrayList();
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element host_infoEl = rcvRootEl.getChild("host_info");
		List host_list = host_infoEl.getChildren("host");
		for(int x = 0; x<host_list.size();x++) {
			Element hostEl = (Element)host_list.get(x);
			HostObject obj = new HostObject();
			
			String strCheckStatus = hostEl.getAttributeValue("check_status");
			if(strCheckStatus.equals("N")) {
				obj.setChecked(false);
			}
			else {
				obj.setChecked(true);
			}
				
			obj.setChecker_uuid(hostEl.getAttributeValue("checker_uid"));
			obj.setChecker_name(hostEl.getAttributeValue("checker_name"));
			
			obj.setUuid(hostEl.getAttributeValue("uid"));
			obj.setName(hostEl.getAttributeValue("name"));
			obj.setAddr(hostEl.getAttributeValue("addr"));
			
			retList.add(obj);
		}
		
		return retList;
	}
	
	/**
	 * Sends uid and name under CS_REQ_CHECK_OUT_HOST and ignores the reply body. It never returns
	 * false, because a failed result surfaces as MIManagerAPIException.
	 */
	public boolean checkOut(String strHostUUID
			, String strHostName) throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_OUT_HOST,  UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("host");
		rootEl.addContent(objEl);
		objEl.setAttribute("uid", strHostUUID);
		objEl.setAttribute("name", strHostName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		return true;
	}
	
	/**
	 * Mirrors checkOut with CS_REQ_CHECK_IN_HOST and follows the same true-or-throw rule.
	 */
	public boolean checkIn(String strHostUUID
			, String strHostName) throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_IN_HOST,  UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("host");
		rootEl.addContent(objEl);
		objEl.setAttribute("uid", strHostUUID);
		objEl.setAttribute("name", strHostName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		return true;
	}
	
	public List getHostList() throws UnknownHostException, IOException, MIManagerAPIException {
		
		// The request carries no host element, only what getBasicContent builds.
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_HOST_LIST, UUID.next(), "", true);
		MIContent rcvContent = sendreceive(sndContent);
		if (rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		ArrayList list = new ArrayList();
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element obj_infoEl = rcvRootEl.getChild("host_info");
		// getChildren() with no name takes every child element of host_info, not only host
		// elements, so any child found there is cast and mapped as a host.
		List obj_list = obj_infoEl.getChildren();
		for(int x = 0; x<obj_list.size(); x++) {
			Element hostEl = (Element)obj_list.get(x);
			HostObject obj = new HostObject();
			obj.setUuid(hostEl.getAttributeValue("uid"));
			obj.setName(hostEl.getAttributeValue("name"));
			// Only an exact "Y" counts as checked here; "N" or "X" both give unchecked, with
			// checker uid and name forced to empty strings, so callers get "" rather than null.
			// This method does not set addr.
			String strCheckValue = hostEl.getAttributeValue("check_status");
			if(strCheckValue.equals("Y")) {
				obj.setChecked(true);
				obj.setChecker_uuid(hostEl.getAttributeValue("checker_uid"));
				obj.setChecker_name(hostEl.getAttributeValue("checker_name"));
			}
			else {
				obj.setChecked(false);
				obj.setChecker_uuid("");
				obj.setChecker_name("");
			}
			list.add(obj);
		}
		return list;
	}
	
	/**
	 * Fetches one host's full record; the reply holds a host element directly under the body root,
	 * not inside host_info.
	 */
	public HostObject getHostInfo(String strHostUUID
			, String strHostName) throws UnknownHostException, IOException, MIManagerAPIException {
		
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_HOST_INFO, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("host");
		rootEl.addContent(objEl);
		objEl.setAttribute("uid", strHostUUID);
		objEl.setAttribute("name", strHostName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvHostEl = rcvRootEl.getChild("host");
		
		HostObject obj = new HostObject();
		obj.setUuid(rcvHostEl.getAttributeValue("uid"));
		obj.setName(rcvHostEl.getAttributeValue("name"));
		obj.setAddr(rcvHostEl.getAttributeValue("addr"));
		// crt_date is read only here, since create and update never send it.
		obj.setCrtdate(rcvHostEl.getAttributeValue("crt_date"));
		obj.setOs_vendor(rcvHostEl.getAttributeValue("os_vendor"));
		obj.setOs_type(rcvHostEl.getAttributeValue("os_type"));
		obj.setOs_version(rcvHostEl.getAttributeValue("os_version"));
		obj.setCpu_cnt(rcvHostEl.getAttributeValue("cpu_cnt"));
		obj.setMem_size(rcvHostEl.getAttributeValue("mem"));
		obj.setStorage_type(rcvHostEl.getAttributeValue("storage_type"));
		obj.setStorage_size(rcvHostEl.getAttributeValue("storage_size"));
		obj.setCountry(rcvHostEl.getAttributeValue("country"));
		obj.setCity(rcvHostEl.getAttributeValue("city"));
		obj.setCompany(rcvHostEl.getAttributeValue("company"));
		obj.setDept(rcvHostEl.getAttributeValue("dept"));
		obj.setDesc(rcvHostEl.getAttributeValue("desc"));
		
		// Uses the same "Y"-only rule as getHostList, blanking the checker fields to "" when the
		// host is unchecked.
		String strCheckValue = rcvHostEl.getAttributeValue("check_status");
		if(strCheckValue.equals("Y")) {
			obj.setChecked(true);
			obj.setChecker_uuid(rcvHostEl.getAttributeValue("checker_uid"));
			obj.setChecker_name(rcvHostEl.getAttributeValue("checker_name"));
		}
		else {
			obj.setChecked(false);
			obj.setChecker_uuid("");
			obj.setChecker_name("");
		}
		
		return obj;
	}
}
