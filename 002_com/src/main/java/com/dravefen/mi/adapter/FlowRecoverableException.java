/*
 * FlowException subclass with no state of its own; all four constructors forward message and cause
 * unchanged, letting handlers catch this case separately by type.
 */
package com.dravefen.mi.adapter;

public class FlowRecoverableException extends FlowException {

	public FlowRecoverableException() {
		super();
	}

	public FlowRecoverableException(String msg) {
		super(msg);
	}

	public FlowRecoverableException(Throwable cause) {
		super(cause);
	}

	public FlowRecoverableException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
