package com.dravefen.mi.agent.schedule;

import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.agent.tools.BrokerStarter;
import com.dravefen.mi.agent.worker.OperationAWorker;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.StringBundle;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class ScheduleWorker extends Thread {
	private ScheduleInfo m_info = null;
	private CAConnectionManager conn_manager = CAConnectionManager.getInstance();
	private Logger m_logger = null;
	
	protected StringBundle m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
	
	public ScheduleWorker(ScheduleInfo info) {
		m_info = info;
		m_logger = Logger.getLogger(this.getClass().getName());
	}
	
	public void run() {
		this.setName(this.getClass().getName());
		
		/* 101: 대기, 102: 구동 중 */
		if (m_info.getStatus() == ScheduleInfo.REGISTER) {
			m_info.setStatus(ScheduleInfo.WAITING);
		}
		
		while (m_info.getStatus() == ScheduleInfo.WAITING) {
			
			/* 실행시간 산출 */
			Calendar exeCal = m_info.getRunTime();
			if (exeCal == null) {
				m_info.setStatus(ScheduleInfo.REGISTER);				
				return;
			}
			long lGap = exeCal.getTime().getTime() - System.currentTimeMillis();
			
			/* 실행 시간이 충분히 남은 경우는 대기 상태로 돌려 놓고, 10초 이상 남은 경우는 실행 10초 전까지 대기한다. */
			if (lGap > ScheduleManager.WAIT_TIME + 1000) {
				m_info.setStatus(ScheduleInfo.REGISTER);				
				return;
			} else if (lGap > 10 * 1000) { 
				try {
					sleep(lGap - 10 * 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			/* 시간이 흐르는 과정에서 중지 되었음으로 종료 처리함 */
			if (m_info.getStatus() != ScheduleInfo.WAITING) {
				m_logger.info(m_bundle.getStringFormat("BZFL00073"
						, m_info.getProperty("biz.name")
						, m_info.getProperty("unit.name")
						, m_info.getProperty("version")));
				return;
			}
			String strBrokerUUID = m_info.getProperty("broker.uid");
			String strBrokerName = m_info.getProperty("broker.name");	
			/* 구동 여부 확인 */
			if (!conn_manager.isOnline(strBrokerUUID)) {
				BrokerStarter starter = new BrokerStarter();
				// A 30-second budget polled every 6 seconds allows at most 5 online checks.
				long lWaitingTime = 30 * 1000;
				
				try {
					starter.start(strBrokerName, false);
					m_logger.info(m_bundle.getStringFormat("CASD00001", strBrokerName));
				} catch (IOException e2) {
					m_info.setMessage(e2.toString());
					
					m_info.initialize();
					
					m_logger.error(m_bundle.getStringFormat("CASD00002"
										, m_info.getProperty("broker.name")
										, e2.toString()));					
					m_info.setStatus(ScheduleInfo.REGISTER);
					return;
				}
				
				while (lWaitingTime > 0) {
					/* 약 6초 간격으로 확인 */
					try {
						sleep(6000);
					} catch (InterruptedException e2) {
						//ignore. 
					}
					/* 30초간 6초 간격으로 총 5회의 온라인 기동 체크를 수행 */
					if (conn_manager.isOnline(strBrokerUUID)) {
						break;
					}
					lWaitingTime = lWaitingTime - 6000;
				}
				
				if (lWaitingTime == 0) {
					/* Runner가 정상적으로 online 되지 않았음으로 스케쥴 Worker 종료. */
					m_logger.error(m_bundle.getStringFormat("CASD00002"
							, m_info.getProperty("broker.name"), "Runner is not online status" ));	
					m_info.setStatus(ScheduleInfo.REGISTER);
					return;
				}
			}
	
			/* Runner가 구동 가능한 상태이면 해당 하는 하나의 Unit을 실행을 요청한다. */
			MIContent sndContent = MIContent.getBasicContent(MIProtocol2.AB_REQ_START_SCHEDULE_UNIT_FLOW,
					UUID.next(), null, true);
			Element sndRootEl = sndContent.getBody().getRootElement();
			
			Element sndBizEl = new Element("biz_flow");
			sndRootEl.addContent(sndBizEl);
			sndBizEl.setAttribute("uid", m_info.getProperty("biz.uid"));
			sndBizEl.setAttribute("name", m_info.getProperty("biz.name"));
			sndBizEl.setAttribute("version", m_info.getProperty("version"));
		
			Element sndBrokerEl = new Element("broker");
			sndBizEl.addContent(sndBrokerEl);
			sndBrokerEl.setAttribute("uid", m_info.getProperty("broker.uid"));
			sndBrokerEl.setAttribute("name", m_info.getProperty("broker.name"));
		
			Element sndUnitEl = new Element("unit_flow");
			sndBrokerEl.addContent(sndUnitEl);
			sndUnitEl.setAttribute("uid", m_info.getProperty("unit.uid"));
			sndUnitEl.setAttribute("name", m_info.getProperty("unit.name"));	
			
			OperationAWorker worker = new OperationAWorker();
			worker.init(null, sndContent);
			
			/* 실행 시점까지 남은 시간을 다시 산출한다. */
			lGap = exeCal.getTime().getTime() - System.currentTimeMillis();

			/* 실행 시간이 PICK_TIME 범위 안에 있을 때만 구동한다. */
			if (lGap <= ScheduleManager.PICK_TIME && lGap >= -ScheduleManager.PICK_TIME) {
				/* 실행 시각 100ms 전까지 대기한 후 구동한다. */
				if (lGap > 100) {
					try {
						sleep(lGap - 100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				worker.start();
	
				/* 실행 유형에 따라 로그를 남긴다. */
				String strRunningType = m_info.getProperty("running.type");
				if (strRunningType == null || strRunningType.equals("general")) {
					m_logger.info(m_bundle.getStringFormat("CASD00006"
							, m_info.getProperty("broker.name")
							, m_info.getKeyName()));				
				} else {				
					m_logger.info(m_bundle.getStringFormat("CASD00008"
							, m_info.getProperty("broker.name")
							, m_info.getKeyName()));				
				}
				
				/* 구동 후 5초간 기다린다. */
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					//ignore...
				}
				
				/* 반복 실행되는 스케쥴이 아니면 대기 상태로 변경하고 종료한다. */
				if (!m_info.isIterable()) {
					m_info.setStatus(ScheduleInfo.REGISTER);				
					return;
				}
			}
		}
	}
}
