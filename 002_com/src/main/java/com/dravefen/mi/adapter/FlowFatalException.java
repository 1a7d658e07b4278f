/*
 * FlowException subclass with no state of its own; each constructor passes message and cause
 * straight to the superclass, so handlers tell it apart by type alone.
 */
package com.dravefen.mi.adapter;

public class FlowFatalException extends FlowException {

	public FlowFatalException() {
		super();
	}

	public FlowFatalException(String msg) {
		super(msg);
	}

	public FlowFatalException(Throwable cause) {
		super(cause);
	}

	public FlowFatalException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
