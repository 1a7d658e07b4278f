/*
 * Splits a console line into its first token, the command word, and the remaining tokens, the
 * arguments.
 */
package com.dravefen.mi.runtime.console;

import com.dravefen.util.StringUtils;

class Parser {
	
	public Request parsing(String cmd) {
		Request req = new Request();
		String[] split = StringUtils.split(cmd);
		req.code = split[0];
		// A one-word line gives an empty argument array, not null, which is what the handlers'
		// length checks rely on.
		String[] arg = new String[split.length-1];
		System.arraycopy(split, 1, arg, 0, arg.length);
		req.args = arg;		
		return req;
	}

}
