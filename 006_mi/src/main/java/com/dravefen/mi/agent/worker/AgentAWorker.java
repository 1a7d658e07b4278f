/*
 * Handles an agent-update request by reading the agent element from the received body and passing
 * it to AgentAManager.updateAgent. Each outcome is only logged at debug level. No answer content
 * is ever built, so nothing is sent back to the peer.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.MIException;
import com.dravefen.mi.agent.resource.AgentAManager;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;

import org.jdom.Attribute;
import org.jdom.Element;

public class AgentAWorker extends AgentWorker {
    public AgentAWorker() {
        super();
    }

    public void run() {
        Thread.currentThread().setName("AgentAWorker");

        // This stays null on every path, so returnContent sends nothing.
        MIContent retContent = null;

        int nHeader = m_content.getHeader();

        // Only SA_REQ_UPDATE_AGENT is handled; any other header is dropped silently.
        switch (nHeader) {
        case MIProtocol2.SA_REQ_UPDATE_AGENT:
            process_SA_REQ_UPDATE_AGENT(m_content);
            break;
        default:
            break;
        }
        returnContent(retContent);
    }
    
    private void process_SA_REQ_UPDATE_AGENT(MIContent rcvContent) {
        Element rcvRootEl = null;
        Element rcvAgentEl = null;
        String strAgentName = null;
        // A missing body, root, agent child or name attribute surfaces here as a
        // NullPointerException. It is logged with PTCL00002 and the request is abandoned.
        try {
            rcvRootEl = rcvContent.getBody().getRootElement();
            rcvAgentEl = rcvRootEl.getChild("agent");
            Attribute attr = rcvAgentEl.getAttribute("name");
            strAgentName = attr.getValue();
        } catch (NullPointerException ex) {
            this.m_logger.debug(this.m_bundle.getStringFormat("PTCL00002", rcvContent.toString()));
            return;
        }

        AgentAManager a_manager = AgentAManager.getInstance();
        try {
            // A failure is logged with AGNT00006, the agent name and the error, and the success
            // message is skipped.
            a_manager.updateAgent(rcvAgentEl, false);
        } catch (MIException e1) {
            this.m_logger.debug(this.m_bundle.getStringFormat("AGNT00006", strAgentName, e1.toString()));
            return;
        }
        this.m_logger.debug(this.m_bundle.getStringFormat("AGNT00005", strAgentName));
    }
}
