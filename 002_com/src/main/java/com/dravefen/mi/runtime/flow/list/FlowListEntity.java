package com.dravefen.mi.runtime.flow.list;

/**
 * A <code>FlowListEntity</code> represents processing pair of the underlying
 * flow, made of a biz-key and a unit-key.
 *
 */
public class FlowListEntity implements Comparable{
  /**
   * Ordering and lookup of entities in a sorted set rely only on compareTo; equals and hashCode
   * are not overridden.
   */
  private final String bizKey;
  private final String unitKey;
  private final String key;
  
  /**
   * 	Creates a new entity with given arguments.
   */
  public FlowListEntity(String bizKey, String unitKey){
    this.bizKey = bizKey;
    this.unitKey = unitKey;
    // The compound key joins both parts with "@", for example ("order", "u1") gives "order@u1".
    this.key = this.bizKey + "@" + this.unitKey;
  }

  /**
   * returns biz-key,
   */
  public String getBizKey(){
    return bizKey;
  }

  /**
   * returns unit-key
   */
  public String getUnitKey(){
    return unitKey;
  }
  
  /**
   * returns the key of the entity which is used for ordering and comparison.
   */
  public String getCompoundKey(){
    return key;
  }
  
  /**
   * returns string form of the object.
   */
  public String toString(){
    return getCompoundKey();
  }

  /**
   * Compares this object with the specified object for order.  Returns a
   * negative integer, zero, or a positive integer as this object is less
   * than, equal to, or greater than the specified object.<p>
   * <p/>
   * @param   o the Object to be compared.
   * @return  a negative integer, zero, or a positive integer as this object
   *		is less than, equal to, or greater than the specified recipient.
   * @throws ClassCastException if the specified object's type prevents it
   *           from being compared to this Object.
   */
  public int compareTo(Object o){
    // A null argument is not an instance either, so it also raises ClassCastException.
    if(o instanceof FlowListEntity){
      return toString().compareTo(o.toString());
    } else {
      throw new ClassCastException();
    }
  }  
}
