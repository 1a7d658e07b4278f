/*
 * Checked exception for flow tasks. Its four constructors pass the message and cause straight to
 * NestedException, which does the cause handling.
 */
package com.dravefen.mi.adapter;

import com.dravefen.NestedException;

/**
 * Checked base of the exceptions a flow task raises. The cause is kept and read back through
 * getPreviousThrowable.
 */
public class FlowException extends NestedException {

	public FlowException() {
		super();
	}

	public FlowException(String msg) {
		super(msg);
	}

	public FlowException(Throwable cause) {
		super(cause);
	}

	public FlowException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
