/*
 * Adapts a Collection's iterator to NamingEnumeration; the Enumeration and NamingEnumeration
 * method pairs share one cursor, so mixing them advances the same position.
 */
package com.dravefen.naming;

import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingEnumeration;

/**
 * <p><code>
 * <pre>
 *  Basic implementaion of the NamingEnumeration
 * </pre>
 * </code>
 * </p>
 */
public class MNamingEnumeration implements NamingEnumeration
{
  Iterator enum_;

  /**
   * Package-private, so only this package builds instances.
   */
  MNamingEnumeration(Collection list)
  {
    enum_ = list.iterator();
  }

  public boolean hasMoreElements()
  {
    return enum_.hasNext();
  }

  public Object nextElement()
  {
    return enum_.next();
  }

  public boolean hasMore()
  {
    return enum_.hasNext();
  }

  public Object next()
  {
    return enum_.next();
  }

  public void close()
  {
    // After close, every other method throws NullPointerException.
    enum_ = null;
  }
}
