/*
 * Registry mapping service names to IService instances, created on the first call to getInstance.
 * setService rejects a second service under an existing name with an MIException built from bundle
 * message SRVS00001. suspendService and resumeService look up a name, throw SRVS00002 when it is
 * absent, and otherwise delegate to the service. Registration, removal and those two lookups share
 * one lock object, while getService, getServiceInfo and getAllServiceNames read the Hashtable
 * without it.
 */
package com.dravefen.mi.service;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.MIException;
import com.dravefen.util.StringBundle;

import java.util.Enumeration;
import java.util.Hashtable;

import org.jdom.Element;

public class ServiceManager{
  private static ServiceManager m_instance = null;
  private Hashtable m_table = null;
  /**
   * Guards the check-then-put in setService, so two registrations under one name made through it
   * cannot both pass the check.
   */
  private Object m_object = new Object();

  /** 메시지 출력용 StringBundle */
  private volatile StringBundle m_bundle = null;
  protected volatile Logger m_logger =null;

  /** default constructor */
  private ServiceManager(){
    m_table = new Hashtable();
    // The bundle name comes from server.lang.bundle, not the bundle.pkz.name property that
    // ServiceImpl uses.
    m_bundle = StringBundle.getBundle( System.getProperty("server.lang.bundle") );
    m_logger = LoggerManager.getLogger("ServiceManager");
  }

  /** singleton */
  public final static ServiceManager getInstance() {
    if(m_instance == null)
      m_instance = new ServiceManager();

    return m_instance;
  }

  public void setService(IService service) throws MIException{
    synchronized(m_object){
      // The key is the service's own name; Hashtable rejects a null name with
      // NullPointerException.
      String strName = service.getServiceName();
      if(m_table.get(strName) != null){
        //exception
        String strMsg = m_bundle.getStringFormat(
          "SRVS00001", strName);
        throw new MIException(strMsg);
      }
      m_table.put(strName, service);
    }
  }

  public IService getService(String strServiceName)
  {
    return (IService) m_table.get(strServiceName);
  }

  public Element getServiceInfo()
  {
    // Builds a service_info element with one service child per entry, carrying name and rmi as
    // "true" or "false", in Hashtable enumeration order rather than registration order.
    Element infoEl = new Element("service_info");
    Enumeration keys = m_table.keys();
    while(keys.hasMoreElements())
    {
      String strServiceName = (String)keys.nextElement();
      IService service = (IService)m_table.get(strServiceName);
      Element serviceEl = new Element("service");
      serviceEl.setAttribute("name", service.getServiceName());
      serviceEl.setAttribute("rmi", String.valueOf(service.isRMI()));
      infoEl.addContent(serviceEl);
    }//while

    return infoEl;
  }


  public Enumeration getAllServiceNames() {

    // Returns the table's own key enumeration, not a copied list.
    return m_table.keys();
  }

  public void removeService(String strServiceName){
    synchronized(m_object){
      // Removing an unknown name does nothing, and the removed service is not stopped.
      m_table.remove(strServiceName);
    }
  }

  public void suspendService(String strServiceName) throws MIException {
    synchronized(m_object){
      IService service = (IService)m_table.get(strServiceName);
      if(service == null){
        //Exception
        String strMsg = m_bundle.getStringFormat(
          "SRVS00002", strServiceName);
        throw new MIException(strMsg);
      }

      // The service decides whether anything changes; with ServiceImpl, only a running service
      // moves to SUSPEND_STATE.
      service.suspendService();
    }
  }

  public void resumeService(String strServiceName) throws MIException{
    synchronized(m_object){
      IService service = (IService)m_table.get(strServiceName);
      if(service == null){
        //Exception
        String strMsg = m_bundle.getStringFormat(
          "SRVS00002", strServiceName);
        throw new MIException(strMsg);
      }

      service.resumeService();
    }
  }
}
