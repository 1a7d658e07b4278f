/*
 * In-memory javax.naming Context over one HashMap keyed by the full name string. Name arguments
 * are reduced to their toString form and passed to the String overloads, which synchronize on the
 * context. Only lookup, bind, rebind, unbind and the environment calls do work. Rename, listing,
 * subcontexts, name parsers and Name composition throw OperationNotSupportedException. lookupLink
 * resolves nothing and acts as lookup.
 */
package com.dravefen.naming;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * <p><code>
 * <pre>
 *  In-process naming context: a flat map from the full name
 *  (e.g. "mi/env/etc/engine") to the bound object.
 *  There are no subcontexts.
 * </pre>
 * </code>
 * </p>
 */
public class MNameContext implements Context
{
  Map bindings = new HashMap();
  Hashtable env;

  public MNameContext(Hashtable environment)
  {
    // The environment is cloned so later changes to the caller's table do not reach this context;
    // null gives an empty table.
    env = environment == null ? new Hashtable() : (Hashtable) environment.clone();
  }

  public Object lookup(Name name) throws NamingException
  {
    return lookup(name.toString());
  }

  public synchronized Object lookup(String name) throws NamingException
  {
    // containsKey, not a null result, decides absence, so a name bound to null looks up as null
    // instead of throwing NameNotFoundException.
    if (!bindings.containsKey(name))
      throw new NameNotFoundException(name);
    return bindings.get(name);
  }

  public void bind(Name name, Object obj) throws NamingException
  {
    bind(name.toString(), obj);
  }

  public synchronized void bind(String name, Object obj) throws NamingException
  {
    // A name already present, even one bound to null, makes bind fail; rebind replaces without
    // this check.
    if (bindings.containsKey(name))
      throw new NameAlreadyBoundException(name);
    bindings.put(name, obj);
  }

  public void rebind(Name name, Object obj) throws NamingException
  {
    rebind(name.toString(), obj);
  }

  public synchronized void rebind(String name, Object obj) throws NamingException
  {
    bindings.put(name, obj);
  }

  public void unbind(Name name) throws NamingException
  {
    unbind(name.toString());
  }

  public synchronized void unbind(String name) throws NamingException
  {
    // Unbinding an absent name does nothing and throws nothing.
    bindings.remove(name);
  }

  public void rename(Name oldName, Name newName) throws NamingException
  {
    throw new OperationNotSupportedException("rename");
  }

  public void rename(String oldName, String newName) throws NamingException
  {
    throw new OperationNotSupportedException("rename");
  }

  public NamingEnumeration list(Name name) throws NamingException
  {
    throw new OperationNotSupportedException("list");
  }

  public NamingEnumeration list(String name) throws NamingException
  {
    throw new OperationNotSupportedException("list");
  }

  public NamingEnumeration listBindings(Name name) throws NamingException
  {
    throw new OperationNotSupportedException("listBindings");
  }

  public NamingEnumeration listBindings(String name) throws NamingException
  {
    throw new OperationNotSupportedException("listBindings");
  }

  public void destroySubcontext(Name name) throws NamingException
  {
    throw new OperationNotSupportedException("destroySubcontext");
  }

  public void destroySubcontext(String name) throws NamingException
  {
    throw new OperationNotSupportedException("destroySubcontext");
  }

  public Context createSubcontext(Name name) throws NamingException
  {
    throw new OperationNotSupportedException("createSubcontext");
  }

  public Context createSubcontext(String name) throws NamingException
  {
    throw new OperationNotSupportedException("createSubcontext");
  }

  public Object lookupLink(Name name) throws NamingException
  {
    return lookup(name);
  }

  public Object lookupLink(String name) throws NamingException
  {
    return lookup(name);
  }

  public NameParser getNameParser(Name name) throws NamingException
  {
    throw new OperationNotSupportedException("getNameParser");
  }

  public NameParser getNameParser(String name) throws NamingException
  {
    throw new OperationNotSupportedException("getNameParser");
  }

  public Name composeName(Name name, Name prefix) throws NamingException
  {
    throw new OperationNotSupportedException("composeName");
  }

  public String composeName(String name, String prefix) throws NamingException
  {
    // Plain joining with a slash: composeName("engine", "mi/env/etc") gives "mi/env/etc/engine".
    return prefix + "/" + name;
  }

  public Object addToEnvironment(String propName, Object propVal) throws NamingException
  {
    // Returns the previous value or null; a null name or value throws NullPointerException, as
    // Hashtable does.
    return env.put(propName, propVal);
  }

  public Object removeFromEnvironment(String propName) throws NamingException
  {
    return env.remove(propName);
  }

  public Hashtable getEnvironment() throws NamingException
  {
    // A clone is handed out, so changes to it leave this context's environment unchanged.
    return (Hashtable) env.clone();
  }

  public void close() throws NamingException
  {
  }

  public String getNameInNamespace() throws NamingException
  {
    // Names here are not relative to any parent, so the context reports an empty name for itself.
    return "";
  }
}
