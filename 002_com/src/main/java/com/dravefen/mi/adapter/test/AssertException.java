/*
 * Unchecked failure thrown by the test runner's assertions, holding either a plain message or an
 * expected/actual pair.
 */
package com.dravefen.mi.adapter.test;

public class AssertException extends RuntimeException {

	public AssertException(String expected, String actual) {
		super("expected <"+expected+"> actual <"+actual+">");
	}

	public AssertException(int expected, int actual) {
		super("expected <"+expected+"> actual <"+actual+">");
	}

	public AssertException(String msg) {
		super(msg);
	}
}
