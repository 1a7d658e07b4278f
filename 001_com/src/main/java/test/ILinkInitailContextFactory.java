/*
 * Supplies JNDI with an InitialContextFactory; JNDI creates such factories reflectively, which
 * needs the public no-argument constructor.
 */
package test;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class ILinkInitailContextFactory implements InitialContextFactory {

	public ILinkInitailContextFactory() {
	}

	public Context getInitialContext(Hashtable environment) throws NamingException {
		return null;
	}
}
