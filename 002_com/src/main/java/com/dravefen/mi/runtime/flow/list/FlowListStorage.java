package com.dravefen.mi.runtime.flow.list;

import java.util.Iterator;

/**
 * A <code>FlowListStorage</code> is a set of <code>FlowListEntity</code>'s.
 * This class has manager role of processing pairs that define what kind of
 * <code>UniversalEntity</code>'s process for the relevant items of the
 * <code>BizEntity</code>.
 *
 */
public interface FlowListStorage {
	
  /**
   * Makes this store's change persistent.
   */
  public void save() throws Exception;
  
  /**
   * Loads the data from the underlying storage.
   */
  public void load() throws Exception;
  
  /**
   * returns true if this flow list has the specified pair.
   */
  public boolean hasFlow(String bizKey, String unitKey);
  
  /**
   * adds the pair to the list.
   *  
   * @return true if this list did not already contain the specified element
   */
  public boolean addFlow(String bizKey, String unitKey);
  
  /**
   * removes the pair from the list.
   * 
   * @return true if this list contained the specified element
   */
  public boolean removeFlow(String bizKey, String unitKey);
  
  /**
   * removes all of the elements from this FlowListStore.
   */
  public void clear();
  
  /**
   * returns an iterator over the store.
   */
  public Iterator list();
  
  /**
   * returns a number of pairs in this list.
   */
  public int size();
}
