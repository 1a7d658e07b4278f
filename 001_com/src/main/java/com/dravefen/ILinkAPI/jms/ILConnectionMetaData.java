/*
 * Reports fixed provider and JMS version information: each getter returns a field set at
 * construction, and nothing is read from a connection.
 */
package com.dravefen.ILinkAPI.jms;

import java.util.Enumeration;

import javax.jms.ConnectionMetaData;
import javax.jms.JMSException;

public class ILConnectionMetaData implements ConnectionMetaData {

	private String mJMSVersion = "Midas Integration Link JMS API 1.0";
	private int mJMSMajorVersion = 1;
	private int mJMSMinorVersion = 1;
	private String mJMSProviderName = "Midas Integration Link";
	private String mProviderVersion = "1.0";
	private int mProviderMajorVersion = 0;
	private int mProviderMinorVersion = 0;

	public ILConnectionMetaData() {

	}

	public String getJMSVersion() throws JMSException {
		return mJMSVersion;
	}

	public int getJMSMajorVersion() throws JMSException {
		return mJMSMajorVersion;
	}

	public int getJMSMinorVersion() throws JMSException {
		return mJMSMinorVersion;
	}

	public String getJMSProviderName() throws JMSException {
		return mJMSProviderName;
	}

	public String getProviderVersion() throws JMSException {
		return mProviderVersion;
	}

	public int getProviderMajorVersion() throws JMSException {
		return mProviderMajorVersion;
	}

	public int getProviderMinorVersion() throws JMSException {
		return mProviderMinorVersion;
	}

	/**
	 * Returns null rather than an empty enumeration, so callers must check before iterating.
	 */
	public Enumeration getJMSXPropertyNames() throws JMSException {
		return null;
	}

}
