/*
 * Base thread for services. The config form of initBasic reads name, class, description and rmi
 * flag from a configuration element and loads the message bundle and a logger named after the
 * service. When rmi is true, it also wraps this service in a RemoteImpl and binds it in RMIManager
 * under that name. Status moves among RUN, SUSPEND and STOP: resume and suspend act only from the
 * matching state, and stop also sets the termination flag and unbinds the remote object. initBasic
 * must run before stopService, whose error path uses the bundle and logger it sets.
 */
package com.dravefen.mi.service;

import com.dravefen.mi.IContainer;
import com.dravefen.mi.MIException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.rmi.RMIManager;
import com.dravefen.rmi.RemoteImpl;
import com.dravefen.util.StringBundle;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.jdom.Document;
import org.jdom.Element;

public abstract class ServiceImpl
    extends Thread
    implements IService {

  protected String m_strServiceName = null;
  protected String m_strClassName = null;
  protected String m_strDescription = null;
  /**
   * Defaults to true, so a service set up through initBasic(String, Logger) is still treated as
   * RMI by stopService, which then attempts an unbind.
   */
  protected boolean m_bRMI = true;

  protected IContainer m_container = null; // 컨테이너의 메소드를 호출하기 위한 변수.

  /**
   * Starts at STOP_STATE; suspendService acts only on RUN_STATE, and resumeService only on
   * SUSPEND_STATE.
   */
  protected int m_nStatus = STOP_STATE;

  protected volatile StringBundle m_bundle = null;
  protected Logger m_logger = null;
  /**
   * Set true by stopService and never reset in this class.
   */
  protected boolean m_bTermination = false; // ServiceThread를 stop하기 위함.
  protected Object m_lock = new Object();

  /**
   * Read once per instance from the system property; it is null when the property is absent.
   */
  protected String m_strDBPoolName = System.getProperty(
      "server.dbpool.name");

  public ServiceImpl() {

  }

  protected void initBasic(IContainer container, Element confEl) throws
      MIException {

    m_container = container;
    try {
      // A missing attribute or child makes this chain throw NullPointerException, which is
      // rethrown as MIException APPL00009 before the bundle, logger or RMI binding are set.
      m_strServiceName = confEl.getAttribute("name").getValue();
      m_strClassName = confEl.getChild("class").getTextTrim();
      m_strDescription = confEl.getChild("desc").
          getTextTrim();
      String strRMI = confEl.getAttribute("rmi").getValue();
      // Boolean.valueOf gives true only for "true", ignoring case, so values such as "yes" or "1"
      // turn RMI off.
      m_bRMI = Boolean.valueOf(strRMI).booleanValue();
    }
    catch (NullPointerException ex) {
      throw new MIException( "APPL00009", ex.toString() );
    }
    m_bundle = StringBundle.getBundle(System.getProperty(
        "bundle.pkz.name"));
    // Must follow the name parsing, since the logger is looked up by the service name.
    m_logger = Logger.getLogger(m_strServiceName);
    if (m_bRMI) {
      try {
        // RMIManager에 원격 객체를 등록
        RemoteImpl impl = new RemoteImpl(this);
        RMIManager rmi = RMIManager.getInstance();
        // The remote object is bound under the service name, the same name stopService unbinds; a
        // failure is rethrown as CMRM0005E after the name, container and logger are already set.
        rmi.bindRemoteObject(impl, m_strServiceName);
        m_logger.info(m_bundle.getStringFormat("CMRM0004I", m_strServiceName));
      }
      catch (RemoteException e) {
        throw new MIException("CMRM0005E", m_strServiceName, e.toString());
      }
      catch (MalformedURLException e) {
        throw new MIException("CMRM0005E", m_strServiceName, e.toString());
      }
    }
  }

  /**
   * LifeCyle : 서비스 이름, 번들, 로거 등 Basic Infomation을 세팅.
   * @param strServiceName String
   * @param logger Logger
   * @throws MIException
   */
  protected void initBasic(String strServiceName, Logger logger) throws
      MIException {

    // This variant sets no class, description or container and performs no RMI binding.
    m_strServiceName = strServiceName;
    m_bundle = StringBundle.getBundle(System.getProperty(
        "bundle.pkz.name"));
    try{
      m_logger = logger;
    }catch(Exception e1){
      throw new MIException( "APPL00011", m_strServiceName );
    }
  }

  /**
   * LifeCyle : 서비스를 멈춘다.
   * <br>종료 플래그를 세팅하고 상태를 STOP으로 바꾸며, RMI 서비스이면 원격 객체 등록을 해제한다.
   */
  public void stopService() {
    // The flag and status change before the unbind, so the service counts as stopped even when
    // unbinding fails, and those failures are only logged.
    m_bTermination = true;
    m_nStatus = this.STOP_STATE;

    if (m_bRMI) {
      try {
        RMIManager rmi = RMIManager.getInstance();
        rmi.unbindRemoteObject(m_strServiceName);
      }
      catch (MalformedURLException e) {
        m_logger.error(m_bundle.getStringFormat("CMRM0007E", m_strServiceName,
            e.toString()));
      }
      catch (RemoteException e) {
        m_logger.error(m_bundle.getStringFormat("CMRM0007E", m_strServiceName,
            e.toString()));
      }
      catch (NotBoundException e) {
        m_logger.error(m_bundle.getStringFormat("CMRM0007E", m_strServiceName,
            e.toString()));
      }
    }
  }

  public void resumeService() {
    // A resume from RUN_STATE or STOP_STATE is ignored.
    if (m_nStatus == SUSPEND_STATE) {
      m_nStatus = RUN_STATE;
    }
  }

  /**
   * LifeCyle : Thread runnning상태에서 일시정지.
   * <br>Running상태에서만 Suspend 상태로 변이.
   */
  public void suspendService() {

    if (m_nStatus == RUN_STATE) {
      m_nStatus = SUSPEND_STATE;
    }
  }

  /**
   * LifeCyle : 서비스의 현재상태 반환.
   * @return int
   */
  public int getStatus() {

    return m_nStatus;
  }

  public String getServiceName() {

    return m_strServiceName;
  }

  public String getClassName() {

    return m_strClassName;
  }

  public String getDescription() {

    return m_strDescription;
  }

  public boolean isRMI() {

    return m_bRMI;
  }

  public IContainer getContainer() {

    return m_container;
  }

  public Logger getLogger() {

    return m_logger;
  }

  public void log(int nPrio, String strMsg) {

    // Messages are silently dropped before a logger exists or when the text is null.
    if (m_logger == null || strMsg == null) {
      return;
    }
    // Matches the log4j Priority integer levels; any other value is ignored.
    switch (nPrio) {
      case Priority.DEBUG_INT:
        m_logger.debug(strMsg);
        break;
      case Priority.INFO_INT:
        m_logger.info(strMsg);
        break;
      case Priority.WARN_INT:
        m_logger.warn(strMsg);
        break;
      case Priority.ERROR_INT:
        m_logger.error(strMsg);
        break;
      case Priority.FATAL_INT:
        m_logger.fatal(strMsg);
        break;
      default:
        break;
    }
  }

  /**
   * 기본적인 MIContent를 만든다.
   * <br>UUID, 헤더, 송신자를 세팅하고 루트 엘리먼트가 MI인 빈 문서를 바디로 넣는다.
   * @param nHeader int
   * @param strContentUUID String
   * @param strReceiverUUID String
   * @return MIContent
   */
  public MIContent getBasicMIContent(int nHeader, String strContentUUID,
                                     String strReceiverUUID) {

    MIContent content = new MIContent();
    content.setContentUUID(strContentUUID);
    content.setReceiverUUID(strReceiverUUID);
    content.setHeader(nHeader);
    // The role is fixed to server and the sender is the service name, so the content presents
    // itself as coming from this service.
    content.setRole(MIProtocol2.ROLE_SERVER);
    content.setSenderUUID(m_strServiceName);

    Document doc = new Document();
    content.setBody(doc);
    Element rootEl = new Element("MI");
    doc.setRootElement(rootEl);
    // Starts with an empty message code, which callers can overwrite.
    content.setMsgCode( "" );

    return content;
  }

}
