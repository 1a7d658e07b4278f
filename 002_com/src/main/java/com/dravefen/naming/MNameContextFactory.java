package com.dravefen.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * <p><code>
 * <pre>
 *  Returns one shared MNameContext, created on first use
 *  from the given environment.
 * </pre>
 * </code>
 * </p>
 */
public class MNameContextFactory implements InitialContextFactory
{
  /**
   * One context shared by every factory instance.
   */
  static Context ctx;

	/**
	 * The environment is used only on the first call; later environments are ignored.
	 */
	public Context getInitialContext(Hashtable environment) throws NamingException
  {
    if (ctx==null)
      ctx = new MNameContext(environment);
    return ctx;
  }
}
