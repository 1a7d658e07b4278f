package com.dravefen.mi.server.api;

/**
 * The MI Manager API Exception
 */
public class MIManagerAPIException extends Exception {

	/**
	 * Unique ID for serializable class
	 */
	private static final long serialVersionUID = 1L;

	public MIManagerAPIException(String m) {
		super(m);
	}

	/**
	 * The message becomes the cause's toString(), or null when the cause is null.
	 */
	public MIManagerAPIException(Throwable t) {
	    super(t);
    }
}
