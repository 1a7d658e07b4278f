/*
 * Holds the ILink server's listening address, log settings and a reserved text field, either set
 * through setters or parsed from a fixed-width byte record. The byte constructor walks the record
 * slice by slice in the order of the length constants. getByteArrayLength gives the total length
 * that record must have.
 */
package com.dravefen.ILinkAPI.manager;

import com.dravefen.ILinkAPI.jms.ILinkMessage;

public class ILinkServerProperty {
	
	/**
	 * Slot widths in bytes, in record order: IP at offset 0, port at 100, log level at 106, log
	 * file size at 108, backups at 123 and reserved at 128.
	 */
	protected static final int listeningIPCLength = 100;
	protected static final int listeningPortCLength = 6;
	protected static final int logLevelCLength = 2;
	protected static final int logFileSizeCLength = 15;
	protected static final int logNumberOfBackUpsCLength = 5;
	protected static final int reservedCLength = 300;

    private String mListeningIP = "";  
    private int mListeningPort = 0;  
    private int mLogLevel = 0;
    /**
     * Defaults that apply only to the no-argument constructor; these two fields are
     * package-private, unlike the others.
     */
    int mLogFileSize = 1000000;
    int mLogNumberOfBackUps = 5;
    private String reserved = "";  

    public ILinkServerProperty() {
    }
    /**
     * Needs at least getByteArrayLength() bytes, or new String throws IndexOutOfBoundsException;
     * slices are decoded with the platform default charset. After truncateCString, the four
     * numeric slots must hold decimal text, else Integer.parseInt throws NumberFormatException.
     */
    protected ILinkServerProperty(byte[] byteArray) {
		int current = 0;	
		String tempString = null;
		mListeningIP = new String(byteArray, current, listeningIPCLength);
		mListeningIP = ILinkMessage.truncateCString(mListeningIP);
		current += listeningIPCLength;
		tempString = new String(byteArray, current, listeningPortCLength);
		tempString = ILinkMessage.truncateCString(tempString);
		mListeningPort = Integer.parseInt(tempString);
		current += listeningPortCLength;
		tempString = new String(byteArray, current, logLevelCLength);
		tempString = ILinkMessage.truncateCString(tempString);
		mLogLevel = Integer.parseInt(tempString);	
		current += logLevelCLength;
		tempString = new String(byteArray, current, logFileSizeCLength);
		tempString = ILinkMessage.truncateCString(tempString);
		mLogFileSize = Integer.parseInt(tempString);
		current += logFileSizeCLength;
		tempString = new String(byteArray, current, logNumberOfBackUpsCLength);
		tempString = ILinkMessage.truncateCString(tempString);
		mLogNumberOfBackUps = Integer.parseInt(tempString);
		current += logNumberOfBackUpsCLength;
		reserved = new String(byteArray, current, reservedCLength);
		reserved = ILinkMessage.truncateCString(reserved);
		current += reservedCLength;
    }
    /**
     * 100 + 6 + 2 + 15 + 5 + 300 = 428 bytes.
     */
    protected static final int getByteArrayLength() {
		return listeningIPCLength + listeningPortCLength + logLevelCLength
				+ logFileSizeCLength + logNumberOfBackUpsCLength
				+ reservedCLength;
	}
	public String getListeningIP() {
		return mListeningIP;
	}
	public int getListeningPort() {
		return mListeningPort;
	}
	public int getLogLevel() {
		return mLogLevel;
	}
	public int getLogFileSize() {
		return mLogFileSize;
	}
	public int getLogNumberOfBackUps() {
		return mLogNumberOfBackUps;
	}
	
	public void setListeningIP(String ip) {
		mListeningIP = ip;
	}
	public void setListeningPort(int port) {
		mListeningPort = port;
	}
	public void setLogLevel(int level) {
		mLogLevel = level;
	}
	public void setLogFileSize(int size) {
		mLogFileSize = size;
	}
	public void setLogNumberOfBackUps(int number) {
		mLogNumberOfBackUps = number;
	}
}
