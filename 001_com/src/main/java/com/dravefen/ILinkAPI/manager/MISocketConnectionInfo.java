/*
 * Describes one socket session (agent ID, client name, remote IP and port) and converts it to and
 * from a 182-byte fixed-width record. The byte constructor reads the four slots in order, and
 * getByteArray writes them back at the same offsets. Both directions use the platform default
 * charset.
 */
package com.dravefen.ILinkAPI.manager;

import com.dravefen.ILinkAPI.jms.ILinkMessage;

/**
 * Socket session info (agent ID, client name, remote address)
 *
 */
public class MISocketConnectionInfo {   
    

	private  String mAgentID  = "";
    private  String mClientName = "";
    private  String mRemoteIP = "";
    private  int mRemotePort = 0;
    /**
     * Slot widths in record order: agent ID at offset 0, client name at 4, remote IP at 74 and
     * port text at 174.
     */
    protected static final int agentIDCLength = 4;
	protected static final int clientNameCLength = 70;
	protected static final int remoteIPCLength = 100;
	protected static final int remotePortCLength = 8;

	public MISocketConnectionInfo() {
		super();
	}
	/**
	 * The array must hold at least 182 bytes, and after truncateCString the port slot must read as
	 * decimal text, else Integer.parseInt throws NumberFormatException.
	 */
	public MISocketConnectionInfo(byte[] byteArray) {
		int current = 0;
		mAgentID = new String(byteArray, current, agentIDCLength);
		mAgentID = ILinkMessage.truncateCString(mAgentID);
		current += agentIDCLength;
		
		mClientName = new String(byteArray, current, clientNameCLength);
		mClientName = ILinkMessage.truncateCString(mClientName);
		current += clientNameCLength;
		
		mRemoteIP = new String(byteArray, current, remoteIPCLength);
		mRemoteIP = ILinkMessage.truncateCString(mRemoteIP);
		current += remoteIPCLength;
		
		String remotePortString = new String(byteArray, current, remotePortCLength);
		remotePortString = ILinkMessage.truncateCString(remotePortString);
		mRemotePort = Integer.parseInt(remotePortString);
		current += remotePortCLength;
	}
	public int getByteArrayLength() {
		return agentIDCLength + clientNameCLength + remoteIPCLength
		+ remotePortCLength;
	}
	/**
	 * Starts from a zeroed array and copies each value's bytes at its slot offset, so shorter
	 * values leave zero padding. The copy length is the value's own length, so each value must fit
	 * its slot width. For port 8080, the text "8080" fills bytes 174 to 177 and bytes 178 to 181
	 * stay zero.
	 */
	public byte[] getByteArray() {
		int current = 0;
		byte[] tempArray = (byte[]) null;
		byte[] array = new byte[getByteArrayLength()]; 
		
		tempArray = mAgentID.getBytes();
		System.arraycopy((byte[]) tempArray, 0, (byte[]) array, current, tempArray.length);
		current += agentIDCLength;
		
		tempArray = mClientName.getBytes();
		System.arraycopy((byte[]) tempArray, 0, (byte[]) array, current, tempArray.length);
		current += clientNameCLength;
		
		tempArray = mRemoteIP.getBytes();
		System.arraycopy((byte[]) tempArray, 0, (byte[]) array, current, tempArray.length);
		current += remoteIPCLength;
		
		tempArray = (new Integer(mRemotePort)).toString().getBytes();
		System.arraycopy((byte[]) tempArray, 0, (byte[]) array, current, tempArray.length);
		current += remotePortCLength;
		
		return array;
	}
	public String getAgentID() {
		return mAgentID;
	}
	public String getClientName() {
		return mClientName;
	}
	public String getRemoteIP() {
		return mRemoteIP;
	}
	public int getRemotePort() {
		return mRemotePort;
	}
	
	public void setAgentID(String id) {
        mAgentID = id;
    }
    public void setClientName(String name) {
        mClientName = name;
    }
    public void setRemoteIP(String ip) {
        mRemoteIP = ip;
    }
    public void setRemotePort(int port) {
        mRemotePort = port;
    }
}
