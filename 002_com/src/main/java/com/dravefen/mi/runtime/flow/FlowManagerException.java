/*
 * Exception for flow manager failures that carries an integer error code. Package code sets the
 * code through setErrorCode, and callers read it through getErrorCode.
 */
package com.dravefen.mi.runtime.flow;

import com.dravefen.NestedException;

public class FlowManagerException extends NestedException {
	public int errorCode;

	public FlowManagerException() {
	}

	public FlowManagerException(String msg) {
		super(msg);
	}

	public FlowManagerException(Throwable cause) {
		super(cause);
	}

	public FlowManagerException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public int getErrorCode() {
		return errorCode;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
