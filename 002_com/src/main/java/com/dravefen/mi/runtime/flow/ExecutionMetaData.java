/*
 * Holds how a flow runs: an error policy, a thread count, a run type and a poll time. The setters
 * reject a thread count below 1 and a negative poll time. The copy constructor copies the values
 * straight across without those checks. getMetadata and appendTo expose the same four values for
 * logging.
 */
package com.dravefen.mi.runtime.flow;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExecutionMetaData implements Cloneable {

	protected String errorPolicy;

	protected int threadCount = 1;

	protected String runType;

	protected long pollTime = 0;

	ExecutionMetaData() {
	}

	/**
	 * Takes a separate copy of another record. Fields are Strings and primitives, so a later
	 * setter call on one record does not change the other. A null argument throws
	 * NullPointerException.
	 */
	public ExecutionMetaData(ExecutionMetaData other) {
		this.errorPolicy = other.getErrorPolicy();
		this.threadCount = other.getThreadCount();
		this.runType = other.runType;
		this.pollTime = other.getPollTime();
	}

	public String getErrorPolicy() {
		return errorPolicy;
	}

	public void setErrorPolicy(String errorPolicy) {
		this.errorPolicy = errorPolicy;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		// check value threadCount
		if (threadCount < 1) {
			throw new IllegalArgumentException("The thread count must be greater than 1. " + threadCount);
		}
		this.threadCount = threadCount;
	}

	public String getRunType() {
		return runType;
	}

	public void setRunType(String runType) {
		this.runType = runType;
	}

	public long getPollTime() {
		return pollTime;
	}

	public void setPollTime(long pollTime) {
		if (pollTime < 0) {
			throw new IllegalArgumentException("The poll time must be positive vlaue. " + pollTime);
		}
		this.pollTime = pollTime;
	}

	/**
	 * Returns run type, thread count, error policy and poll time in that order, with the numbers
	 * turned to text. For example, 2 threads and a poll time of 500 give {runType, "2",
	 * errorPolicy, "500"}.
	 */
	public String[] getMetadata() {
		String[] retVal = { getRunType(), String.valueOf(getThreadCount()), getErrorPolicy(), String.valueOf(getPollTime()) };
		return retVal;
	}

	public String toString() {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer, true);
		pw.write("{ExecutionMetaData:");
		appendTo(pw);
		pw.write("}");
		return writer.getBuffer().toString();
	}

	public void appendTo(PrintWriter writer) {
		writer.print("error_policy(");
		writer.print(this.errorPolicy);
		writer.print(") ");
		writer.print("thread_count(");
		writer.print(this.threadCount);
		writer.print(") ");
		writer.print("run_type(");
		writer.print(this.runType);
		writer.print(") ");
		writer.print("poll_time(");
		writer.print(this.pollTime);
		writer.print(") ");
		writer.flush();
	}

	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
