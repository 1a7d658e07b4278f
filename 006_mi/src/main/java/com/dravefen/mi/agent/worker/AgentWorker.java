/*
 * Base class for agent-side request handlers. init must run before a subclass's run, because it
 * picks the logger. returnContent sends a subclass's answer back over the parent connection.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MICummunication;
import com.dravefen.mi.net.Worker;
import com.dravefen.util.StringBundle;

import java.io.IOException;

import org.apache.log4j.Logger;

public class AgentWorker extends Worker {
    protected Logger m_logger = null;
    /**
     * The message bundle is looked up from the bundle.pkz.name system property when each worker
     * instance is created.
     */
    protected StringBundle m_bundle =
        StringBundle.getBundle(System.getProperty("bundle.pkz.name"));

    public AgentWorker() {
        super();
    }

    public void init(MICummunication parent, MIContent content) {
        super.init(parent, content);
        // Without a parent connection the logger is named after the concrete worker class.
        // Otherwise the connection's logger is used.
        if (parent == null)
            m_logger = Logger.getLogger(getClass().getName());
        else
            m_logger = m_parent.getLogger();
    }

    public void returnContent(MIContent retContent) {
        // A null answer or a missing parent means nothing is sent. A send failure is logged with
        // CONN0003 and not rethrown.
        if (retContent != null && m_parent != null) {
            try {
                m_parent.send(retContent);
            } catch (IOException e) {
                m_logger.debug(m_bundle.getStringFormat("CONN0003", m_parent.getPeerName(), e.toString()));
            }
        }
    }
}
