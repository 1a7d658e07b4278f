/*
 * Command-line tool that stops a server by connecting to the localhost port given as the first
 * argument and sending the line "shutdown". Argument errors end the process with distinct codes:
 * 100 for no argument, 200 for a non-numeric port and 300 for a port outside 1 to 65535.
 */
package com.dravefen.mi.runtime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class Shutdown {
	static final String STRIPT_NAME = "irstop";
	static final boolean DEBUG = Boolean.getBoolean("verbose");

	public static void shutdown(String url, int port) {
		try {
			System.out.println("Server shutdown...");
			// A refused or failed connection raises an IOException, which is reported as the
			// server not running.
			Socket socket = new Socket(url, port);
			PrintWriter writer = new PrintWriter(socket.getOutputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			Thread.sleep(1000);

			writer.println("shutdown");

			// Closing the PrintWriter flushes the buffered line onto the socket; no reply is read.
			writer.close();
			in.close();
			socket.close();

			try {
				System.out.println("Success server shutdown");
				Thread.sleep(3000);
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
			try {
				Thread.sleep(1000);
			}
			catch (Exception ex) {
				log(ex);
			}
		}
	} // shutdown()

	public static void main(String[] args) {
		if (args.length < 1) {
			log("Using: " + STRIPT_NAME + " [portNumber]");
			exit(100);
		}
		int port = parsePortNumber(args[0]);

		// shutdown
		shutdown("localhost", port);
	}

	static void exit(int exitCode) {
		System.exit(exitCode);
	}

	static int parsePortNumber(String portText) {
		int res = 0;
		try {
			res = Integer.parseInt(portText);
		}
		catch (Exception e) {
			log("ERROR: " + e.getMessage());
			exit(200);
		}

		// Accepts 1 through 65535 inclusive, so "0" or "70000" exits with 300.
		if (res <= 0 || res > 65535) {
			log("ERROR: Invalid port number( 0 < protNumber < 65535 ) ");
			exit(300);
		}
		return res;
	} // parsePortNumber()

	static void log(String msg) {
		System.out.println(msg);
	}

	static void log(Exception e) {
		if (e != null) {
			// DEBUG comes from the "verbose" system property, not mi.verbose; only then is the
			// full stack trace printed.
			if (DEBUG) {
				e.printStackTrace(System.out);
			}
			else {
				log(e.getMessage());
			}
		}
	}

} // end of class Shutdown
