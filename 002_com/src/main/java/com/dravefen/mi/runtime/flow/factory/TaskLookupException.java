package com.dravefen.mi.runtime.flow.factory;

import com.dravefen.mi.adapter.RuntimeInternalException;

/**
 * Task load error
 */
public class TaskLookupException extends RuntimeInternalException {
	
	/**
	 * Name the failed lookup was for; null when a null name was passed.
	 */
	String lookupName;

	/**
	 * @param msg error message
	 * @param lookupName adapter name
	 */
	public TaskLookupException(String msg, String lookupName) {
		super(msg);
		this.lookupName = lookupName;
	}
	
	/**
	 * @return adapter name
	 */
	public String getLookupName() {
		return this.lookupName;
	}
}
