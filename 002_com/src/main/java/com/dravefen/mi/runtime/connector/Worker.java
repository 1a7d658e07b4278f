/*
 * Base for tasks that each answer one received MIContent over a Connection. A subclass's run()
 * reads rcvContent, builds a reply with getBasicMIContent, fills the MI root element and sends it
 * with sendMessage. Implementing MIProtocol2 gives subclasses the header and role constants by
 * simple name.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.runtime.MIInitialContext;
import com.dravefen.mi.runtime.config.Configurator;

import java.io.IOException;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;

public abstract class Worker implements Runnable, MIProtocol2 {
    /**
     * Uses the runtime class, so each subclass logs under its own simple name, such as
     * WorkerAB_REQ_BROKER_STOP.
     */
    protected Logger logger = LoggerManager.getLogger(getClassName(getClass()));
    protected Connection conn;
    MIContent rcvContent;

    /**
     * Constructor for Worker
     */
    public Worker(Connection connection, MIContent rcvContent) {
        this.rcvContent = rcvContent;
        conn = connection;
    }  
    
    /**
     * The caller passes the request's content and receiver UUIDs, and the sender fields come from
     * Configurator; the body is a new document whose only element is an empty MI root for the
     * caller to fill.
     */
    protected MIContent getBasicMIContent(int nHeader, String strContentUUID, String strReceiverUUID){
        MIContent content = new MIContent(); 
        content.setContentUUID(strContentUUID);
        content.setReceiverUUID(strReceiverUUID); 
        
        content.setHeader(nHeader); 
        content.setRole(MIProtocol2.ROLE_BROKER);
        content.setSenderUUID(Configurator.getUID());
        content.setSenderName(Configurator.getName());
        
        Document doc = new Document();
        content.setBody(doc);
        
        Element rootEl = new Element("MI");
        doc.setRootElement(rootEl);

        return content;
    }

    /**
     * Returns false after logging an IOException; none of the workers here check the result.
     */
    public boolean sendMessage(MIContent content) {
        try {
            conn.sendMessage(content);
        } catch (IOException e) {
            logger.error("Failed to send protocol to agent.", e);

            return false;
        }

        return true;
    }

    /**
     * For example, com.dravefen.mi.runtime.connector.Worker gives Worker. A name with no package is
     * returned whole, and a nested class keeps its Outer$Inner form.
     */
    public static String getClassName(Class clz) {
        String fullname = clz.getName();
        int index = fullname.lastIndexOf('.');
        String name;

        if (index == -1) {
            name = fullname;
        } else {
            name = fullname.substring(index + 1);
        }

        return name;
    }
    
    public Context getInitialContext() throws NamingException {
        return MIInitialContext.getInitialContext();
    }
}
