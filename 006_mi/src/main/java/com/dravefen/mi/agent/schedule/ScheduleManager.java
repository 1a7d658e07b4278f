package com.dravefen.mi.agent.schedule;

import com.dravefen.util.FileUtils;
import com.dravefen.util.StringBundle;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ScheduleManager {
	/**
	 * Scan interval of 1,000 × 60 × 30 = 1,800,000 ms (30 minutes). PICK_TIME is 180,000 ms (3
	 * minutes), and WAIT_TIME is also 1,800,000 ms.
	 */
	public final static int SCAN_TIME = 1000 * 60 * 30;
	public final static int PICK_TIME = 1000 * 60 * 3;
	public final static int WAIT_TIME = 1000 * 60 * 30;
	
	/**
	 * 싱글톤 인스턴스
	 */
	private static volatile ScheduleManager m_instance = null;
	
	/**
	 * 스케쥴정보들의 집합
	 */
	private Hashtable m_repository = new Hashtable();
	
	private volatile Object m_lock = new Object();
	private Logger m_logger = null;
	private StringBundle m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
	
	/**
	 * 확장자가 xml인 brx 정의 파일만 읽기 위해 사용.
	 */
	private FileFilter brxFilter = new FileFilter() {
		public boolean accept(File pathname) {
			String strExt = FileUtils.getExtension(pathname);
			if (strExt != null && strExt.equalsIgnoreCase("xml")) {
				return true;
			}
			return false;
		}
	};
	
	/**
	 * 스케쥴 Scanner
	 */
	private ScheduleScanner m_scanner = null;

	/**
	 * 스케쥴 Picker
	 */
	private SchedulePicker m_picker = null;
	
	/**
	 * 생성자
	 */
	private ScheduleManager() {
		m_logger = Logger.getLogger(getClass().getName());
	}
	
	/**
	 * ScheduleManager를 초기화 한다. 주요 init 작업은 Scanner와 Picker를 구동하는 작업이다.
	 */
	public void init() {
		m_scanner = new ScheduleScanner();
		/* 스케쥴유닛을 Background에서 검색. 검색은 ScheduleInfo를 생성하고 인메모리에 등록한다. */
		m_scanner.start();

		m_picker = new SchedulePicker();
		/* 실행할 스케쥴을 선별하여 구동한다. */
		m_picker.start();
	}
	
	/**
	 * 싱글톤 인스턴스를 반환한다. 
	 * @return ScheduleManager
	 */
	public final static ScheduleManager getInstance() {
		if (m_instance == null) {
			m_instance = new ScheduleManager();
		}	
		return m_instance;
	}
	
	/**
	 * 스케쥴등록 작업을 수행한다.
	 * 
	 * @param strKey 스케쥴 KEY
	 * @param info 스케쥴 INFO
	 */
	public void register(String strKey, ScheduleInfo info) {
		synchronized (m_lock) {
			m_repository.put(strKey, info);
			
			m_logger.info(m_bundle.getStringFormat("CASD00003"
					, info.getProperty("unit.name") + "_" + info.getProperty("version")));		
			
			// Wakes the picker thread so a new entry is considered without waiting out its sleep.
			// init() must have run first, or m_picker is null.
			m_picker.interrupt();
		}
	}
	
	/**
	 * 스케쥴 등록을 해제하고 삭제 상태(105)로 설정한다.
	 * @param strKey 스케쥴 KEY
	 */
	public void deregister(String strKey) {
		synchronized (m_lock) {	
			// Status 105 marks the entry deleted. A worker loops only while the status is 102, so
			// a running worker stops at its next status check.
			ScheduleInfo info = (ScheduleInfo)m_repository.remove(strKey);
			if (info != null) {
				info.setStatus(ScheduleInfo.DELETED);
				m_logger.info(m_bundle.getStringFormat("CASD00010"
						, info.getProperty("unit.name") + "_" + info.getProperty("version")));			
			}
		}
	}
	
	/**
	 * 등록 여부를 확인한다.
	 * @param strKey 스케쥴 KEY
	 * @return 등록 여부
	 */
	public boolean isRegistered(String strKey) {
		if (m_repository.get(strKey) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 비지니스 유닛을 탐색해서 인메모리 상의 스케쥴 정보를 설정한다. 
	 * 스케쥴 유닛을 찾아 등록한다.
	 */
	public void scanForRegister() {
		Document doc = null;
		SAXBuilder builder = new SAXBuilder();

		Element rootEl = null;
		Element bizEl = null;
		String strBizName = null;
		String strVersion = null;
		Element brokerEl = null;
		String strBrokerName = null;	
		Element unitEl = null;
		String strUnitName = null;	
		Element sEl = null;	
		
		/* 이하 성능을 위해 ScehduleInfo의 필요 데이터를 Document에서 직접 추출한다.	 */
		String strBrokerHome = System.getProperty("broker.brks.path");
		// If broker.brks.path is not set, new File(null) throws a NullPointerException.
		File homeDir = new File(strBrokerHome);
		if (!homeDir.exists()) {
			m_logger.error("Runner Instance Directory cannot be found");
			return;
		}

		FileFilter dirFilter = new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		};

		/* 스캔된 스케쥴 정보들의 키를 저장한다. 이렇게 저장한 키 정보들을 통해 현재 등록되어 있는 스케쥴정보를 점검할 수 있다. */
		ArrayList checkedKeyList = new ArrayList();

		/* 모든 Broker Instance의 /brxs 하위에 있는 스케쥴을 스켄한다. */
		File[] brokerDirs = homeDir.listFiles(dirFilter);
		for (int x = 0; x < brokerDirs.length; x++) {

			/* broker고유 /brxs 하위의 파일을 검색 */
			File brxDir = new File(brokerDirs[x].getAbsolutePath() + File.separator + "brxs");
			if (!brxDir.exists()) {
				// A missing brxs directory is created for later scans; there is nothing to read in
				// it on this pass.
				brxDir.mkdirs();
				continue;
			}

			File[] brxLists = brxDir.listFiles(brxFilter);

			for (int i = 0; i < brxLists.length; i++) {
				try {
					doc = builder.build(brxLists[i]);
					// Reset every extracted value so that nothing from the previous file carries
					// over into this one.
					rootEl = null;
					bizEl = null;
					strBizName = null;
					strVersion = null;
					brokerEl = null;
					strBrokerName = null;
					unitEl = null;
					strUnitName = null;
					sEl = null;
	
				} catch (JDOMException e1) {
					m_logger.debug(e1);
					continue;
				} 
				// A missing biz_flow, broker or unit_flow element, or a missing version attribute,
				// raises a NullPointerException here. The file is then skipped.
				try {
					rootEl = doc.getRootElement();
					bizEl = rootEl.getChild("biz_flow");
					strBizName = bizEl.getAttributeValue("name");
					strVersion = bizEl.getAttribute("version").getValue();
					brokerEl = bizEl.getChild("broker");
					strBrokerName = brokerEl.getAttributeValue("name");
					unitEl = brokerEl.getChild("unit_flow");
					strUnitName = unitEl.getAttributeValue("name");
					sEl = unitEl.getChild("schedule");
				} catch (NullPointerException ex) {
					m_logger.debug(ex);
					continue;
				}
				
				/* 스케쥴 정보가 있는 경우만 */
				if (sEl != null) {
					// The key leaves out the version, for example "b1_bizA_unit1". A changed
					// version therefore replaces the entry under the same key.
					String strKey = strBrokerName + "_" + strBizName + "_" + strUnitName;
					checkedKeyList.add(strKey);
			
					ScheduleInfo info = null;
					
					if (isRegistered(strKey)) {
						// The same version is left untouched. A different version is deregistered
						// (status 105) and loaded again.
						if (getScheduleInfo(strKey).getProperty("version").equals(strVersion)) {
							continue;
						} else {
							deregister(strKey);
						}
					}
					try {
						info = new ScheduleInfo(rootEl.getChild("biz_flow"));
					} catch (FileNotFoundException e) {
						m_logger.error(m_bundle.getStringFormat("CASD00004"
								, strKey
								, e.toString()));
						continue;
					} catch (IOException e) {
						m_logger.error(m_bundle.getStringFormat("CASD00004"
								, strKey
								, e.toString()));
						continue;
					} catch (Exception ex) {
						m_logger.error(m_bundle.getStringFormat("CASD00004"
								, strKey
								, ex.toString()));
						continue;	
					}
	
					// Unlike register(), this stores the entry without taking m_lock or waking the
					// picker.
					m_repository.put(strKey, info);
					m_logger.info(m_bundle.getStringFormat("CASD00003"
							, info.getKeyName()));
				}
			}
		}

		/* 메모리에 등록되었지만 파일이 삭제된 경우는 메모리에서도 해제한다. */
		Enumeration keys = m_repository.keys();
		while (keys.hasMoreElements()) {
			String strMemKey = (String) keys.nextElement();
			
			boolean bDelete = true;
			for (int x=0; x<checkedKeyList.size(); x++) {
				String strCheckedKey = (String)checkedKeyList.get(x);
				if (strCheckedKey.equals(strMemKey)) {
					bDelete = false;
					checkedKeyList.remove(x);
					break;
				}
			}
			
			if (bDelete) {
				ScheduleInfo info = (ScheduleInfo) m_repository.remove(strMemKey);
				if (info != null) {
					/* 만일 실행중인 경우는 스케쥴 Worker가 상태를 확인하여 종료한다. */
					info.setStatus(ScheduleInfo.DELETED);
				}
			}
		}
	}
	
	/**
	 * 스케쥴정보를 반환한다.
	 * 
	 * @return Element 
	 */
	public Element getScheduleInfoElement() {
		
		Element infoEl = new Element("scheudle_info");
		
		Enumeration infos = m_repository.elements();
		while (infos.hasMoreElements()) {
			ScheduleInfo info = (ScheduleInfo) infos.nextElement();
			infoEl.addContent(info.getElement(502));
		}

		return infoEl;
	}
	
	/**
	 * 조회를 위한 간략한 스케쥴 정보 목록을 가져온다.
	 * 
	 * @return Element
	 */
	public Element getScheduleInfoListElement() {
		Element infoEl = new Element("schedule_info");
		
		Enumeration infos = m_repository.elements();
		while (infos.hasMoreElements()) {
			ScheduleInfo info = (ScheduleInfo) infos.nextElement();
			Element sEl = new Element("schedule");
			sEl.setAttribute("biz.name", info.getProperty("biz.name"));
			sEl.setAttribute("version", info.getProperty("version"));
			sEl.setAttribute("broker.name", info.getProperty("broker.name"));
			sEl.setAttribute("unit.name", info.getProperty("unit.name"));
			sEl.setAttribute("status", info.getProperty("status"));
			infoEl.addContent(sEl);
		}

		return infoEl;
	}
	
	/**
	 * 특정 스케쥴 정보를 반환한다.
	 * 
	 * @param strKey 스케쥴 KEY
	 * @return Element
	 */
	public Element getScheduleInfoElement(String strKey) {
		ScheduleInfo info = (ScheduleInfo)m_repository.get(strKey);
		if (info == null) {
			// Returns null when the key is unknown.
			return null;
		} else {
			return info.getElement(501);
		}
	}
	
	public ScheduleInfo getScheduleInfo(String strKey) {
		return (ScheduleInfo)m_repository.get(strKey);
	}
	
	/**
	 * 곧 실행될 스케쥴을 선별
	 */
	public void pick() {
		// Only status 101 entries with a run time get a worker. Status 102 is set before start()
		// so the next pick pass does not start a second worker for the same entry.
		Enumeration infos = m_repository.elements();
		while (infos.hasMoreElements()) {
			ScheduleInfo info = (ScheduleInfo) infos.nextElement();
			int nStatus = info.getStatus();
			/* 101: 대기, 102: 구동 중, 105: 삭제 */
			if (nStatus == ScheduleInfo.REGISTER && info.getRunTime() != null) {	
				ScheduleWorker worker = new ScheduleWorker(info);
				info.setStatus(ScheduleInfo.WAITING);
				worker.start();
			} else if (nStatus == ScheduleInfo.DELETED) {
				// The entry may already be gone from the repository; deregister then does nothing.
				deregister(info.getKeyName());
			}
		}
	}
}
