/*
 * Keeps one shared registry of services, keyed by the name each service reports, and lets callers
 * add, look up, list, remove, suspend and resume them or get the registry as an XML element.
 * Adding, removing, suspending and resuming run under the single lock object, while lookups and
 * listings read the Hashtable directly. Failure messages come from a string bundle chosen by the
 * server.lang.bundle system property.
 */
package com.dravefen.mi.service;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.MIException;
import com.dravefen.util.StringBundle;

import java.util.Enumeration;
import java.util.Hashtable;

import org.jdom.Element;

/**
 * 這個類別用來管理所有註冊的服務
 */
public class ServiceManager {

    /**
     * Created on the first getInstance call; every later call returns this same instance.
     */
    private static ServiceManager m_instance = null;

    // 這個 Hashtable 用來儲存所有註冊的服務
    private Hashtable m_table = null;

    /**
     * 用來做同步化的物件
     */
    private Object m_object = new Object();

    /**
     * 字串資源類別
     */
    private volatile StringBundle m_bundle = null;

    /**
     * 記錄器
     */
    protected volatile Logger m_logger = null;


    /**
     * Constructor
     */
    private ServiceManager()
    {
        m_table = new Hashtable();
        // The bundle is picked when the instance is built, so the property must be set before the
        // first getInstance call.
        m_bundle = StringBundle.getBundle(System.getProperty("server.lang.bundle"));
        m_logger = LoggerManager.getLogger("ServiceManager");
    }

    /**
     * 這個方法用來取得這個類別唯一的實體
     *
     * @return      ServiceManager
     */
    public final static ServiceManager getInstance()
    {
        if (m_instance == null) {
            m_instance = new ServiceManager();    
        }
        return m_instance;
    }

    /**
     * 設定服務至服務管理員
     *
     * @param   service 服務類別
     */
    public void setService(IService service) throws MIException
    {
        synchronized (m_object) {
            String strName = service.getServiceName();
            // A second service with an already registered name is rejected with the SRVS00001
            // message, and the first registration stays in place.
            if (m_table.get(strName) != null) {
                String strMsg = m_bundle.getStringFormat("SRVS00001", strName);
                throw new MIException(strMsg);
            } else {
                m_table.put(strName, service);
            }   
        }
    }

    /**
     * 取得服務類別
     *
     * @param   strServiceName  服務名稱
     * @return  服務類別
     */
    public IService getService(String strServiceName)
    {
        // Returns null when no service is registered under the name.
        return (IService)m_table.get(strServiceName);
    }

    /**
     * 取得服務狀態
     */
    public Element getServiceInfo()
    {
        Element infoEl = new Element("service_info");
        // Entries come out in the Hashtable's internal order, not in registration order.
        Enumeration enumeration = m_table.keys();
        while (enumeration.hasMoreElements()) {
            String strServiceName = (String)enumeration.nextElement();
            IService service = (IService)m_table.get(strServiceName);
            Element serviceEl = new Element("service");
            serviceEl.setAttribute("name", service.getServiceName());
            // For example, a service named "report" that is not RMI yields a service element with
            // name="report" and rmi="false".
            serviceEl.setAttribute("rmi", String.valueOf(service.isRMI()));                
            infoEl.addContent(serviceEl);
        }
        return infoEl;
    }

    /**
     * 取得所有服務名稱
     *
     * @return  服務名稱
     */
    public Enumeration getAllServiceNames()
    {
        return m_table.keys();
    }

    /**
     * 從服務管理員移除服務
     *
     * @param   strServiceName  服務名稱
     */
    public void removeService(String strServiceName)
    {
        synchronized (m_object) {
            // Removing a name that was never registered leaves the table unchanged.
            m_table.remove(strServiceName);   
        }
    }

    /**
     * 暫停特定服務
     *
     * @param   strServiceName  服務名稱
     */
    public void suspendService(String strServiceName) throws MIException
    {
        synchronized (m_object) {
            IService service = (IService)m_table.get(strServiceName);
            // An unknown name raises the SRVS00002 message instead of a NullPointerException.
            if (service == null) {
                throw new MIException(m_bundle.getStringFormat("SRVS00002", strServiceName));
            }
            // The service call runs while the lock is held, so registration and removal wait until
            // it returns.
            service.suspendService();
        }
    }

    /**
     * 恢復暫停服務
     *
     * @param   strServiceName  服務名稱
     */
    public void resumeService(String strServiceName) throws MIException
    {
        synchronized (m_object) {
            IService service = (IService)m_table.get(strServiceName);
            if (service == null) {
                throw new MIException(m_bundle.getStringFormat("SRVS00002", strServiceName));
            }
            // Resuming follows the same lookup and locking rules as suspendService.
            service.resumeService();
        }
    }
}
