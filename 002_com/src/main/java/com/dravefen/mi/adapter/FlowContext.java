/*
 * Contract handed to tasks and unit flows. It covers start and finish notifications, including the
 * message or error at finish, and enlisting transactional resources under a shared rollback-only
 * flag. It also offers task lookup by ID or name, string context properties, message-set tracking,
 * a logger, and the flow metadata.
 */
package com.dravefen.mi.adapter;

import com.dravefen.logging.Logger;
import com.dravefen.mi.runtime.flow.BizFlowMetaData;
import com.dravefen.mi.runtime.flow.UnitFlow;
import com.dravefen.mi.runtime.flow.UnitFlowMetaData;
import com.dravefen.tm.TransactionalResource;

public interface FlowContext {

	void fireTaskStarted(Task task);
	void fireTaskFinished(Task task);
	void fireTaskFinished(Task task, Message msg, Throwable error);
	void fireFlowStarted(UnitFlow flow);
	void fireFlowFinished(UnitFlow flow);
	/**
	 * Only this finish variant declares MessageParserException, so callers must handle it here.
	 */
	void fireFlowFinished(UnitFlow flow, Message msg, Throwable error) throws MessageParserException;
	void joinTransaction(TransactionalResource resource);
	void leaveTransaction(TransactionalResource resource);
	void setRollbackOnly();
	boolean getRollbackOnly();
	Logger getContextLogger();
	Task getTask(String taskID);
	Task getTaskWithName(String name);
	String getContextProperty(String key);
	void setContextProperty(String key, String value);
	void fireTracking(MessageSet ms);
	UnitFlowMetaData getUnitFlowMetaData();
	BizFlowMetaData getBizFlowMetaData();
}
