/*
 * Builds group-management requests for the server as XML bodies, sends each one through the
 * inherited sendreceive, and maps the reply back into GroupObject and UserObject values. Each
 * public method follows the same path. It creates a basic MIContent with a request code and a
 * fresh message id, attaches a group element to the body root, and sends it. If the result flag is
 * false, it throws MIManagerAPIException with the server's message; otherwise it reads the reply.
 * Create, update and delete return the group list the server sends back, check-out and check-in
 * return true once accepted, and getGroupList and getGroupInfo only read.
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
 * Holds no state of its own: the sender UUID and name given to the constructor are kept by
 * HandlerImpl and stamped on every outgoing message, and a handler built with either one null
 * fails each request with MIManagerAPIException before the request is written.
 */
public class GroupHandler extends HandlerImpl {

    public GroupHandler(String strSenderUUID, String strSenderName) {
        super(strSenderUUID, strSenderName);
    }

    /**
     * Creates a group whose id is generated here rather than by the caller, lists each given user
     * as a member, and returns the groups parsed from the reply's group_info element. userList
     * must hold only UserObject entries; an empty list sends an empty user_info element.
     */
    public List createGroup(String strName, String strDesc,
            List userList) throws
            UnknownHostException, IOException, MIManagerAPIException {

        MIContent sndContent = 
                MIContent.getBasicContent(MIProtocol2.CS_REQ_CREATE_USER_GROUP, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("group");
        rootEl.addContent(objEl);

        // The group id is a fresh UUID, separate from the message id passed to getBasicContent;
        // the caller gets it back only if the server includes the group in the reply list.
        String strUUID = UUID.next();
        objEl.setAttribute("uid", strUUID);
        objEl.setAttribute("name", StringUtils.avoidNull(strName));
        objEl.setAttribute("desc", StringUtils.avoidNull(strDesc));
        
        Element user_infoEl = new Element("user_info");
        objEl.addContent(user_infoEl);
        // Each member becomes one user element under user_info, carrying only uid and name, in
        // list order.
        for (int x = 0; x < userList.size(); x++) {
            UserObject userObj = (UserObject)userList.get(x);
            
            Element userEl = new Element("user");
            user_infoEl.addContent(userEl);
            
            userEl.setAttribute("uid", StringUtils.avoidNull(userObj.getUuid()));
            userEl.setAttribute("name", StringUtils.avoidNull(userObj.getName()));
        }
        
        MIContent rcvContent = this.sendreceive(sndContent);
        // A false result stops here with the server's message, so a rejected request never reaches
        // the reply parsing below.
        if (rcvContent.getResult() == false) {
            throw new MIManagerAPIException(rcvContent.getMessage());
        }
        
        ArrayList retList = new ArrayList();
               
        Element rcvRootEl = rcvContent.getBody().getRootElement();
        Element rcvGroupInfoEl = rcvRootEl.getChild("group_info");
        // Only children named group are read, so any other child of group_info is skipped.
        List group_list = rcvGroupInfoEl.getChildren("group");
        for (int x = 0;x < group_list.size();x++) {
            Element groupEl = (Element)group_list.get(x);
            GroupObject groupObj = new GroupObject();
            groupObj.setUuid(groupEl.getAttributeValue("uid"));
            groupObj.setName(groupEl.getAttributeValue("name"));
            
            String strCheckStatus = groupEl.getAttributeValue("check_status");
            // Any check_status other than exactly N marks the group as checked; for example Y, or
            // n in lower case, both give checked true. The checker uid and name are copied as sent
            // in either case, unlike getGroupList and getGroupInfo, which blank them for an
            // unchecked group.
            if (strCheckStatus.equals("N")) {
                groupObj.setChecked(false);
            } else {
                groupObj.setChecked(true);
            }
            groupObj.setChecker_uuid(groupEl.getAttributeValue("checker_uid"));
            groupObj.setChecker_name(groupEl.getAttributeValue("checker_name"));
            
            retList.add(groupObj);
        }
        
        return retList;
    }
    
    /**
     * Sends the same request shape as createGroup, including the full member list, but under the
     * update request code and with the caller's existing group uid instead of a new one. The
     * reply's group list is parsed the same way as in createGroup.
     */
    public List updateGroup(String strUUID, String strName, String strDesc,
            List userList) throws
            UnknownHostException, IOException, MIManagerAPIException {

        MIContent sndContent = 
                MIContent.getBasicContent(MIProtocol2.CS_REQ_UPDATE_USER_GROUP, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("group");
        rootEl.addContent(objEl);

        objEl.setAttribute("uid", strUUID);
        objEl.setAttribute("name", StringUtils.avoidNull(strName));
        objEl.setAttribute("desc", StringUtils.avoidNull(strDesc));
        
        Element user_infoEl = new Element("user_info");
        objEl.addContent(user_infoEl);
        for (int x = 0; x < userList.size(); x++) {
            UserObject userObj = (UserObject)userList.get(x);
            
            Element userEl = new Element("user");
            user_infoEl.addContent(userEl);
            
            userEl.setAttribute("uid", StringUtils.avoidNull(userObj.getUuid()));
            userEl.setAttribute("name", StringUtils.avoidNull(userObj.getName()));
        }
        
        MIContent rcvContent = this.sendreceive(sndContent);
        if (rcvContent.getResult() == false) {
            throw new MIManagerAPIException(rcvContent.getMessage());
        }
        
        ArrayList retList = new ArrayList();
               
        Element rcvRootEl = rcvContent.getBody().getRootElement();
        Element rcvGroupInfoEl = rcvRootEl.getChild("group_info");
        List group_list = rcvGroupInfoEl.getChildren("group");
        for (int x = 0;x < group_list.size();x++) {
            Element groupEl = (Element)group_list.get(x);
            GroupObject groupObj = new GroupObject();
            groupObj.setUuid(groupEl.getAttributeValue("uid"));
            groupObj.setName(groupEl.getAttributeValue("name"));
            
            String strCheckStatus = groupEl.getAttributeValue("check_status");
            // The rule is the same as in createGroup: only an exact N means unchecked.
            if (strCheckStatus.equals("N")) {
                groupObj.setChecked(false);
            } else {
                groupObj.setChecked(true);
            }
            groupObj.setChecker_uuid(groupEl.getAttributeValue("checker_uid"));
            groupObj.setChecker_name(groupEl.getAttributeValue("checker_name"));
            
            retList.add(groupObj);
        }
        
        return retList;
    }
    
    /**
     * Sends only the group's uid and name, with no user_info element, and returns the group list
     * from the reply, parsed as in createGroup.
     */
    public List deleteGroup(String strUUID, String strName) throws
            UnknownHostException, IOException, MIManagerAPIException {

        MIContent sndContent = 
                MIContent.getBasicContent(MIProtocol2.CS_REQ_DELETE_USER_GROUP, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("group");
        rootEl.addContent(objEl);

        objEl.setAttribute("uid", strUUID);
        objEl.setAttribute("name", StringUtils.avoidNull(strName));
        
        MIContent rcvContent = this.sendreceive(sndContent);
        if (rcvContent.getResult() == false) {
            throw new MIManagerAPIException(rcvContent.getMessage());
        }
        
        ArrayList retList = new ArrayList();
               
        Element rcvRootEl = rcvContent.getBody().getRootElement();
        Element rcvGroupInfoEl = rcvRootEl.getChild("group_info");
        List group_list = rcvGroupInfoEl.getChildren("group");
        for (int x = 0;x < group_list.size();x++) {
            Element groupEl = (Element)group_list.get(x);
            GroupObject groupObj = new GroupObject();
            groupObj.setUuid(groupEl.getAttributeValue("uid"));
            groupObj.setName(groupEl.getAttributeValue("name"));
            
            String strCheckStatus = groupEl.getAttributeValue("check_status");
            if (strCheckStatus.equals("N")) {
                groupObj.setChecked(false);
            } else {
                groupObj.setChecked(true);
            }
            groupObj.setChecker_uuid(groupEl.getAttributeValue("checker_uid"));
            groupObj.setChecker_name(groupEl.getAttributeValue("checker_name"));
            
            retList.add(groupObj);
        }
        
        return retList;
    }
    
    /**
     * Sends the group's uid and name under the check-out request code and never reads the reply
     * body. The method returns true whenever it returns, because a refused request throws instead.
     */
    public boolean checkOut(String strGroupUUID, String strGroupName) throws
            UnknownHostException, IOException, MIManagerAPIException {

        MIContent sndContent = 
                MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_OUT_USER_GROUP, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("group");
        rootEl.addContent(objEl);
        objEl.setAttribute("uid", strGroupUUID);
        objEl.setAttribute("name", strGroupName);
        
        MIContent rcvContent = this.sendreceive(sndContent);
        if (rcvContent.getResult() == false) {
            throw new MIManagerAPIException(rcvContent.getMessage());
        }
        
        return true;
    }
    
    /**
     * Mirrors checkOut under the check-in request code, with the same rule: it returns true or it
     * throws.
     */
    public boolean checkIn(String strGroupUUID, String strGroupName) throws
            UnknownHostException, IOException, MIManagerAPIException {

        MIContent sndContent = 
                MIContent.getBasicContent(MIProtocol2.CS_REQ_CHECK_IN_USER_GROUP, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("group");
        rootEl.addContent(objEl);
        objEl.setAttribute("uid", strGroupUUID);
        objEl.setAttribute("name", strGroupName);
        
        MIContent rcvContent = this.sendreceive(sndContent);
        if (rcvContent.getResult() == false) {
            throw new MIManagerAPIException(rcvContent.getMessage());
        }
        
        return true;
    }
    
    /**
     * Sends a request with an empty body and builds one GroupObject per child of group_info, in
     * document order.
     */
    public List getGroupList() throws
            UnknownHostException, IOException, MIManagerAPIException {

        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_USER_GROUP_LIST, UUID.next(), "", true);
        MIContent rcvContent = this.sendreceive(sndContent);
        if (rcvContent.getResult() == false) {
            throw new MIManagerAPIException(rcvContent.getMessage());
        }
         
        ArrayList list = new ArrayList();
            
        Element rcvRootEl = rcvContent.getBody().getRootElement();
        Element obj_infoEl = rcvRootEl.getChild("group_info");
        // getChildren() with no name takes every child element whatever its tag, unlike the
        // create, update and delete parsing, which filters on group.
        List obj_list = obj_infoEl.getChildren();
        for (int x = 0;x < obj_list.size();x++) {
            Element groupEl = (Element)obj_list.get(x);
            
            GroupObject obj = new GroupObject();
            obj.setUuid(groupEl.getAttributeValue("uid"));
            obj.setName(groupEl.getAttributeValue("name"));
            
            String strCheckValue = groupEl.getAttributeValue("check_status");
            // Here only an exact Y counts as checked, and the checker uid and name are read only
            // then; any other value, such as N, leaves both as empty strings.
            if (strCheckValue.equals("Y")) {
                obj.setChecked(true);
                obj.setChecker_uuid(groupEl.getAttributeValue("checker_uid"));
                obj.setChecker_name(groupEl.getAttributeValue("checker_name"));
            } else {
                obj.setChecked(false);
                obj.setChecker_uuid("");
                obj.setChecker_name("");
            }
                        
            list.add(obj);
        }
              
        return list;
    }
    
    /**
     * Fetches one group's detail. Besides uid and name, it reads crt_date and desc, which the
     * list-returning methods never set, and it reads the member list from user_info.
     */
    public GroupObject getGroupInfo(String strGroupUUID,
            String strGroupName) throws
            UnknownHostException, IOException, MIManagerAPIException {

        MIContent sndContent = 
                MIContent.getBasicContent(MIProtocol2.CS_REQ_USER_GROUP_INFO, UUID.next(), "", true);
        Element rootEl = sndContent.getBody().getRootElement();
        Element objEl = new Element("group");
        rootEl.addContent(objEl);

        objEl.setAttribute("uid", strGroupUUID);
        objEl.setAttribute("name", strGroupName);
        
        MIContent rcvContent = this.sendreceive(sndContent);
        if (rcvContent.getResult() == false) {
            throw new MIManagerAPIException(rcvContent.getMessage());
        }
         
        Element rcvRootEl = rcvContent.getBody().getRootElement();
        Element rcvGroupEl = rcvRootEl.getChild("group");
        
        GroupObject obj = new GroupObject();
        obj.setUuid(rcvGroupEl.getAttributeValue("uid"));
        obj.setName(rcvGroupEl.getAttributeValue("name"));
        obj.setCrtDate(rcvGroupEl.getAttributeValue("crt_date"));
        obj.setDesc(rcvGroupEl.getAttributeValue("desc"));
        
        Element rcvUserInfoEl = rcvGroupEl.getChild("user_info");
        // Every child of user_info becomes a UserObject with uid and name, added through
        // addUserList in document order.
        List userList = rcvUserInfoEl.getChildren();
        for (int x = 0;x < userList.size();x++) {
            Element groupEl = (Element)userList.get(x);
            
            UserObject userObj = new UserObject();
            userObj.setUuid(groupEl.getAttributeValue("uid"));
            userObj.setName(groupEl.getAttributeValue("name"));
            
            obj.addUserList(userObj);
        }
            
        // The check status is read after the members, with the same Y-only rule as getGroupList.
        String strCheckValue = rcvGroupEl.getAttributeValue("check_status");
        if (strCheckValue.equals("Y")) {
            obj.setChecked(true);
            obj.setChecker_uuid(rcvGroupEl.getAttributeValue("checker_uid"));
            obj.setChecker_name(rcvGroupEl.getAttributeValue("checker_name"));
        } else {
            obj.setChecked(false);
            obj.setChecker_uuid("");
            obj.setChecker_name("");
        }
              
        return obj;
    }

}
