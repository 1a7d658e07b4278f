package com.dravefen.mi.runtime.flow;

public interface FlowManager {
	public int startFlow(String fullFlowName);

	/**
	 * FlowConstant defines POLICY_GRACEFULL_INT (10) and POLICY_IMMEDIATLEY_INT (20) as int policy
	 * values.
	 */
	public int stopFlow(String fullFlowName, int policy);

	public String[] listFlow();

	public FlowInfo displayFlow(String fullFlowName);
	
	/**
	 * check if given flow is started
	 * @param fullFlowName
	 * @return true if flow is started
	 */
	public boolean isStarted(String fullFlowName);

}
