/*
 * Dispatches broker create, update and delete requests by header to BrokerAManager. Each answer
 * echoes the broker element as "runtime" and carries a result flag plus a message code and
 * arguments on failure. The answer goes back through returnContent. Create answers only when the
 * header is SA_REQ_CREATE_BROKER. Delete is refused while CAConnectionManager reports the broker
 * online.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.MIException;
import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.agent.resource.BrokerAManager;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;

import org.jdom.Attribute;
import org.jdom.Element;

public class BrokerAWorker extends AgentWorker {
    public BrokerAWorker() {
        super();
    }

    public void run() {
        Thread.currentThread().setName("BrokerAWorker");

        // Unknown headers leave this null, so no answer is sent.
        MIContent retContent = null;

        int nHeader = m_content.getHeader();

        switch (nHeader) {
        case MIProtocol2.SA_REQ_CREATE_BROKER:
            retContent = process_SA_REQ_CREATE_BROKER(m_content);
            break;
        case MIProtocol2.SA_RES_CREATE_BROKER:
            // restart goes through the create path; no answer content is built for it
            retContent = process_SA_REQ_CREATE_BROKER(m_content);
            break;
        case MIProtocol2.SA_REQ_UPDATE_BROKER:
            retContent = process_SA_REQ_UPDATE_BROKER(m_content);
            break;
        case MIProtocol2.SA_REQ_DELETE_BROKER:
            retContent = process_SA_REQ_DELETE_BROKER(m_content);
            break;
        default:
            break;
        }
        returnContent(retContent);
    }

    /**
     * The answer is built only for SA_REQ_CREATE_BROKER. For SA_RES_CREATE_BROKER, retContent
     * stays null throughout and the broker is still created, with failures only logged.
     */
    private MIContent process_SA_REQ_CREATE_BROKER(MIContent rcvContent) {
        MIContent retContent = null;
        Element retRootEl = null;
        int nHeader = rcvContent.getHeader();
        if (nHeader == MIProtocol2.SA_REQ_CREATE_BROKER) {
            retContent =
                    MIContent.getBasicContent(MIProtocol2.AS_RES_CREATE_BROKER, rcvContent.getContentUUID(),
                                    rcvContent.getReceiverUUID(), true);
            retRootEl = retContent.getBody().getRootElement();
        }
        
        Element rcvRootEl = null;
        Element rcvBrokerEl = null;
        String strBrokerName = null;
        // A missing runtime element or name attribute ends in a NullPointerException.
        try {
            rcvRootEl = rcvContent.getBody().getRootElement();
            rcvBrokerEl = rcvRootEl.getChild("runtime");
            Attribute attr = rcvBrokerEl.getAttribute("name");
            strBrokerName = attr.getValue();
        } catch (NullPointerException ex) {
            m_logger.debug(ex);
            // Without an answer, as on the SA_RES_CREATE_BROKER path, the parse failure is only
            // logged and null is returned.
            if (retContent != null) {
                retContent.setResult(false);
                retContent.setMsgCode("PTCL00002");
                retContent.setMsgObject(rcvContent.toString());
                m_logger.debug(retContent.getMessage());
            }
            return retContent;
        }
        
        // The element is cloned because it still belongs to the received document. JDOM lets an
        // element have only one parent, so adding the original would throw.
        if (retRootEl != null)
            retRootEl.addContent((Element)rcvBrokerEl.clone());

        BrokerAManager brk_manager = BrokerAManager.getInstance();
        try {
            // The answer already holds the runtime element. A failure only flips the result and
            // sets RUNR00002 with the broker name and the error text.
            brk_manager.createBroker(rcvBrokerEl);
            m_logger.info(m_bundle.getStringFormat("RUNR00001", strBrokerName));
        } catch (MIException e) {
            m_logger.debug(e.getMessage());
            if (retContent != null) {
                retContent.setResult(false);
                retContent.setMsgCode("RUNR00002");
                retContent.setMsgObject(strBrokerName, e.getMessage());
            }
        }
        return retContent;
    }

    /**
     * Works like the create path but always builds the AS_RES_UPDATE_BROKER answer, so the peer is
     * answered on every path.
     */
    private MIContent process_SA_REQ_UPDATE_BROKER(MIContent rcvContent) {
        MIContent retContent =
            MIContent.getBasicContent(MIProtocol2.AS_RES_UPDATE_BROKER, rcvContent.getContentUUID(),
                            rcvContent.getReceiverUUID(), true);
        Element retRootEl = retContent.getBody().getRootElement();

        Element rcvRootEl = null;
        Element rcvBrokerEl = null;
        String strBrokerName = null;
        try {
            rcvRootEl = rcvContent.getBody().getRootElement();
            rcvBrokerEl = rcvRootEl.getChild("runtime");
            Attribute attr = rcvBrokerEl.getAttribute("name");
            strBrokerName = attr.getValue();
        } catch (NullPointerException ex) {
            m_logger.debug(ex);
            retContent.setResult(false);
            retContent.setMsgCode("PTCL00002");
            retContent.setMsgObject(rcvContent.toString());
            m_logger.debug(retContent.getMessage());
            return retContent;
        }
               
        // This is a clone for the same single-parent reason as in the create path.
        retRootEl.addContent((Element)rcvBrokerEl.clone());

        BrokerAManager brk_manager = BrokerAManager.getInstance();
        try {
            brk_manager.updateBroker(rcvBrokerEl, false);
            m_logger.info(m_bundle.getStringFormat("RUNR00005", strBrokerName));
        } catch (MIException e) {
            // Unlike create and delete, an update failure is logged at error level.
            retContent.setResult(false);
            retContent.setMsgCode("RUNR00006");
            retContent.setMsgObject(strBrokerName, e.getMessage());
            m_logger.error(retContent.getMessage());
        }
        return retContent;
    }

    /**
     * The delete request names its element "broker" and needs both uid and name attributes. A
     * missing element or attribute fails the answer with PTCL00002.
     */
    private MIContent process_SA_REQ_DELETE_BROKER(MIContent rcvContent) {
        MIContent retContent =
            MIContent.getBasicContent(MIProtocol2.AS_RES_DELETE_BROKER, rcvContent.getContentUUID(),
                            rcvContent.getReceiverUUID(), true);
        Element retRootEl = retContent.getBody().getRootElement();
        
        Element rcvRootEl = null;
        Element rcvBrokerEl = null;
        String strBrokerUUID = null;
        String strBrokerName = null;
        try {
            rcvRootEl = rcvContent.getBody().getRootElement();
            rcvBrokerEl = rcvRootEl.getChild("broker");
            Attribute attr = rcvBrokerEl.getAttribute("uid");
            strBrokerUUID = attr.getValue();
            attr = rcvBrokerEl.getAttribute("name");
            strBrokerName = attr.getValue();
        } catch (NullPointerException ex) {
            m_logger.debug(ex);
            retContent.setResult(false);
            retContent.setMsgCode("PTCL00002");
            retContent.setMsgObject(rcvContent.toString());
            m_logger.debug(retContent.getMessage());
            return retContent;
        }
        // The copy is renamed to "runtime" so the delete answer has the same element name as the
        // create and update answers. The received element keeps its "broker" name.
        Element retBrokerEl = (Element)rcvBrokerEl.clone();
        retBrokerEl.setName("runtime");
        retRootEl.addContent(retBrokerEl);

        CAConnectionManager conn_manager = CAConnectionManager.getInstance();
        // A broker whose UUID is online is not deleted. The answer fails with RUNR00007 and the
        // manager is never called.
        if (conn_manager.isOnline(strBrokerUUID)) {
            retContent.setResult(false);
            retContent.setMsgCode("RUNR00007");
            retContent.setMsgObject(strBrokerName);
            m_logger.debug(retContent.getMessage());
            return retContent;
        }
        BrokerAManager brk_manager = BrokerAManager.getInstance();
        try {
            // The original "broker" element is passed here, not the renamed copy.
            brk_manager.deleteBroker(rcvBrokerEl);
            m_logger.info(m_bundle.getStringFormat("RUNR00003", strBrokerName));
        } catch (MIException e) {
            retContent.setResult(false);
            retContent.setMsgCode("RUNR00004");
            retContent.setMsgObject(strBrokerName, e.getMessage());
            m_logger.debug(retContent.getMessage());
        }
        return retContent;
    }
}
