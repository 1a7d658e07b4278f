/*
 * Base class for request handlers: holds the sender identity and uses one connection from the
 * ConnectionManager singleton per call to deliver an MIContent message. send writes the message
 * without reading a reply, while sendreceive blocks for a synchronous reply. Both stamp the sender
 * UUID, the sender name and the connectionless-user role onto the message just before it goes out,
 * and both close the socket in finally.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.ClientSocket;
import com.dravefen.mi.server.api.ConnectionManager;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.util.StringUtils;

import java.io.IOException;
import java.net.UnknownHostException;

public class HandlerImpl {
    /**
     * These fields are public and mutable, so the identity can change between requests; both send
     * paths reject a null value in either field.
     */
    public String m_strSenderUUID=null;
    public String m_strSenderName=null;
    
    public HandlerImpl(String strSenderUUID, String strSenderName) {
        m_strSenderUUID = strSenderUUID;
        m_strSenderName = strSenderName;
    }
    
    public void send(MIContent content) throws 
            UnknownHostException, IOException, MIManagerAPIException {
        
        ClientSocket socket = null;
        
        try {
            ConnectionManager conn_manager = ConnectionManager.getInstance();
            socket = conn_manager.getConnection();
                        
            // The connection is taken before this check, so the finally block still closes it when
            // the identity is missing.
            if (m_strSenderUUID == null || m_strSenderName==null) {
                throw new MIManagerAPIException("Sender Information cannot be found.");
            }
            
            content.setSenderUUID(StringUtils.avoidNull(m_strSenderUUID));
            content.setSenderName(StringUtils.avoidNull(m_strSenderName));
            content.setRole(MIProtocol2.ROLE_CONNECTLESS_USER);

            // the version info goes out before the request, as in sendreceive
            socket.sendVersionInfo();
            socket.send(content);
            // taken before the close: unread, it makes the close reset the link and the request is lost
            socket.receiveVersionInfo();
        } finally {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }

    }

    public MIContent sendreceive(MIContent content) throws 
            UnknownHostException, IOException, MIManagerAPIException {
        
        ClientSocket socket = null;
        MIContent retContent = null;
        
        try {
            ConnectionManager conn_manager = ConnectionManager.getInstance();
            socket = conn_manager.getConnection();

            if (m_strSenderUUID == null || m_strSenderName==null) {
                throw new MIManagerAPIException("Sender Information cannot be found.");
            }
            
            socket.sendVersionInfo();

            content.setSenderUUID(m_strSenderUUID);
            content.setSenderName(m_strSenderName);
            content.setRole(MIProtocol2.ROLE_CONNECTLESS_USER);
            
            socket.send(content);
            // Waits for the reply up to the waiting time configured on the ConnectionManager
            // instance.
            retContent = socket.getSyncReceive(conn_manager.getWaitingTime());
                        
            // Boolean.getBoolean reads a JVM system property, so the reply is printed only when
            // the JVM runs with mi.manager.api.log.enable set to true, in any letter case.
            if (Boolean.getBoolean("mi.manager.api.log.enable") == true) {
                System.out.println(retContent.toString());
            }
        } finally {
            // Closing in finally releases the connection even when sending or receiving throws; a
            // received reply is returned only after the socket is closed.
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }
        
        return retContent;
    }
}
