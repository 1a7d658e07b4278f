/*
 * Handles each message that arrives on this TCP data socket on behalf of a UnitInvoker. Ping
 * messages are ignored. Any other message is logged according to the invoker's log mode, after
 * which an exit-process request is sent back and both the invoker and this socket are stopped, so
 * only the first non-ping message is acted on.
 */
package com.dravefen.mi.agent.schedule;

import com.dravefen.logging.SimpleFileLogger;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.TCPDataSocket;

import java.io.IOException;

import org.apache.log4j.Logger;

public class UnitClient extends TCPDataSocket {
	private UnitInvoker m_parent=null;
	
	public UnitClient(UnitInvoker invoker) {
		super(TCP_SOCKET);
		m_parent=invoker;
	}

	public void onReceive(MIContent content) {
		int nHeader=content.getHeader();
		if(nHeader==MIProtocol2.PING_PROTOCOL)
		{
			return;
		}
		// In silent mode only a failed result is written, prefixed by the run description;
		// otherwise every non-ping message is written.
		if(m_parent.isSilentLog())
		{
			if(!content.getResult())
			{
				SimpleFileLogger.log(m_parent.getRunInfo());
				SimpleFileLogger.log(content.toString());
			}
		}
		else
		{
			SimpleFileLogger.log(content.toString());
		}
		
		MIContent sndContent = new MIContent();
		sndContent.setContentUUID("UNITINVOKER1234567890");
		sndContent.setSenderUUID("UnitInvoker");
		sndContent.setReceiverUUID("UnitInvoker");
		sndContent.setSenderName("UnitInvoker");
		
		int nRetHeader = MIProtocol2.IA_REQ_EXIT_PROCESS;
		sndContent.setHeader(nRetHeader);
		sndContent.setRole(MIProtocol2.ROLE_SERVER);
		
		// A failed send is only printed, and both stop calls below still run.
		try{
			send(sndContent);
		}catch(IOException ie){
			ie.printStackTrace();
		}
		m_parent.stopInvoker();
		this.stopSocket();
		
		return;
	}  

	public Logger getLogger() {
		return null;
	}
	
	public void close() {
	}
}
