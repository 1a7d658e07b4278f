/*
 * Stand-in for the MI server (not in this repo): the place where the stand-in hands on the contents
 * its core does not handle (e.g. the Manager API's requests). Set one with MIServer.setHandler.
 */
package com.dravefen.stub.miserver;

import com.dravefen.mi.net.MIContent;

public interface RequestHandler {
	/**
	 * Handles one content that came in on link; returns the reply to send on that link, or null.
	 */
	MIContent handle(MIServer server, ServerLink link, MIContent content);
}
