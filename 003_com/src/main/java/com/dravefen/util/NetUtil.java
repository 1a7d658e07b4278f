/*
 * Resolves the local host name to its addresses and returns the first as text, or the string
 * Cannot obtain IP when the lookup fails or finds no address.
 */
package com.dravefen.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtil {
	
	public static String getHostAddr() {
		
        InetAddress address = null;
        InetAddress[] inets;
        
	    try {
	    	address = InetAddress.getLocalHost();
	    	inets = InetAddress.getAllByName( address.getHostName() );
	    	if( inets.length > 0 ) {
	    		return inets[0].getHostAddress();
	    	}
	    } catch( UnknownHostException ex ) {
	    	return "Cannot obtain IP";
	    }
	    return "Cannot obtain IP";
	}

}
