/*
 * Single-method call contract: execute takes one object, returns one object, and may let any
 * Exception through to the caller.
 */
package com.dravefen.ILinkAPI.jms;

public interface CJProxy
{
	public Object execute( Object args ) throws Exception;
}
