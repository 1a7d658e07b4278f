/*
 * String-keyed store of FlowExecutable entries used by FlowManagerImpl for running flows, with
 * map-like lookup, insert, removal and key listing.
 */
package com.dravefen.mi.runtime.flow;

import java.util.Set;

public interface FlowMap {

	public int size();

	public boolean isEmpty();

	public boolean containsKey(String key);

	/*
	 * return value : FlowExecutable
	 */
	public FlowExecutable get(String key);

	/*
	 * return value : FlowExecutable
	 */
	public FlowExecutable put(String key, FlowExecutable value);

	/*
	 * return value : FlowExecutable
	 */
	public FlowExecutable remove(String key);

	public void clear();

	public Set keySet();
}
