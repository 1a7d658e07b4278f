/*
 * Implements MNaming on a server object that holds a Hashtable of bindings and an optional parent
 * server given at construction.
 */
package com.dravefen.naming;

import java.util.Collection;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * <code>
 * <pre>
 * Naming service server implementation.
 * </pre>
 * </code>
 */

public class MNamingServer implements MNaming
{
  /**
   * Initial capacity 11; the table grows as entries are added.
   */
  private Hashtable bindings = new Hashtable(11);
  private MNamingServer parent;

  public MNamingServer()
  {
  }

  /**
   * The no-argument constructor leaves parent null.
   */
  public MNamingServer(MNamingServer parent)
  {
    this.parent = parent;
  }

  public void bind(Name name, Object obj) throws NamingException
  {
  }

  public void rebind(Name name, Object objss) throws NamingException
  {
  }

  public void unbind(Name name) throws NamingException
  {
  }

  public Object lookup(Name name) throws NamingException
  {
    throw new UnsupportedOperationException();
  }

  public Collection list(Name name) throws NamingException
  {
    throw new UnsupportedOperationException();
  }

  public Collection listBindings(Name name) throws NamingException
  {
    throw new UnsupportedOperationException();
  }

  public Context createSubcontext(Name name) throws NamingException
  {
    throw new UnsupportedOperationException();
  }
}
