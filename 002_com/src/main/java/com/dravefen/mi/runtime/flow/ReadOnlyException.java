/*
 * Unchecked exception, with or without a message, that adds nothing to what RuntimeException
 * holds.
 */
package com.dravefen.mi.runtime.flow;

public class ReadOnlyException extends RuntimeException{

	public ReadOnlyException() {
		super();
	}
	
	public ReadOnlyException(String msg) {
		super(msg);
	}
}
