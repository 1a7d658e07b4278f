/*
 * Reads the runtime XML file and applies it to the whole JVM in a fixed order. First, identity,
 * locale and time zone go into system properties and JVM defaults. Next, the working directories
 * are created and the op log directory is emptied. Then log4j root appenders are built from the
 * logging element plus a built-in error logger. Finally, each service component is registered with
 * the server manager. The steps share static state: system properties written early are
 * substituted into appender parameters later, and the string bundle and logger must be set before
 * the logging and service steps use them.
 */
package com.dravefen.mi.runtime.config;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.logging.LoggerStream;
import com.dravefen.logging.XLevel;
import com.dravefen.mi.runtime.Product;
import com.dravefen.mi.runtime.Switch;
import com.dravefen.mi.util.LogLog;
import com.dravefen.service.IServer;
import com.dravefen.service.ServiceHelper;
import com.dravefen.util.FileUtils;
import com.dravefen.util.JDomUtil;
import com.dravefen.util.StringBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.config.PropertySetter;
import org.apache.log4j.helpers.OptionConverter;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

public class ConfigBuilderV2 implements ConfigBuilder {
	/**
	 * Assigned in configure right after logging is set up; initService writes debug lines through
	 * it, so it must be assigned before services are loaded.
	 */
	private Logger logger;
	/**
	 * Extra lookup table for subst; log4j's substVars consults system properties before it, so
	 * placeholders naming keys written by addProperty resolve even when this is null.
	 */
	Properties props;
	/**
	 * Static message bundle, so the early load on the missing-file path and the later load in
	 * configure fill the same field.
	 */
	private static StringBundle sb;

	
	/**
	 * Attribute names read from the configuration file; the root element itself is treated as the
	 * runtime element, whatever its tag name.
	 */
	public static final String RUNTIME_TAG          =  "runtime";
	public static final String RUNTIME_ATT_UID      =  "uid";
	public static final String RUNTIME_ATT_NAME     =  "name";
	public static final String RUNTIME_ATT_AGENT_UID      =  "agent_uid";
	public static final String RUNTIME_ATT_AGENT_NAME     =  "agent_name";
	public static final String RUNTIME_ATT_COUNTRY  =  "country";
	public static final String RUNTIME_ATT_LANGUAGE =  "language";
	public static final String RUNTIME_ATT_TIMEZONE =  "timezone"; 

	/**
	 * Tags of the logging section: each logger element carries type and active attributes, with
	 * param and layout children.
	 */
	public static final String LOGGING_TAG          = "logging";
	public static final String LOGGER_TAG           = "logger";
	public static final String LOGGER_ATT_TYPE      = "type";
	public static final String LOGGER_ATT_ACTIVE    = "active";
	
	public static final String PARAM_TAG            = "param";
	public static final String PARAM_ATT_NAME       = "name";
	public static final String PARAM_ATT_VALUE      = "value";

	public static final String LAYOUT_TAG           = "layout";
	public static final String LAYOUT_ATT_NAME      = "name";
	public static final String LAYOUT_ATT_VALUE     = "value";


	/**
	 * Tags of the services section; all attributes of a component element become that service's
	 * properties.
	 */
	public static final String SERVICES_TAG         = "services";
	public static final String COMPONENT_TAG        = "component";
	public static final String COMPONENT_ATT_NAME  = "name";
	public static final String COMPONENT_ATT_CLASSNAME = "className";
	public static final String PROPERTY_TAG = "property";
	public static final String PROPERTY_ATT_NAME = "name";
	public static final String PROPERTY_ATT_VALUE = "value";

	public ConfigBuilderV2() {
	}
	
	/**
	 * Runs the whole startup sequence. The first ConfigurationException stops it, and any
	 * properties, defaults and directories already applied stay in place. Codes raised here are
	 * 2010 for a missing file, 2020 for unparsable XML and 2140 for a missing uid or name.
	 */
	public void configure(SAXBuilder builder, File configFile) throws ConfigurationException  {
		if(configFile == null || !configFile.exists()) {
		    // the bundle is otherwise only loaded further down
		    if (sb == null) sb = StringBundle.getBundle("com.dravefen.mi.runtime");
		    throw new ConfigurationException(sb.getStringFormat("config.fileNotFound",(configFile == null?"Null":configFile.getName())), 2010);
		}
		
		Element root = null;
		
		try {
            // The file can still vanish between the exists check and this open, so
            // FileNotFoundException is mapped to the same code 2010.
            InputSource inputSource = new InputSource(new FileInputStream(configFile));
            Document doc = builder.build(inputSource);
            root = doc.getRootElement();
            
    		if (Switch.verbose) LogLog.log("INFO Parsed Configuration file.");
		} catch(FileNotFoundException fne) {
		    throw new ConfigurationException(
		            "Can't found configuration file : " + (configFile == null?"null":configFile.getName()), 2010);
		} catch(JDOMException enf) {
            throw new ConfigurationException(
                    "Invaild configuration file : " + configFile.getName(), 2020);
		}

		
		// Check the Runtime Tag information in runtime file.
		String temp = null;
		String temp2 = null;
		
		Element runtimeEl = root;

		// runtime environment 
		temp = runtimeEl.getAttributeValue(RUNTIME_ATT_UID);
		// uid and name are mandatory and stored first; the error log path built later substitutes
		// ${mi.runtime.name}, so the name must already be a system property.
		if (temp == null) throw new ConfigurationException("Must give the UID", 2140);
		Configurator.addProperty(Configurator.RUNTIME_UID, temp);

		temp = runtimeEl.getAttributeValue(RUNTIME_ATT_NAME);
        if (temp == null) throw new ConfigurationException("Must give the NAME", 2140);
        Configurator.addProperty(Configurator.RUNTIME_NAME, temp);


        temp = runtimeEl.getAttributeValue(RUNTIME_ATT_LANGUAGE);
        temp2 = runtimeEl.getAttributeValue(RUNTIME_ATT_COUNTRY);
        // Language and country are only applied as a pair: language ko with country KR makes ko_KR
        // the JVM default and stores that string. If either is missing, the current default's
        // language_country is recorded and the default is left unchanged.
        if (temp == null || temp2 == null) { temp = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry(); }
        else {
            Locale.setDefault( new Locale( temp, temp2 ) );
            temp = temp + "_" + temp2;
        }
        Configurator.addProperty(Configurator.RUNTIME_LOCALE, temp);
        
        // A blank timezone attribute leaves the JVM default untouched, while an unknown ID makes
        // TimeZone.getTimeZone return GMT, which then becomes the default. The stored value is
        // read back from the JVM default, so it shows what took effect.
        temp = runtimeEl.getAttributeValue(RUNTIME_ATT_TIMEZONE);
        if (temp == null) { temp = TimeZone.getDefault().getID(); }
        else {
            if(!temp.trim().equals("")) {
                TimeZone.setDefault(TimeZone.getTimeZone(temp));
            }
        }
        temp = TimeZone.getDefault().getID();
        Configurator.addProperty(Configurator.RUNTIME_TIMEZONE, temp);

        Configurator.addProperty(Configurator.MESSAGE_FORMAT, "XML");
       
              
        /*
         * make the directories if they don't exist
         */
        Configurator.makeDir(Configurator.getAdapterDir());
        // makeDir throws on the first directory that is a regular file or can't be created, and
        // the directories after it are then not created.
        Configurator.makeDir(Configurator.getParserDir());
        Configurator.makeDir(Configurator.getScriptDir());
        Configurator.makeDir(Configurator.getLogDir());
        Configurator.makeDir(Configurator.getErrorDir());
        Configurator.makeDir(Configurator.getBrxsDir());
        Configurator.makeDir(Configurator.getOpDir());
        
        // clear out whatever is left in the op log directory
        File opdir = Configurator.getOpDir();
        // Every entry in the op directory, file or subdirectory, is removed at each start; a
        // failed delete is logged and the loop moves on to the next entry.
        if(opdir != null && opdir.exists()) {
            File[] subFiles = opdir.listFiles();
            for(int i = 0; i < subFiles.length; i++) {
                try {
                    if(Switch.verbose) LogLog.log("INFO delete file : " + subFiles[i].getAbsolutePath());
                    FileUtils.deleteAll(subFiles[i]);
                } 
                catch(Throwable error) {
                    LogLog.log("ERR  Failed to delete file : " + subFiles[i].getAbsolutePath());
                }
            }
        }
		
		// Loaded before initLogging because parseAppender and initService build their error
		// messages from this bundle.
		sb = StringBundle.getBundle("com.dravefen.mi.runtime");

		// logging environment
		initLogging(runtimeEl.getChild(LOGGING_TAG));
		// Fetched only after initLogging has attached the root appenders.
		logger = LoggerManager.getLogger("config");

		// The flag is set before redirectSystemStreams so that call sees it; System.err is then
		// replaced by hand below.
		System.setProperty("com.dravefen.logging.LoggerManager.redirectSystemErr", "false");
		LoggerManager.redirectSystemStreams();

		Logger redirect = LoggerManager.getLogger("STDERR");
		// The current stderr is captured first and handed to the new LoggerStream, which sends
		// writes to System.err to the STDERR logger at TRACE.
		PrintStream out = System.err;
		System.setErr(new LoggerStream(redirect, XLevel.TRACE, out));

		logger.info("==========================================================");
		logger.info("                    " + Product.getFullVersion());
		logger.info(" Copyright(c) 2003-2006 Sample Vendor Ltd. All rights Reserved.");
		logger.info("==========================================================");
		logger.info(sb.getString("config.loggerStartupComplete"));
		logger.info(sb.getStringFormat("config.runnerName", Configurator.getName()));
		
		// service environment
		initService(runtimeEl.getChild(SERVICES_TAG));
		// Reached only when every component was registered.
		logger.info(sb.getString("config.serviceStartupComplete"));

	} // End configure method

	/**
	  Registers every component element as a service with the server manager.
	*/
	private void initService(Element servicesEl) throws ConfigurationException {
		com.dravefen.util.Properties config = null;
		String name = null;
		String className = null;
		IServer svr = null;
		List services = null;
		
		// add component
		services = servicesEl.getChildren(COMPONENT_TAG);
		
		// Raised before the first service is added, and it stays set even if a later service fails
		// to load.
		Switch.smInitStarted = true;
		
		// Components are added in document order. When addService returns null, the loop stops
		// with code 2120, and services added earlier in the loop are not removed here.
		for (int i = 0 , listSize = services.size(); i < listSize; i++) {
			Element service = (Element) services.get(i);
			name = service.getAttributeValue(COMPONENT_ATT_NAME);
			className = service.getAttributeValue(COMPONENT_ATT_CLASSNAME);

			// All attributes of the component element, including name and className, go into the
			// service's properties.
			config = JDomUtil.attribute2Properties(service);
			logger.debug(name + ":" + className + ":" + config);
			svr = ServiceHelper.getServerManager().addService(className, config);
			
			if( svr == null) 
				throw new ConfigurationException(sb.getStringFormat("config.loadServiceFail", className), 2120);
		}
	}
	
	/**
	 * Attaches one appender per active logger element to the log4j root and opens the root to
	 * TRACE, so filtering is left to each appender's Threshold param. The error logger is appended
	 * to the parsed element first, so it passes through the same loop as the loggers from the
	 * file.
	 */
	private void initLogging(Element loggingEl) throws ConfigurationException {
		loggingEl.addContent(getErrorLogging());
		
		org.apache.log4j.Logger root = LogManager.getRootLogger();
		List loggerList = loggingEl.getChildren(LOGGER_TAG);
		Iterator iter = loggerList.iterator();
		while(iter.hasNext()) {
			Element loggerEl = (Element)iter.next();
			// The active flag is compared case-insensitively, so TRUE counts, and any other value
			// skips the logger.
			if(loggerEl.getAttributeValue(LOGGER_ATT_ACTIVE).equalsIgnoreCase("true")) {
				root.addAppender(parseAppender(loggerEl));
			}
		}
		
		root.setLevel(XLevel.TRACE);
	}

    // Builds the always-present logger definition for the error log.
    private Element getErrorLogging() throws ConfigurationException {
        Element retVal = new Element(LOGGER_TAG);

        retVal.setAttribute(LOGGER_ATT_TYPE, "error");
        retVal.setAttribute(LOGGER_ATT_ACTIVE, "true");
        
        // Placeholders stay in the string until setParameter resolves them; with working dir
        // /srv/rt and name node1 the file becomes /srv/rt/log/error/node1.err.
        retVal.addContent(paramElement("File","${mi.runtime.working}/log/error/${mi.runtime.name}.err"));
        retVal.addContent(paramElement("Append",  "true"));
        
        // This test matches the one in parseAppender: MaxFileSize and MaxBackupIndex are
        // RollingFileAppender settings and DatePattern is a DailyRollingFileAppender setting, so
        // the params follow the class chosen there. Any value but rolling, including an unset
        // property, gives daily files.
        if("rolling".equalsIgnoreCase(System.getProperty(Configurator.ERRLOG_METHOD))) {
	        retVal.addContent(paramElement("MaxFileSize",  "50MB"));
	        retVal.addContent(paramElement("MaxBackupIndex",  "3"));
        }
        else {
        	// The quoted dot plus the date pattern means each rolled file gets a dot and
        	// year-month-day appended to its name.
        	retVal.addContent(paramElement("DatePattern",  "\'.\'yyyy-MM-dd"));
        }
        
        retVal.addContent(paramElement("Threshold",  "ERROR"));
        retVal.addContent(layoutElement("ConversionPattern",  "[%d{MM-dd HH:mm:ss,SSS} %5p]%t - %c- %m%n"));

        return retVal;
    }

    /**
     * Builds a param child in the shape setParameter reads; layoutElement below does the same for
     * a layout child.
     */
    private Element paramElement(String name, String value) {
        Element el = new Element(PARAM_TAG);
        el.setAttribute(PARAM_ATT_NAME, name);
        el.setAttribute(PARAM_ATT_VALUE, value);
        
        return el;
    }

    private Element layoutElement(String name, String value) {
        Element el = new Element(LAYOUT_TAG);
        el.setAttribute(LAYOUT_ATT_NAME, name);
        el.setAttribute(LAYOUT_ATT_VALUE, value);
        
        return el;
    }

	/**
	 * Chooses the appender class from the case-insensitive type: console, file (size-rolling) or
	 * error, and any other type fails with code 9999. Param children go through log4j's
	 * PropertySetter, which maps a name such as File to setFile, while layout children set the
	 * layout directly.
	 */
	protected Appender parseAppender(Element loggerEl) throws ConfigurationException {
		String type = loggerEl.getAttributeValue(LOGGER_ATT_TYPE);
		if (Switch.verbose)
			LogLog.log("DEBUG logger type: " + type);
		Appender appender = null;
		Object o = null;
		if(type.equalsIgnoreCase("console")) {
		    o = new ConsoleAppender();
		}
		else if(type.equalsIgnoreCase("file")) {
		    o = new RollingFileAppender();
		}
        else if(type.equalsIgnoreCase("error")) {
        	if("rolling".equalsIgnoreCase(System.getProperty(Configurator.ERRLOG_METHOD))) {
                o = new RollingFileAppender();
        	}
        	else {
            	o = new DailyRollingFileAppender();
        	}
        }
		else {
		    throw new ConfigurationException(sb.getStringFormat("config.invalidLogger", type), 9999);
		}
		
		((Appender)o).setName(type);

		PropertySetter propSetter = new PropertySetter(o);
		List list = loggerEl.getChildren();
		Iterator iter = list.iterator();
		while(iter.hasNext()) {
			Element element = (Element)iter.next();
			if(PARAM_TAG.equals(element.getName())) {
				setParameter(element, propSetter);
			}
			else if(LAYOUT_TAG.equals(element.getName())) {
				((Appender)o).setLayout(parseLayout(element));
			}
		}
		// activateOptions runs only after every param is set, because the file appenders open
		// their file using the final File, Append and rolling settings.
		propSetter.activate();
		return (Appender)o;
	}

	/**
		Used internally to parse the {@link org.apache.log4j.Layout} element.
	*/
	protected 
	Layout parseLayout(Element layoutEl) {
		// Only the value attribute is used as the conversion pattern; the name attribute, such as
		// ConversionPattern, is not read.
		return new PatternLayout(layoutEl.getAttributeValue(LAYOUT_ATT_VALUE));
	}

	/**
		 Sets one param element on the appender after variable substitution.
	*/
	protected
	void setParameter(Element elem, PropertySetter propSetter) {
		// The name is substituted too. The value first has escapes such as \n turned into real
		// characters, then its ${...} placeholders are resolved.
		String name = subst(elem.getAttributeValue(PARAM_ATT_NAME));	
		String value = elem.getAttributeValue(PARAM_ATT_VALUE);
		value = subst(OptionConverter.convertSpecialChars(value));
		propSetter.setProperty(name, value);
	}

	protected
	String subst(String value) {
		try {
			// substVars throws IllegalArgumentException on an unclosed ${; the raw value is then
			// logged and used unchanged.
			return OptionConverter.substVars(value, props);
		} catch(IllegalArgumentException e) {
			LogLog.log(sb.getString("config.performVariableFail"), e);
			return value;
		}
	}
	
	/**
	 * Fails with code 2030 when a required child element is absent; the overload below does the
	 * same for an absent attribute value.
	 */
	private void checkNull(Element element, String tagName) throws ConfigurationException {
	    if(element == null) {
	        throw new ConfigurationException(
	                sb.getStringFormat("config.missingTag", tagName), 2030);
	    }
	}

	private void checkNull(String tagName, String attName, String value) throws ConfigurationException {
	    if(value == null) {
	        throw new ConfigurationException(
	                sb.getStringFormat("config.missingAttr", tagName, attName), 2030);
	    }
	}
}
