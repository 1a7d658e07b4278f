/*
 * Holds one parsed console line, its command word and arguments, filled in by Parser.
 */
package com.dravefen.mi.runtime.console;

class Request {
	String code;
	String[] args;
}
