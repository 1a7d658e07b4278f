/*
 * Exception for failures while building a flow. It passes its message and cause to NestedException
 * and exposes a read-only error code.
 */
package com.dravefen.mi.runtime.flow;

import com.dravefen.NestedException;

public class FlowCreationException extends NestedException {

	private int errorCode;
	public FlowCreationException() {
	}

	public FlowCreationException(String msg) {
		super(msg);
	}

    public FlowCreationException(Throwable cause) {
        super(cause);
    }

    public FlowCreationException(String msg, Throwable cause) {
        super(msg, cause);
    }

	public int getErrorCode() {
		return errorCode;
	}
}
