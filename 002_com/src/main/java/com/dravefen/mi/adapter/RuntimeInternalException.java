package com.dravefen.mi.adapter;

import com.dravefen.NestedRuntimeException;

/**
 * The RuntimeInternalException is a generic exception for
 * internal failures of the runtime.
 *
 */
public class RuntimeInternalException extends NestedRuntimeException {
	/**
	 * Constructs a RuntimeInternalException with no detail message.
	 */
	public RuntimeInternalException() {
		// This is unchecked: OutputTerminal.perform and Task.perform throw it while declaring only
		// FlowException.
		super();
	}
	
	/**
	 * Constructs a RuntimeInternalException with the specified detail message.
	 */
	public RuntimeInternalException(String msg) {
		super(msg);
	}
	
	/**
	 * Constructs a RuntimeInternalException with the specified cause.
	 */
	public RuntimeInternalException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructs a RuntimeInternalException with the specified detail message and cause.
	 */
	public RuntimeInternalException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
