/*
 * Declares the naming operations of the system's naming services, each addressed by a javax.naming
 * Name and able to fail with NamingException; list and listBindings return plain Collections, and
 * createSubcontext returns a standard Context.
 */
package com.dravefen.naming;

import java.util.Collection;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * <p><code>
 * <pre>
 * Interface for naming services in the current system
 * </pre>
 * </code>
 * </p>
 */
public interface MNaming
{
  public void bind(Name name, Object obj) throws NamingException;
  public void rebind(Name name, Object obj) throws NamingException;
  public void unbind(Name name) throws NamingException;
  public Object lookup(Name name) throws NamingException;
  public Collection list(Name name) throws NamingException;
  public Collection listBindings(Name name) throws NamingException;
  public Context createSubcontext(Name name) throws NamingException;
}
