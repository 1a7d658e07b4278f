/*
 * Wraps user-management requests as XML messages and turns the replies into UserObject and
 * GroupObject values. Each public method builds a request with MIContent.getBasicContent from a
 * protocol code and a fresh UUID, and usually hangs a "user" element under the body root. It then
 * passes the request to the inherited sendreceive and throws MIManagerAPIException carrying the
 * reply's message whenever getResult is false. Create, update and delete read back a "user_info"
 * list of check and online states, the two list and info queries read user fields, and check-in,
 * check-out and forced logout only report success.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.GroupObject;
import com.dravefen.mi.server.api.data.UserObject;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Every method follows one order: build the request body, call sendreceive, test getResult, and
 * only then read the reply body, so reply parsing is never reached for a failed result.
 */
public class UserHandler extends HandlerImpl
{	
	/**
	 * Both sender values go straight to HandlerImpl; nothing else is kept in this class.
	 */
	public UserHandler(String strSenderUUID, String strSenderName)
	{
		super(strSenderUUID, strSenderName);
	}
	
	
	/**
	 * Builds a "user" element with one attribute per text argument, each first passed through
	 * StringUtils.avoidNull, plus a "group_info" child holding one "group" per entry of groupList.
	 * groupList must be non-null and hold only GroupObject items; a null list fails on size() and
	 * any other element type fails the cast. An empty list still sends an empty "group_info"
	 * element.
	 */
	public List createUser(String strName, String strPWD, String strAuth,
		String strExpDate, String strDesc, String strRealName, String strCountry,
		String strCity, String strCompany, String strDept, String strTELO, String strTELH, String strTELM,
		String strZipCode, String strAddress, String strEMail, List groupList)
		throws UnknownHostException, IOException, MIManagerAPIException
	{
		MIContent sndContent =
			MIContent.getBasicContent(MIProtocol2.CS_REQ_CREATE_USER, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("user");
		rootEl.addContent(objEl);
		
		// The new user's uid is generated here rather than taken from the caller, and it is not
		// returned, so a caller must look it up afterwards, for example through getUserList.
		String strUUID = UUID.next();
		objEl.setAttribute("uid", strUUID);			
		objEl.setAttribute("name", StringUtils.avoidNull(strName)); 				
		objEl.setAttribute("pwd", StringUtils.avoidNull(strPWD)); 					
		objEl.setAttribute("authority", StringUtils.avoidNull(strAuth));			
		objEl.setAttribute("exp_date", StringUtils.avoidNull(strExpDate));			
		objEl.setAttribute("desc", StringUtils.avoidNull(strDesc));					

		objEl.setAttribute("real_name", StringUtils.avoidNull(strRealName));		
		objEl.setAttribute("country", StringUtils.avoidNull(strCountry));			
		objEl.setAttribute("city", StringUtils.avoidNull(strCity));					
		objEl.setAttribute("company", StringUtils.avoidNull(strCompany));			
		objEl.setAttribute("dept", StringUtils.avoidNull(strDept));					
		objEl.setAttribute("tel_o", StringUtils.avoidNull(strTELO));				
		objEl.setAttribute("tel_h", StringUtils.avoidNull(strTELH));				
		objEl.setAttribute("tel_m", StringUtils.avoidNull(strTELM));				
		objEl.setAttribute("zipcode", StringUtils.avoidNull(strZipCode));			
		objEl.setAttribute("address", StringUtils.avoidNull(strAddress));			
		objEl.setAttribute("email", StringUtils.avoidNull(strEMail));				
		
		Element group_infoEl = new Element("group_info");
		objEl.addContent(group_infoEl);

		for (int x=0; x<groupList.size(); x++)
		{
			GroupObject grpObj = (GroupObject)groupList.get(x);
			
			Element groupEl = new Element("group");
			group_infoEl.addContent(groupEl);
			
			groupEl.setAttribute("uid", StringUtils.avoidNull(grpObj.getUuid()));
			groupEl.setAttribute("name", StringUtils.avoidNull(grpObj.getName()));			
		}

		// Everything after this call depends on the reply; a false result stops the method with
		// the reply's message, and no list is built.
		MIContent rcvContent = sendreceive(sndContent);
		if( !rcvContent.getResult() )
		{
			throw new MIManagerAPIException(rcvContent.getMessage());	
		}
	
		ArrayList retList = new ArrayList();
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// With JDOM, getChild returns null when "user_info" is missing, so a successful reply
		// without it ends in a NullPointerException on the next line.
		Element user_infoEl = rcvRootEl.getChild("user_info");
	
		List user_list = user_infoEl.getChildren("user");
		for (int x=0; x<user_list.size(); x++)
		{
			Element userEl = (Element)user_list.get(x);
			UserObject userObj = new UserObject();
			
			// Any value other than exactly "N" counts as checked, so "Y" and "n" both give true. A
			// missing attribute yields null and equals then throws. getUserList and getUserInfo
			// use the opposite test, where only "Y" counts.
			String strCheckStatus = userEl.getAttributeValue("check_status");
			if (strCheckStatus.equals("N"))
			{
				userObj.setChecked(false);
			} else
			{
				userObj.setChecked(true);
			}
						
			// Checker fields are copied whatever the check status, and the uid and name of each
			// returned user are never read, so the returned objects carry only check, checker and
			// online data.
			userObj.setChecker_uuid(userEl.getAttributeValue("checker_uid"));
			userObj.setChecker_name(userEl.getAttributeValue("checker_name"));
			userObj.setOnline(userEl.getAttributeValue("on_line"));
			retList.add(userObj);
		}
		
		return retList;
	}

	
	/**
	 * Same request layout and reply parsing as createUser, except that the uid comes from the
	 * caller and, unlike every other attribute, is set without StringUtils.avoidNull.
	 */
	public List updateUser(String strUUID, String strName, String strPWD, String strAuth,
		String strExpDate, String strDesc, String strRealName, String strCountry,
		String strCity, String strCompany, String strDept, String strTELO, String strTELH, String strTELM,
		String strZipCode, String strAddress, String strEMail, List groupList)
		throws UnknownHostException, IOException, MIManagerAPIException
	{
		MIContent sndContent =
			MIContent.getBasicContent(MIProtocol2.CS_REQ_UPDATE_USER, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("user");
		rootEl.addContent(objEl);
		
		objEl.setAttribute("uid", strUUID);			
		objEl.setAttribute("name", StringUtils.avoidNull(strName)); 				
		objEl.setAttribute("pwd", StringUtils.avoidNull(strPWD)); 					
		objEl.setAttribute("authority", StringUtils.avoidNull(strAuth));			
		objEl.setAttribute("exp_date", StringUtils.avoidNull(strExpDate));			
		objEl.setAttribute("desc", StringUtils.avoidNull(strDesc));					

		objEl.setAttribute("real_name", StringUtils.avoidNull(strRealName));		
		objEl.setAttribute("country", StringUtils.avoidNull(strCountry));			
		objEl.setAttribute("city", StringUtils.avoidNull(strCity));					
		objEl.setAttribute("company", StringUtils.avoidNull(strCompany));			
		objEl.setAttribute("dept", StringUtils.avoidNull(strDept));					
		objEl.setAttribute("tel_o", StringUtils.avoidNull(strTELO));				
		objEl.setAttribute("tel_h", StringUtils.avoidNull(strTELH));				
		objEl.setAttribute("tel_m", StringUtils.avoidNull(strTELM));				
		objEl.setAttribute("zipcode", StringUtils.avoidNull(strZipCode));			
		objEl.setAttribute("address", StringUtils.avoidNull(strAddress));			
		objEl.setAttribute("email", StringUtils.avoidNull(strEMail));				
		
		Element group_infoEl = new Element("group_info");
		objEl.addContent(group_infoEl);

		for (int x=0; x<groupList.size(); x++)
		{
			GroupObject grpObj = (GroupObject)groupList.get(x);
			
			Element groupEl = new Element("group");
			group_infoEl.addContent(groupEl);
			
			groupEl.setAttribute("uid", StringUtils.avoidNull(grpObj.getUuid()));
			groupEl.setAttribute("name", StringUtils.avoidNull(grpObj.getName()));			
		}

		// Same failure handling as in createUser: a false result throws before the reply body is
		// touched.
		MIContent rcvContent = sendreceive(sndContent);
		if( !rcvContent.getResult() )
		{
			throw new MIManagerAPIException(rcvContent.getMessage());	
		}
	
		ArrayList retList = new ArrayList();
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element user_infoEl = rcvRootEl.getChild("user_info");
		
		List user_list = user_infoEl.getChildren("user");
		for (int x=0; x<user_list.size(); x++)
		{
			Element userEl = (Element)user_list.get(x);
			UserObject userObj = new UserObject();
			
			String strCheckStatus = userEl.getAttributeValue("check_status");
			// Same rule as in createUser: only an exact "N" clears the checked flag.
			if (strCheckStatus.equals("N"))
			{
				userObj.setChecked(false);
			} else
			{
				userObj.setChecked(true);
			}
						
			userObj.setChecker_uuid(userEl.getAttributeValue("checker_uid"));
			userObj.setChecker_name(userEl.getAttributeValue("checker_name"));
			userObj.setOnline(userEl.getAttributeValue("on_line"));
			retList.add(userObj);
		}
		
		return retList;
	}
	
	
	/**
	 * Sends only the user's uid and name, with no group data. The reply is parsed exactly as in
	 * createUser.
	 */
	public List deleteUser(String strUUID, String strName)
		throws UnknownHostException, IOException, MIManagerAPIException
	{
		MIContent sndContent =
			MIContent.getBasicContent(MIProtocol2.CS_REQ_DELETE_USER, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("user");
		rootEl.addContent(objEl);
		
		objEl.setAttribute("uid", strUUID);			
		objEl.setAttribute("name", StringUtils.avoidNull(strName));
		
		MIContent rcvContent = sendreceive(sndContent);
		if( !rcvContent.getResult() )
		{
			throw new MIManagerAPIException(rcvContent.getMessage());	
		}
	
		ArrayList retList = new ArrayList();
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element user_infoEl = rcvRootEl.getChild("user_info");
	
		// Only children named "user" are read. An empty "user_info" gives an empty list rather
		// than an error.
		List user_list = user_infoEl.getChildren("user");
		for (int x=0; x<user_list.size(); x++)
		{
			Element userEl = (Element)user_list.get(x);
			UserObject userObj = new UserObject();
			
			String strCheckStatus = userEl.getAttributeValue("check_status");
			if (strCheckStatus.equals("N"))
			{
				userObj.setChecked(false);
			} else
			{
				userObj.setChecked(true);
			}
						
			userObj.setChecker_uuid(userEl.getAttributeValue("checker_uid"));
			userObj.setChecker_name(userEl.getAttributeValue("checker_name"));
			userObj.setOnline(userEl.getAttributeValue("on_line"));
			retList.add(userObj);
		}
		
		return retList;
	}	


	/**
	 * Returns true or throws; there is no path that returns false. The name is set without
	 * StringUtils.avoidNull here, unlike in createUser, updateUser and deleteUser.
	 */
	public boolean checkOut(String strUserUUID, String strUserName)
		throws UnknownHostException, IOException, MIManagerAPIException
	{
		MIContent sndContent =
			MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_OUT_USER, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("user");
		rootEl.addContent(objEl);
		
		objEl.setAttribute("uid", strUserUUID);			
		objEl.setAttribute("name", strUserName);
		
		// The reply body is not read; only the result flag matters.
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult() )
		{
			throw new MIManagerAPIException(rcvContent.getMessage());	
		}
		
		return true;	
	}


	/**
	 * Same shape as checkOut, differing only in the protocol code; success is true, and failure is
	 * always an exception.
	 */
	public boolean checkIn(String strUserUUID, String strUserName)
		throws UnknownHostException, IOException, MIManagerAPIException
	{
		MIContent sndContent =
			MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_IN_USER, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("user");
		rootEl.addContent(objEl);
		
		objEl.setAttribute("uid", strUserUUID);			
		objEl.setAttribute("name", strUserName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult() )
		{
			throw new MIManagerAPIException(rcvContent.getMessage());	
		}
		
		return true;	
	}

	
	/**
	 * The request carries no "user" element, only what getBasicContent builds.
	 */
	public List getUserList()
		throws UnknownHostException, IOException, MIManagerAPIException
	{
		MIContent sndContent =
			MIContent.getBasicContent(MIProtocol2.CS_REQ_USER_LIST, UUID.next(), "", true);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult() )
		{
			throw new MIManagerAPIException(rcvContent.getMessage());	
		}
		
		ArrayList list = new ArrayList();
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element obj_infoEl = rcvRootEl.getChild("user_info");
		// getChildren() with no name takes every child element of "user_info", so any element
		// there, whatever its name, is read as a user.
		List obj_list = obj_infoEl.getChildren();
		
		for (int x=0; x<obj_list.size(); x++)
		{
			Element userEl = (Element)obj_list.get(x);
			UserObject obj = new UserObject();
			
			obj.setUuid(userEl.getAttributeValue("uid"));
			obj.setName(userEl.getAttributeValue("name"));
			obj.setOnline(userEl.getAttributeValue("on_line"));
			
			String strCheckValue = userEl.getAttributeValue("check_status");
			// Only an exact "Y" marks a user as checked. For "N", "y" or any other value the flag
			// is false and both checker fields are forced to "" rather than copied, so unchecked
			// users never show a stale checker.
			if (strCheckValue.equals("Y"))
			{
				obj.setChecked(true);
				obj.setChecker_uuid(userEl.getAttributeValue("checker_uid"));
				obj.setChecker_name(userEl.getAttributeValue("checker_name"));
			} else
			{
				obj.setChecked(false);
				obj.setChecker_uuid("");
				obj.setChecker_name("");
			}
			
			list.add(obj);
		}
		
		return list;
	}	


	/**
	 * The reply root must hold a "user" element with a "group_info" child. If either is missing,
	 * JDOM's getChild returns null and a NullPointerException follows. The returned object gets
	 * every attribute the reply carries, including the password field.
	 */
	public UserObject getUserInfo(String strUserUUID, String strUserName)
		throws UnknownHostException, IOException, MIManagerAPIException
	{
		MIContent sndContent =
			MIContent.getBasicContent(MIProtocol2.CS_REQ_USER_INFO, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("user");
		rootEl.addContent(objEl);
		
		objEl.setAttribute("uid", strUserUUID);			
		objEl.setAttribute("name", strUserName);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult() )
		{
			throw new MIManagerAPIException(rcvContent.getMessage());	
		}

		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvUserEl = rcvRootEl.getChild("user");
		UserObject obj = new UserObject();
		
		obj.setUuid(rcvUserEl.getAttributeValue("uid"));
		obj.setName(rcvUserEl.getAttributeValue("name"));
		obj.setPassword(rcvUserEl.getAttributeValue("pwd"));
		obj.setAuthority(rcvUserEl.getAttributeValue("authority"));
		obj.setCrtDate(rcvUserEl.getAttributeValue("crt_date"));			
		obj.setMdfDate(rcvUserEl.getAttributeValue("mdf_date"));
		obj.setExpDate(rcvUserEl.getAttributeValue("exp_date"));
		obj.setOnline(rcvUserEl.getAttributeValue("on_line"));			
		obj.setLoginDate(rcvUserEl.getAttributeValue("login_date"));
		obj.setRealName(rcvUserEl.getAttributeValue("real_name"));			
		obj.setCountry(rcvUserEl.getAttributeValue("country"));			
		obj.setCity(rcvUserEl.getAttributeValue("city"));			
		obj.setCompany(rcvUserEl.getAttributeValue("company"));			
		obj.setDept(rcvUserEl.getAttributeValue("dept"));			
		obj.setOfficeTel(rcvUserEl.getAttributeValue("tel_o"));			
		obj.setHouseTel(rcvUserEl.getAttributeValue("tel_h"));			
		obj.setMobileTel(rcvUserEl.getAttributeValue("tel_m"));			
		obj.setZipcode(rcvUserEl.getAttributeValue("zipcode"));			
		obj.setAddress(rcvUserEl.getAttributeValue("address"));
		obj.setEmail(rcvUserEl.getAttributeValue("email"));			
		obj.setDesc(rcvUserEl.getAttributeValue("desc"));
		
		// Groups are added through addGroupList in reply order. An empty "group_info" leaves the
		// user with no groups, but does not fail.
		Element rcvGroupInfoEl = rcvUserEl.getChild("group_info");
		List groupList = rcvGroupInfoEl.getChildren();
		for (int x=0; x<groupList.size(); x++)
		{
			Element groupEl = (Element)groupList.get(x);
			GroupObject groupObj = new GroupObject();
			
			groupObj.setUuid(groupEl.getAttributeValue("uid"));
			groupObj.setName(groupEl.getAttributeValue("name"));
			
			obj.addGroupList(groupObj);
		}
		
		
		// The check status is read after the groups, using the same "Y"-only rule as getUserList.
		// A missing attribute gives null, and equals then throws even though the rest of the
		// object was filled.
		String strCheckValue = rcvUserEl.getAttributeValue("check_status");
		if (strCheckValue.equals("Y"))
		{
			obj.setChecked(true);
			obj.setChecker_uuid(rcvUserEl.getAttributeValue("checker_uid"));
			obj.setChecker_name(rcvUserEl.getAttributeValue("checker_name"));
		} else
		{
			obj.setChecked(false);
			obj.setChecker_uuid("");
			obj.setChecker_name("");
		}
		
		return obj;
	}	
	
	
	/**
	 * Built exactly like checkIn and checkOut but with CS_REQ_FORCE_CM_LOGOUT. The reply body is
	 * ignored, and success is always reported as true.
	 */
	public boolean forceLogout(String strUserUUID, String strUserName)
		throws UnknownHostException, IOException, MIManagerAPIException
	{
		MIContent sndContent =
			MIContent.getBasicContent(MIProtocol2.CS_REQ_FORCE_CM_LOGOUT, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		
		Element objEl = new Element("user");
		rootEl.addContent(objEl);
		
		objEl.setAttribute("uid", strUserUUID);			
		objEl.setAttribute("name", strUserName);
		
		// A failed result surfaces only as MIManagerAPIException carrying the reply's message,
		// which callers must catch to tell failure apart.
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult() )
		{
			throw new MIManagerAPIException(rcvContent.getMessage());	
		}
		
		return true;	
	}


}
