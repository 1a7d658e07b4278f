/*
 * Gathers the return codes, policy names, run types, error policies and process modes shared by
 * the flow runtime. rcToString turns a return code into a message for logs. The three timing
 * fields are not final, so their values can be assigned at runtime; FlowHandler.start, for
 * example, reads one of them between executor starts.
 */
package com.dravefen.mi.runtime.flow;

public class FlowConstant {

	public static final int RC_UNKNOWN = 100;

	public static final int RC_NOT_FOUND_FLOW = 210;

	public static final int RC_PARSING_FAIL = 220;

	public static final int RC_START_FAIL = 230;

	public static final int RC_ALREADY_RUNNING = 240;

	public static final int RC_NOT_RUNNING_FLOW = 250;

	public static final int RC_SUCCESS = 400;

	public static final int RC_STOP_FAIL = 500;

	public static final int RC_TIMEOUT = 600;

	public static final String POLICY_GRACEFULL = "GRACEFULL";

	public static final int POLICY_GRACEFULL_INT = 10;

	public static final String POLICY_IMMEDIATLEY = "IMMEDIATLEY";

	public static final int POLICY_IMMEDIATLEY_INT = 20;

	public static final String RUNTYPE_ONLINE = "ONLINE";

	public static final String RUNTYPE_ONLY_ONCE = "ONCE";
	
	public static final String RUNTYPE_BATCH = "BATCH";

	/**
	 * Stays at 0 unless assigned. FlowHandler.start sleeps this many milliseconds after starting
	 * each executor.
	 */
	public static long DELAY_TIME_PER_EACH_FLOW_RUNNING;
	
	public static long DELAY_TIME_PER_EACH_TASK = 0;
	
	public static long STOP_WAIT_TIME;

 
	public static final String ERROR_POLICY_STOP = "STOP";

	public static final String ERROR_POLICY_CONTINUE = "CONTINUE";

	public static final String PROCESS_MODE_SENDER = "SNDR";

	public static final String PROCESS_MODE_HUB = "BRKR";

	public static final String PROCESS_MODE_RECEIVER = "RCVR";

	/**
	 * Any code without a case, such as 110, falls through to Unknown Code.
	 */
	public static String rcToString(int rc) {
		switch (rc) {
			case RC_NOT_FOUND_FLOW:
				return "Not found flow";
			case RC_PARSING_FAIL:
				return "Failed to parsing BRX";
			case RC_START_FAIL:
				return "Failed to start flow";
			case RC_ALREADY_RUNNING:
				return "Already running flow";
			case RC_NOT_RUNNING_FLOW:
				return "Not Running flow : ";
			case RC_SUCCESS:
				return "Successful start flow";
			case RC_STOP_FAIL:
				return "Failed to start flow";
			case RC_TIMEOUT:
				return "Timeout work";
			case RC_UNKNOWN:
				return "failed to start flow";
		}

		return "Unknown Code";
	}
}
