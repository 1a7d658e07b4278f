/*
 * Boots the agent under the Tanuki service wrapper: main hands a Startup to WrapperManager, which
 * then calls start, stop and controlEvent on it. start first runs initDirecotry, which checks or
 * creates the install and data directories under the CA_BIN and CA_DATA system properties and
 * publishes each path as a system property for later code to read. Along the way it applies
 * pending agent and configuration updates, and it may edit wrapper.conf and restart. It then loads
 * the container class through a class loader over the lib directory and calls the container's init
 * and start by reflection. stop calls stopContainer and stopConnection on that same instance.
 */
package com.dravefen.mi.agent;

import com.dravefen.loader.ClassLoaderFactory;
import com.dravefen.mi.util.FileUtils;
import com.dravefen.mi.util.LogLog;
import com.dravefen.mi.util.SignalMap;
import com.dravefen.mi.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class Startup implements WrapperListener {
	
	/**
	 * Update kinds passed to copyUpdateFile and getNewFilePath; each one picks which update
	 * subdirectory suffix is cut from a source path.
	 */
	public static final int AGENT_UPDATE = 104;
	public static final int BROKER_UPDATE = 105;
	
	private static final String LOAD_CLASS = "com.dravefen.mi.agent.MIAgentContainer";
	
	/**
	 * Name of the system property, not an environment variable, that holds the agent install root;
	 * start fails with code 1 when it is absent.
	 */
	private static final String HOME_DIR = "CA_BIN";
	
	/**
	 * The class loader, bootstrap class and container instance are all set together by loadClass.
	 * start and stop then reach the container only through reflection on m_container.
	 */
	private ClassLoader m_cl = null;
	private Class m_BootStrapClass = null;
	private Object m_container = null;
	
    public static void main(String[] args)
    {	
        Startup startup = new Startup();
        WrapperManager.start(startup, args);
    }
	
    /**
     * Wrapper callback. A null return tells the wrapper that startup succeeded. 1 means directory
     * setup or class loading failed, 2 means the container's init returned false, 3 means init or
     * start threw, and 4 covers any other reflection failure.
     */
    public Integer start(String[] args)
    {
    	if (!initDirecotry()) {
    		return new Integer(1); 	
    	}
    	String strHA = "Normal";
    	// Defaults to non-HA, so the property is set on every start. It is flipped only when some
    	// argument equals "HA" exactly and case-sensitively, and the scan stops at the first
    	// match.
    	System.setProperty("ha.status", "false");
    	if (args != null) {
    		for (int x = 0; x < args.length; x++) {
    			LogLog.log("[args("+x+")] " + args[x]);
    			if (args[x].equals("HA")) {
    				System.setProperty("ha.status", "true");
    				strHA = "HA";
    				break;
    			}
    		}
    	}
    	String strRunMode = null;
    	// The mode string is exposed as agent.run.mode: "service" on Windows and "daemon"
    	// elsewhere when the wrapper runs as a service, otherwise "console".
    	if (WrapperManager.isLaunchedAsService()) {
    		if (System.getProperty("os.name").startsWith("Window")) {
    			strRunMode = "service";
    		} else {
    			strRunMode = "daemon";
    		}
    	} else {
    		strRunMode = "console";
    	}
    	System.setProperty("agent.run.mode", strRunMode);
    	LogLog.log("Application Mode : "+strRunMode+", "+strHA);
        if (!loadClass(true, true)) {
        	LogLog.log("Application has stopped.");
        	return new Integer(1);
        }
        try {
	        // init must return a Boolean. A null result would fail the cast or unboxing, and that
	        // failure lands in the generic catch with code 4.
	        Method initMethod = m_container.getClass().getMethod("init", null);
	        Boolean bInitRet = (Boolean)initMethod.invoke(m_container, null);
	        LogLog.log("Initialization method in container class has been invoked.");
	        if (!bInitRet.booleanValue()) {
	        	LogLog.log("Main container cannot be initialized.");
	        	LogLog.log("Application has stopped.");
	        	return new Integer(2);
	        }
			// start is invoked only after init reported true, so the container never starts
			// uninitialised.
			Method startMethod = m_container.getClass().getMethod("start", null);
	        startMethod.invoke(m_container, null);	 
	        LogLog.log("Start method has been invoked.");
	    } catch (InvocationTargetException ex) {
			LogLog.log("Method in Startup Class cannot be invoked. reason : "+ex.toString());
			ex.printStackTrace();
        	LogLog.log("Application has stopped.");
			return new Integer(3);
	    } catch (Exception ex) {
			LogLog.log("Method in Startup Class cannot be invoked.reason : "+ex.toString());
			ex.printStackTrace();
        	LogLog.log("Application has stopped.");
			return new Integer(4);
	    }
	    LogLog.log("Control Agent has started.");
        return null;
    }
    
    /**
     * 각종 디렉토리 경로를 검사하고 환경변수를 등록한다.
     * 디렉토리가 없는 경우 생성하고 실패한 경우 false를 리턴한다.
     * 
     * @return boolean 디렉토리 설정 결과
     */
    private boolean initDirecotry() {
    	// Every path below is built from this root. The check runs before LogLog.init, so its
    	// failure can only go to stdout.
    	String strAgentBinHomePath = System.getProperty(HOME_DIR);
    	if (strAgentBinHomePath == null) {
			System.out.println("$CA_BIN directory not exists");
    		return false;	
    	}
    	System.setProperty("agent.bin.home.path", strAgentBinHomePath);
    	
		// For example, with CA_BIN=/opt/ca this is /opt/ca/bin, and Startup.log is written there.
		String strAgentBinPath =  strAgentBinHomePath + File.separator + "bin";
		if (!FileUtils.isDirExist(strAgentBinPath)) {
			System.out.println("Binary directory of Agent cannot be found");
			return false;
		}
		System.setProperty("agent.bin.path", strAgentBinPath);

		try {
			// LogLog must be initialised before any LogLog.log call that follows. If the log file
			// cannot be opened, startup stops.
			LogLog.init(strAgentBinPath + File.separator + "Startup.log");
			LogLog.log("");
			LogLog.log("");
			LogLog.log("");
			LogLog.log("Agent is Starting!");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
    	
		// LINK_HOME, when given, is trusted as is and wrapper.conf is left alone. Without it,
		// wrapper.conf is given a LINK_HOME entry and the wrapper restarts so the new JVM argument
		// takes effect.
		String strLinkHome = System.getProperty("LINK_HOME");
		if (strLinkHome == null) {
			// Reads agent.bin.path, which was set a few lines above, so this block must stay after
			// that property is set.
			String strConfFilePath = System.getProperty("agent.bin.path") 
									+ File.separator + "wrapper.conf";
			try {
				if (checkWrapper4LinkUpdate(strConfFilePath)) {
					
					WrapperManager.restart();
									
				} else {
					// Reached when wrapper.conf already mentions LINK_HOME past its first
					// character. The ilink directory is then guessed from the install layout
					// instead.
					strLinkHome = getILinkHomeByDefaultDirectory();
					if (strLinkHome != null) {
						System.setProperty("link.home", strLinkHome);
					}
				}
			} catch (Exception e) {
				// A failed wrapper.conf check is only logged: startup continues without link.home.
				LogLog.log(e.toString());
			}
			
		} else {
			/**
			 * LINK_HOME 프로퍼티가 지정된 경우에는 wrapper.conf를 참조하지 않고
			 * 해당 디렉토리가 존재하면 시스템 프로퍼티에 등록한다. 
			 */
			if (strLinkHome.length() != 0) {
				File linkHome = new File(strLinkHome);
				if (linkHome.exists() && linkHome.isDirectory()) {
					System.setProperty("link.home", strLinkHome);
				}
			}
		}
		
		String strAgentLibPath = strAgentBinHomePath + File.separator + "lib";
		if (!FileUtils.isDirExist(strAgentLibPath)) {
			LogLog.log("Library directory of Agent cannot be found.");
			return false;	
		}
		System.setProperty("agent.lib.path", strAgentLibPath);
		
		// The update home is created if missing, because later code is handed this path through
		// agent.update.home.
		String strUpdateHomePath = strAgentBinHomePath + File.separator + "update";

		if (!FileUtils.isDirExist(strUpdateHomePath)) {
			File file = new File(strUpdateHomePath);
			if (!file.mkdirs()) {
				LogLog.log("Update Home Direcotry cannot be created.");
				return false;
			}
		}
		System.setProperty("agent.update.home", strUpdateHomePath);
		
		/**
		 * agent 업데이트 정보를 확인하여 agent 소스를 복사한다.
		 */
		String strAgentUpdatePath = strAgentBinHomePath + File.separator + "update" + File.separator + "agent";
		File updateDir = new File(strAgentUpdatePath);
		// A present update/agent tree means a pending agent update. Its files are mirrored over
		// the install root, the tree is deleted so it is not applied again on the next start, and
		// the wrapper is restarted so the new jars are loaded.
		if (updateDir.exists() && updateDir.isDirectory()) {
			String strUpdateMsg = "[UPDATE AGENT]";
			// A partial copy makes startup fail, but the update tree is deleted only after every
			// file copied.
			if (!copyUpdateFile(AGENT_UPDATE, strAgentBinHomePath, updateDir, strUpdateMsg)) {
				LogLog.log(strUpdateMsg + " Agent cannot be updated.");
				return false;
			}
			
			LogLog.log(strUpdateMsg + " Agent has updated successfully.");
			deleteAll(updateDir);

			/**
			 * 업데이트된 라이브러리를 로드하기 위해 재시작한다.
			 */
			LogLog.log("Control Agent is restarting for loading updated library.");
			try {
				// Waits one second between logging the restart and asking the wrapper for it.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			WrapperManager.restart();
		}
		System.setProperty("agent.update.path", strAgentUpdatePath);
		
		String strBrokerUpdatePath = strAgentBinHomePath + File.separator + "update" + File.separator
										+ File.separator + "runner";
		// Any leftover runner update tree is removed at each start; only its path is published for
		// later use.
		if (FileUtils.isDirExist(strBrokerUpdatePath)) {
			FileUtils.deleteAll(strBrokerUpdatePath);
		}
		System.setProperty("broker.update.path", strBrokerUpdatePath);

		// The runner's runtime, bin, lib and parser directories must already exist. The adapter
		// directory is created when missing.
		String strBrokerBinHome = strAgentBinHomePath + File.separator + "runtime";
		if (!FileUtils.isDirExist(strBrokerBinHome)) {
			LogLog.log("Binary Home directory of Runner cannot be found.");
			return false;
		}
		System.setProperty("broker.bin.home.path", strBrokerBinHome);
		
		String strBrkBinPath = strBrokerBinHome + File.separator + "bin";
		if (!FileUtils.isDirExist(strBrkBinPath)) {
			LogLog.log("Binary Directory of Runner cannot be found.");
			return false;
		}
		System.setProperty("broker.bin.path", strBrkBinPath);
		
		String strBrokerLibPath = strBrokerBinHome + File.separator + "lib";
		if (!FileUtils.isDirExist(strBrokerLibPath)) {
			LogLog.log("Library directory of Runner cannot be found");
			return false;
		}
		System.setProperty("broker.lib.path", strBrokerLibPath);
		
		String strPluginPath = strBrokerBinHome + File.separator + "adapter";
		if (!FileUtils.isDirExist(strPluginPath)) {
			File file = new File(strPluginPath);
			if (!file.mkdirs()) {
				LogLog.log("Adapter directory of Runner cannot be created");
				return false;
			}
		}
		System.setProperty("agent.plugin.path", strPluginPath);

		String strBrokerParserPath = strBrokerBinHome + File.separator + "parser";
		if (!FileUtils.isDirExist(strBrokerParserPath)) {
			LogLog.log("Parser directory of Runner cannot be found.");
			return false;
		}
		System.setProperty("broker.parser.path", strBrokerParserPath);

		// Data paths come from the separate CA_DATA system property, so data can live apart from
		// the install root.
		String strAgentDataHomePath = System.getProperty("CA_DATA");
		if (strAgentDataHomePath == null) {
			LogLog.log("$CA_DATA directory cannot be found.");	
			return false;	
		}
		System.setProperty("agent.data.home.path", strAgentDataHomePath);
		
		String strAgentConfPath = strAgentDataHomePath + File.separator + "conf";
		if (!FileUtils.isDirExist(strAgentConfPath)) {
			LogLog.log("Configuration directory of Agent cannot be found");
			return false;
		}
		System.setProperty("agent.conf.path", strAgentConfPath);
		
		// 에이전트 신규 설정파일
		String strNewConfFile = strAgentConfPath + File.separator + "update" + File.separator + "ia.xml";
		// 에이전트 신규 설정파일 객체 생성
		File newConfFile = new File(strNewConfFile);
		// 에이전트 신규 설정파일이 존재하면 복사한다.
		if (newConfFile.exists()) {
			File dstFile = new File(strAgentConfPath + File.separator  + "ia.xml");
			try {
				FileUtils.copyFile(newConfFile, dstFile);
				File delDir = new File(strAgentConfPath + File.separator  + "update");
				FileUtils.deleteAll(delDir);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				LogLog.log("Configuration XML File of Agent cannot be updated. reason : " + e1.toString());
				return false;
			} catch (IOException e1) {
				e1.printStackTrace();
				LogLog.log("Configuration XML File of Agent cannot be updated. reason : " + e1.toString());
				return false;
			}	
		}

		// The logs directory and its content and error subdirectories are created in this order,
		// because each child path is built from its parent.
		String strAgentLogPath = strAgentDataHomePath + File.separator + "logs";
		if (!FileUtils.isDirExist(strAgentLogPath)) {
			File file = new File(strAgentLogPath);
			if (!file.mkdirs()) {
				LogLog.log("Log Directory of Agent cannot be created.");
				return false;
			}
		}
		System.setProperty("agent.log.path", strAgentLogPath);

		String strContentLogPath = strAgentLogPath + File.separator + "content";
		if (!FileUtils.isDirExist(strContentLogPath)) {
			File file = new File(strContentLogPath);
			if (!file.mkdirs()) {
				LogLog.log("Content Log Directory of Agent cannot be created.");
				return false;
			}
		}
		System.setProperty("agent.content.log.path", strContentLogPath);

		String strErrorLogPath = strAgentLogPath + File.separator + "error";
		if (!FileUtils.isDirExist(strErrorLogPath)) {
			File file = new File(strErrorLogPath);
			if (!file.mkdirs()) {
				LogLog.log("Error Log Directory of Agent cannot be created.");
				return false;
			}
		}
		System.setProperty("agent.error.log.path", strErrorLogPath);

		String strAgentSchedulePath = strAgentDataHomePath + File.separator + "schedule";
		if (!FileUtils.isDirExist(strAgentSchedulePath)) {
			File file = new File(strAgentSchedulePath);
			if (!file.mkdirs()) {
				LogLog.log("Schedule Directory of Agent cannot be created.");
				return false;
			}
		}
		System.setProperty("agent.schedule.path", strAgentSchedulePath);
		
		String strTempPath = strAgentDataHomePath + File.separator + "temp";
		// Unlike its neighbours, temp creation failure is not checked, and the property is set
		// regardless.
		if (!FileUtils.isDirExist(strTempPath)) {
			File file = new File(strTempPath);
			file.mkdirs();
		}
		System.setProperty("agent.temp.path", strTempPath);

		// Runner data lives under CA_DATA/runtime, with instance, conf and script directories
		// created beneath it.
		String strBrokerDataHomePath = strAgentDataHomePath + File.separator + "runtime";
		if (!FileUtils.isDirExist(strBrokerDataHomePath)) {
			File file = new File(strBrokerDataHomePath);
			if (!file.mkdirs()) {
				LogLog.log("Data Home directory of Runner cannot be created");
				return false;
			}
		}
		System.setProperty("broker.data.home.path", strBrokerDataHomePath);

		String strBrokerInstancePath = strBrokerDataHomePath + File.separator + "instance";
		if (!FileUtils.isDirExist(strBrokerInstancePath)) {
			File file = new File(strBrokerInstancePath);
			if (!file.mkdirs()) {
				LogLog.log("Instance directory of Runner cannot be created.");
				return false;
			}
		}
		System.setProperty("broker.brks.path", strBrokerInstancePath);

		String strBrokerConfPath = strBrokerDataHomePath + File.separator + "conf";
		if (!FileUtils.isDirExist(strBrokerConfPath)) {
			File file = new File(strBrokerConfPath);
			if (!file.mkdirs()) {
				LogLog.log("Configuration directory of Runner cannot be created.");
				return false;
			}
		}
		System.setProperty("broker.conf.path", strBrokerConfPath);
		
		String strScriptPath = strBrokerDataHomePath + File.separator + "script";
		if (!FileUtils.isDirExist(strScriptPath)) {
			File file = new File(strScriptPath);
			if (!file.mkdirs()) {
				LogLog.log("Script Directory of Runner cannot be created.");
				return false;
			}
		}
		System.setProperty("agent.script.path", strScriptPath);
		
		return true;
    }
    
    /**
	 * 파일을 포함한 전체 디렉토리를 삭제한다.
	 * 
	 * @param file File 객체
	 * @return boolean 삭제 결과
	 */
	public static boolean deleteAll(File file) {
		// Deletes depth-first: children first, then the directory itself. Using &= instead of &&
		// means one failed delete does not stop the rest, yet still turns the result false.
		if (file == null) {
			throw new NullPointerException("The file is null");
		}

		if (!file.exists()) {
			// A missing path returns false, so deleting something already gone counts as a failure
			// to the caller.
			return false;
		}
		if (file.isFile()) {
			return file.delete();
		}

		File[] child = file.listFiles();
		// listFiles gives null on an I/O error, and the directory is then left untouched.
		if (child == null) {
			return false;
		}
		boolean result = true;
		for (File childFile : child) {
			result &= deleteAll(childFile);
		}
		result &= file.delete();

		return result;
	}

	/**
	 * Recursively mirrors srcFile into the install tree under strPrefixPath, with getNewFilePath
	 * mapping each source path to its target. Directories are created before their children are
	 * copied, and the non-short-circuit & lets every sibling be tried after one fails.
	 */
	public static boolean copyUpdateFile(int nType, String strPrefixPath, File srcFile, String strUpdateMsg) {
		if (srcFile == null) {
			LogLog.log(strUpdateMsg + "File is null");
			return false;
		}
		if (!srcFile.exists()) {
			LogLog.log(strUpdateMsg + srcFile.getAbsolutePath() + "File does not exist");
			return false;
		}
		if (srcFile.isFile()) {
			// 실제 복사할 파일 경로를 생성
			String strNewPath = getNewFilePath(nType, strPrefixPath, srcFile.getAbsolutePath());
			// 실제 복사할 파일 객체 생성
			File dstFile = new File(strNewPath);

			// 데이터 복사
			try {
				FileInputStream fis = new FileInputStream(srcFile);
				FileOutputStream fos = new FileOutputStream(dstFile);
				byte[] buf = null;
				int nReadSize = 0;
				long lFileSize = srcFile.length();
				// The loop counts down the size taken from length() before the copy, writing only
				// the bytes each read actually returned.
				while (lFileSize > 0) {
					buf = new byte[1024];

					nReadSize = fis.read(buf);
					fos.write(buf, 0, nReadSize);
					lFileSize -= nReadSize;
				}
				fos.flush();
				fos.close();
				fis.close();
				fos = null;
				fis = null;
			/**
			 * 파일 접근 시 에러가 발생하더라도
			 * 다음 파일로 넘어가기 위해 false 처리
			 */
			} catch (FileNotFoundException e) {
				LogLog.log(strUpdateMsg + srcFile.getAbsolutePath() + " cannot be updated."
							+ " reason : " + e.toString());
				return false;
			} catch (IOException e) {
				LogLog.log(strUpdateMsg + srcFile.getAbsolutePath() + " cannot be updated."
							+ " reason : " + e.toString());
				return false;
			}
			LogLog.log(strUpdateMsg + " Copy File : " + srcFile.getAbsolutePath());
			return true;
		} else {
			// A directory maps to a target directory the same way a file does. A target that
			// already exists is reused, otherwise it is created with mkdirs.
			String strNewPath = getNewFilePath(nType, strPrefixPath, srcFile.getAbsolutePath());
			File dir = new File(strNewPath);
			if (!(dir.exists() && dir.isDirectory())) {
				if (!dir.mkdirs()) {
					LogLog.log(strUpdateMsg + strNewPath + " directory cannot be created.");
					return false;
				}
			}

			File[] child = srcFile.listFiles();
			boolean result = true;
			for (File childFile : child) {
				result = result & copyUpdateFile(nType, strPrefixPath, childFile, strUpdateMsg);
			}

			return result;
		}
	}

	/**
	 * 파일 업데이트 시 신규 복사될 파일의 전체 경로를 리턴한다.
	 * 
	 * @param nType 업데이트 구분
	 * @param strPrefixPath 프리픽스 경로명
	 * @param strSrcPath 원본 파일 절대경로
	 * @return String 신규로 복사될 파일의 절대경로명
	 */
	public static String getNewFilePath(int nType, String strPrefixPath, String strSrcPath) {
		// Strips the prefix and then the update suffix. Example: prefix /opt/ca and source
		// /opt/ca/update/agent/lib/x.jar give /update/agent/lib/x.jar, and cutting the 13
		// characters of /update/agent yields /opt/ca/lib/x.jar.
		String strTempPath = strSrcPath.substring(strPrefixPath.length());
		int len = 0;
		// For any other nType, len stays 0 and the source path comes back unchanged.
		switch(nType) {
			case AGENT_UPDATE:
				len = (File.separator + "update" + File.separator + "agent").length();
				break;
			case BROKER_UPDATE:
				len = (File.separator + "update" + File.separator + "runner").length();
				break;
		}
		return strPrefixPath + strTempPath.substring(len);
    }
	
    /**
     * The new loader searches CA_BIN/lib and delegates to the current context loader. It becomes
     * the thread's context loader before the container class is loaded, so code running under the
     * container resolves through it.
     */
    private boolean loadClass(boolean verbose, boolean clverbose) {
    	
    	ClassLoaderFactory.setDebug(0);
        
        File [] packed = new File[1];
        packed[0] = new File(getHome(), File.separator + "lib");
        
        try {
        	m_cl = ClassLoaderFactory.createClassLoader(null, packed, Thread.currentThread()
                    .getContextClassLoader());
        	Thread.currentThread().setContextClassLoader(m_cl);
        	m_BootStrapClass = m_cl.loadClass(LOAD_CLASS);
	        // Needs a public no-argument constructor. Any failure here, or in loader creation,
	        // makes start return 1.
	        Object container = m_BootStrapClass.newInstance();
	        m_container = container;
        } catch (Exception e) {
            LogLog.log("Libraries cannot be loaded. reason : "+e.toString());
            return false;
        }
        return true;
    }
    
    private static final String getHome() {
    	return System.getProperty(HOME_DIR);   	
    }
    
    /**
     * Wrapper callback run on shutdown: the container is stopped before its connection. Every
     * failure is only logged and 0 is still returned, but LogLog is closed only when both calls
     * succeed.
     */
    public int stop(int arg0)
    {
    	try {
	        Method method = m_container.getClass().getMethod("stopContainer", null);
	        method.invoke(m_container, null);

	        Method method1 = m_container.getClass().getMethod("stopConnection", null);
	        method1.invoke(m_container, null);
        } catch (SecurityException e) {
        	LogLog.log("ERROR Stopping Startup Class threw exception "+e.toString());
        	return 0;
        } catch (IllegalArgumentException e) {
        	LogLog.log("ERROR Stopping Startup Class threw exception "+e.toString());
        	return 0;
        } catch (NoSuchMethodException e) {
        	LogLog.log("ERROR Stopping Startup Class threw exception "+e.toString());
        	return 0;
        } catch (IllegalAccessException e) {
        	LogLog.log("ERROR Stopping Startup Class threw exception "+e.toString());
        	return 0;
        } catch (InvocationTargetException e) {
        	LogLog.log("ERROR Stopping Startup Class threw exception "+e.toString());
        	return 0;
        }
        LogLog.log("Control Agent has been stopped.");
	    LogLog.close();
        return 0;
    }
    
    /**
     * Logs the mapped signal name and asks the wrapper to stop with exit code 0, which leads to
     * the stop callback.
     */
    public void controlEvent(int signal) {
    	String strSignalName = SignalMap.getInstance().get(signal);
    	LogLog.log("Agent has been received signal."+strSignalName);
		WrapperManager.stop(0);
    }
    
    
    /**
     * wrapper.conf 파일 내 ILink Home을 등록하기 위한 프로퍼티가 존재하는지 확인한다.
     * 
     * @return boolean 파일 조작 여부
     * @throws Exception
     */
    public boolean checkWrapper4LinkUpdate(String strFilePath) throws Exception{
		// Backs up wrapper.conf to its own path followed by an eight-digit date before any change.
		// It returns false when "LINK_HOME" occurs beyond index 0, and true after appending a new
		// JVM argument entry; a failed write restores the backup and rethrows.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		File wrapperConffile = new File(strFilePath);
		File backupConfFile = null;

		long length = 0;
		if(wrapperConffile.exists()){
			length = wrapperConffile.length();

			backupConfFile = new File( wrapperConffile.getAbsolutePath() + formatter.format(new Date(System.currentTimeMillis())) );
			FileUtils.copyFile(wrapperConffile, backupConfFile);

			String strExistWrapperData = null;
			String strNewWrapperData = null;
			String strMixedWrapperData = null;
			String strPropName = "wrapper.java.additional.";
			ArrayList list = new ArrayList();
			try{
				// The whole file is read in one call into a buffer sized from length(), and it is
				// decoded with the platform charset.
				byte [] buffer = new byte[(int)length];
				FileInputStream fis = new FileInputStream(wrapperConffile);
				fis.read(buffer);
				fis.close();
				fis = null;
				strExistWrapperData = new String(buffer);
								
				int idx = strExistWrapperData.indexOf("LINK_HOME");
				// indexOf gives -1 when absent. A match at index 0 is treated the same as no
				// match, so only a later occurrence skips the rewrite.
				if ( idx < 1) {
					idx = 0;
					// Collects the index after each "wrapper.java.additional." entry. All digits
					// after the prefix are read, and there must be at least one or the
					// whole check fails.
					for(int x=0, pos=0; true; x++) {
						// Matches at index 0 also end the scan, the same way as in the LINK_HOME
						// test above.
						idx = strExistWrapperData.indexOf(strPropName, pos); 
						if(idx < 1) {
							break;
						}
						pos =  idx+strPropName.length();
						int end = pos;
						while (end < strExistWrapperData.length() && Character.isDigit(strExistWrapperData.charAt(end))) {
							end++;
						}
						String strVal = strExistWrapperData.substring(pos, Math.max(end, pos+1));
						if(!StringUtils.isNumeric(strVal)) {
							throw new Exception(strPropName + " value is invalid.");
						}
						list.add( new Integer(strVal) );

						if(x == 0 && idx < 1) {
							throw new Exception("Cannot find " + strPropName + " values.");
						}
					}

					// Example: entries numbered 1, 2 and 5 give max 5, so the appended line is
					// wrapper.java.additional.6. With no entries at all, max stays 0 and the new
					// entry gets suffix 1.
					int max = 0;
					for(int x=0; x<list.size(); x++) {
						int nVal = ((Integer)list.get(x)).intValue();
						if(max < nVal) {
							max = nVal;
						}
					}
					
					String strOS = System.getProperty("os.name");
					// On Windows the value is quoted, so a %ILinkHome% that expands to a path with
					// spaces stays one argument.
					if ( strOS.startsWith("Window") ) {
						strNewWrapperData = System.getProperty("line.separator") + strPropName + (max+1) + "=" + "-DLINK_HOME=\"%ILinkHome%\""; 	
					} else {
						strNewWrapperData = System.getProperty("line.separator") + strPropName + (max+1) + "=" + "-DLINK_HOME=%ILinkHome%";		
					}
					strMixedWrapperData = strExistWrapperData + strNewWrapperData;			
				} else {
					return false;
				}

				try{
					// The original text plus the new line is written back with the platform
					// charset, replacing the file.
					byte [] mixbuf = strMixedWrapperData.getBytes();
					FileOutputStream fos = new FileOutputStream(wrapperConffile);
					fos.write(mixbuf);
					fos.flush();
					fos.close();
					fos = null;
					return true;
				}catch(FileNotFoundException e){
					FileUtils.copyFile(backupConfFile, wrapperConffile);
					throw e;
				}catch(IOException e){
					FileUtils.copyFile(backupConfFile, wrapperConffile);
					throw e;
				}
			}catch(FileNotFoundException e){
				throw e;
			}catch(IOException e){
				throw e;
			}
		}else{
			throw new Exception("Cannot find wrapper.conf file.");
		}
	}
	
	/**
	 * 에이전트 Home 정보를 기준으로 ILinkHome의 정보를 얻는다.
	 * Windows인 경우는 EAIHOME/ilink/server를 기준으로 하고,
	 * 그 외에는 EAIHOME 하위의 ilink 디렉토리를 기준으로 한다.
	 * 
	 * @return ILinkHome 경로
	 */
	private String getILinkHomeByDefaultDirectory() {	
		String strILinkHome = null;
		
		// Depends on agent.bin.path having been set in initDirecotry. Example: /eai/agent/bin has
		// its last "agent" at index 5, so the EAI home becomes /eai, with the separator before
		// "agent" dropped.
		String strAgentHome = System.getProperty("agent.bin.path");
		String strEAIHome = null;
		/**
		 * Agent의 Home Directory 정보에서 에이전트 디렉토리 부분을 제외하여
		 * EAI Home의 정보를 생성한다.
		 */
		int nIndex = strAgentHome.lastIndexOf("agent");
		// When "agent" is absent or sits at index 0, strEAIHome stays null.
		if (nIndex > 0) {
			strEAIHome = strAgentHome.substring(0, nIndex-1);
		}
		String strOSType = System.getProperty("os.name");
		String strCheckFilePath = null;
		// Windows expects the fixed layout EAIHOME/ilink/server containing ILinkCon.exe. Elsewhere
		// the first child of EAIHOME named ilink, ignoring case, that is a directory is used, and
		// it must contain ILinkCon.
		if(strOSType.toLowerCase().startsWith("window")){
			strILinkHome = strEAIHome + File.separator + "ilink" + File.separator + "server";
			strCheckFilePath = strILinkHome + File.separator + "ILinkCon.exe";
		} else {
			/**
			 * UNIX인 경우에는 EAIHome 하위에서 ilink 디렉토리를 찾아
			 * ILinkHome 경로로 사용한다.
			 */
			File eaiHome = new File(strEAIHome);
			File[] files = eaiHome.listFiles();
			File linkDir = null;
			for (int x=0; x<files.length; x++) {
				linkDir = files[x];
				if (linkDir.getName().equalsIgnoreCase("ilink")
						&& linkDir.isDirectory()) {
					break;
				} else {
					// Reset so that a loop which ends without a match leaves linkDir null.
					linkDir = null;
				}
			}
			if (linkDir == null) {
				return null;
			}
			strILinkHome = linkDir.getAbsolutePath();
			strCheckFilePath = strILinkHome + File.separator + "ILinkCon";
		}
		File checkFile = new File(strCheckFilePath);
		// The path is returned only when the check file exists, so callers get either a verified
		// directory or null.
		if (!checkFile.exists()) {
			LogLog.log("Cannot find ILinkHome directory");
			return null;
		}

		return strILinkHome;
	}

}
