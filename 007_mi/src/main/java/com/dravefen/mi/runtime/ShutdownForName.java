/*
 * Stops a named runner by looking up its port in that runner's instance configuration and sending
 * "shutdown" to that port on the loopback address. getPortNumber finds the directory matching the
 * name under the data dir's instance folder and parses conf/irconfig.xml. It takes the port
 * property of the ConsoleController component inside runtime/services. A missing instance or port
 * ends the process with status 1. Other lookup failures surface as IllegalArgumentException, which
 * shutdown reports as a failed shutdown.
 */
package com.dravefen.mi.runtime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ShutdownForName {

	final static String SCRIPT_NAME = "irstop";
	static final boolean DEBUG = Boolean.getBoolean("verbose");


	public static void shutdown(String addr, String name) {

		try {
			System.out.println(name + " runner shutdown...");

			// port number from name
			int port = 0;
			// Resolving the port reads the runner's config file; no socket is opened until it
			// succeeds.
			port = getPortNumber(name);

			// shutdown(addr, port)
			Socket socket = new Socket(addr, port);
			// Disabling Nagle's algorithm lets the short command go out without waiting to be
			// batched.
			socket.setTcpNoDelay(true);

			PrintWriter writer = new PrintWriter(socket.getOutputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

			Thread.sleep(1000);

			writer.println("shutdown");
			// Closing the writer flushes the line; nothing is read back from the runner.
			writer.close();
			in.close();
			socket.close();

			try {
				System.out.println("Success runner shutdown");
				Thread.sleep(2000);
			} 
			catch (Exception ex) {
				log(ex);
			}
		} 
		catch (IOException ioe) {
			System.out.println("Server dose not running.");
		} 
		catch (Exception e) {
			System.out.println("Fail to server shutdown");
			log(e.getMessage());
		}
	}


    /**
     * get port number from runner name
     * 
     */
	private static int getPortNumber(String name) {
		int portNumber = 0;

		// find instance
		final String target = name;
		
		try {
			// The data dir comes from the mi.runtime.data system property, and the directory name
			// must equal the runner name exactly.
			File instanceDir = new File(RunCommon.getDataDir(), "instance");
			File[] candidacyFile = instanceDir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.isDirectory() && target.equals(pathname.getName());
				}
			});
			
			// if instance folder exist then use it
			File workingDir = null;
			if (candidacyFile != null && candidacyFile.length != 0) {
				workingDir = candidacyFile[0];
				
			} 
			else {
			    log("Can't found runner : "+name);
			    exit(1);
			}
			
			// get runner port number
    		String maybePort = null;
    		// The config is read from the instance's conf folder, for example
    		// <data>/instance/r1/conf/irconfig.xml for runner r1.
    		File confFile = new File(workingDir+"/conf", "irconfig.xml");
    		
    		// External general and parameter entities and external DTD loading are switched off,
    		// so parsing reads only the config file itself.
    		DocumentBuilderFactory xmlFactory = DocumentBuilderFactory.newInstance();
    		xmlFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		xmlFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		xmlFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		xmlFactory.setExpandEntityReferences(false);
    		DocumentBuilder xmlBuilder = xmlFactory.newDocumentBuilder();
    	    Document doc = xmlBuilder.parse(confFile);
    	    
    		// Only the first <runtime> element in the document is used.
    		Element runtimeEl = (Element) doc.getElementsByTagName("runtime").item(0);
    		if (runtimeEl == null) {
    			throw new Exception("There is no <runtime> element in config file ");
    		}
    
    		// A missing <services> element raises a NullPointerException, which the catch below
    		// rewraps like any other failure.
    		Element servicesEl = (Element) runtimeEl.getElementsByTagName("services").item(0);
    
    		NodeList componentList = servicesEl.getElementsByTagName("component");
    
    		for (int i = 0; i < componentList.getLength(); i++) {
    			Element componentEl = (Element) componentList.item(i);
    			// getElementsByTagName searches all descendants. If several ConsoleController
    			// components or port properties exist, the last value read wins.
    			if (componentEl.getAttribute("name").equals("ConsoleController")) {
    				NodeList properyList = componentEl.getElementsByTagName("property");
    				for (int j = 0; j < properyList.getLength(); j++) {
    					Element prop = (Element) properyList.item(j);
    					if (prop.getAttribute("name").equals("port")) {
    						maybePort = prop.getAttribute("value");
    					} // if
    				} // for
    			} //  if
    		} // for

    		if ( maybePort == null ) {
    			log("Can't found runner port number. The config file is invalid or broken");
			    exit(1);
    		}
    
    		// A non-numeric value throws NumberFormatException, which the catch below turns into
    		// IllegalArgumentException.
    		portNumber = Integer.parseInt(maybePort);
    		return portNumber;
		} 
		catch (Exception e) {
			// Every failure inside the lookup, including a missing config file, leaves here as an
			// IllegalArgumentException carrying the original exception's text.
			throw new IllegalArgumentException("Failed to parsing config file : "+e.toString());
		}

		
	}

	public static void main(String[] args) {
		if (args.length < 1) {
			// Usage names the stop script for the current OS, not this class.
			log("Using: " + getScriptName() + " [RunnerName]");
			exit(100);
		}

		// shutdown
		shutdown("127.0.0.1", args[0]);
	}

	public static String getScriptName() {

		String retVal = SCRIPT_NAME;

		// pick the script extension by OS
		String osName = System.getProperty("os.name").toLowerCase();
		// Names starting with "window" get the .bat script; any other OS gets .sh.
		if (osName != null && osName.startsWith("window")) {
			retVal += ".bat";
		} 
		else {
			retVal += ".sh";
		}
		if (DEBUG) {
			log("script name :" + retVal);
		}
		return retVal;
	};

	static void exit(int exitCode) {
		System.exit(exitCode);
	}

	static void log(String msg) {
		System.out.println(msg);
	}

	static void log(Exception e) {
		if (e != null) {
			if (DEBUG) {
				e.printStackTrace(System.out);
			} 
			else {
				// Unlike Shutdown, non-debug logging prints toString, so the exception class
				// appears with its message.
				log(e.toString());
			}
		}
	}

	;
} // end of class ShutdownForName
