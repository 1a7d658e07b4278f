/*
 * Read-only snapshot of one flow: its uid, its business flow, unit flow and execution metadata,
 * and a state. Only code in this package can build one, and the getters return the stored objects
 * as given.
 */
package com.dravefen.mi.runtime.flow;

public class FlowInfo {
	
	private String uid;

	private UnitFlowMetaData unitflowmd;

	private BizFlowMetaData bizflowmd;

	private ExecutionMetaData executionmd;

	private Status state;

	FlowInfo(String uid, 
			BizFlowMetaData bizflowmd, 
			UnitFlowMetaData unitflowmd,
			ExecutionMetaData executionmd, 
			Status state) {
		
		this.uid = uid;
	    this.bizflowmd = bizflowmd;
		this.unitflowmd = unitflowmd;
		this.executionmd = executionmd;
		this.state = state;
	}

	public UnitFlowMetaData getUnitflowMetaData() {
		return unitflowmd;
	}

	public BizFlowMetaData getBizflowMetaData() {
		return bizflowmd;
	}

	public ExecutionMetaData getExecutionMetaData() {
		return executionmd;
	}

	public Status getState() {
		return state;
	}
	
	public String getUid() {
		return uid;
	}
}
