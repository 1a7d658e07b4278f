/*
 * Checked, so every caller of setPattern must handle it; the message form carries JMSSelector's
 * position and the selector text.
 */
package com.dravefen.ILinkAPI.jms;

/**
 * Thrown by JMSSelector when a message selector is not valid JMS 1.1 selector syntax.
 */
public class ParseException extends Exception {

	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}
}
