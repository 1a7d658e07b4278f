/*
 * Request operations taking MIContent messages, with void, boolean and content replies, plus a
 * heartbeat check.
 */
package com.dravefen.rmi;

import com.dravefen.mi.net.MIContent;

public interface RemoteService
{		
	public boolean heartbeatRequest();
	
	public MIContent getContentSyncRequest(MIContent iMsg);
	
	public void getVoidRequest(MIContent iMsg);
	
	public boolean getBooleanRequest(MIContent iMsg);	
}
