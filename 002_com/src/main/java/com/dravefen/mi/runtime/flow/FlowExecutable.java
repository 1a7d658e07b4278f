/*
 * Contract for a flow that can be started and stopped; the two constants are the codes these
 * methods report.
 */
package com.dravefen.mi.runtime.flow;

public interface FlowExecutable {

	public static final int RC_SUCCESS = 110;

	public static final int RC_FAIL = 120;

	public Status[] getState();

	public int start();

	public int stopNow();

	public int stopAfterProcessingCurrent();

	public String getUid();

	public String getName();
}
