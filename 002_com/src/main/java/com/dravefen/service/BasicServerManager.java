/*
 * Keeps a registry of services, each wrapped in a BasicServer and stored in a HashMap under an
 * OrderedKey that records when it was made. addService registers and then starts a service;
 * removeService stops a still-active one, killing it if stopping fails, and drops it. getServices
 * lists IDs in registration order and shutdown walks that list backwards, so the newest service
 * stops first.
 */
package com.dravefen.service;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.util.Properties;
import com.dravefen.util.StringBundle;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class BasicServerManager implements IServerManager {
  private       Logger                     logger          = LoggerManager.getLogger("manager");
  private       Map                        servers         = new HashMap();
  private       volatile boolean           isShutdown      = false;
  private       StringBundle               sb              = StringBundle.getBundle( basicServerManagerClass==null ? (basicServerManagerClass=classForName( "com.dravefen.service.BasicServerManager")) : basicServerManagerClass );
  static        Class                      basicServerManagerClass;

  public void shutdown() {
    logger.info( sb.getString( "managerShutdown" ) );
    String[] svcs = getServices();
    // With A registered at 1000 ms and B at 1005 ms, getServices returns [A, B] and B is removed
    // first.
    for( int i=svcs.length-1; i>=0; i-- ) {
      logger.info( sb.getStringFormat( "serviceShutdown", svcs[i] ) );
      removeService(svcs[i]);
      logger.info( sb.getStringFormat( "serviceShutdownComplete", svcs[i] ) );
    }
    // Set only after every listed service has been removed.
    isShutdown = true;
    logger.info( sb.getString( "managerShutdownComplete" ) );
  }

  public IServer addService(String svcName, Properties config) {
    // Configure service logic
    try {
      // Needs a no-argument constructor; the three caught failures become null, while others, such
      // as a class that is not an IService, propagate.
      IService  svc = (IService) Class.forName(svcName).newInstance();
      return addService(svc, config);
    } catch(ClassNotFoundException e) {
      logger.error(sb.getStringFormat("serviceNotFound",svcName));
      return null;
    } catch(InstantiationException e) {
      logger.error(sb.getStringFormat("errInstantiation",svcName));
      return null;
    } catch(IllegalAccessException e) {
      logger.error(sb.getStringFormat("errIllegalAccess",svcName));
      return null;
    }
  }

  public IServer addService(IService svc, Properties config) {
    // Start service logic
    try {
      logger.info(sb.getStringFormat("serviceStartup",svc.getInstanceID()));
      IServer svr = new BasicServer(svc);
      // Registered before start so a failed start can be undone by removeService; a duplicate ID
      // replaces the server, but HashMap keeps the first key and its creation time.
      servers.put(new OrderedKey(svr.getInstanceID()), svr);
      svr.setConfig(config);
      boolean res = svr.start();
      if (res) {
        logger.info(sb.getStringFormat("serviceStartupComplete",svc.getInstanceID()));
        return svr;
      }
      else {
        logger.error(sb.getString("serviceStartupProblem"), svr.getLastError());
        removeService(svr.getInstanceID());
        return null;
      }
    }
    catch(Throwable ex) {
      logger.error(sb.getString("startupProblem"),ex);
      return null;
    }
  }

  public void removeService(String instanceID) {
    IServer svr = getService(instanceID);
    if (svr!=null) {
      String svrState = svr.getState();
      // Stops the service unless its state is the STATE_STOPPED or STATE_PAUSED constant; the
      // entry is removed whether stop succeeds or the server is killed.
      if (svrState!=IService.STATE_STOPPED && svrState!=IService.STATE_PAUSED) {
        if (svr.stop())
          logger.trace(sb.getStringFormat("serviceRemove",instanceID));
        else {
          logger.error(sb.getStringFormat("serviceRemoveFailure",instanceID),svr.getLastError());
          logger.info(sb.getStringFormat("serviceKill",instanceID));
          svr.kill();
        }
      }
      servers.remove(new OrderedKey(instanceID));
    }
    else
      logger.error(sb.getStringFormat("serviceNotFound",instanceID));
  }

  /**
   * No stop attempt; an unknown ID throws NullPointerException from getService before anything is
   * removed.
   */
  public void killService( String instanceID ) {
    IServer svr = getService(instanceID);
    svr.kill();
    servers.remove(new OrderedKey(instanceID));
    System.gc();
  }

  public String[] getServices() {
    Map    tmpServers=new HashMap(servers);
    Object[] objKeys = tmpServers.keySet().toArray();
    // Sorted by creationTime rather than by compareTo's ID order; Arrays.sort is stable, so keys
    // made in the same millisecond keep their key-set order.
    Arrays.sort( objKeys, new TimeComparator() );
    String[] svrArray = new String[tmpServers.size()];
    StringBuffer  list = new StringBuffer();
    list.append("{\n");
    for (int i=0; i<objKeys.length; i++) {
      svrArray[i]=objKeys[i].toString();
      list.append("   " + svrArray[i] + "\n");
    }
    list.append("}");
    if (logger.isDebugEnabled())
      logger.debug(sb.getString("serviceList") + list.toString());

    tmpServers=null;
    list=null;
    return svrArray;
  }

  /**
   * Throws NullPointerException for a null ID and for an unregistered one, never returning null.
   */
  public IServer getService(String instanceID) {
    if( instanceID == null ) {
      throw new NullPointerException(sb.getString("instanceIDNull"));
    }
    Object res = servers.get(new OrderedKey(instanceID));
    if( res == null ) {
      throw new NullPointerException(sb.getStringFormat("serviceNotFound",instanceID));
    }
    return (IServer)res;
  }

  /**
   * Similar to the Class.forName method, only converts ClassNotFoundExceptions into
   * NoClassDefFoundError.
   * @param name The name of the class to be loaded.
   * @return The class specified by name
   */
  static Class classForName( String name ) {
    try {
      return Class.forName( name );
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  /**
   * Only the ID takes part in equals and hashCode, so a probe key built later from the same ID
   * finds the stored entry; creationTime only drives TimeComparator.
   */
  class OrderedKey implements Comparable {
    String key;
    long   creationTime;
    public OrderedKey( String key ) {
      this.key = key;
      creationTime = System.currentTimeMillis();
    }
    public boolean equals( Object o ) {
      if (o instanceof OrderedKey) {
        OrderedKey ok = (OrderedKey)o;
        if (key.equals(ok.key))
          return true;
      }
      // A plain String equal to the ID also counts as equal.
      return (key.equals(o));
    }
    public int hashCode() {
      return key.hashCode();
    }
    public String toString() {
      return key;
    }
    /**
     * Orders alphabetically by ID and rejects any other type with ClassCastException.
     */
    public int compareTo(Object o) {
      if (o instanceof OrderedKey) {
        OrderedKey ok = (OrderedKey)o;
        return key.compareTo(ok.key);
      }
      throw new ClassCastException("specified object's type is not OrderedKey");
    }
  }

  class TimeComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
      OrderedKey k1 = (OrderedKey)obj1;
      OrderedKey k2 = (OrderedKey)obj2;
      if( k1.creationTime<k2.creationTime ) return -1;
      else if( k1.creationTime==k2.creationTime ) return 0;
      else return 1;
    }
  }
}
