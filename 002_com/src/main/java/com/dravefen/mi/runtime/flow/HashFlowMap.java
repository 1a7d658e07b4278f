/*
 * FlowMap backed by a synchronized HashMap whose put, get and remove return what the underlying
 * map returns. Each instance starts a daemon cleaner thread that, every 30 seconds, removes
 * entries whose handler states are all STOPPED.
 */
package com.dravefen.mi.runtime.flow;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HashFlowMap implements FlowMap {

	private Map innerMap = null;
	boolean shouldStop = false;
	/**
	 * 30000 ms, the cleaner's sleep between sweeps.
	 */
	static final long HALF_MIN = 1000 * 30;
	public HashFlowMap() {
		this(16);
	}

	public HashFlowMap(int initialCapacity) {
		innerMap = Collections.synchronizedMap(new HashMap(initialCapacity));
		init();
	}

	/**
	 * Copies the given entries into a new HashMap, so later changes to initailMap are not seen
	 * here.
	 */
	public HashFlowMap(Map initailMap) {	    
		innerMap = Collections.synchronizedMap(new HashMap(initailMap));
		init();
	}
	
	/**
	 * Called by every constructor, so each HashFlowMap has its own cleaner thread; as a daemon, it
	 * does not keep the JVM alive.
	 */
	void init() {
		Thread cleaner = new Thread(new Cleaner(), "HashFlowMapCleaner");
		cleaner.setDaemon(true);
		cleaner.setPriority(Thread.NORM_PRIORITY+2);
		cleaner.start();
	}

	public int size() {
		return innerMap.size();
	}

	public boolean isEmpty() {
		return innerMap.isEmpty();
	}

	public boolean containsKey(String key) {
		return innerMap.containsKey(key);
	}

	public FlowExecutable get(String key) {
		Object o = innerMap.get(key);
		return (FlowExecutable) o;
	}

	public FlowExecutable put(String key, FlowExecutable value) {
		Object o = innerMap.put(key, value);
		return (FlowExecutable) o;
	}

	public FlowExecutable remove(String key) {
		Object o = innerMap.remove(key);
		return (FlowExecutable) o;
	}

	public void clear() {
		innerMap.clear();
	}

	public Set keySet() {
		return innerMap.keySet();
	}

	Map getInnerMap() {
		return innerMap;
	}
	
	class Cleaner implements Runnable {

		Logger logger = LoggerManager.getLogger("HashFlowMap");

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		public void run() {

			// periodically drops flows whose states are all STOPPED
			while (!shouldStop) {
				try {
					Thread.sleep(HashFlowMap.HALF_MIN);
					// Iterating a synchronized map's key view needs the map's own lock; removal
					// goes through iter.remove so the iteration stays valid.
					synchronized (innerMap) {
					Set set = keySet();
					Iterator iter = set.iterator();
					while (iter.hasNext()) {
						String key = (String) iter.next();
						Object obj = HashFlowMap.this.get(key);
						if (obj == null) { continue; }
						// Every value must be a FlowHandler; any other FlowExecutable raises
						// ClassCastException, which the catch below logs before the next sweep.
						FlowHandler handler = (FlowHandler) obj;
						Status[] states = handler.getState();
						// An entry is dropped only if every state is STOPPED, and an empty state
						// array also counts as stopped. Removal here does not touch the saved flow
						// list.
						boolean stopped = true;
						for (int j = 0; j < states.length; j++) {
							if (!states[j].equals(Status.STOPPED))
								stopped = false;
						}
						if (stopped) {
							iter.remove();
						}
					}
					}
				} catch (InterruptedException e) {
					// Interruption ends the loop; other exceptions are logged at trace level and
					// the sweep repeats after the next sleep.
					HashFlowMap.this.shouldStop = true;
				} catch(Exception e) {
					logger.trace(e);
				}
			}

		}
	}
}
