package com.dravefen.mi;

import com.dravefen.util.StringBundle;

/******************************************************************************
 * <pre>
 * This class processes exception objects in MI.
 *
 * - Store exception message code and variable-parameters.
 *
 * </pre>
 *
 *****************************************************************************/
public class MIException extends Exception {

	/**
	 * Exception object
	 */
	protected Throwable m_th = null;

	/**
	 * Message code(Search from bundle file)
	 */
	protected String m_strMsgCode = null;

	/**
	 * Message variable-parameter objects
	 */
	protected String[] m_strObjects = null;

	/**
	 * Default constructor.
	 */
	public MIException() {
		super();
	}

	/**
	 * Constructor of message code.
	 *
	 * @param strMsgCode message code(search from bundle file)
	 */
	public MIException(String strMsgCode) {
		m_strMsgCode = strMsgCode;
	}

	/**
	 * Constructor of message code & single variable-parameter.
	 *
	 * @param strMsgCode message code
	 * @param strObject single variable-parameter
	 */
	public MIException(String strMsgCode, String strObject) {
		m_strMsgCode = strMsgCode;
		m_strObjects = new String[1];
		m_strObjects[0] = strObject;
	}

	/**
	 * Constructor of message code & two variable-parameters.
	 *
	 * @param strMsgCode message code
	 * @param strObject1 first variable-parameter
	 * @param strObject2 second variable-parameter
	 */
	public MIException(String strMsgCode, String strObject1,
						String strObject2) {
		m_strMsgCode = strMsgCode;
		m_strObjects = new String[2];
		m_strObjects[0] = strObject1;
		m_strObjects[1] = strObject2;
	}

	/**
	 * Constructor of message code & three variable-parameters.
	 *
	 * @param strMsgCode message code
	 * @param strObject1 first variable-parameter
	 * @param strObject2 second variable-parameter
	 * @param strObject3 third variable-parameter
	 */
	public MIException(String strMsgCode, String strObject1,
						String strObject2, String strObject3) {
		m_strMsgCode = strMsgCode;
		m_strObjects = new String[3];
		m_strObjects[0] = strObject1;
		m_strObjects[1] = strObject2;
		m_strObjects[2] = strObject3;
	}

	/**
	 * Constructor of message code & variable-parameters.
	 *
	 * @param strMsgCode message code
	 * @param strObjects variable-parameters
	 */
	public MIException(String strMsgCode, String[] strObjects) {
		m_strMsgCode = strMsgCode;
		m_strObjects = new String[strObjects.length];
		// The array is copied element by element, so later changes to the caller's array do not
		// alter the stored parameters. A null array throws NullPointerException here.
		for (int x=0; x<strObjects.length; x++) m_strObjects[x] = strObjects[x];
	}

	/**
	 * Returns message code.
	 *
	 * @return message code
	 */
	public String getMsgCode() {
		// Never returns null; an exception built without a code reports an empty string.
		if (m_strMsgCode == null) return "";
		return m_strMsgCode;
	}

	/**
	 * Returns variable-parameters.
	 *
	 * @return variable-parameters
	 */
	public String[] getMsgObjs() {
		// Returns the stored array itself, not a copy. It is null for the default and code-only
		// constructors.
		return m_strObjects;
	}

	/**
	 * Returns count of variable-parameters.
	 *
	 * @return variable-parameter count
	 */
	public int getObjCount() {
		// Only valid when parameters were given. Otherwise m_strObjects is null and this throws
		// NullPointerException.
		return m_strObjects.length;
	}

	/**
	 * Returns message string.
	 *
	 * @return message
	 */
	public String getMessage() {
		
		// The bundle is looked up on every call, by the name in system property bundle.pkz.name.
		StringBundle bundle = StringBundle.getBundle(
				System.getProperty("bundle.pkz.name"));
		
		// This sets the null code to "" on the instance itself, not only for this call.
		if (m_strMsgCode == null) m_strMsgCode = "";
		// Without parameters the text is a plain lookup; with them it is formatted using the
		// stored parameters.
		if (m_strObjects == null) return bundle.getString(m_strMsgCode);

		return bundle.getStringFormat(m_strMsgCode, m_strObjects);
	}
}
