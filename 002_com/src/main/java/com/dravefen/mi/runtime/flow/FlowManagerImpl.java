/*
 * Starts, stops, lists and describes flows defined in BRX XML files, keeping running flows in a
 * FlowMap and started bizId/unitId pairs in a saved flow list. startFlow builds the file name from
 * the runtime name and key and parses the file with JDOM. createFlow, createUnitFlow and
 * createTask turn the biz_flow element into a UnitFlow, which is wrapped in a FlowHandler and
 * started. A Mutex serialises startFlow's check-parse-insert sequence, stopFlow's lookup and
 * removeFlowMap. The flow list is saved after each add or remove, and a failed save is only
 * logged.
 */
package com.dravefen.mi.runtime.flow;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.adapter.FlowContext;
import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.adapter.Task;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.factory.ScriptFactory;
import com.dravefen.mi.runtime.flow.factory.TaskFactory;
import com.dravefen.mi.runtime.flow.list.FileFlowListStorage;
import com.dravefen.mi.runtime.flow.list.FlowListStorage;
import com.dravefen.mi.util.Mutex;
import com.dravefen.util.StringBundle;
import com.dravefen.util.StringUtil;
import com.dravefen.util.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class FlowManagerImpl implements FlowManager {

	private Logger logger = LoggerManager.getLogger("FlowManager");
	/**
	 * One parser per manager; parser.build runs only while flowMapMutex is held in startFlow, so
	 * builds never overlap.
	 */
	private SAXBuilder parser = new SAXBuilder();
	{
		// external entities in BRX files are not resolved
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}
	/**
	 * Running flows keyed by handler uid; HashFlowMap also runs its own cleaner thread that drops
	 * entries whose states are all STOPPED.
	 */
	private FlowMap flowMap = new HashFlowMap();
	/**
	 * Persisted list of started bizId/unitId pairs; FlowManagerService reloads a
	 * FileFlowListStorage at HA start and restarts each entry.
	 */
	private FlowListStorage storage = new FileFlowListStorage();
	private StringBundle sb = StringBundle.getBundle(FlowManagerImpl.class);
	/**
	 * Serialises startFlow's check-parse-insert sequence, stopFlow's lookup and removeFlowMap, so
	 * a key cannot be inserted twice or removed while its start is still recording it.
	 */
	private Mutex flowMapMutex = new Mutex();
	/**
	 * Read once when the class is loaded; each mutex attempt waits at most this long before the
	 * caller gets RC_TIMEOUT.
	 */
	private static final long LOCK_WAIT_TIMEOUT =
		Configurator.getFlowStartLockTimeout();

	/**
	 * Uses the configured runtime name and BRX directory; the three-argument form does the work.
	 */
	public int startFlow(String key) {
		return startFlow(Configurator.getName(), Configurator.getBrxsDir(), key);
	}

	/**
	 * Returns an RC_ code from FlowConstant rather than throwing, except for a malformed key,
	 * which throws RuntimeInternalException.
	 */
	public int startFlow(String runtimeName, File BrkDir, String key) {
		FlowHandler handler = null;
		boolean locked = false;
		// The key must be bizId@unitId; with fewer than two parts the call is rejected before any
		// file or lock is touched.
		String[] split = StringUtils.split(key, "@");
		if (split.length < 2) {
			throw new RuntimeInternalException(sb.getStringFormat("flowmanager.invalidKey", key));
		}
		String bizId = split[0];
		String unitId = split[1];
		// This check runs before the mutex is taken; it is repeated once the mutex is held.
		if (isStarted(key)) {
			return FlowConstant.RC_ALREADY_RUNNING;
		}

		// For example, runtime rt1 and key B01@U02 give rt1_B01_U02.xml inside BrkDir; a missing
		// file returns RC_NOT_FOUND_FLOW without taking the lock.
		String brxName = runtimeName + "_" + bizId + "_" + unitId + ".xml";
		logger.debug(sb.getStringFormat("flowmanager.brxname", brxName));
		File brx = new File(BrkDir, brxName);
		if (!brx.exists()) {
			return FlowConstant.RC_NOT_FOUND_FLOW;
		}
		try {
			try {
				// Waits up to LOCK_WAIT_TIMEOUT; locked is set only after success, so the finally
				// block releases only a mutex this call holds.
				if(!flowMapMutex.attempt(LOCK_WAIT_TIMEOUT)) {
					return FlowConstant.RC_TIMEOUT;
				}
				locked = true;
				// Another caller may have started the same key while this one waited for the
				// mutex.
				if (isStarted(key)) {
					return FlowConstant.RC_ALREADY_RUNNING;
				}
				Element bizflowElem = null;
				Document brxDoc = parser.build(brx);
				Element rootElem = brxDoc.getRootElement();
				// Assumes the root has a biz_flow child; createFlow then walks broker and
				// unit_flow beneath it.
				bizflowElem = rootElem.getChild(BRXTag.BIZFLOW);
				handler = new FlowHandler(createFlow(bizflowElem));
				if (logger.isTraceEnabled()) { logger.trace(sb.getStringFormat("flowmanager.putflow", handler.getUid()));}
				// The entry is keyed by the handler's uid, while isStarted and stopFlow look flows
				// up by the caller's key string.
				FlowExecutable fe = flowMap.put(handler.getUid(), handler);
				if (fe == null) {
					// put returns the previous entry; a second put confirms the handler is in the map
					fe = flowMap.put(handler.getUid(), handler);
					// Null here means the handler was still not returned as the previous value
					// after the second put, so the new flow is stopped and never started.
					if (fe == null) {
						logger.trace("flowmanager.addFlowMapResult FAILED :" + handler.getName());
						handler.stopNow();
						return FlowConstant.RC_START_FAIL;
					}
				} 
				logger.trace("flowmanager.addFlowMapResult SUCCESS" + handler.getName());

				// Started only after it is in the map; a failed start removes the entry again and
				// nothing is written to the flow list.
				int rcStart = handler.start();
				if (rcStart == FlowExecutable.RC_FAIL) {
					FlowExecutable e = flowMap.get(handler.getUid());
					flowMap.remove(handler.getUid());
					e = null;
					return FlowConstant.RC_START_FAIL;
				}
				// The list is updated only after a successful start; the add result and any save
				// failure are only logged, and RC_SUCCESS is still returned.
				boolean rcAddFlow = storage.addFlow(bizId, unitId);
				logger.trace(sb.getStringFormat("flowmanager.addFlowlistReturnCode", rcAddFlow ? "Success" : "Fail"));
				try {
					storage.save();
				} catch (Exception e) {
					logger.warn(sb.getString("flowmanager.failSaveFlowlist"), e);
				}
			} catch (InterruptedException e) {
				logger.error("failed to start flow : " + e.getMessage(), e);
				return FlowConstant.RC_START_FAIL;
			} catch (JDOMException e) {
				logger.error(sb.getString("flowmanager.failBRXParsing"), e);
				return FlowConstant.RC_PARSING_FAIL;
			} catch (FlowCreationException e) {
				logger.error(sb.getString("flowmanager.failBRXParsing"), e);
				return FlowConstant.RC_PARSING_FAIL;
			}
		} finally {
			// This releases the mutex, if it was taken, on every exit from the inner block,
			// including the early returns.
			if (locked) {
				flowMapMutex.release();
			}
		}

		return FlowConstant.RC_SUCCESS;

	}

	/**
	 * opt selects POLICY_GRACEFULL_INT or POLICY_IMMEDIATLEY_INT; any other value yields
	 * RC_STOP_FAIL.
	 */
	public int stopFlow(String key, int opt) {

		logger.debug(sb.getStringFormat("flowmanager.stopFlow", key));
		int retVal = 0;

		// Splits at the first '@' only, so for a@b@c the unitId is b@c, while the map lookup uses
		// the whole key.
		String[] split = StringUtils.split(key, "@", 2);
		if (split.length < 2) {
			throw new RuntimeInternalException(sb.getStringFormat("flowmanager.invalidKey", key));
		}
		String bizId = split[0];
		String unitId = split[1];

		FlowHandler handler = null;
		boolean locked = false;
		// The mutex is held only for the lookup; the handler is stopped after release, so a slow
		// graceful stop does not hold up startFlow for other keys.
		try {
			if(!flowMapMutex.attempt(LOCK_WAIT_TIMEOUT)) {
				return FlowConstant.RC_TIMEOUT;
			}
			locked = true;
			handler = (FlowHandler) flowMap.get(key);
		} catch (InterruptedException e) {
			logger.warn("Can not aquire lock of FlowMap");
			return FlowConstant.RC_STOP_FAIL;
		} finally {
			if (locked) {
				flowMapMutex.release();
			}
		}

		// An unknown key returns RC_NOT_FOUND_FLOW without touching the saved flow list.
		if (handler == null) {
			retVal = FlowConstant.RC_NOT_FOUND_FLOW;
			return retVal;
		}
		// Read before stopping; used below to decide whether an HA stop keeps the flow in the
		// saved list.
		String runtype = handler.getExecutionMetaData().getRunType();

		if (opt == FlowConstant.POLICY_GRACEFULL_INT) {

			logger.trace(sb.getStringFormat("flowmanager.stopOption", "GRACEFULL"));
			// Lets the current item finish; on success the map entry is removed, otherwise the
			// handler's exception is logged.
			int rcStop = handler.stopAfterProcessingCurrent();

			if (rcStop == FlowExecutable.RC_SUCCESS) {
				synchronized (flowMap) {
					flowMap.remove(key);
					retVal = FlowConstant.RC_SUCCESS;
				}
			} else {
				logger.error(sb.getStringFormat("flowmanager.failStopFlow", String.valueOf(retVal)), handler.getException());
				retVal = FlowConstant.RC_STOP_FAIL;
			}
			handler = null;

		} else if (opt == FlowConstant.POLICY_IMMEDIATLEY_INT) {

			logger.trace(sb.getStringFormat("flowmanager.stopOption", "IMMEDIATLEY"));
			// Stops at once; on success the map entry is removed.
			int rcStop = handler.stopNow();

			if (rcStop == FlowExecutable.RC_SUCCESS) {
				synchronized (flowMap) {
					flowMap.remove(key);
					retVal = FlowConstant.RC_SUCCESS;
				}
			} else {
				logger.error(sb.getStringFormat("flowmanager.failStopFlow", String.valueOf(retVal)));
				retVal = FlowConstant.RC_STOP_FAIL;
			}
			handler = null;

		} else {
			logger.error(sb.getStringFormat("flowmanager.unknownStopOption", String.valueOf(opt)));
			retVal = FlowConstant.RC_STOP_FAIL;
		}
		// The saved-list update runs whatever retVal is. Without the mi.runtime.stop.ha property,
		// during a shutdown (mi.shutdown.started) the entry is removed only when mi.stop.command
		// is also set, and otherwise it is always removed. With that property, only flows whose
		// run type is not ONLINE are removed, so ONLINE flows stay listed for the next HA start.
		if(! Boolean.getBoolean("mi.runtime.stop.ha") ) {
			if(Boolean.getBoolean("mi.shutdown.started")) {
				if(Boolean.getBoolean("mi.stop.command")) {
					removeFlowStorage(bizId, unitId);
				}
			} else {
				removeFlowStorage(bizId, unitId);
			}
		} else {
		    if(!runtype.equalsIgnoreCase("ONLINE")) {
		    	removeFlowStorage(bizId, unitId);
		    }
		}
		return retVal;

	}

	/**
	 * Removes the pair from the saved list and saves it, logging but not propagating a failed
	 * save.
	 */
	private void removeFlowStorage(String bizId, String unitId) {

		boolean rcRemoveFlow = storage.removeFlow(bizId, unitId);
		logger.trace(sb.getStringFormat("flowmanager.removeFlowlistReturnCode", rcRemoveFlow ? "Success" : "Fail"));
		try {
			storage.save();
		} catch (Exception e) {
			logger.warn(sb.getString("flowmanager.failSaveFlowlist"), e);
		}
	}
	
	/**
	 * Package-scope path that drops a flow from both the map and the saved list, using
	 * bizKey@unitKey, the same key shape startFlow accepts.
	 */
	void removeFlowMap(String bizKey, String unitKey) {
		// The mutex below is waited for without a timeout; an interrupted wait returns with
		// nothing removed.
		String key = bizKey + "@" + unitKey;
		// A ONCE flow can end before its startFlow has added it to the flow list: wait for that.
		try { flowMapMutex.acquire(); } catch (InterruptedException e) { return; }

		synchronized (flowMap) {
			flowMap.remove(key);
		}

		boolean rcRemoveFlow = storage.removeFlow(bizKey, unitKey);
		logger.trace(sb.getStringFormat("flowmanager.removeFlowlistReturnCode", rcRemoveFlow ? "Success" : "Fail"));
		try {
			storage.save();
		} catch (Exception e) {
			logger.warn(sb.getString("flowmanager.failSaveFlowlist"), e);
		}
		// Reached only on the path that acquired the mutex; the interrupted path returned before
		// acquiring.
		flowMapMutex.release();
	}

	/**
	 * Copies the keys into a new array, so the result does not change as flows start or stop; an
	 * empty map gives a zero-length array.
	 */
	public String[] listFlow() {
		Set key = null;
		synchronized (flowMap) {
			key = flowMap.keySet();
		}
		if (key.isEmpty()) {
			return new String[0];
		}
		Object[] obj = key.toArray();
		String[] res = new String[obj.length];
		for (int i = 0; i < obj.length; i++) {
			res[i] = (String) obj[i];
		}
		key = null;
		obj = null;

		return res;
	}

	/**
	 * Returns null for an unknown key; the reported state is the first element of the handler's
	 * state array.
	 */
	public FlowInfo displayFlow(String key) {
		FlowHandler handler = null;
		synchronized (flowMap) {
			handler = (FlowHandler) flowMap.get(key);
		}
		if (handler == null) { return null;}
		UnitFlow unitflow = handler.getUnitFlow();
		FlowInfo res = new FlowInfo(
				handler.getUid(),
				unitflow.getBizFlowMetaData(),
				unitflow.getUnitFlowMetaData(),
				handler.getExecutionMetaData(),
				handler.getState()[0]
		);

		return res;
	}

	/**
	 * Checks the map only, so a flow that the HashFlowMap cleaner has dropped counts as not
	 * started even if it is still in the saved list.
	 */
	public boolean isStarted(String key) {

		boolean containsKey;
		synchronized (flowMap) {
			containsKey = flowMap.containsKey(key);
		}
		return containsKey;
	}
	

	/* Package scope */
	UnitFlow createFlow(Element bizflowElem) throws FlowCreationException {

		// Builds the flow from biz_flow, then broker, then unit_flow; the broker and unit_flow
		// children must exist, since their lookups are dereferenced directly. The biz-flow
		// metadata is attached after the unit flow and its tasks are built.
		logger.trace(sb.getString("flowmanager.createFlow"));
		BizFlowMetaData md = createBizFlowMetaData(bizflowElem);
		Element brokereElem = bizflowElem.getChild(BRXTag.BROKER);
		md.setBrokerUid(brokereElem.getAttributeValue(BRXTag.UID, ""));
		md.setBrokerName(brokereElem.getAttributeValue(BRXTag.NAME, ""));
		md.setAgentUid(brokereElem.getAttributeValue(BRXTag.AGENT_UID, ""));
		md.setAgentName(brokereElem.getAttributeValue(BRXTag.AGENT_NAME, ""));
		Element unitflowElem = brokereElem.getChild(BRXTag.UNITFLOW);
		UnitFlow unitflow = createUnitFlow(unitflowElem);
		unitflow.setBizlfowMetaData(md);
		
		return unitflow;
	}

	/* Package scope */
	BizFlowMetaData createBizFlowMetaData(Element bizflowElem) throws FlowCreationException {
		// Missing attributes become empty strings; desc is read as child text and is null when
		// that child is absent.
		logger.trace(sb.getString("flowmanager.createBizflowMetadata"));
		BizFlowMetaData md = new BizFlowMetaData();
		md.setUid(bizflowElem.getAttributeValue(BRXTag.UID, ""));
		md.setName(bizflowElem.getAttributeValue(BRXTag.NAME, ""));
		md.setGroupUid(bizflowElem.getAttributeValue(BRXTag.GROUP_UID, ""));
		md.setGroupName(bizflowElem.getAttributeValue(BRXTag.GROUP_NAME, ""));
		md.setVersion(bizflowElem.getAttributeValue(BRXTag.VERSION, ""));
		md.setOwner(bizflowElem.getAttributeValue(BRXTag.OWNER, ""));
		md.setCreated(bizflowElem.getAttributeValue(BRXTag.CREATED, ""));
		md.setAccess_group(bizflowElem.getAttributeValue(BRXTag.ACCESS_GROUP, ""));
		md.setDescription(bizflowElem.getChildText(BRXTag.DESC));

		return md;
	}

	/* Package scope */
	UnitFlow createUnitFlow(Element unitflowElem) throws FlowCreationException {

		// Defaults when attributes are absent: thread_count 1, poll_time 0, other attributes
		// empty, process_mode null. Tasks are created and added in document order, each given this
		// unit flow as its context.
		logger.trace(sb.getString("flowmanager.createUnitFlow"));
		
		UnitFlow unitflow;

		try {
			// UnitFlow's constructor can throw NamingException, which is rethrown as
			// FlowCreationException so startFlow reports it as a parse failure.
			unitflow = new UnitFlow();
		} catch (NamingException e) {
			throw new FlowCreationException(e);
		}

		UnitFlowMetaData md = new UnitFlowMetaData();
		md.setUid(unitflowElem.getAttributeValue(BRXTag.UID, ""));
		md.setName(unitflowElem.getAttributeValue(BRXTag.NAME, ""));
		md.setErrorPolicy(unitflowElem.getAttributeValue(BRXTag.ERROR_POLICY, ""));
		md.setThreadCount(StringUtil.toInt(unitflowElem.getAttributeValue(BRXTag.THREAD_COUNT, "1")));
		md.setPollTime(StringUtil.toLong(unitflowElem.getAttributeValue(BRXTag.POLL_TIME, "0")));
		md.setRunType(unitflowElem.getAttributeValue(BRXTag.RUN_TYPE, ""));
		md.setProcessMode(unitflowElem.getAttributeValue(BRXTag.PROCESS_MODE));
		md.setDescription(unitflowElem.getChildText(BRXTag.DESC));
		unitflow.setUnitFlowMetaData(md);

		List taskList = unitflowElem.getChildren(BRXTag.TASK);

		int listSize = taskList.size();
		for (int i = 0; i < listSize; i++) {
			Element elem = (Element) taskList.get(i);
			unitflow.addTask(createTask(elem, unitflow));
		}

		return unitflow;
	}

	/* Package scope */
	Task createTask(Element taskElem, FlowContext context) throws FlowCreationException {

		// The plugin attribute is required. For the script plugin, the implementation is looked up
		// by the text of property basic.class_name in property group basic. If several match, the
		// last wins; if none match, the lookup uses an empty name. Any other plugin name is looked
		// up in TaskFactory.
		logger.trace(sb.getString("flowmanager.createTask"));

		String adapterName = taskElem.getAttributeValue(BRXTag.TASK_PLUGIN);
		Task task = null;

		if (adapterName.equalsIgnoreCase(BRXTag.SCRIPT)) {
			// if the adapter is script
			String scriptName = "";

			List pgConfigs = taskElem.getChildren(BRXTag.PROPERTY_GROUP);
			int size = pgConfigs.size();
			for (int i=0; i<size; i++) {
				Element pgConfig = (Element) pgConfigs.get(i);
				if (pgConfig.getAttributeValue(BRXTag.NAME).equalsIgnoreCase(BRXTag.BASIC)) {
					// find basic group
					List properties = pgConfig.getChildren(BRXTag.PROPERTY);
					int psize = properties.size();
					for (int j=0; j<psize; j++) {
						Element prop = (Element)properties.get(j);
						if (prop.getAttributeValue(BRXTag.NAME).equalsIgnoreCase(BRXTag.BASIC_CLASS_NAME)) {
							// find class_name property in basic group
							scriptName = prop.getText();
						}
					}
				}
			}

			task = ScriptFactory.getInstance().lookup(scriptName);

		} else {
			// else, look up the plugin task
			task = TaskFactory.getInstance().lookup(adapterName);
		}
		// A failed lookup aborts the whole flow; startFlow reports it as RC_PARSING_FAIL.
		if (task == null) {
			throw new FlowCreationException(sb.getStringFormat("flowmanager.failCreateTask",
					taskElem.getAttributeValue(BRXTag.TASK_PLUGIN),
					taskElem.getAttributeValue(BRXTag.UID),
					taskElem.getAttributeValue(BRXTag.VERSION)));
		}

		task.setPluginName(adapterName);
		task.setUid(taskElem.getAttributeValue(BRXTag.UID));
		task.setName(taskElem.getAttributeValue(BRXTag.NAME));
		task.setDescription(taskElem.getChildText(BRXTag.DESC));
		task.setBreakPoint(false);
		task.setContext(context);

		// Every property group, including basic, is copied onto the task: a property with no child
		// elements passes its text, and one with children passes the list of child elements.
		List pgConfigs = taskElem.getChildren(BRXTag.PROPERTY_GROUP);
		int pgsize = pgConfigs.size();
		for (int i=0; i<pgsize; i++) {
			Element pgConfig = (Element) pgConfigs.get(i);
			List properties = pgConfig.getChildren(BRXTag.PROPERTY);
			int psize = properties.size();
			for (int j=0; j<psize; j++) {
				Element prop = (Element)properties.get(j);

				String name = prop.getAttributeValue(BRXTag.NAME);
				List childValue = prop.getChildren();
				int size = childValue.size();
				if (size == 0) { // elment has no child
					String value = prop.getText();
					printProperty(name, value);
					task.addProperty(name, value);
				} else {
					task.addProperty(name, childValue);
				}
			}
		}

		// Each task must have a links element. Only links whose outbound attribute equals no,
		// ignoring case, become output terminals mapping target to task_uid; other links,
		// including those without that attribute, are skipped.
		List linksConfig = taskElem.getChild(BRXTag.LINKS).getChildren(BRXTag.LINK);

		for (int i=0; i < linksConfig.size(); i++) {
			Element linkConfig = (Element)linksConfig.get(i);
			if(
					linkConfig.getAttributeValue(BRXTag.OUTBOUND) != null &&
					linkConfig.getAttributeValue(BRXTag.OUTBOUND).equalsIgnoreCase("no")
			)
			task.addOutputTerminal(linkConfig.getAttributeValue(BRXTag.TARGET), linkConfig.getAttributeValue(BRXTag.TASK_UID));
		}

		return task;
	}

	private void printProperty(String name, String value) {
		if (logger.isTraceEnabled()) {
			logger.trace(sb.getStringFormat("flowmanager.printProperty", name, value));
		}
	}

	/**
	 * Element and attribute names read from BRX files.
	 */
	class BRXTag {
		public static final String BROKER		= "broker";
		public static final String BIZFLOW		= "biz_flow";
		public static final String UID			= "uid";
		public static final String NAME			= "name";
		public static final String GROUP_UID	= "biz_group_uid";
		public static final String GROUP_NAME	= "biz_group_name";
		public static final String VERSION		= "version";
		public static final String CREATED		= "created";
		public static final String OWNER		= "owner";
		public static final String ERROR_POLICY	= "error_policy";
		public static final String THREAD_COUNT	= "thread_count";
		public static final String RUN_TYPE		= "run_type";
		public static final String POLL_TIME	= "poll_time";
		public static final String ACCESS_GROUP	= "access_group";
		public static final String DESC			= "desc";
		public static final String UNITFLOW		= "unit_flow";
		public static final String TASK			= "task";
		public static final String TASK_PLUGIN	= "plugin";
		public static final String PROPERTY_GROUP= "property_group";
		public static final String PROPERTY		= "property";
		public static final String LINKS		= "links";
		public static final String LINK			= "link";
		public static final String TARGET		= "target";
		public static final String TASK_UID		= "task_uid";
		public static final String AGENT_UID	= "agent_uid";
		public static final String AGENT_NAME	= "agent_name";
		public static final String OUTBOUND	= "outbound";
		public static final String BASIC_CLASS_NAME	= "basic.class_name";
		public static final String BASIC	= "basic";
		public static final String SCRIPT	= "script";
		public static final String PROCESS_MODE = "process_mode";
	}
}
