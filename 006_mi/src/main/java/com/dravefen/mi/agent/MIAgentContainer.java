/*
 * Boots and runs the agent process. main first checks and creates the $CA_BIN and $CA_DATA
 * directory tree and publishes each path as a system property. init then reads ia.xml, sets up
 * log4j and the message bundle, checks the runner start script and credentials, opens the
 * listening socket, starts the scheduler and connects outward through either a link client or a
 * ServerConnector. start runs run on a new thread, which starts a RuntimeChecker and polls a
 * volatile termination flag until stopContainer sets it, then asks the service wrapper to stop.
 * Later steps read the system properties set by earlier ones, so initDirecotry must run before
 * init.
 */
package com.dravefen.mi.agent;

import com.dravefen.logging.CommuncationAppender;
import com.dravefen.logging.LoggerManager;
import com.dravefen.logging.LoggerStream;
import com.dravefen.logging.XLevel;
import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.agent.net.CALinkClient;
import com.dravefen.mi.agent.net.CAServer;
import com.dravefen.mi.agent.net.RuntimeChecker;
import com.dravefen.mi.agent.net.ServerConnector;
import com.dravefen.mi.agent.resource.BrokerAManager;
import com.dravefen.mi.agent.schedule.ScheduleManager;
import com.dravefen.mi.agent.service.FlowExecutedStatusMonitor;
import com.dravefen.mi.agent.service.RuntimeInfoSyncher;
import com.dravefen.mi.agent.worker.HABrokerStartWorker;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.MessageQueueManager;
import com.dravefen.util.FileUtils;
import com.dravefen.util.StringBundle;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.tanukisoftware.wrapper.WrapperManager;

/**
 * 에이전트 컨테이너 : 디렉토리, Logger, 네트워크 연결을 초기화하고 에이전트를 실행한다.
 */
public class MIAgentContainer implements Runnable
{
	/**
	 * Set only by stopContainer(int). The run loop exits once it is true, and both stopContainer
	 * overloads return early after that, so the stop sequence runs once. It is volatile because
	 * the shutdown hook thread writes it while the run thread reads it.
	 */
	private volatile boolean m_bTermination = false;

	/**
	 * Stays null until initLogger succeeds. initBrokerInvoker, checkUserInput, initSockeClient and
	 * the catch blocks in init all dereference it, so they depend on initLogger having run first.
	 */
	private volatile Logger m_logger = null;

	/**
	 * Message bundle for the configured language, loaded by initLogger. It has the same ordering
	 * rule as the logger: nothing that formats messages may run before initLogger.
	 */
	private volatile StringBundle m_bundle = null;

	/**
	 * Role code 203 handed to MIContent.setGlbalRole as the first step of init.
	 */
	public static final int APP_ROLE = 203;

	/**
	 * The most recently constructed container, assigned in the constructor. getInstance and the
	 * static restart read it, so restart needs a container to have been built.
	 */
	public static MIAgentContainer m_container = null;

	// 네트워크 연결을 위한 Object
	private CAServer m_server = null;

	/**
	 * Outward connection used when COMMUN_MODE is not LINK. initSockeClient creates it, and
	 * stopConnection closes it and resets it to null, so a later initRuntime builds a fresh one.
	 */
	private ServerConnector m_connector = null;
	
	/**
	 * Client used when COMMUN_MODE is LINK. stopConnection stops it but keeps the reference, so a
	 * re-initialisation in link mode reuses it instead of creating another.
	 */
	private CALinkClient m_LinkConnector=null; 

	public static int RETRY_COUNT=0; 
	
	// 마지막 실행 로그 상태를 감시하는 monitor
	public FlowExecutedStatusMonitor m_last_exe_monitor = null;

	/**
	 * Each stage runs only if the previous one returned true. If directory setup or init fails,
	 * start is never called and the run loop never begins.
	 */
	public static void main(String[] args)
	{
		MIAgentContainer main = new MIAgentContainer();
		if (main.initDirecotry() == true)
		{
			if (main.init() == true)
			{
				main.start();
			}
		}
	}

	/**
	 * 생성자 - shutdown hook 을 등록한다.
	 */
	public MIAgentContainer()
	{
		// The hook calls the no-argument stopContainer, so a JVM shutdown still broadcasts the
		// stop request to brokers and logs out, unless the termination flag is already set.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				stopContainer();
			}
		});

		// Each new instance replaces the static singleton that getInstance returns.
		m_container = this;
	}

	/**
	 * 자신의 instance를 반환한다.
	 */
	public static final MIAgentContainer getInstance()
	{
		return m_container;
	}

	/**
	 * 초기화를 진행한다.
	 */
	public boolean init()
	{
		// Sets the global role to APP_ROLE before any other step of init.
		MIContent.setGlbalRole(APP_ROLE);

		// agent.conf.path comes from initDirecotry. If init runs without it, the path begins with
		// the text "null" and the parse fails.
		String strConfFile = new StringBuffer().append(System.getProperty("agent.conf.path")).append(File.separator)
				.append("ia.xml").toString();

		// init basic am option environment from configuration xml file
		Element confEl = null;
		// Only JDOMException is caught here. A parse failure ends init with false before any
		// logger exists, so the stack trace is the only output.
		try
		{
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(strConfFile);
			confEl = doc.getRootElement();
		}
		catch (JDOMException ex)
		{
			ex.printStackTrace();

			return false;
		}

		// Must come before every step below, because they all use m_logger and m_bundle.
		if (initLogger(confEl) == false)
			return false;

		// 초기화 메시지 표시
		m_logger.info(getVersionString());

		// A missing runner start script is fatal: init stops before any queue, socket or
		// connection is created.
		if (initBrokerInvoker() == false)
		{ // FATAL 에러 처리
			return false;
		}

		m_logger.info(m_bundle.getString("APPL00001"));

		// 아이디와 비밀번호 체크
		if (checkUserInput(confEl) == false)
		{
			return false;
		}

		// Registers queues named "server" and "broker" in the shared MessageQueueManager. This
		// happens before the listening socket and the outward connection are opened.
		MessageQueueManager qmgr = MessageQueueManager.getInstance();
		qmgr.addQueue("server");
		qmgr.addQueue("broker");
		
		Document doc = null;
		// initDirecotry sets this property to "false". The runtime.xml handling below runs only
		// when it reads "true".
		String strAgentHAStatus = System.getProperty("ha.status");
		if(strAgentHAStatus.equals("true"))
		{
			String strRuntimePath = new StringBuffer().append(System.getProperty("agent.conf.path"))
					.append(File.separator)
					.append("runtime.xml")
					.toString();
					
			File rmFile = new File(strRuntimePath);
			
			// A parse failure is only logged, and doc stays null, which later skips initHARuntime.
			// The backup copy below is attempted whether or not the parse succeeded.
			if(rmFile.exists() && rmFile.isFile())
			{
				SAXBuilder builder = new SAXBuilder();
				try
				{
					doc = builder.build(rmFile);
				}
				catch(JDOMException e1)
				{
					m_logger.fatal(m_bundle.getStringFormat("HIAB00001", e1.toString()));
					m_logger.debug(e1);
				}
				/*
				 * 기존 runtime.xml파일을 백업한다.
				 */
				try
				{
					// The backup goes next to the original with ".ha" appended, for example
					// conf/runtime.xml becomes conf/runtime.xml.ha. Copy failures are logged only
					// at debug level.
					FileUtils.copyFile(rmFile, new StringBuffer().append(rmFile.getAbsolutePath()).append(".ha").toString());
				}
				catch(FileNotFoundException e2)
				{
					m_logger.debug(e2);
				}
				catch(IOException e2)
				{
					m_logger.debug(e2);
				}
			}
		}

		/*
		 * BrokerAManager를 초기화 한다.
		 */
		BrokerAManager.getInstance().initBrokerAManager();

		// Runs only after BrokerAManager has been initialised and only when runtime.xml was parsed
		// without error.
		if(strAgentHAStatus.equals("true") && doc != null)
		{
			initHARuntime(doc);
		}
		// Agent Manager 의 Server Socket 을 생성한다.
		int nPort = 0;
		// A missing port attribute throws NullPointerException and a non-numeric one throws
		// NumberFormatException; both are caught below. If parsing fails, nPort is still 0, so a
		// value of "abc" logs CONN0005 with port "0".
		try
		{
			// 포트값을 구한다.
			nPort = Integer.parseInt(confEl.getAttribute("port").getValue());

			// listen creates the CAServer only once; this call and any later ones do nothing while
			// a server exists.
			listen(nPort);
		}
		catch (NumberFormatException e)
		{ // FATAL 에러
			m_logger.error(m_bundle.getStringFormat("CONN0005", String.valueOf(nPort), e.toString()));
			e.printStackTrace();
			return false;
		}
		catch (NullPointerException e)
		{ // FATAL 에러
			m_logger.error(m_bundle.getStringFormat("CONN0005", String.valueOf(nPort), e.toString()));
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{ // FATAL 에러
			m_logger.error(m_bundle.getStringFormat("CONN0005", String.valueOf(nPort), e.toString()));
			e.printStackTrace();
			return false;
		}
		
		/*
		 * ScheduleManager를 시작한다.
		 */
		ScheduleManager.getInstance().init();		

		// 잠시 Sleep된다.
		try
		{
			// Pauses three seconds between starting the scheduler and connecting to the server. An
			// interrupt only prints a trace, and init carries on.
			Thread.sleep(3000);
		}
		catch(InterruptedException e1)
		{
			e1.printStackTrace();
		}
		
		// 소켓 연결을 OpenSocket 모드로 실행한다. 연결에 실패해도 초기화는 계속 진행한다.
		initSockeClient(confEl, true);

		// Reached even when initSockeClient failed to connect, because its return value is ignored
		// here.
		m_logger.info(m_bundle.getString("APPL00005"));

		m_logger.info(new StringBuffer().append("ILink Server Home Direcotry : ").append(System.getProperty("link.home")).toString());
		
		return true;
	}

	/**
	 * 초기화를 진행한다. (핫 스탠바이 모드 수행시 정보 초기화)
	 */
	public boolean initRuntime()
	{
		// Unlike init, this path does not reopen the listener, recheck credentials or touch
		// BrokerAManager. It re-reads ia.xml, reapplies logging, and then reuses or rebuilds the
		// outward connector through initSockeClient(confEl, false).
		String strConfFile = new StringBuffer().append(System.getProperty("agent.conf.path")).append(File.separator)
				.append("ia.xml").toString();

		Element confEl = null;
		try
		{
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(strConfFile);
			confEl = doc.getRootElement();
		}
		catch (JDOMException ex)
		{
			ex.printStackTrace();

			return false;
		}

		if (initLogger(confEl) == false)
			return false;

		// OpenSocket 모드를 위해 ManagerConnector 정보를 초기화 한다.
		initSockeClient(confEl, false);
		
		// Runtime 정보 동기화 Thread 시작
		RuntimeInfoSyncher syncher = new RuntimeInfoSyncher();
		// Starts a new RuntimeInfoSyncher thread each time initRuntime is called.
		syncher.start();

		// LAST_EXEC_LOG(분 단위)가 설정되어 있으면 마지막 실행 로그 monitor를 시작한다.
		String strLAST_EXEC_LOG = null;
		// LAST_EXEC_LOG is a number of minutes. An absent property leaves the monitor off.
		strLAST_EXEC_LOG = System.getProperty("LAST_EXEC_LOG");		
		m_logger.info(new StringBuffer().append("strLAST_EXEC_LOG : ").append(strLAST_EXEC_LOG).toString());
		
		if(strLAST_EXEC_LOG != null)
		{
			// The monitor is created at most once per container, and only for values that
			// StringUtils.isNumeric accepts.
			if(m_last_exe_monitor == null && StringUtils.isNumeric(strLAST_EXEC_LOG))
			{
				long lTime = Long.parseLong(strLAST_EXEC_LOG);
				// Converts minutes to milliseconds: "5" gives 5 × 1000 × 60 = 300000 ms. "0" gives
				// 0, so no monitor starts.
				lTime = lTime * 1000 * 60;
				if(lTime > 0)
				{
					m_last_exe_monitor = new FlowExecutedStatusMonitor(lTime);
					m_last_exe_monitor.start();		
					m_logger.info(m_bundle.getString("LELG00001"));
				}			
			}
		}
		
		return true;
	}
	
	/**
	 * 핫 스탠바이 모드에서 임시로 만든 RUNNER 정보를 수정이 필요한 정보만 수정한다.
	 * 핫 시작한 후에 핫 시작했던 브로커들이 서버와 연결이 끊혀있을지 모르기 때문에
	 * 시작한 브로커와 시작하지 않은 브로커에 대해 일단 임시 RUNNER 정보를 생성후 
	 * 나중에 에이전트가 서버와 정상적으로 연결이 되었을 때 임시 RUNNER 정보는 자동 삭제되기 때문에
	 * 이 메소드는 임시 RUNNER 정보중 에이전트가 시작한 브로커에 대한 정보중 수정이 필요한 부분만 수정하기 위해 호출되는 것이다 
	*/
	private void initHARuntime(Document runtimeDoc)
	{
		// Scans each entry under broker.brks.path (the runtime/instance directory published by
		// initDirecotry) and reads its conf/irconfig.xml. For each one it starts an
		// HABrokerStartWorker with the file's uid and name attributes.
		SAXBuilder builder = new SAXBuilder();
		/* 
		 * Brokerd List를 알기 위해..
		 */		
		String strBrokerHome = System.getProperty("broker.brks.path");
		File brkHomeDir = new File(strBrokerHome);

		// Plain files in the instance directory also pass through this loop, but they fail the
		// irconfig.xml check below because they have no conf child.
		File[] brkDirs = brkHomeDir.listFiles();

		for (int x = 0; x < brkDirs.length; x++)
		{
			File brkDir = brkDirs[x];
			
			String configFilePath = new StringBuffer().append(brkDir.getAbsolutePath()).append(File.separator)
					.append("conf").append(File.separator).append("irconfig.xml").toString();
			
			File confFile = new File(configFilePath);
			if (confFile.isFile() && confFile.exists() == true)
			{
				// irconfig.xml 의 uid, name 으로 브로커 시작 worker를 실행한다.
				try
				{
					// A missing uid or name attribute raises NullPointerException, and a malformed
					// file raises JDOMException. Both are logged for that broker only, and the
					// loop moves on to the next directory.
					Document doc  = builder.build(confFile);
					Element runtimeEl = doc.getRootElement();
					String strUID = runtimeEl.getAttribute("uid").getValue();
					String strName = runtimeEl.getAttribute("name").getValue();
					// Starts one worker per broker directory without waiting for it, so the
					// brokers are handled concurrently with the rest of init.
					HABrokerStartWorker worker = new HABrokerStartWorker(strUID, strName);
					worker.start();
					
				}
				catch(NullPointerException ex)
				{
					m_logger.error(ex);
				}
				catch(JDOMException e)
				{
					m_logger.error(e);
				}
			}
		}
	}

	/**
	 * Returns false with a console message at the first problem. Some directories must already
	 * exist: bin, lib, runtime, runtime/bin, runtime/lib, runtime/parser and CA_DATA/conf. The
	 * others are created when missing. Console output is used because no logger exists yet.
	 */
	private boolean initDirecotry()
	{
		// set up the Application run mode
		System.setProperty("agent.run.mode", "console");
		System.setProperty("ha.status", "false");
		
		// $CA_BIN 디렉토리의 존재 유무를 판단한다.
		String strAgentBinHomePath = System.getProperty("CA_BIN");

		if (strAgentBinHomePath == null)
		{
			System.out.println("$CA_BIN directory not exists");

			return false;
		}

		System.setProperty("agent.bin.home.path", strAgentBinHomePath);

		// $CA_BIN/bin 디렉토리의 존재 유무를 판단한다.
		String strAgentBinPath = new StringBuffer().append(strAgentBinHomePath).append(File.separator).append("bin")
				.toString();

		if (FileUtils.isDirExist(strAgentBinPath) == false)
		{
			System.out.println("Binary directory of Agent cannot be found");

			return false;
		}

		System.setProperty("agent.bin.path", strAgentBinPath);

		// $CA_BIN/lib 디렉토리의 존재 유무를 판단한다.
		String strAgentLibPath = new StringBuffer().append(strAgentBinHomePath).append(File.separator).append("lib")
				.toString();

		if (FileUtils.isDirExist(strAgentLibPath) == false)
		{
			System.out.println("Library directory of Agent cannot be found.");

			return false;
		}

		System.setProperty("agent.lib.path", strAgentLibPath);

		// $CA_BIN/update 디렉토리의 존재 유무를 판단한다.
		String strUpdateHomePath = new StringBuffer().append(strAgentBinHomePath).append(File.separator).append(
				"update").toString();

		// The update directory is created if missing; a failure to create it aborts startup.
		if (FileUtils.isDirExist(strUpdateHomePath) == false)
		{ // create update Home directory

			File file = new File(strUpdateHomePath);
			if (file.mkdirs() == false)
			{
				System.out.println("Update Home Direcotry cannot be created.");

				return false;
			}
		}

		System.setProperty("agent.update.home", strUpdateHomePath);

		// $CA_BIN/update/agent 경로를 설정한다.
		String strAgentUpdatePath = new StringBuffer().append(strAgentBinHomePath).append(File.separator).append(
				"update").append(File.separator).append("agent").toString();

		System.setProperty("agent.update.path", strAgentUpdatePath);

		// $CA_BIN/update/runner 디렉토리가 존재하면 삭제한다.
		String strBrokerUpdatePath = new StringBuffer().append(strAgentBinHomePath).append(File.separator).append(
				"update").append(File.separator).append(File.separator).append("runner").toString();

		// Any runner update directory left from a previous run is deleted at every start, and its
		// path is still published.
		if(FileUtils.isDirExist(strBrokerUpdatePath) == true)
			FileUtils.deleteAll(strBrokerUpdatePath);
		
		System.setProperty("broker.update.path", strBrokerUpdatePath);
		
		// $CA_BIN/runtime 디렉토리의 존재 유무를 판단한다.
		String strBrokerBinHome = new StringBuffer().append(strAgentBinHomePath).append(File.separator).append(
				"runtime").toString();

		if (FileUtils.isDirExist(strBrokerBinHome) == false)
		{
			System.out.println("Binary Home directory of Runner cannot be found.");

			return false;
		}

		System.setProperty("broker.bin.home.path", strBrokerBinHome);

		// runtime/bin 디렉토리의 존재 유무를 판단한다.
		String strBrkBinPath = new StringBuffer().append(strBrokerBinHome).append(File.separator).append("bin")
				.toString();

		if (FileUtils.isDirExist(strBrkBinPath) == false)
		{
			System.out.println("Binary Directory of Runner cannot be found.");

			return false;
		}

		System.setProperty("broker.bin.path", strBrkBinPath);

		// $CA_BIN/runtime/lib 디렉토리의 존재 유무를 판단한다.
		String strBrokerLibPath = new StringBuffer().append(strBrokerBinHome).append(File.separator).append("lib")
				.toString();

		if (FileUtils.isDirExist(strBrokerLibPath) == false)
		{
			System.out.println("Library directory of Runner cannot be found");

			return false;
		}

		System.setProperty("broker.lib.path", strBrokerLibPath);

		// $CA_BIN/runtime/adapter 디렉토리의 존재 유무를 판단한다.
		String strPluginPath = new StringBuffer().append(strBrokerBinHome).append(File.separator).append("adapter")
				.toString();

		// The adapter directory is created if missing and is published under the agent.plugin.path
		// key.
		if (FileUtils.isDirExist(strPluginPath) == false)
		{
			File file = new File(strPluginPath);
			if (file.mkdirs() == false)
			{
				System.out.println("Adapter directory of Runner cannot be created");

				return false;
			}
		}

		System.setProperty("agent.plugin.path", strPluginPath);

		// $CA_BIN/runtime/parser 디렉토리의 존재 유무를 판단한다.
		String strBrokerParserPath = new StringBuffer().append(strBrokerBinHome).append(File.separator).append("parser")
				.toString();

		if (FileUtils.isDirExist(strBrokerParserPath) == false)
		{
			System.out.println("Parser directory of Runner cannot be found.");

			return false;
		}

		System.setProperty("broker.parser.path", strBrokerParserPath);

		// $CA_DATA 디렉토리의 존재 유무를 판단한다.
		String strAgentDataHomePath = System.getProperty("CA_DATA");

		if (strAgentDataHomePath == null)
		{
			System.out.println("$CA_DATA directory cannot be found.");

			return false;
		}

		System.setProperty("agent.data.home.path", strAgentDataHomePath);

		// $CA_DATA/conf 디렉토리의 존재 유무를 판단한다.
		String strAgentConfPath = new StringBuffer().append(strAgentDataHomePath).append(File.separator).append("conf")
				.toString();

		if (FileUtils.isDirExist(strAgentConfPath) == false)
		{
			System.out.println("Configuration directory of Agent cannot be found");

			return false;
		}

		System.setProperty("agent.conf.path", strAgentConfPath);
		
		// update directory에 업데이트된 설정파일이 있으면 conf디렉토리로 복사
		String strNewConfFile = new StringBuffer().append(strAgentConfPath).append(File.separator).append("update").append(File.separator).append("ia.xml").toString();
		// A pending conf/update/ia.xml is copied over conf/ia.xml, and the update directory is
		// then deleted. This happens before init parses ia.xml, so the new settings apply on this
		// start. A copy failure aborts startup.
		File newConfFile = new File(strNewConfFile);
		if (newConfFile.exists() == true)
		{
			File dstFile = new File(new StringBuffer().append(strAgentConfPath).append(File.separator).append("ia.xml").toString());
			try
			{
				FileUtils.copyFile(newConfFile, dstFile);
				
				File delDir = new File(new StringBuffer().append(strAgentConfPath).append(File.separator).append("update").toString());
				
				FileUtils.deleteAll(delDir);
			}
			catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
				System.out.println(new StringBuffer().append("Configuration XML File of Agent cannot be updated. reason : ").append(e1.toString()).toString());
				
				return false;
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				System.out.println(new StringBuffer().append("Configuration XML File of Agent cannot be updated. reason : ").append(e1.toString()).toString());
				
				return false;
			}
		}
		
		// $CA_DATA/logs 디렉토리의 존재 유무를 판단한다.
		String strAgentLogPath = new StringBuffer().append(strAgentDataHomePath).append(File.separator).append("logs").toString();
		if (FileUtils.isDirExist(strAgentLogPath) == false)
		{
			File file = new File(strAgentLogPath);
			if (file.mkdirs() == false)
			{
				System.out.println("Log Directory of Agent cannot be created.");

				return false;
			}
		}

		System.setProperty("agent.log.path", strAgentLogPath);

		// $CA_DATA/logs/content 디렉토리의 존재 유무를 판단한다.
		String strContentLogPath = new StringBuffer().append(strAgentLogPath).append(File.separator).append("content").toString();
		if (FileUtils.isDirExist(strContentLogPath) == false)
		{
			File file = new File(strContentLogPath);
			if (file.mkdirs() == false)
			{
				System.out.println("Content Log Directory of Agent cannot be created.");

				return false;
			}
		}

		System.setProperty("agent.content.log.path", strContentLogPath);

		// $CA_DATA/logs/error 디렉토리의 존재 유무를 판단한다.
		String strErrorLogPath = new StringBuffer().append(strAgentLogPath).append(File.separator).append("error")
				.toString();
		if (FileUtils.isDirExist(strErrorLogPath) == false)
		{
			File file = new File(strErrorLogPath);
			if (file.mkdirs() == false)
			{
				System.out.println("Error Log Directory of Agent cannot be created.");

				return false;
			}
		}

		System.setProperty("agent.error.log.path", strErrorLogPath);

		// $CA_DATA/schedule 디렉토리의 존재 유무를 판단한다.
		String strAgentSchedulePath = new StringBuffer().append(strAgentDataHomePath).append(File.separator).append(
				"schedule").toString();

		if (FileUtils.isDirExist(strAgentSchedulePath) == false)
		{
			File file = new File(strAgentSchedulePath);
			if (file.mkdirs() == false)
			{
				System.out.println("Schedule Directory of Agent cannot be created.");

				return false;
			}
		}
		
		System.setProperty("agent.schedule.path", strAgentSchedulePath);

		// $CA_DATA/temp 디렉토리의 존재 유무를 판단한다.
		String strTempPath = new StringBuffer().append(strAgentDataHomePath).append(File.separator).append("temp").toString();

		// Unlike the other directories, a failure to create temp is ignored and its path is
		// published anyway.
		if (FileUtils.isDirExist(strTempPath) == false)
		{
			File file = new File(strTempPath);
			file.mkdirs();
		}
		
		System.setProperty("agent.temp.path", strTempPath);

		// $CA_DATA/runtime 디렉토리의 존재 유무를 판단한다.
		String strBrokerDataHomePath = new StringBuffer().append(strAgentDataHomePath).append(File.separator).append(
				"runtime").toString();

		if (FileUtils.isDirExist(strBrokerDataHomePath) == false)
		{
			File file = new File(strBrokerDataHomePath);
			if (file.mkdirs() == false)
			{
				System.out.println("Data Home directory of Runner cannot be created");

				return false;
			}
		}

		System.setProperty("broker.data.home.path", strBrokerDataHomePath);

		// $CA_DATA/runtime/instance 디렉토리의 존재 유무를 판단한다.
		String strBrokerInstancePath = new StringBuffer().append(strBrokerDataHomePath).append(File.separator).append(
				"instance").toString();

		if (FileUtils.isDirExist(strBrokerInstancePath) == false)
		{
			File file = new File(strBrokerInstancePath);
			if (file.mkdirs() == false)
			{
				System.out.println("Instance directory of Runner cannot be created.");

				return false;
			}
		}

		// Published as broker.brks.path; initHARuntime scans this directory for broker instances.
		System.setProperty("broker.brks.path", strBrokerInstancePath);

		// $CA_DATA/runtime/conf 디렉토리의 존재 유무를 판단한다.
		String strBrokerConfPath = new StringBuffer().append(strBrokerDataHomePath).append(File.separator).append(
				"conf").toString();

		if (FileUtils.isDirExist(strBrokerConfPath) == false)
		{
			File file = new File(strBrokerConfPath);
			if (file.mkdirs() == false)
			{
				System.out.println("Configuration directory of Runner cannot be created.");

				return false;
			}
		}

		System.setProperty("broker.conf.path", strBrokerConfPath);

		// Script directory of the runner under CA_DATA/runtime, created if missing and published
		// as agent.script.path.
		String strScriptPath = new StringBuffer().append(strBrokerDataHomePath).append(File.separator).append("script")
				.toString();
		if (FileUtils.isDirExist(strScriptPath) == false)
		{
			File file = new File(strScriptPath);
			if (file.mkdirs() == false)
			{
				System.out.println("Script Directory of Runner cannot be created.");

				return false;
			}
		}

		System.setProperty("agent.script.path", strScriptPath);

		return true;
	}

	/**
	 * 서비스를 시작한다.
	 */
	public void start()
	{
		// Returns immediately. All monitoring happens in run on the new thread.
		new Thread(this).start();
	}

	/**
	 * Logger 를 초기화한다.
	 */
	private boolean initLogger(Element confEl)
	{
		try
		{
			// A missing country or language attribute throws NullPointerException, which the catch
			// at the end turns into false.
			String strCountry = confEl.getAttribute("country").getValue();
			String strLanguage = confEl.getAttribute("language").getValue();

			// Changes the default Locale for the whole JVM, not just for this class.
			Locale.setDefault(new Locale(strLanguage, strCountry));

			// Resource bundle 생성
			Locale locale = Locale.getDefault();
			// The bundle package is built from the language only, e.g. language "ko" gives
			// com.dravefen.mi.msg.ko. restart reads it back from bundle.pkz.name.
			String strLangPkzName = new StringBuffer().append("com.dravefen.mi.msg.").append(locale.getLanguage())
					.toString();
			System.setProperty("bundle.pkz.name", strLangPkzName);

			m_bundle = StringBundle.getBundle(strLangPkzName);

			// logger.xml 파일의 존재유무를 확인하여 존재하면 DOMConfigurator 생성한다.
			String strLoggerConfFilePath = new StringBuffer().append(System.getProperty("agent.conf.path")).append(
					File.separator).append("logger.xml").toString();

			File loggerConfFile = new File(strLoggerConfFilePath);
			// An existing conf/logger.xml takes precedence; ia.xml's logging element is used only
			// when that file is absent.
			if (loggerConfFile.exists() == true && loggerConfFile.isFile() == true)
			{
				DOMConfigurator.configure(strLoggerConfFilePath);
			}
			else
			{
				// 만약 logger.xml 파일이 없는 경우 ia.xml 의 Logger 설정을 참조하여 Logger 를 초기화한다.
				Element loggingEl = confEl.getChild("logging");
				Logger rootLogger = Logger.getRootLogger();
				// All root appenders are removed first, so when initRuntime calls this method
				// again, appenders are replaced rather than added twice.
				rootLogger.setLevel(XLevel.WORKBENCH);				
				rootLogger.removeAllAppenders();

				// getting loggers
				List loggerList = loggingEl.getChildren("logger");
				for (int x = 0; x < loggerList.size(); x++)
				{
					Element loggerEl = (Element) loggerList.get(x);
					String strLoggerType = loggerEl.getAttribute("type").getValue();
					String strActive = loggerEl.getAttribute("active").getValue();
					// Only the exact value "false" disables a logger; any other value counts as
					// active.
					if (strActive.equals("false"))
						continue; // this logger is not active.

					if (strLoggerType.equals("console"))
					{
						// RUN Mode 에 따라 콘솔 출력여부를 판단한다.
						if (System.getProperty("agent.run.mode").equalsIgnoreCase("console"))
						{
							String strTarget = null;
							String strThresHold = null;

							List paramList = loggerEl.getChildren("param");
							for (int i = 0; i < paramList.size(); i++)
							{
								Element paramEl = (Element) paramList.get(i);
								String strParamName = paramEl.getAttribute("name").getValue();
								String strParamValue = paramEl.getAttribute("value").getValue();

								if (strParamName.equals("Target"))
								{
									strTarget = strParamValue;
								}
								else if (strParamName.equals("Threshold"))
								{
									strThresHold = strParamValue;
								}
							}

							Element layoutEl = loggerEl.getChild("layout");
							PatternLayout layout = new PatternLayout(layoutEl.getAttribute("value").getValue());

							ConsoleAppender appender = new ConsoleAppender(layout);
							appender.setTarget(strTarget);
							// Level.toLevel returns DEBUG for a missing or unknown name, so a
							// console logger without a Threshold param logs at DEBUG.
							appender.setThreshold(Level.toLevel(strThresHold));
							rootLogger.addAppender(appender);
						}
					}
					else if (strLoggerType.equalsIgnoreCase("file"))
					{
						// Log files always go under agent.log.path. A File param replaces only the
						// file name, so "my.log" becomes <logs>/my.log; without the param the name
						// is agent.log.
						String strFilePath = System.getProperty("agent.log.path") + File.separator + "agent.log"; // without a File param
						String strAppend = null;
						String strMaxFileSize = null;
						String strMaxBackupIndex = null;
						String strThresHold = null;

						List paramList = loggerEl.getChildren("param");
						for (int i = 0; i < paramList.size(); i++)
						{
							Element paramEl = (Element) paramList.get(i);
							String strParamName = paramEl.getAttribute("name").getValue();
							String strParamValue = paramEl.getAttribute("value").getValue();

							if (strParamName.equals("File"))
							{
								strFilePath = new StringBuffer().append(System.getProperty("agent.log.path")).append(
										File.separator).append(strParamValue).toString();
							}
							else if (strParamName.equals("Append"))
							{
								strAppend = strParamValue;
							}
							else if (strParamName.equals("MaxFileSize"))
							{
								strMaxFileSize = strParamValue;
							}
							else if (strParamName.equals("MaxBackupIndex"))
							{
								strMaxBackupIndex = strParamValue;
							}
							else if (strParamName.equals("Threshold"))
							{
								strThresHold = strParamValue;
							}
						}

						Element layoutEl = loggerEl.getChild("layout");
						PatternLayout layout = new PatternLayout(layoutEl.getAttribute("value").getValue());
						RollingFileAppender appender = null;

						try
						{
							appender = new RollingFileAppender(layout, strFilePath);
							// Boolean.valueOf gives false for a missing Append param, so the file
							// is truncated unless Append is "true".
							appender.setAppend(Boolean.valueOf(strAppend).booleanValue());
							appender.setMaxFileSize(strMaxFileSize);
							appender.setMaxBackupIndex(Integer.parseInt(strMaxBackupIndex));
							appender.setThreshold(Level.toLevel(strThresHold));
						}
						catch (IOException e)
						{
							System.out.println(new StringBuffer().append("init Logger Error : ").append(e.toString())
									.toString());
						}

						rootLogger.addAppender(appender);
						
						// server / broker 에 대한 log 를 각각 별도로 저장할 수 있도록 한다.
						try
						{
							String strServerContentLogPath = new StringBuffer().append(
									System.getProperty("agent.content.log.path")).append(File.separator).append(
									"server_content.log").toString();
							CommuncationAppender serverAppender = new CommuncationAppender(layout,
									strServerContentLogPath);
							serverAppender.setAppend(true);
							serverAppender.setMaxFileSize("2048KB");
							serverAppender.setMaxBackupIndex(5);
							serverAppender.setThreshold(XLevel.SERVER);
							rootLogger.addAppender(serverAppender);

							String strBrokerContentLogPath = new StringBuffer().append(
									System.getProperty("agent.content.log.path")).append(File.separator).append(
									"broker_content.log").toString();
							CommuncationAppender brokerAppender = new CommuncationAppender(layout,
									strBrokerContentLogPath);
							brokerAppender.setAppend(true);
							brokerAppender.setMaxFileSize("2048KB");
							brokerAppender.setMaxBackupIndex(5);
							brokerAppender.setThreshold(XLevel.BROKER);
							rootLogger.addAppender(brokerAppender);

							// error.log 를 별도로 관리한다.
							String strErrorLogPath = new StringBuffer().append(
									System.getProperty("agent.error.log.path")).append(File.separator).append(
									"error.log").toString();
							RollingFileAppender errorAppender = new RollingFileAppender(layout, strErrorLogPath);
							errorAppender.setAppend(true);
							errorAppender.setMaxFileSize("2048KB");
							errorAppender.setMaxBackupIndex(5);
							errorAppender.setThreshold(Level.ERROR);
							rootLogger.addAppender(errorAppender);
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
							return false;
						}
					}
				}
			}

			// Obtained only after configuration, so it uses whichever appenders were just
			// attached.
			m_logger = Logger.getLogger(getClass().getName());
			
			/*
			 * STDERR 출력을 FATAL 레벨 메시지로 로깅되도록 한다.
			 */ 
			com.dravefen.logging.Logger stderrLogger = LoggerManager.getLogger("STDERR");
			// From here on, output written to System.err, including later printStackTrace calls in
			// this class, goes to the "STDERR" logger at FATAL level. The previous stream is
			// handed to LoggerStream as well.
			PrintStream originalErr = System.err;
			System.setErr(new LoggerStream(stderrLogger, XLevel.FATAL, originalErr));
			
			return true;
		}
		catch (NullPointerException ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 브로커 실행시 사용할 OS 별로 다른 Invoker 를 사용하기 위해서 Broker 마다 OS 플랫폼을 확인한다.
	 */
	private boolean initBrokerInvoker()
	{
		// Windows hosts use irstart.bat; every other os.name uses irstart.sh. The script is looked
		// up in broker.bin.path.
		String strOSType = System.getProperty("os.name");
		String strInvokerName = "irstart.sh";

		if (strOSType.startsWith("Windows"))
		{
			strInvokerName = "irstart.bat";
		}

		String strInvokerPath = new StringBuffer().append(System.getProperty("broker.bin.path")).append(File.separator)
				.append(strInvokerName).toString();
		// The property is set before the existence check, so it is published even when this method
		// returns false.
		System.setProperty("agent.broker.invoker", strInvokerPath);

		File file = new File(strInvokerPath);
		if (file.exists() == false)
		{
			m_logger.fatal(m_bundle.getStringFormat("RUNR00024", strInvokerPath));
			return false;
		}

		return true;
	}

	/**
	 * 사용자의 입력정보(MI 서버 proxy 계정)를 확인하여 정상적인 정보가 입력되었는지 확인한다.
	 */
	private boolean checkUserInput(Element confEl)
	{
		String strUID = confEl.getAttribute("name").getValue();
		String strPWD = confEl.getAttribute("pwd").getValue();

		// Empty strings are rejected as well as nulls: name="" fails with AGNT00030 and stops
		// init.
		if (strUID == null || strPWD == null || strUID.length() == 0 || strPWD.length() == 0)
		{
			m_logger.fatal(m_bundle.getString("AGNT00030"));
			return false;
		}

		// Only credentials that passed the check are published, as mi.name and mi.pwd.
		System.setProperty("mi.name", strUID);
		System.setProperty("mi.pwd", strPWD);

		return true;
	}

	/**
	 * 서버와의 통신 설정정보를 초기화하고 ServerConnector 를 시작한다.
	 */
	private boolean initSockeClient(Element confEl, boolean bFirstInit)
	{
		try
		{
			String strServerAddr = null;
			int nServerPort = 0;
			// Defaults apply when a property is absent: 3 turns, a 1000 ms short interval and a
			// 60000 ms long interval.
			int nTurnCount = 3;
			int nShortInterval = 1000;
			int nLongInterval = 60 * 1000;

			Element connEl = confEl.getChild("ManagerConnector");

			List child = connEl.getChildren("property");
			for (int x = 0; x < child.size(); x++)
			{
				Element propEl = (Element) child.get(x);
				String strPropName = propEl.getAttribute("name").getValue();
				String strPropValue = propEl.getAttribute("value").getValue();

				if (strPropName.equals("address"))
				{
					System.setProperty("server.addr", strPropValue);
					strServerAddr = strPropValue;
				}
				else if (strPropName.equals("port"))
				{
					System.setProperty("server.port", strPropValue);
					nServerPort = Integer.parseInt(strPropValue);
				}
				else if (strPropName.equals("turnCount"))
				{
					nTurnCount = Integer.parseInt(strPropValue);
				}
				else if (strPropName.equals("shortInterval"))
				{
					// shortInterval is given in seconds and longInterval in minutes. For example,
					// shortInterval "5" gives 5000 ms and longInterval "2" gives 2 × 1000 × 60 =
					// 120000 ms.
					nShortInterval = Integer.parseInt(strPropValue) * 1000;
				}
				else if (strPropName.equals("longInterval"))
				{
					nLongInterval = Integer.parseInt(strPropValue) * 1000 * 60;
				}
			}

			String strRealBindAddr = null;
			if (bFirstInit == true)
			{
				// Agent Address 를 구한다.
				strRealBindAddr = confEl.getAttributeValue("host_address");
				if (strRealBindAddr == null || strRealBindAddr.length() == 0)
					strRealBindAddr = "127.0.0.1";

				String strCommuncationMode = System.getProperty("COMMUN_MODE");
				
				// from linkserver
				if(strCommuncationMode != null && strCommuncationMode.equalsIgnoreCase("LINK"))
				{
					m_LinkConnector = new CALinkClient(this);
					
					try
					{
						m_LinkConnector.init();
					}
					catch(IOException e)
					{
						m_logger.fatal(e);
						// If the link client cannot initialise, the whole container stops with
						// type 312: brokers are told to stop, the agent logs out and connections
						// close.
						stopContainer(312);
						
						return false;
					}
					m_LinkConnector.start();

					return true;
				}
				
				m_connector = new ServerConnector(strServerAddr, nServerPort, strRealBindAddr, this, nTurnCount,
						nShortInterval, nLongInterval, 101);

				// The connector is started even after a failed first connect, so it keeps running.
				// This branch returns false, but init ignores that and goes on.
				if (m_connector.initConnect() == false)
				{
					m_logger.fatal("cannot connect to I.M server.");

					// 서버 측 수신 정보 확인 로직 처리를 위해 ( 서버 측 소켓에서 I/O Block이 발생시 처리)
					m_connector.start();

					// 서버와 연결이 되지 않더라도 에러메시지만 출력하고 초기화 작업은 계속 진행된다.
					return false;
				}

				m_connector.start();
				return true;
			}

			// 재초기화 시 설정값을 다시 적용한다.
			String strCommuncationMode = System.getProperty("COMMUN_MODE");
			
			// from linkserver
			if(strCommuncationMode != null && strCommuncationMode.equalsIgnoreCase("LINK"))
			{
				// On re-initialisation in link mode, an existing link client is kept, and none of
				// the ManagerConnector settings are applied to it.
				if(m_LinkConnector == null)
				{
					m_LinkConnector = new CALinkClient(this);
					
					try
					{
						m_LinkConnector.init();
					}
					catch(IOException e)
					{
						m_logger.fatal(e);
						stopContainer(312);
						
						return false;
					}
					m_LinkConnector.start();
				}
				
				return true;
			}
			
			// from agent server
			if (m_connector == null)
			{
				m_connector = new ServerConnector(strServerAddr, nServerPort, strRealBindAddr, this, nTurnCount,
						nShortInterval, nLongInterval, 101);

				if (m_connector.initConnect() == false)
				{
					m_logger.fatal("cannot connect to I.M server.");

					// 서버 측 수신 정보 확인 로직 처리를 위해 ( 서버 측 소켓에서 I/O Block이 발생시 처리)
					m_connector.start();

					return false;
				}

				// 서버 측 수신 정보 확인 로직 처리를 위해 ( 서버 측 소켓에서 I/O Block이 발생시 처리)
				m_connector.start();
			}
			// An existing connector is not reconnected; it only receives the new turn count and
			// intervals read above.
			m_connector.setEnv(nTurnCount, nShortInterval, nLongInterval);
			return true;
		}
		catch (NumberFormatException ex)
		{
			// Reached on a non-numeric property value or a missing ManagerConnector element or
			// attribute; both cases log AGNT00031 and return false.
			m_logger.fatal(m_bundle.getStringFormat("AGNT00031", ex.toString()));
			ex.printStackTrace();
			return false;
		}
		catch (NullPointerException ex)
		{
			m_logger.fatal(m_bundle.getStringFormat("AGNT00031", ex.toString()));
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Server Socket 을 생성한다.
	 */
	public void listen(int nPort) throws IOException
	{
		// A second call while a server exists does nothing, so to rebind the server stopConnection
		// must run first to reset it to null.
		if (m_server == null)
			m_server = new CAServer(this, nPort, 5);
	}

	public synchronized void stopConnection()
	{
		// Closes the listener and waits one second before dropping the reference, so the next
		// listen call creates a new CAServer.
		if (m_server != null)
		{

			m_server.close();
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				m_logger.debug(e);
			}

			m_server = null;
		}

		if (m_connector != null)
		{

			m_connector.close();
			m_connector = null;
		}
		
		// from Link Server 
		if(m_LinkConnector != null)
		{
			// The link client is stopped and its resources released, but the reference is kept, so
			// initSockeClient will not create another one.
			m_LinkConnector.stopSocket();
			m_LinkConnector.releaseResource();
		}
	}

	/**
	 * 메인 스레드를 실행한다. 메인스레드 내에서 Broker 프로세스의 실행상태에 대한 정보를 체크한다.
	 */
	public void run()
	{
		// The checker starts on the run thread. The loop then just polls the flag every 500 ms and
		// does no other work.
		RuntimeChecker checker = new RuntimeChecker();
		checker.start();

		while (m_bTermination == false)
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				m_logger.debug(e);
			}
		}
		
		m_logger.info(m_bundle.getString("APPL00004"));
		// Once the flag is set, the service wrapper is asked to stop the JVM with exit code 999.
		WrapperManager.stop(999);
	}

	/**
	 * 에이전트를 종료한다.
	 */
	public synchronized void stopContainer(int nType)
	{
		// The flag is set before any stop work, so a second call, for example from the shutdown
		// hook, returns at once.
		if (m_bTermination == true)
			return;

		m_bTermination = true;

		// 모든 Broker 프로세스들에게 종료 신호를 보낸다.

		CAConnectionManager conn_manager = CAConnectionManager.getInstance();

		// Only type 312 tells brokers to stop and logs out of the server; any other type just
		// drops the connections. logout already calls stopConnection, and the second call below
		// finds the server and connector already cleared.
		if (nType == 312)
		{
			MIContent brokerContent = MIContent.getBasicContent(MIProtocol2.AB_REQ_AGENT_STOP, UUID.next("content"),
					System.getProperty("mi.uid"));
			conn_manager.broadcast(MIProtocol2.ROLE_BROKER, brokerContent);

			logout();
		}

		stopConnection();
	}

	public synchronized void stopContainer()
	{
		if (m_bTermination == true)
			return;

		// The no-argument form always uses type 312. Both methods lock the same monitor, so the
		// nested call re-enters without blocking.
		stopContainer(312);
	}

	/**
	 * 서버에 로그아웃을 시도하고 로직을 수행한 후 로컬에서 인증을 삭제한다.
	 */
	public void logout()
	{
		CAConnectionManager conn_manager = CAConnectionManager.getInstance();

		// mi.uid being set is taken as the sign of a login; without it, no logout message is sent.
		if (System.getProperty("mi.uid") != null)
		{ // 에이전트가 서버에 로그인되었는지 확인한다.

			// 로그아웃 메시지를 발송하고 소켓을 닫는다.
			MIContent serverContent = MIContent.getBasicContent(MIProtocol2.AS_REQ_AGENT_LOGOUT, UUID
					.next("content"), System.getProperty("mi.uid"));

			try
			{
				conn_manager.send("server", serverContent);
			}
			catch (IOException e)
			{
				// A failed send is logged only at debug level, and the connections are closed
				// anyway.
				m_logger.debug(m_bundle.getStringFormat("CONN0003", "server", e.toString()));
			}
		}

		stopConnection();
	}

	/**
	 * 에이전트를 재시작시키는 메서드이다.
	 */
	public static void restart()
	{
		// Uses the bundle package that initLogger stored in bundle.pkz.name, so restart needs
		// logging to have been set up first.
		StringBundle m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
		Logger.getLogger("AgentMain").info(m_bundle.getString("APPL00008"));

		// 에이전트의 연결을 중지시킨다.
		getInstance().stopConnection();

		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}

		WrapperManager.restart();
	}

	/**
	 * 에이전트(104) 또는 브로커(105) jar 의 버전정보를 반환한다.
	 */
	public static String getVersion(int nType) throws FileNotFoundException, IOException
	{
		String strLibPath = null;
		
		// 104 selects lib/start/iastarter.jar and 105 selects boot.jar in the runner bin
		// directory. Any other value leaves the path null, which File's constructor rejects with
		// NullPointerException.
		if (nType == 104)
		{
			strLibPath = new StringBuffer().append(System.getProperty("agent.lib.path")).append(File.separator).append(
					"start").append(File.separator).append("iastarter.jar").toString();
		}
		else if (nType == 105)
		{
			strLibPath = new StringBuffer().append(System.getProperty("broker.bin.path")).append(File.separator)
					.append("boot.jar").toString();
		}

		// Returns whatever FileUtils.getJarAttrValue reports for the "Version" attribute of that
		// jar.
		return FileUtils.getJarAttrValue(new File(strLibPath), "Version");
	}

	public static String getVersionString()
	{
		String strVersion = null;

		try
		{
			// If the agent jar's version cannot be read, strVersion stays null and the banner
			// below is built without a version number.
			strVersion = getVersion(104);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		String strMessage = "";
		if (strVersion != null)
		{
			strMessage = new StringBuffer().append(
					"\n****************************************************************\n").append(
					" Midas Integration Control Agent Version ").append(strVersion).append("\n").append(
					" Copyright (c) 2001-2005 Example Corp. All rights Reserved.\n").append(
					"****************************************************************\n").toString();
		}
		else
		{
			strMessage = "\n****************************************************************\n"
					+ " Midas Integration Control Agent \n"
					+ " Copyright (c) 2001-2005 Example Corp. All rights Reserved.\n"
					+ "****************************************************************\n";
		}

		return strMessage;
	}
}
