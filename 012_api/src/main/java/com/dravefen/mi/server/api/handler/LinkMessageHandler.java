/*
 * Builds request messages for queue operations, sends them through the inherited sendreceive call,
 * and turns the replies into LinkMessageObject results or booleans. Each public method follows the
 * same path. It creates an MIContent with its own MIProtocol2 request code and a value from
 * UUID.next(). It then hangs a "queue" element carrying name, ip, port, agent_uid and agent_name
 * under the body's root element and adds method-specific children. Finally it sends the request
 * and reads the reply body. A reply whose getResult() is false always becomes an
 * MIManagerAPIException carrying the reply's message, so no result is built from a failed reply.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.LinkMessageObject;
import com.dravefen.mi.server.api.data.LinkMessagePropObject;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Holds no fields of its own; all sender identity and transport come from HandlerImpl, so one
 * instance can serve any number of calls in sequence.
 */
public class LinkMessageHandler extends HandlerImpl{


    /**
     * The sender UUID and name go straight to HandlerImpl, which keeps them for every request this
     * handler sends.
     */
    public LinkMessageHandler(String strSenderUUID, String strSenderName){
        super(strSenderUUID, strSenderName);
    }


    /**
     * Puts one message, or strMessageCount copies as the server reads "cnt", onto the named queue.
     * It returns one LinkMessageObject per "message" element in the reply, with only headers
     * filled in.
     */
    public List createMessage(String strQName, String strIP
            , String strPort, String strAgentUUID, String strAgentName
            , String strMessageCount, LinkMessageObject data, String strJMSDeliverMode
            , String strJMSPriority, String strJMSExpiration) throws UnknownHostException, IOException, MIManagerAPIException{

        // The request code CS_REQ_LW_PUT_MESSAGES is what separates this request from the other
        // five; the remaining arguments are passed the same way in every method.
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_PUT_MESSAGES
                , UUID.next()
                , ""
                , true);
        // Everything below is added under this root, so the request body is fully built before
        // sendreceive runs.
        Element rootEl = sndContent.getBody().getRootElement();

        // The queue is addressed by five string attributes passed through unchanged; no value is
        // checked or parsed here.
        Element objEl = new Element("queue");
        rootEl.addContent(objEl);
        objEl.setAttribute("name", strQName);
        objEl.setAttribute("ip", strIP);
        objEl.setAttribute("port", strPort);
        objEl.setAttribute("agent_uid", strAgentUUID);
        objEl.setAttribute("agent_name", strAgentName);

        // Inside "message" the children go in a fixed order: properties, then headers, then data.
        Element msgEl = new Element("message");
        objEl.addContent(msgEl);
        msgEl.setAttribute("cnt", strMessageCount);

        Element propertiesEl = new Element("properties");
        msgEl.addContent(propertiesEl);

        // Each entry must be a LinkMessagePropObject, or the cast throws ClassCastException. An
        // empty list still leaves an empty "properties" element in the request.
        List prop_list = data.getPropertyList();
        for(int x=0 ; x<prop_list.size() ; x++){
            LinkMessagePropObject prop = (LinkMessagePropObject)prop_list.get(x);
            Element propEl = new Element("property");
            propEl.setAttribute("name", prop.getName());
            propEl.setAttribute("value", prop.getValue());
            propertiesEl.addContent(propEl);
        }

        Element headersEl = new Element("headers");
        msgEl.addContent(headersEl);

        // Caller headers are written first and the JMS headers after them. A header named
        // "jms_priority" in this list and a non-null strJMSPriority therefore both go out, one
        // after the other.
        List header_list = data.getHeaderList();
        for(int x=0 ; x<header_list.size() ; x++){
            LinkMessagePropObject header = (LinkMessagePropObject)header_list.get(x);
            Element headerEl = new Element("header");
            headerEl.setAttribute("name", header.getName());
            headerEl.setAttribute("value", header.getValue());
            headersEl.addContent(headerEl);
        }

        // Each of the three JMS values becomes its own "header" only when non-null. For example,
        // strJMSPriority "4" with the other two null adds just name="jms_priority" value="4".
        if(strJMSDeliverMode != null){
            Element headerEl = new Element("header");
            headersEl.addContent(headerEl);
            headerEl.setAttribute("name", "jms_delivery_mode");
            headerEl.setAttribute("value", strJMSDeliverMode);
        }

        if(strJMSPriority != null){
            Element headerEl = new Element("header");
            headersEl.addContent(headerEl);
            headerEl.setAttribute("name", "jms_priority");
            headerEl.setAttribute("value", strJMSPriority);
        }

        if(strJMSExpiration != null){
            Element headerEl = new Element("header");
            headersEl.addContent(headerEl);
            headerEl.setAttribute("name", "jms_expiration");
            headerEl.setAttribute("value", strJMSExpiration);
        }

        // The payload text comes from data.getData() as it stands; nothing here encodes or decodes
        // it.
        Element dataEl = new Element("data");
        msgEl.addContent(dataEl);
        dataEl.setText(data.getData());

        // The call blocks until a reply arrives. Network failures surface as the IOException or
        // UnknownHostException declared on the method.
        MIContent rcvContent = this.sendreceive(sndContent);

        // Failure is judged only by the reply's result flag. The exception message is whatever
        // text the reply holds.
        if(!rcvContent.getResult()){
            throw new MIManagerAPIException(rcvContent.getMessage());
        }

        ArrayList retList = new ArrayList();
        Element rcvRootEl = rcvContent.getBody().getRootElement();

        // Zero "message" elements in a successful reply give an empty list, not an exception.
        List msg_list = rcvRootEl.getChildren("message");
        for(int x=0 ; x<msg_list.size() ; x++){
            Element rcvMsgEl = (Element)msg_list.get(x);
            // Each returned "message" must have a "headers" child. Otherwise getChild yields null
            // and the next line throws NullPointerException.
            Element rcvHeadersEl = rcvMsgEl.getChild("headers");
            List rcv_header_list = rcvHeadersEl.getChildren("header");

            // Only headers are copied into the result; id, data and properties stay unset on these
            // objects.
            LinkMessageObject rcvMsgObj = new LinkMessageObject();

            for(int y=0 ; y<rcv_header_list.size() ; y++){
                Element rcvHeaderEl = (Element)rcv_header_list.get(y);
                LinkMessagePropObject rcvPropObj = new LinkMessagePropObject();
                rcvPropObj.setName(rcvHeaderEl.getAttributeValue("name"));
                rcvPropObj.setValue(rcvHeaderEl.getAttributeValue("value"));
                rcvMsgObj.addHeader(rcvPropObj);
            }

            retList.add(rcvMsgObj);
        }


        return retList;
    }
    

    /**
     * Sends the listed message ids from the source queue together with a separate target queue
     * description. It returns true whenever no exception is thrown.
     */
    public boolean pasteMessage(String strSourceQName, String strSourceIP
            , String strSourcePort, String strSourceAgentUUID, String strSourceAgentName
            , String strTargetQName, String strTargetIP, String strTargetPort
            , String strTargetAgentUUID, String strTargetAgentName, List messageIDs
        ) throws UnknownHostException, IOException, MIManagerAPIException{

        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_PASTE_MESSAGE
                , UUID.next()
                , ""
                , true);
        Element rootEl = sndContent.getBody().getRootElement();
        
        Element objEl = new Element("queue");
        rootEl.addContent(objEl);
        objEl.setAttribute("name", strSourceQName);
        objEl.setAttribute("ip", strSourceIP);
        objEl.setAttribute("port", strSourcePort);
        objEl.setAttribute("agent_uid", strSourceAgentUUID);
        objEl.setAttribute("agent_name", strSourceAgentName);

        // Every id becomes its own "message" child of the source queue, and entries must be
        // Strings for the cast. An empty list still sends a queue with no messages.
        for(int x=0 ; x<messageIDs.size() ; x++){
            Element msgEl = new Element("message");
            objEl.addContent(msgEl);
            msgEl.setAttribute("id", (String)messageIDs.get(x));
        }

        // "target_queue" is a sibling of "queue" under the root, not a child, so the two addresses
        // stay separate in the request.
        Element t_queueEl = new Element("target_queue");
        rootEl.addContent(t_queueEl);

        t_queueEl.setAttribute("name", strTargetQName);
        t_queueEl.setAttribute("ip", strTargetIP);
        t_queueEl.setAttribute("port", strTargetPort);
        t_queueEl.setAttribute("agent_uid", strTargetAgentUUID);
        t_queueEl.setAttribute("agent_name", strTargetAgentName);

        MIContent rcvContent = this.sendreceive(sndContent);

        if(!rcvContent.getResult()){
            throw new MIManagerAPIException(rcvContent.getMessage());
        }

        return true;
    }


    /**
     * Asks for messages in the queue that match strMessageSelector, between strStartIndex and
     * strEndIndex. All three are sent as attribute text without any range or order check.
     */
    public List getMessageList(String strQName, String strIP
            , String strPort, String strAgentUUID, String strAgentName
            , String strMessageSelector, String strStartIndex, String strEndIndex
        ) throws UnknownHostException, IOException, MIManagerAPIException{

        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_LIST_MESSAGES
                , UUID.next()
                , ""
                , true);
        Element rootEl = sndContent.getBody().getRootElement();

        Element objEl = new Element("queue");
        rootEl.addContent(objEl);
        objEl.setAttribute("name", strQName);
        objEl.setAttribute("ip", strIP);
        objEl.setAttribute("port", strPort);
        objEl.setAttribute("agent_uid", strAgentUUID);
        objEl.setAttribute("agent_name", strAgentName);

        // A single "message" element carries the query, unlike the delete and paste requests,
        // which send one per id.
        Element msgEl = new Element("message");
        objEl.addContent(msgEl);
        msgEl.setAttribute("msg_selector", strMessageSelector);
        msgEl.setAttribute("start_index", strStartIndex);
        msgEl.setAttribute("end_index", strEndIndex);


        MIContent rcvContent = this.sendreceive(sndContent);

        if(!rcvContent.getResult()){
            throw new MIManagerAPIException(rcvContent.getMessage());
        }

        ArrayList retList = new ArrayList();
        Element rcvRootEl = rcvContent.getBody().getRootElement();

        List msg_list = rcvRootEl.getChildren("message");
        for(int x=0 ; x<msg_list.size() ; x++){
            Element rcvMsgEl = (Element)msg_list.get(x);

            LinkMessageObject retObj = new LinkMessageObject();
            
            // Missing attributes make getAttributeValue return null, and that null is stored as
            // is.
            retObj.setId(rcvMsgEl.getAttributeValue("id"));
            retObj.setType(rcvMsgEl.getAttributeValue("type"));
            retObj.setLength(rcvMsgEl.getAttributeValue("length"));
            retObj.setTimestamp(rcvMsgEl.getAttributeValue("timestamp"));

            // The object is flagged BASE64 because the data text below is kept exactly as
            // received, without decoding.
            retObj.setBASE64(true);

            // Every returned message needs a "data" child, or getText is called on null.
            Element rcvDataEl = rcvMsgEl.getChild("data");
            String strBase64Data = rcvDataEl.getText();
            retObj.setData(strBase64Data);


            retList.add(retObj);
        }
        return retList;
    }


    /**
     * Fetches one message by id. It fills data, properties and headers on a single
     * LinkMessageObject.
     */
    public LinkMessageObject getMessage(String strQName, String strIP
            , String strPort, String strAgentUUID, String strAgentName
            , String strMessageID
        ) throws UnknownHostException, IOException, MIManagerAPIException{

        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_MESSAGE
                , UUID.next()
                , ""
                , true);
        Element rootEl = sndContent.getBody().getRootElement();

        Element objEl = new Element("queue");
        rootEl.addContent(objEl);
        objEl.setAttribute("name", strQName);
        objEl.setAttribute("ip", strIP);
        objEl.setAttribute("port", strPort);
        objEl.setAttribute("agent_uid", strAgentUUID);
        objEl.setAttribute("agent_name", strAgentName);

        Element msgEl = new Element("message");
        objEl.addContent(msgEl);
        msgEl.setAttribute("id", strMessageID);


        MIContent rcvContent = this.sendreceive(sndContent);

        if(!rcvContent.getResult()){
            throw new MIManagerAPIException(rcvContent.getMessage());
        }

        LinkMessageObject retObj = new LinkMessageObject();
        retObj.setBASE64(true);
        Element rcvRootEl = rcvContent.getBody().getRootElement();
        // getChild returns the first "message" element, so any further ones in the reply are
        // ignored.
        Element rcvMessageEl = rcvRootEl.getChild("message");

        // The reply's message must contain "data", "properties" and "headers" children. A missing
        // one leads to NullPointerException in the step that reads it.
        Element rcvDataEl = rcvMessageEl.getChild("data");
        String strBase64Data = rcvDataEl.getText();
        retObj.setData(strBase64Data);

        Element rcvPropertiesEl = rcvMessageEl.getChild("properties");

        // Properties and headers keep the order they have in the reply, since each is appended as
        // it is read.
        List rcv_prop_list = rcvPropertiesEl.getChildren("property");
        for(int x=0 ; x<rcv_prop_list.size() ; x++){
            Element propEl = (Element)rcv_prop_list.get(x);
            LinkMessagePropObject prop = new LinkMessagePropObject();
            prop.setName(propEl.getAttributeValue("name"));
            prop.setValue(propEl.getAttributeValue("value"));
            retObj.addProperty(prop);
        }

        Element rcvHeadersEl = rcvMessageEl.getChild("headers");

        List rcv_header_list = rcvHeadersEl.getChildren("header");
        for(int x=0 ; x<rcv_header_list.size() ; x++){
            Element headerEl = (Element)rcv_header_list.get(x);
            LinkMessagePropObject prop = new LinkMessagePropObject();
            prop.setName(headerEl.getAttributeValue("name"));
            prop.setValue(headerEl.getAttributeValue("value"));
            retObj.addHeader(prop);
        }


        return retObj;
    }


    /**
     * Removes the messages whose ids are listed from the named queue. It returns true on success
     * and throws otherwise, so false is never returned.
     */
    public boolean deleteMessages(String strQName, String strIP
            , String strPort, String strAgentUUID, String strAgentName
            , List messageIDs) throws UnknownHostException, IOException, MIManagerAPIException{
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_DELETE_MESSAGES
                , UUID.next()
                , ""
                , true);
        Element rootEl = sndContent.getBody().getRootElement();

        Element objEl = new Element("queue");
        rootEl.addContent(objEl);
        objEl.setAttribute("name", strQName);
        objEl.setAttribute("ip", strIP);
        objEl.setAttribute("port", strPort);
        objEl.setAttribute("agent_uid", strAgentUUID);
        objEl.setAttribute("agent_name", strAgentName);
        
        // One "message" element per id, in list order; duplicate ids are sent twice.
        for(int x=0 ; x<messageIDs.size() ; x++){
            String strMessageID = (String)messageIDs.get(x);
            Element msgEl = new Element("message");
            objEl.addContent(msgEl);
            msgEl.setAttribute("id", strMessageID);
        }

        MIContent rcvContent = this.sendreceive(sndContent);
        if(!rcvContent.getResult()){
            throw new MIManagerAPIException(rcvContent.getMessage());
        }
        return true;
    }


    /**
     * Builds the same body shape as pasteMessage but with the CUT_PASTE request code. What the
     * server does differently is decided by that code alone.
     */
    public boolean cut_pasteMessages(String strQName, String strIP
            , String strPort, String strAgentUUID, String strAgentName
            , String strTargetQName, String strTargetIP
            , String strTargetPort, String strTargetAgentUUID, String strTargetAgentName
            , List messageIDs) throws UnknownHostException, IOException, MIManagerAPIException{

        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_LW_CUT_PASTE_MESSAGES
                , UUID.next()
                , ""
                , true);
        Element rootEl = sndContent.getBody().getRootElement();

        Element objEl = new Element("queue");
        rootEl.addContent(objEl);
        objEl.setAttribute("name", strQName);
        objEl.setAttribute("ip", strIP);
        objEl.setAttribute("port", strPort);
        objEl.setAttribute("agent_uid", strAgentUUID);
        objEl.setAttribute("agent_name", strAgentName);
        
        for(int x=0 ; x<messageIDs.size() ; x++){
            String strMessageID = (String)messageIDs.get(x);
            Element msgEl = new Element("message");
            objEl.addContent(msgEl);
            msgEl.setAttribute("id", strMessageID);
        }

        // The target is written after all source message ids, matching the layout pasteMessage
        // produces.
        Element t_queueEl = new Element("target_queue");
        rootEl.addContent(t_queueEl);

        t_queueEl.setAttribute("name", strTargetQName);
        t_queueEl.setAttribute("ip", strTargetIP);
        t_queueEl.setAttribute("port", strTargetPort);
        t_queueEl.setAttribute("agent_uid", strTargetAgentUUID);
        t_queueEl.setAttribute("agent_name", strTargetAgentName);

        MIContent rcvContent = this.sendreceive(sndContent);
        if(!rcvContent.getResult()){
            throw new MIManagerAPIException(rcvContent.getMessage());
        }
        // Reaching this line means the reply's result was true; nothing from its body is read.
        return true;
    }
}
