/*
 * Connects an admin connection to a local link server on port 9998, then prints the listening IP,
 * listening port and log level from its property; any exception is printed.
 */
package com.dravefen.ILinkAPI.manager;

/**
 * <b>Link Manager </b>에 대한 간단한 Test
 * 
 */
public class ManagerAPITest {

	public static void main(String[] args) {
		try {
		System.out.println("starting link server api test");//$NON-NLS-1$
		String strIPAddress = "127.0.0.1"; //$NON-NLS-1$
		int nPort = 9998;
		int ret = 0;
			
			ILSAdminConnection connection = new ILSAdminConnection(strIPAddress, nPort);
			ret = connection.connect();
			// A nonzero result is only printed, and the property read still runs afterwards.
			if(ret != 0){
				System.out.println("connection error"); //$NON-NLS-1$
			}
			ILinkServerProperty property = connection.getProperty();
			System.out.println(property.getListeningIP());
			System.out.println(property.getListeningPort());
			System.out.println(property.getLogLevel());
			
		}catch(Exception ex) {
			System.out.println(ex.toString());
		}
	}
}
