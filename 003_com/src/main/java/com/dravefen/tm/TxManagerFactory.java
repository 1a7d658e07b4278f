/*
 * Creates one TransactionManager when the class loads, using the no-argument constructor of the
 * class named by the TxManager.classname system property.
 */
package com.dravefen.tm;

public class TxManagerFactory
{
    private static TransactionManager txManager = null;

    static { 
		String className = System.getProperty("TxManager.classname");
		try {
			Class clz = Class.forName(className);
            txManager = (TransactionManager)clz.newInstance();        
		} catch (Exception e) {
			// Any failure, including an unset property, is only printed, leaving txManager null so
			// getTransactionManager throws.
			e.printStackTrace();
		}
    }

    public synchronized static TransactionManager getTransactionManager()
    {
        if (txManager == null)
            throw new NullPointerException("Transaction manager does not initialize");

        return txManager;
    }

}
