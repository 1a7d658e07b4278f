/*
 * Creates one BasicServerManager at class load and returns that same instance from every
 * getServerManager call.
 */
package com.dravefen.service;

public class ServiceHelper{
    private static IServerManager serverManager;

    static {
        serverManager = new BasicServerManager();
    }
    

	private ServiceHelper() {
	}
    
	public static final IServerManager getServerManager(){
        return serverManager;
	}
}
