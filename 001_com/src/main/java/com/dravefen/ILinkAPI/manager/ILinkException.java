/*
 * Checked exception for the ILink API that keeps its own copy of the message and an optional
 * cause, returned by getMessage and getExcepion.
 */
package com.dravefen.ILinkAPI.manager;

public class ILinkException extends Exception {
	
	private String message = null;
	private Exception exception = null;
	
	public ILinkException() {
		
	}
    public ILinkException(String msg) {
        super(msg);
        message = msg;
    }

    public ILinkException(String msg,Exception cause) {
        super(msg);
        message = msg;
        exception = cause;
    }

	public String getMessage() {
		return message;
	}
	
	public Exception getExcepion() {
		return exception;
	}
}
