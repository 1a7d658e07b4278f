package com.dravefen.mi.adapter;

import com.dravefen.logging.Logger;
import com.dravefen.mi.runtime.flow.FlowConstant;
import com.dravefen.tm.TransactionException;
import com.dravefen.tm.TransactionalResource;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * 1. task 는 transaction 단위가 될 수 있음 (default) 2. task 는 여러 이전 task 로의 link 를
 * 가질 수 있음. 1:N 3. Task 마다 해당 task 의 uid, name 등 할당
 * 
 */
public abstract class Task implements TransactionalResource, Cloneable,
		com.dravefen.util.Appendable {

	/*
	 * Task 가 속한 plugin 의 이름.
	 */
	private String pluginName = "";

	private String loggerName = "";

	/**
	 * Event 기반으로 Step 별로 동작하는 Service Engine 의 테스트와 디버깅을 용이하게 하기 위해서
	 * 제공되는 기능
	 */
	private boolean isBreakPoint;

	/**
	 * To check for the initialized
	 */
	private boolean isInitialized;

	/**
	 * To check for the initialized Output Terminals
	 */
	private boolean isInitOutputTerminals;

	/**
	 * Task's name
	 */
	private String name;

	/**
	 * Task's description
	 */
	private String description;

	/**
	 * Task's Uid
	 */
	private String uid;

	/**
	 * Logger
	 */
	private Logger logger;

	/**
	 * Context
	 */
	protected FlowContext context;

	/**
	 * link names and the uids of the target tasks of each link
	 */
	private String[] linkNames = { "", "" };
	/**
	 * These are parallel arrays. Only the first linkCount entries are valid, and linkCapacity is
	 * their length.
	 */
	private List[] linkTaskUid = { new ArrayList(), new ArrayList() } ;

	// linked Task Map (task name -> task uid)
	private Map linkedTask = new HashMap();

	/**
	 * targtet node of link to OutputTerminal map
	 */
	private OutputTerminal[] outlinks;

	/**
	 * been connected Link count
	 */
	private int linkCount = 0;

	/**
	 * link capacity
	 */
	private int linkCapacity = 2;

	/**
	 * Task 가 가질 수 있는 Property, add, get 메소드를 가지고 있음 차후에 plug-in을 위해 Task 가
	 * 사용할 수 있는 Property Capsule 로 만들어야 될 필요가 있음
	 */
	private Map propMap = new HashMap();

	/** Transaction 이 Local인지 아닌지에 대한 판단자 */
	private boolean localTransaction = false;

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	/**
	 * Get Context property from Context Set properties
	 * 
	 * @param key
	 *            property name
	 * @return String property value
	 */
	public final String getContextProperty(String key) {
		return context.getContextProperty(key);
	}

	/**
	 * Set Context Property from Context
	 * 
	 * @param key
	 *            property name
	 */
	public final void setContextProperty(String key, String value) {
		context.setContextProperty(key, value);
	}

	/**
	 * 해당 Task의 특성을 추가한다.
	 * @param key
	 * @param value
	 */
	public final void addProperty(String key, Object value) {
		propMap.put(key, value);
	}

	/**
	 * @param key
	 * @return Property 중 key 에 해당하는 String value를 얻는다.
	 */
	public final String getProperty(String key) {
		Object obj = propMap.get(key);
		// Any stored value that is not a String fails here with a ClassCastException.
		if (obj == null)
			return null;
		else
			return (String) obj;
	}

	public final String getProperty(String key, String defaultValue) {
			String res = getProperty(key);
			if (res == null)
				return defaultValue;
			return res;
	}
	// Return as Element Instance
	// List property 의 첫 번째 값을 Element 로 반환한다.
	public final Element getElementProperty(String key) {
		List list = getListPropery(key);
		if (list == null) return null;
		
		// Only the first list entry is used, and it must be a jdom Element.
		Object obj = list.get(0);
		if ( obj == null ) 
			return null;
		
		return (Element)obj;
	}
	
	
	public final List getListPropery(String key) {
		Object obj = this.propMap.get(key);
		if (obj == null) return null;
		// A value that is not a List gives null.
		if (obj instanceof List)
			return (List)obj;

		return null;		
	}
	

	/**
	 * targetNode 의 name 에 해당하는 link 를 추가한다.
	 */
	public final void addOutputTerminal(String targetName, String targetTaskUid) {
		if (targetName == null) {
			throw new NullPointerException("target name can't be null");
		}
		if (targetTaskUid == null) {
			throw new NullPointerException("target task uid can't be null");
		}
		// if the target name is duplicated, add the uid to it and return
		for (int i = 0; i < linkCount; ++i) {
			if (linkNames[i].equals(targetName)) {
				linkTaskUid[i].add(targetTaskUid);
				return;
			}
		}

		// Capacity doubles when full, e.g. 2 to 4 to 8. The new List slots start null, hence the
		// check below.
		if (linkCount == linkCapacity) {
			linkCapacity *= 2;
			String[] tempLinkNames = new String[linkCapacity];
			List[] tempLinkTaskUid = new ArrayList[linkCapacity];
			System.arraycopy(linkNames, 0, tempLinkNames, 0, linkCount);
			System.arraycopy(linkTaskUid, 0, tempLinkTaskUid, 0, linkCount);
			linkNames = tempLinkNames;
			linkTaskUid = tempLinkTaskUid;
		}
		linkNames[linkCount] = targetName;
		if (linkTaskUid[linkCount] == null) {
			linkTaskUid[linkCount] = new ArrayList();
		}
		linkTaskUid[linkCount].add(targetTaskUid);
		++linkCount;
	}

	/**
	 * 같은 이름의 outputTerminal 이 없을경우 null 리턴 있을경우 해당 이름의 OutputTerminal 객체를
	 * 반환한다. 이를 호출하는 곳은 이 OutputTerminal 객체를 참조하는 Task 에서 해당 terminal 이름으로
	 * 결과 message 객체를 넘기기 위함이다.
	 */
	public final OutputTerminal getOutputTerminal(String targetName) {
		// Terminals are built at most once here. Links added after the build are not in outlinks.
		if (isInitOutputTerminals == false) {
			initOutputTerminal();
			this.isInitOutputTerminals = true;
		}

		if (targetName == null) {
			throw new NullPointerException("the target name can't be null");
		}

		for (int i = 0; i < linkCount; ++i) {
			if (linkNames[i].equals(targetName)) {
				return outlinks[i];
			}
		}

		return null;
	}

	/**
	 * Single Destination을 위한 내부적 기능 구현
	 * OutputTerminal은 하나의 StringName을 통해 여러 Destination을 가질 수 있다.
	 * 그러나 현재 local to Local Thread Message Passing을 위해서, Enhanced된 구성은
	 * Destination이 하나라는 전제하에 하나의 TerminalName을 생성하고 그 인스턴스를 넘겨준다.
	 * 
	 * @param taskName
	 * @return
	 */
	public final OutputTerminal getLabledOutputTerminal(String taskName) {
		// A new single-task terminal named "task:" plus the name is built on every call. It is not
		// cached and not added to the link list.
		Task task = context.getTaskWithName(taskName);
		if ( task == null ) {
			return null;
		} else {
			OutputTerminal ret = new OutputTerminal(task);
			ret.setup(this, "task:" + taskName);
			return ret;
		}
	}

	public final void setContext(FlowContext context) {
		// context can't be null
		if (context == null) {
			throw new RuntimeInternalException("Context can't be null");
		}
		this.context = context;
	}

	protected final boolean isBreakPoint() {
		return this.isBreakPoint;
	}

	public final void setBreakPoint(boolean breakPoint) {
		this.isBreakPoint = breakPoint;
	}

	// setter, getter
	public final void setName(String name) {
		// Only the first assignment takes effect; later calls are ignored. The same holds for
		// description and uid.
		if (this.name == null) {
			this.name = name;
		}
	}

	public final void setDescription(String description) {
		if (this.description == null) {
			this.description = description;
		}
	}

	public final void setUid(String uid) {
		if (this.uid == null) {
			this.uid = uid;
		}
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final String getUid() {
		return uid;
	}

	/**
	 * Initializes the task.
	 * 
	 * @throws FlowException
	 */
	public final void maybeInit() throws FlowException {
		// isInitialized is set only at the end. If any step throws, the next call repeats all of
		// them, including rebuilding the terminals.
		if (isInitialized) {
			return;
		}

		// initialize logger
		initLogger();

		// set the output terminal
		initOutputTerminal();

		// invoke the user defined init method
		init();
		
		// This is read after init() so init can still set it. Only "Local", in any case, makes the
		// transaction local; any other value or no value joins the global one.
		String type = getProperty("basic.transaction", "Global");
		if ( "Local".equalsIgnoreCase(type)) {
			this.localTransaction = true;
		}

		// this task is initialized.
		isInitialized = true;
	}

	private void initLogger() {
		// context logger 의 child logger 를 Task Name 으로 생성한다.
		logger = context.getContextLogger().getChildLogger(getName());
		loggerName = logger.getLog4jLogger().getName();
	}

	private final void initOutputTerminal() {
		// set the output terminals
		outlinks = new OutputTerminal[linkCount];
		for (int i = 0; i < linkCount; ++i) {
			
			List list = linkTaskUid[i];
			Task[] tasks = new Task[list.size()];

			for (int j = 0; j < list.size(); j++) {
				// Every uid must resolve in the context. A task name seen twice keeps the uid of
				// the last one in linkedTask.
				tasks[j] = this.context.getTask((String)list.get(j));
				if (tasks[j] == null) {
					throw new RuntimeInternalException("The task of "
							+ linkTaskUid[i] + " is not found.");
				}
				// 각각의 Task Name 을 키로 하고 Uid 값을 옵션으로 담는다.
				linkedTask.put(tasks[j].getName(), tasks[j].getUid());

			}
			outlinks[i] = new OutputTerminal(tasks);
			outlinks[i].setup(this, linkNames[i]);
		}
		isInitOutputTerminals = true;
	}

	/**
	 * Task Flow 의 Transaction 간에 호출되어 진다. Local Transaction 일 경우
	 * Task 에 대한 commit, rollback 을 호출한다. 그렇지 않은 경우 해당 Task 는 Global
	 * Transaction 에 join 한다. Component 개발자는
	 * 명시적으로 Task 의 Execute method 만 Overriding 하면 된다.
	 * 
	 * @param msg
	 * @return
	 * @throws FlowException
	 */
	public Message perform(Message msg) throws FlowException {
		Message returnMsg = null;
		try {
			if (FlowConstant.DELAY_TIME_PER_EACH_TASK > 0)
				Thread.sleep(FlowConstant.DELAY_TIME_PER_EACH_TASK);

			if (isBreakPoint()) {
			}

			// The started event fires before the null check, so a null message still produces
			// started, then finished-with-error.
			this.context.fireTaskStarted(this);
			// local transaction 은 global transaction 에 join 하지 않는다.
			if (!localTransaction)
				joinTransaction();

			if (msg == null)
				throw new FlowRecoverableException(
						"The input message is null.");
			returnMsg = execute(msg);
			
			
			// A local commit happens only after execute returns. A commit failure lands in the
			// catch block and triggers rollback.
			if (localTransaction)
				commit();

			this.context.fireTaskFinished(this);
		} catch (Throwable e) {
			if (localTransaction) {
				try {
					rollback();
				} catch (TransactionException e1) {
					// The fatal exception wraps the original failure e, not the rollback failure.
					throw new FlowFatalException(
							"Failed to local rollback.", e);
				}
			}

			this.context.fireTaskFinished(this, msg, e);

			// Flow and internal exceptions are rethrown as they are. ThreadDeath is swallowed and
			// yields null. Anything else, including an interrupted sleep, is wrapped as
			// FlowRecoverableException.
			if (e instanceof FlowRecoverableException) {
				throw (FlowRecoverableException)e;
			} else if (e instanceof FlowFatalException) {
				throw (FlowFatalException)e;
			} else if (e instanceof RuntimeInternalException) {
				throw (RuntimeInternalException)e;
			} else if (e instanceof ThreadDeath) {
				logger.trace("[TASK] Thread Death--");
				return null;
			} else {
				throw new FlowRecoverableException(e);
			}
		}
	
		return returnMsg;
	} // perform method

	/**
	 * Sets the rollback flag for the current flow context
	 */
	public final void setRollbackOnly() {
		logger.trace("Sets rollback only.");
		this.context.setRollbackOnly();
	}

	/**
	 * Gets the rollback flag of the current flow context
	 * 
	 * @return boolean
	 */
	public final boolean getRollbackOnly() {
		return this.context.getRollbackOnly();
	}

	/**
	 * Notifies the flow context when the task is started.
	 */
	private final void joinTransaction() {
		this.context.joinTransaction(this);
		logger.trace("joined transaction.");
	}

	/**
	 * Notifies the flow context when the task is finished.
	 */
	private final void leaveTransaction() {
		this.context.leaveTransaction(this);
		logger.trace("leaved transaction.");
	}

	// / user defined methods

	public abstract void init() throws FlowException;

	/**
	 * WMQ 등으로 Transaction 단위를 Global이 아닌 Local로 조정할 때, Begin, commit,
	 * rollback을 개발자가 불가피하게 추가해야 할 때 사용된다.
	 * 
	 * @throws TransactionException
	 */
	public abstract void begin() throws TransactionException;

	public abstract Message execute(Message msg) throws FlowException;

	public abstract void commit() throws TransactionException;

	public abstract void rollback() throws TransactionException;

	public abstract void terminate() throws FlowException;

	// / helper methods related to task logging

	// / NULL Check 해서 logger가 없으면 아무것도 하지 않음

	/**
	 * log a debug msg TODO null을 체크하는 로직 삭제해야되나 말아야되나?
	 */
	protected void logDebug(Object msg) {
		if ( logger != null )
			logger.debug(msg);
	}

	protected void logDebug(Object msg, Throwable t) {
		if ( logger != null )
			logger.debug(msg, t);
	}

	/**
	 * log an information msg
	 */
	protected void logInfo(Object msg) {
		if ( logger != null )
			logger.info(msg);
	}

	protected void logInfo(Object msg, Throwable t) {
		if ( logger != null )
			logger.info(msg, t);
	}

	/**
	 * log a warning msg
	 */
	protected void logWarn(Object msg) {
		if ( logger != null )
			logger.warn(msg);
	}

	protected void logWarn(Object msg, Throwable t) {
		if (logger != null )
			logger.warn(msg, t);
	}

	/**
	 * log a error msg
	 */
	protected void logError(Object msg) {
		if ( logger != null )
			logger.error(msg);
	}

	protected void logError(Object msg, Throwable t) {
		if ( logger != null )
			logger.error(msg, t);
	}

	/**
	 * log a level
	 */
	protected final boolean isDebugEnabled() {
		if (logger != null)
			return logger.isDebugEnabled();
		else
			return false;
	}

	protected final boolean isInfoEnabled() {
		if (logger != null)
			return logger.isInfoEnabled();
		else
			return false;
	}

	public final String getLoggerName() {
		return this.loggerName;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		try {
			Task clone = (Task) super.clone();

			// Only propMap is copied. Link arrays, linkedTask, outlinks, logger and context stay
			// shared with the original.
			clone.propMap = new HashMap(this.propMap);

			return clone;
		} catch (CloneNotSupportedException e) {
			// unreachable code
			throw new RuntimeException(e.getMessage());
		}
	}

	public String toString() {
		StringWriter sw = new StringWriter();
		appendTo(new PrintWriter(sw, true));
		return sw.getBuffer().toString();
	}

	public void appendTo(PrintWriter w) {
		w.print("{Task:");
		w.print("name = ");
		w.print(this.name);
		w.print(", uid = ");
		w.print(this.uid);
		w.print(", desc = ");
		w.print(this.description);
		w.print(", link = ");
		for (int i = 0; i < linkCount; i++) {
			w.print(linkNames[i]);
			w.print("(");
			w.print(linkTaskUid[i].toString());
			w.print("), ");
		}
		w.print(", prop = ");
		w.print(this.propMap.toString());
		w.print("}");
	}
}
