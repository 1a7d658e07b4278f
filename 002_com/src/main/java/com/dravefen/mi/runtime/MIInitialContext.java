/*
 * Each call creates a new MNameContextFactory and asks it for a context with an empty environment,
 * so no settings are passed in; a NamingException from the factory reaches the caller.
 */
package com.dravefen.mi.runtime;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import com.dravefen.naming.MNameContextFactory;

/**
 * The one naming context of the broker process. Services bind their objects under
 * mi/env/etc/... and the flows look them up here.
 */
public class MIInitialContext {

	public static Context getInitialContext() throws NamingException {
		return new MNameContextFactory().getInitialContext(new Hashtable());
	}
}
