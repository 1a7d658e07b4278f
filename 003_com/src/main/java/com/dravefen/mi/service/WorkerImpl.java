package com.dravefen.mi.service;

import com.dravefen.mi.MIException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.rmi.MIRemote;
import com.dravefen.rmi.RMIManager;
import com.dravefen.util.StringBundle;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * Base for worker threads. init must run before the send methods, because they log through the
 * service's logger.
 */
public abstract class WorkerImpl
    extends Thread
    implements IWorker {

  protected IService m_service = null;
  protected MIContent m_rcvContent = null;

  protected volatile StringBundle m_bundle =
      StringBundle.getBundle(System.getProperty(
      "bundle.pkz.name"));
  protected volatile Logger m_logger = null;


  protected boolean m_bTermination = false;

  public WorkerImpl() {
  }

  public void init(IService service, MIContent content) {
    m_service = service;
    m_rcvContent = content;
    m_logger = m_service.getLogger();
  }

  /**
   * MIContent를 전송.
   * <br>RMIManager에서 해당 서버의 Remote객체를 가져와 전송한다.
   * @param retContent MIContent
   * @param strRefName String Remote Object reference name
   * @param strTargetUUID String 보내고자 하는 UUID
   * @param strTargetName String 보내고자 하는 호스트명 로깅용.
   * @return boolean 전송 성공 여부.
   */
  protected boolean returnContentImpl(MIContent retContent,
                                      String strRefName,
                                      String strTargetUUID,
                                      String strTargetName
      ) {
    // strTargetName must not be null. An empty name is replaced by the UUID, used only in log
    // messages.
    if (strTargetName.length() == 0) {
      strTargetName = strTargetUUID;
    }

    try {
      RMIManager r_manager = RMIManager.getInstance();
      MIRemote remote = (MIRemote) r_manager.getRemoteObject(strRefName,
          strTargetUUID);
      // No remote object for the reference and UUID means the content is not sent, and false is
      // returned.
      if (remote == null) {
        return false;
      }

      // The remote's own boolean answer is ignored. True only means the call returned without a
      // RemoteException.
      remote.booleanRequest(retContent);
    }
    catch (RemoteException e1) {
      // Remote failures are logged at debug level and reported as false, not thrown.
      m_logger.debug(m_bundle.getStringFormat("CONN0003",
          strTargetName, e1.toString()));
      return false;
    }

    return true;
  }

  /**
   * MIContent를 전송하고 원격 객체의 결과를 반환.
   * @param sndContent MIContent
   * @param strRefName String Remote Object reference name
   * @param strTargetUUID String 보내고자 하는 UUID
   * @param strTargetName String 보내고자 하는 호스트명 로깅용.
   * @return boolean 원격 객체가 반환한 값.
   * @throws MIException
   */
  protected boolean sendContentImpl(MIContent sndContent,
                                    String strRefName,
                                    String strTargetUUID,
                                    String strTargetName) throws
      MIException {
    if (strTargetName.length() == 0) {
      strTargetName = strTargetUUID;
    }

    RMIManager r_manager = RMIManager.getInstance();
    MIRemote remote = (MIRemote) r_manager.getRemoteObject(strRefName,
        strTargetUUID);
    if (remote == null) {
      throw new MIException("CONN0003",
                               strTargetName,
                               "no remote object for " + strRefName);
    }

    try {
      // Unlike returnContentImpl, this returns the remote's answer and turns RemoteException into
      // MIException CONN0003.
      return remote.booleanRequest(sndContent);
    }
    catch (RemoteException e) {
      throw new MIException("CONN0003",
                               strTargetName, e.toString());
    }
  }

}
