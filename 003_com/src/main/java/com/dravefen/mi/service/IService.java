package com.dravefen.mi.service;

import com.dravefen.mi.IContainer;
import com.dravefen.mi.MIException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.rmi.RemoteService;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * <p>
 *
 * 서비스 클래스들을 구현하기 위한 인터페이스 클래스.<br>
 *
 * 로그를 남길 수 있는 로거의 Interface, Service의 현재 상태를 체크할수
 * 있는 메소드, 기본 MIContent를 만드는 메소드가 정의되어 있다.
 */

public interface IService
    extends RemoteService {

  /**
   * getStatus returns one of these three values.
   */
  public static final int RUN_STATE = 101;
  public static final int STOP_STATE = 102;
  public static final int SUSPEND_STATE = 103;

  /**
   * confEl is the service's configuration element. A missing required entry is reported as
   * MIException.
   */
  public void init(IContainer container, Element confEl) throws MIException;

  public int getStatus();

  public String getServiceName();
  public String getClassName();
  public String getDescription();
  public boolean isRMI();
  public IContainer getContainer();
  public void stopService();
  public void suspendService();
  public void resumeService();
  public void log(int prio, String msg);
  public Logger getLogger();

  /**
   * Builds an empty content addressed from this service, with header and UUIDs taken as given.
   */
  public MIContent getBasicMIContent(int header, String contentUUID,
                                     String receiverUUID);
}
