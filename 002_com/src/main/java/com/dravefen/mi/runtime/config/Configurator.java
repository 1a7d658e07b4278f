/*
 * Static entry point and shared store for runtime settings. configure(File) prepares a SAXBuilder
 * with the runtime's error handler and entity resolver, then hands it to the ConfigBuilder, which
 * records values through addProperty. Those values live in JVM system properties, so the getters
 * can read them back from anywhere in the process. Directory and file getters derive paths from
 * the working or data directory properties plus fixed suffixes, and makeDir creates directories on
 * demand. The lock timeout getters return fixed millisecond values.
 */
package com.dravefen.mi.runtime.config;

import com.dravefen.mi.util.MIEntityResolver;
import com.dravefen.mi.util.SAXErrorHandler;
import com.dravefen.util.StringBundle;

import java.io.File;

import org.jdom.input.SAXBuilder;

public class Configurator {
	
	/**
	 * Loaded at class initialisation; makeDir builds its messages from it.
	 */
	private static StringBundle sb = StringBundle.getBundle("com.dravefen.mi.runtime");
	/**
	 * Every configure call goes through this builder; being static, it is shared by the whole JVM.
	 */
	protected static ConfigBuilder configBuilder = new ConfigBuilderV2();
	
	// 환경변수 정의

	/** System property key for Runtime's bin directory*/
    public static final String RUNTIME_BIN_DIR    = "mi.runtime.bin";
    /**
     * Base of getScriptDir and getBrkInstanceDir, whereas most other directories derive from the
     * working directory.
     */
    public static final String RUNTIME_DATA_DIR = "mi.runtime.data";
    
	/** System property key for Runtime's working directory*/
	public static final String RUNTIME_WORKING_DIR  = "mi.runtime.working";

	/** System property key for Runtime's base directory*/
    public static final String RUNTIME_BASE_DIR  = "mi.runtime.base";

	/** System property key for Runtime's UID*/
	public static final String RUNTIME_UID  = "mi.runtime.uid"; 

	/** System property key for Runtime's NAME*/
	public static final String RUNTIME_NAME = "mi.runtime.name";

	/** System property key for Runtime's Locale*/
	public static final String RUNTIME_LOCALE = "mi.runtime.locale";

	/** System property key for Runtime's Time Zone*/
	public static final String RUNTIME_TIMEZONE = "mi.runtime.timezone";


	/**	System property key for map encoding*/
	public static final String MESSAGE_ENCODING = "mi.message.encoding";

	/**	System property key for MI Runtime processing format	 */
	public static final String MESSAGE_FORMAT = "mi.message.format";


	/**	System property key for Content's UID  */
	public static final String CONTENT_CONTENT_UID = "mi.content.contentuid";

	/**	 System property key for Content's Receiver UID */
	public static final String CONTENT_RECEIVER_UID = "mi.content.receiveruid";

	/**	 System property key for ECG Agent's NAME  */
	public static final String AGENT_NAME = "mi.agent.name";

	/**  System property key for ECG Agent's UID */
	public static final String AGENT_UID = "mi.agent.uid";

	/**=- HA configuration*/
	public static final String RUNTIME_HA_START = "mi.runtime.start.ha";
	public static final String RUNTIME_HA_STOP = "mi.runtime.stop.ha";

	/**=- LOG configuration*/
    public static final String ERRLOG_METHOD = "mi.errlog.method";

    /**=- Shutdown status*/
    public static final String MI_SHUTDOWN_STARTED = "mi.shutdown.started";
    public static final String RUNTIME_STOP_FROM_COMMAND = "mi.stop.command";
    
    public static final String RUNTIME_OC = "mi.runtime.oc";
	/** Directory suffixes below the working or data directory */
	public static final String RUNTIME_DIR_SUFFIX   		= "runtime/";
	/**
	 * Each suffix ends in a slash, so a file name can follow directly: with working dir /srv/rt,
	 * getConfigFile gives /srv/rt/conf/irconfig.xml.
	 */
	public static final String ADAPTER_DIR_SUFFIX   		= "adapter/";
	public static final String SCRIPT_DIR_SUFFIX   			= "script/";
	public static final String PARSER_DIR_SUFFIX   			= "parser/";

	public static final String CONFIGURATION_DIR_SUFFIX   	= "conf/";
	public static final String LOG_DIR_SUFFIX   			= "log/";
    /**
     * Nested suffixes such as log/error/ and log/op/ rely on mkdirs in makeDir to create the log
     * directory as well.
     */
    public static final String ERROR_DIR_SUFFIX             = "log/error/"; 
	public static final String BRX_DIR_SUFFIX               = "brxs/";
    public static final String BRK_INSTANCE_DIR_SUFFIX      = "instance/";
    public static final String CONFIGURATION_UPDATE_DIR_SUFFIX  = "conf/update/";
    public static final String OP_DIR_SUUFFIX				= "log/op/";

	public static final String LOG_CONFIG_FILE 		= "log.xml";
	public static final String RUNTIME_CONFIG_FILE  = "irconfig.xml";
	public static final String SERVICE_CONFIG_FILE 	= "service.xml";

	public static final String ENGINE_BIND_NAME = "mi/env/etc/engine";
	public static final String TX_MANAGER_BIND_NAME = "mi/env/etc/TxManager";
	public static final String FLOW_MANAGER_BIND_NAME = "mi/env/etc/flowManager";
	public static final String FLOW_TRACKER_BIND_NAME = "mi/env/etc/FlowTracker";

	
	/**
	 * Builds a fresh SAXBuilder on every call, so handlers are not shared between configurations.
	 */
	public static void configure(File configFile) throws ConfigurationException {
	    SAXBuilder builder = new SAXBuilder();
	    builder.setErrorHandler(new SAXErrorHandler());
	    builder.setEntityResolver(new MIEntityResolver());
        configure(builder, configFile);
	}

    /**
     * Lets a caller supply its own SAXBuilder, whose parsing options then apply unchanged.
     */
    public static void configure(SAXBuilder builder, File configFile) throws ConfigurationException {
        configBuilder.configure(builder, configFile);
    };

    /**
	 * Stores a runtime setting as a system property.
	 */
	static void addProperty(String key, String value) throws ConfigurationException {
		// A null key fails with 2100 and a null value with 2105. Otherwise the value becomes a
		// JVM-wide system property, overwriting any earlier value under the same key.
		if (key == null) throw new ConfigurationException("The key can't be null",
                2100);
		if (value == null) throw new ConfigurationException("The value can't be null",  2105);

		System.setProperty(key, value);
	}
	
	/**
	 * Each of these getters returns null until its key has been stored by configure or set from
	 * outside.
	 */
	public static String getUID() {
		return System.getProperty(RUNTIME_UID);
	}

    public static String getName() {
		return System.getProperty(RUNTIME_NAME);
	}

	public static String getLocale() {
		return System.getProperty(RUNTIME_LOCALE);
	}

	public static String getTimeZone() {
		return System.getProperty(RUNTIME_TIMEZONE);
	}

	public static File getHomeDir() {
		File file = null;
		// If the property is unset, new File(null) throws NullPointerException, which is
		// swallowed, so null is returned; makeDir reports that case as 2080.
		try { file = new File(System.getProperty(RUNTIME_BIN_DIR)); } catch (Exception ignore) {}
		return file;
	}

	public static File  getDataDir() {
		File file = null;
		try { file = new File(System.getProperty(RUNTIME_DATA_DIR)); } catch (Exception ignore) {}
		return file;
	}

    public static File  getBrkInstanceDir() {
        File file = null;
        // Built on getDataDir, so it follows the data directory rather than the working one;
        // getScriptDir below does the same.
        try { file = new File(getDataDir(), BRK_INSTANCE_DIR_SUFFIX); } catch (Exception ignore) {}
        return file;
    }
    
	public static File  getAdapterDir() {	
		File file = null;
		// Built by string concatenation of working dir, separator and suffix, e.g. /srv/rt + / +
		// adapter/ gives /srv/rt/adapter/.
		try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + ADAPTER_DIR_SUFFIX); } catch (Exception ignore) {}
		return file;
	}

	public static File  getParserDir() {	
		File file = null;
		try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + PARSER_DIR_SUFFIX); } catch (Exception ignore) {}
		return file;
	}

	public static File  getWorkingDir() {
		File file = null;
		try { file = new File(System.getProperty(RUNTIME_WORKING_DIR)); } catch (Exception ignore) {}
		return file;
	}

	public static File  getLogDir() {
		File file = null;
		try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + LOG_DIR_SUFFIX); } catch (Exception ignore) {}
		return file;
	}

    public static File  getErrorDir() {
        File file = null;
        try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + ERROR_DIR_SUFFIX); } catch (Exception ignore) {}
        return file;
    }

    public static File  getBrxsDir() {
        File file = null;
        try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + BRX_DIR_SUFFIX); } catch (Exception ignore) {}
        return file;
    }

	public static File  getConfDir() {
		File file = null;
		try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + CONFIGURATION_DIR_SUFFIX); } catch (Exception ignore) {}
		return file;
	}

	public static File  getOpDir() {
        File file = null;
        try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + OP_DIR_SUUFFIX); } catch (Exception ignore) {}
        return file;
	}
	
	
	public static File  getConfUpdateDir() {
		File file = null;
		try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + CONFIGURATION_UPDATE_DIR_SUFFIX); } catch (Exception ignore) {}
		return file;
	}

	public static File  getConfUpdateFile() {
        File file = null;
        // Same file name as getConfigFile, but under conf/update/.
        try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + CONFIGURATION_UPDATE_DIR_SUFFIX + RUNTIME_CONFIG_FILE); } catch (Exception ignore) {}
        return file;
	}

	/**
	 * Method getConfigFile.
	 * @return File
	 */
	public static final File getConfigFile() {
		File file = null;
		try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + CONFIGURATION_DIR_SUFFIX + RUNTIME_CONFIG_FILE); } catch (Exception ignore) {}
		return file;
	}

	/**
	 * Method getConfigOldFile.
	 * @return File
	 */
	public static final File getConfigOldFile() {
		File file = null;
		// The backup is the config file name with .old added, i.e. irconfig.xml.old in the conf
		// directory.
		try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + CONFIGURATION_DIR_SUFFIX + RUNTIME_CONFIG_FILE + ".old"); } catch (Exception ignore) {}
		return file;
	}

	public static final File getLogConfigFile() {
		File file = null;
		try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + CONFIGURATION_DIR_SUFFIX + LOG_CONFIG_FILE); } catch (Exception ignore) {}
		return file;
	}

	public static final File getServiceConfigFile() {
		File file = null;
		try { file = new File(System.getProperty(RUNTIME_WORKING_DIR) + File.separator + CONFIGURATION_DIR_SUFFIX + SERVICE_CONFIG_FILE); } catch (Exception ignore) {}
		return file;
	}

	public static final String getMessageEncoding() {
		return System.getProperty(MESSAGE_ENCODING);
	}

	/**
	 * ConfigBuilderV2 stores XML under this key during configure.
	 */
	public static final String getMessageFormat() {
		return System.getProperty(MESSAGE_FORMAT);
	}


	/**
	 * Creates the given directory if it doesn't exist.
	 */
	public static void makeDir(File file) throws ConfigurationException {
		// Checks run in order: null gives 2080, an existing regular file 2070, and a missing
		// directory that mkdirs can't create 2060. An existing directory passes untouched, and
		// mkdirs also creates missing parents.
		if(file == null)
			throw new ConfigurationException(sb.getString("config.directoryNull"), 
			        2080);
		else if (file.isFile())
			throw new ConfigurationException(sb.getString("config.notDirectory"), 
			        2070);
		else if (!file.exists() && !file.mkdirs())
			throw new ConfigurationException(sb.getStringFormat("config.makeDirectoryFail", file.getName()), 
			        2060);
	}

    public static File  getScriptDir() {
        File file = null;
        try { file = new File(getDataDir(), SCRIPT_DIR_SUFFIX); } catch (Exception ignore) {}
        return file;
    }
    
    /**
     * One minute in milliseconds: 1000 * 60 = 60000.
     */
    private static long oneMin = 1000 * 60;
    
    /**
     * 10 * 60000 = 600000 ms; the next three getters return the same value.
     */
    public static long getParserLockTimeOut() {
        // 10분
        return (10 * oneMin);
    }
    
    public static long getFlowStartLockTimeout() {
        // 10분 
        return (10 * oneMin);
    }
    
    public static long getFlowStopLockTimeout() {
        // 10분 
        return (10 * oneMin);
    }
    
    public static long getDataTrackerLockTimeout() {
        // 10분
        return (10 * oneMin);
    }
    
    /**
     * 5 * 60000 = 300000 ms.
     */
    public static long getTaskFactoryLockTimeout() {
        // 5분
        return (5 * oneMin);
    }
}
