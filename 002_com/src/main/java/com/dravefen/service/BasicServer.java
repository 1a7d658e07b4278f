package com.dravefen.service;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.FutureResult;
import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.util.Properties;
import com.dravefen.util.StringBundle;

import java.lang.reflect.InvocationTargetException;

public class BasicServer implements IServer {
  // Service specific members
  private static ServiceExecutor executor = new ServiceExecutor();
  private Logger                 logger   = LoggerManager.getLogger( "server" );
  /**
   * basicServerClass caches the Class, so the lookup by name runs once. The bundle is keyed by
   * this class.
   */
  private StringBundle           sb       = StringBundle.getBundle( basicServerClass==null ? (basicServerClass=classForName( "com.dravefen.service.BasicServer")) : basicServerClass );
  private IService               m_service;
  private Exception              m_exception;
  /**
   * Start may take 3*60*1000 = 180000 ms (three minutes). Stop, getState and getInstanceID get
   * 20*1000 = 20000 ms.
   */
  private static final int       m_timeOutValue_start=3*60*1000;
  private static final int       m_timeOutValue_stop=20*1000;
  static Class                   basicServerClass;

  /**
   * Creates a basic server (wrapper for an IService).
   * @param svc The service that this basic server should wrap.
   */
  public BasicServer( IService svc ) {
    // Rejected here because every later call goes through m_service.
    if( svc == null ) {
      throw new IllegalArgumentException(sb.getString("server.service.null"));
    }
    m_service = svc;
  }

  /**
   * Starts the service
   * @return 'true' if the service started within the time limit
   */
  public boolean start() {
    // Runs the service's start on the shared executor and waits up to three minutes. The callable
    // returns a non-null marker on success. On failure it records the exception and returns null.
    // That exception is rethrown below, so every failure path stores it and returns false.
    try {
      FutureResult future = new FutureResult();
      Runnable cmd = future.setter(
          new Callable() {
            public Object call() {
              try {
                m_service.start();
                logger.trace(sb.getStringFormat( "server.service.started", getServiceName() ));
                return new Object();
              } catch( Exception ex ) {
                m_exception = ex;
                return null;
              }
            }
          });
      executor.execute(cmd);
      // On timeout the task is not cancelled. The service may still finish starting after false is
      // returned.
      if( future.timedGet(m_timeOutValue_start) != null) {
        return true;
      } else {
        throw m_exception;
      }
    } catch( TimeoutException tEx ) {
      m_exception = tEx;
    } catch( InterruptedException iEx ) {
      m_exception = iEx;
    } catch( InvocationTargetException itEx ) {
      m_exception = itEx;
    } catch( Exception ex ) {
      m_exception = ex;
    }
    return false;
  }

  /**
   * Stops the service
   * @return 'true' if the service stopped within the time limit
   */
  public boolean stop() {
    // Same pattern as start, with the 20-second limit.
    try {
      FutureResult future = new FutureResult();
      Runnable cmd = future.setter(
          new Callable() {
            public Object call() {
              try {
                m_service.stop();
                logger.trace(sb.getStringFormat( "server.service.stoped", getServiceName() ));
                return new Object();
              } catch( Exception ex ) {
                m_exception = ex;
                return null;
              }
            }
          });
      executor.execute(cmd);
      if( future.timedGet(m_timeOutValue_stop) != null) {
        return true;
      } else {
        throw m_exception;
      }
    } catch( TimeoutException tEx ) {
      m_exception = tEx;
    } catch( InterruptedException iEx ) {
      m_exception = iEx;
    } catch( InvocationTargetException itEx ) {
      m_exception = itEx;
    } catch( Exception ex ) {
      m_exception = ex;
    }
    return false;
  }

  /**
   * Drops the service without stopping it. Afterwards, any call that uses m_service throws
   * NullPointerException.
   */
  public void kill() {
    // The name is read first because getServiceName needs the service that is about to be dropped.
    String serviceName=getServiceName();
    m_service = null;
    System.gc();
    logger.trace(sb.getStringFormat("server.service.killed",serviceName));
  }

  /**
   * Gets the current state of the service.
   * @return The state of the service
   * @see IService for a list of possible states.
   */
  public String getState() {
    // Runs on the executor with the 20-second limit. A null state from the service counts as
    // failure, and null is returned.
    try {
      FutureResult future = new FutureResult();
      Runnable cmd = future.setter(
          new Callable() {
            public Object call() {
              try {
                return m_service.getState();
              } catch( Exception ex ) {
                m_exception = ex;
                return null;
              }
            }
          });
      executor.execute(cmd);
      String result = (String)future.timedGet(m_timeOutValue_stop);
      if( result != null) {
        return result;
      } else {
        throw m_exception;
      }
    } catch( TimeoutException tEx ) {
      m_exception = tEx;
    } catch( InterruptedException iEx ) {
      m_exception = iEx;
    } catch( InvocationTargetException itEx ) {
      m_exception = itEx;
    } catch( Exception ex ) {
      m_exception = ex;
    }
    return null;
  }

  /**
   * Gets the instance name for the current service
   * @return The instance ID.
   */
  public String getInstanceID() {
    // getInstanceID on IService may throw, so it goes through the same timed, exception-recording
    // path as getState.
    try {
      FutureResult future = new FutureResult();
      Runnable cmd = future.setter(
          new Callable() {
            public Object call() {
              try {
                return m_service.getInstanceID();
              } catch( Exception ex ) {
                m_exception = ex;
                return null;
              }
            }
          });
      executor.execute(cmd);
      String result = (String)future.timedGet(m_timeOutValue_stop);
      if( result != null) {
        return result;
      } else {
        throw m_exception;
      }
    } catch( TimeoutException tEx ) {
      m_exception = tEx;
    } catch( InterruptedException iEx ) {
      m_exception = iEx;
    } catch( InvocationTargetException itEx ) {
      m_exception = itEx;
    } catch( Exception ex ) {
      m_exception = ex;
    }
    return null;
  }

  /**
   * Returns the name of the service
   * @return The name of the service
   */
  public String getServiceName() {
    // Called directly, with no executor and no timeout.
    return m_service.getServiceName();
  }

  /**
   * Gets the last error from the Server.
   * @return The last exception caught while starting, stopping or querying the service.
   * @see IService
   */
  public Throwable getLastError() {
    // Only the latest failure is kept. A later success does not clear it.
    return m_exception;
  }

  /**
   * Allows outside logic to set the configuration for the service.
   * @param config The configuration to use in starting the service.
   */
  public void setConfig(Properties config) {
    m_service.setConfig(config);
  }

  /**
   * Gets the current configuration for the service.
   * @return The current properties configuration of the service.
   */
  public Properties getConfig() {
    return m_service.getConfig();
  }

  /**
   * Similar to the Class.forName method, only converts ClassNotFoundExceptions into
   * NoClassDefFoundError.
   * @param name The name of the class to be loaded.
   * @return The class specified by name
   */
  static Class classForName(String name) {
    // Lets the field initialiser call this without a checked exception.
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
