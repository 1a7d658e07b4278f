/*
 * Writes the agent's configuration and start scripts as an installer custom code action, using
 * values read from installer variables through the InstallerProxy. install first loads a message
 * bundle for the installer locale. It then always writes wrapper.conf and fills placeholders in
 * the agent and irstart scripts. Only for install sets whose name starts with "Active" does it
 * also build ia.xml with JDOM. I/O failures abort the installation with code 1 for a file that
 * cannot be opened and 2 for other I/O errors, and only the ia.xml path also shows an error
 * dialog; uninstall does nothing.
 */
package com.dravefen.mi.install.ca;

import com.dravefen.util.StringBundle;
import com.dravefen.util.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class MakeCAConfiguration extends CustomCodeAction {

	/**
	 * Holds the localized messages; it stays null until install assigns it, and dataMode reads it
	 * for the dialog title, so install must set it before dataMode runs.
	 */
	private volatile StringBundle m_bundle = null;

	public void install(InstallerProxy ip) throws InstallException {

		// The bundle name ends with the installer locale, so a locale value "ko" gives
		// "com.dravefen.mi.install.msg.ko".
		m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + ip.substitute("$INSTALLER_LOCALE$"));

		// creation of exeute mode configuration file
		excuteMode(ip);

		// data들을 가져옴
		String strInstallSet = ip.substitute("$CHOSEN_INSTALL_SET$");

		// active-active install
		if (strInstallSet.startsWith("Active"))
		{
			// Only install sets whose name begins with "Active" get an ia.xml; for any other set,
			// only the files written by excuteMode are produced.
			dataMode(ip);
		}
	}

	/**
	 * Builds an "agent" document with a logging section and a ManagerConnector section, then
	 * writes it to conf/ia.xml under $USER_MAGIC_FOLDER_2$, replacing any file already there.
	 */
	private void dataMode(InstallerProxy ip) {

		Document doc = new Document();
		Element rootEl = new Element("agent");

		doc.setRootElement(rootEl);

		// config element setting
		rootEl.setAttribute("uid", ""); // save by agent

		rootEl.setAttribute("host_uid", ""); // save by agent
		rootEl.setAttribute("host_name", ""); // save by agent
		rootEl.setAttribute("crt_date", ""); // save by agent

		// info setting
		rootEl.setAttribute("country", ""); // save by agent
		rootEl.setAttribute("timezone", ""); // save by agent
		rootEl.setAttribute("run_mode", ""); // save by agent
		rootEl.setAttribute("desc", ""); // save by agent
		// Unlike the empty attributes above, host_address takes its value from the installer
		// variable CA_BIND_ADDRESS.
		rootEl.setAttribute("host_address", (String)ip.getVariable("CA_BIND_ADDRESS")); 

		// name and pwd are both built from USER_Bokji when its panel set it ("x" gives "A_x_1");
		// otherwise they are the CA_NAME and CA_PWD entered in the main settings.
		String curTemp = (String)ip.getVariable("USER_Bokji");
		rootEl.setAttribute("name",  curTemp != null ? "A_" + curTemp + "_1" : (String)ip.getVariable("CA_NAME"));
		rootEl.setAttribute("pwd",  curTemp != null ? "A_" + curTemp + "_1" : (String)ip.getVariable("CA_PWD"));
		rootEl.setAttribute("port", (String)ip.getVariable("LISTEN_PORT"));
		rootEl.setAttribute("language", (String)ip.getVariable("CA_LOCALE"));

		// logging
		Element loggingEl = new Element("logging");
		// Children are written in the order they are added, so logging comes before
		// ManagerConnector in the output.
		rootEl.addContent(loggingEl);

		// console logging
		Element loggerEl = new Element("logger");
		loggingEl.addContent(loggerEl);
		loggerEl.setAttribute("type", "console");
		loggerEl.setAttribute("active", "true");

		Element targetEl = new Element("param");
		loggerEl.addContent(targetEl);
		targetEl.setAttribute("name", "Target");
		targetEl.setAttribute("value", "System.out");

		Element holdEl = new Element("param");
		loggerEl.addContent(holdEl);
		holdEl.setAttribute("name", "Threshold");
		holdEl.setAttribute("value", "DEBUG");

		Element layoutEl = new Element("layout");
		loggerEl.addContent(layoutEl);
		layoutEl.setAttribute("name", "ConversionPattern");
		// The file logger below uses the same conversion pattern, so a change to the format has to
		// be made in both places.
		layoutEl.setAttribute("value", "[%d{ABSOLUTE} %5p]%t- %m%n");

		// file logging
		Element loggerEl1 = new Element("logger");
		loggingEl.addContent(loggerEl1);
		loggerEl1.setAttribute("type", "File");
		loggerEl1.setAttribute("active", "true");

		Element appendEl = new Element("param");
		loggerEl1.addContent(appendEl);
		appendEl.setAttribute("name", "Append");
		appendEl.setAttribute("value", "True");

		Element maxSizeEl = new Element("param");
		loggerEl1.addContent(maxSizeEl);
		maxSizeEl.setAttribute("name", "MaxFileSize");
		maxSizeEl.setAttribute("value", "2048KB");

		Element maxIndexEl = new Element("param");
		loggerEl1.addContent(maxIndexEl);
		maxIndexEl.setAttribute("name", "MaxBackupIndex");
		maxIndexEl.setAttribute("value", "3");

		Element holdEl1 = new Element("param");
		loggerEl1.addContent(holdEl1);
		holdEl1.setAttribute("name", "Threshold");
		holdEl1.setAttribute("value", "DEBUG");

		Element layoutEl1 = new Element("layout");
		loggerEl1.addContent(layoutEl1);
		layoutEl1.setAttribute("name", "ConversionPattern");
		layoutEl1.setAttribute("value", "[%d{ABSOLUTE} %5p]%t- %m%n");

		// manager connector
		Element connEl = new Element("ManagerConnector");
		rootEl.addContent(connEl);

		Element cntEl = new Element("property");
		connEl.addContent(cntEl);
		cntEl.setAttribute("name", "turnCount");
		// The first three connector properties are fixed values; only the address and port below
		// come from the installer variables IM_ADDRESS and IM_PORT.
		cntEl.setAttribute("value", "3");

		Element shortEl = new Element("property");
		connEl.addContent(shortEl);
		shortEl.setAttribute("name", "shortInterval");
		shortEl.setAttribute("value", "5");

		Element longEl = new Element("property");
		connEl.addContent(longEl);
		longEl.setAttribute("name", "longInterval");
		longEl.setAttribute("value", "1");

		Element addrEl = new Element("property");
		connEl.addContent(addrEl);
		addrEl.setAttribute("name", "address");
		addrEl.setAttribute("value", (String)ip.getVariable("IM_ADDRESS"));

		Element portEl = new Element("property");
		connEl.addContent(portEl);
		portEl.setAttribute("name", "port");
		portEl.setAttribute("value", (String)ip.getVariable("IM_PORT"));

		// The title is read before the try block so that both catch branches can use it.
		String strAlert = m_bundle.getString("ALERT");

		try {
			// ia configuration file
			String strConfFilePath = ip.substitute("$USER_MAGIC_FOLDER_2$") + File.separator + "conf"
					+ File.separator + "ia.xml";

			// FileOutputStream does not create missing directories, so if the conf folder is
			// absent the open fails with FileNotFoundException and the installation is aborted
			// with code 1.
			File file = new File(strConfFilePath);
			FileOutputStream fos = new FileOutputStream(file);
			// Indents nested elements by one space and puts each element on its own line.
			XMLOutputter outter = new XMLOutputter(" ", true);

			outter.output(doc, fos);

			fos.flush();
			fos.close();
			fos = null;
		} catch (FileNotFoundException e1) {
			// ia.xml created fail
			ip.abortInstallation(1);

			// The abort is requested first, then the exception text is shown in a modal error
			// dialog titled with the bundle's ALERT message.
			JOptionPane.showMessageDialog(null, e1.toString(), strAlert,
					JOptionPane.ERROR_MESSAGE);
		} catch (IOException e1) {
			// ia.xml write fail
			ip.abortInstallation(2);

			JOptionPane.showMessageDialog(null, e1.toString(), strAlert,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes wrapper.conf first, then the agent script, then the runner script; each step catches
	 * its own I/O errors.
	 */
	private void excuteMode(InstallerProxy ip)
	{
		// creation of wrapper configuration file
		createWrapperFile(ip);
		
		// createAgentFile
		createAgentFile(ip);
		
		// create runner shell
		createRunnerFile(ip);
	}
	
	/**
	 * agent 스크립트 생성
	 * @param ip
	 */
	private void createAgentFile(InstallerProxy ip)
	{
		// An os.name starting with "Windows" selects the .bat script; any other value selects the
		// .sh script.
		String strOSType = System.getProperty("os.name");
		String strConfFilePath = null;
		
		if (strOSType.startsWith("Windows"))
		{
			// 윈도우 버전 agent.bat
			strConfFilePath =  ip.getVariable("$USER_INSTALL_DIR$") + File.separator + "bin" + File.separator
			+ "agent.bat";
		}
		else
		{
			// 유닉스 버전 agent.sh
			strConfFilePath =  ip.getVariable("$USER_INSTALL_DIR$") + File.separator + "bin" + File.separator 
			+ "agent.sh";
		} // if End
		
		try
		{
			// Opening with "rw" creates the file if it is missing. In that case the length is 0,
			// the content is empty, and an empty file is written back; FileNotFoundException is
			// raised only when the file cannot be opened at all.
			RandomAccessFile rf = new RandomAccessFile(strConfFilePath,"rw");
			
			long size = rf.length();
			
			// The whole script is loaded into one array sized from the file length.
			byte[] buffer = new byte[(int)size];
			
			rf.readFully(buffer);
			
			// Decodes with the platform default charset; FileWriter below also encodes with the
			// default, so the text is read and written back in the same encoding.
			String content = new String(buffer);
			
			// Puts the value of CA_BIN_ENV in place of the token CA_BIN in the script text.
			content = StringUtils.replace(content, "CA_BIN", 
					(String)ip.getVariable("CA_BIN_ENV")); // BIN path
			
			// FileWriter truncates the file as soon as it opens, which is why the full content
			// must already be read into memory before this line.
			FileWriter fos = new FileWriter(strConfFilePath);
			
			fos.write(content);
			
			fos.flush();

			fos.close ();
			
			// The read handle is closed only after the new content is written and flushed through
			// the separate writer.
			rf.close();
			
			rf = null;
			buffer = null;
			content = null;
			fos = null;
			
		} catch (FileNotFoundException e1)
		{
			//  agent file not exist
			ip.abortInstallation(1);
			
		} catch (IOException e1)
		{
			// agent file write fail
			ip.abortInstallation(2);
		}
	}
	
	
	/**
	 * IR Start 생성
	 * @param ip
	 */
	private void createRunnerFile(InstallerProxy ip)
	{
		// The same os.name test as in createAgentFile chooses between irstart.bat and irstart.sh.
		String strOSType = System.getProperty("os.name");
		String strConfFilePath = null;
		
		if (strOSType.startsWith("Windows"))
		{
			// 윈도우 버전 irstart.bat
			strConfFilePath =  ip.getVariable("$USER_INSTALL_DIR$") + File.separator + "runtime/bin" + File.separator
			+ "irstart.bat";
		}
		else
		{
			// 유닉스 버전 irstart.sh
			strConfFilePath =  ip.getVariable("$USER_INSTALL_DIR$") + File.separator + "runtime/bin" + File.separator 
			+ "irstart.sh";
		} // if End
		
		try
		{
			// As in createAgentFile, "rw" creates a missing script as an empty file, so the
			// substitutions then run on empty text.
			RandomAccessFile rf = new RandomAccessFile(strConfFilePath,"rw");
			
			long size = rf.length();
			
			byte[] buffer = new byte[(int)size];
			
			rf.readFully(buffer);
			
			String content = new String(buffer);
			
			// Four tokens are replaced in turn, for example "-Xms IR_INIT_HEAP" with
			// IR_INIT_MEMORY set to "256m" becomes "-Xms 256m"; CA_BIN and CA_DATA are replaced
			// the same way with CA_BIN_ENV and CA_DATA_ENV.
			content = StringUtils.replace(content, "CA_BIN", 
					(String)ip.getVariable("CA_BIN_ENV")); // BIN path

			content = StringUtils.replace(content, "CA_DATA", 
					(String)ip.getVariable("CA_DATA_ENV")); // DATA path
			
			content = StringUtils.replace(content, "IR_INIT_HEAP", 
					(String)ip.getVariable("IR_INIT_MEMORY")); // INIT_HEAP
			
			content = StringUtils.replace(content, "IR_MAX_HEAP", 
					(String)ip.getVariable("IR_MAX_MEMORY")); // MAX_HEAP
			
			// This truncating writer is opened only after the read is complete, as in
			// createAgentFile.
			FileWriter fos = new FileWriter(strConfFilePath);
			
			fos.write(content);
			
			fos.flush();

			fos.close ();
			
			rf.close();
			
			rf = null;
			buffer = null;
			content = null;
			fos = null;
			
		} catch (FileNotFoundException e1)
		{
			//  ir file not exist
			ip.abortInstallation(1);
			
		} catch (IOException e1)
		{
			// ir file write fail
			ip.abortInstallation(2);
		}
	}
	
	private void createWrapperFile(InstallerProxy ip)
	{
		// Unlike the script methods, this path is built with substitute, which resolves
		// $USER_INSTALL_DIR$ to the chosen install folder.
		String strConfFilePath =  ip.substitute("$USER_INSTALL_DIR$") + File.separator + "bin" + File.separator + "wrapper.conf";
		
		try
		{
			// wrapper configuration file
			File file = new File(strConfFilePath);
			// The file is always written from scratch with generated text, so no earlier
			// wrapper.conf content is kept.
			FileWriter fos = new FileWriter(file);
			
			fos.write(getFileContent(ip));
			
			fos.flush();

			fos.close ();
			fos = null;
			
		} catch (FileNotFoundException e1)
		{
			//  wrapper.conf created fail
			ip.abortInstallation(1);
			
		} catch (IOException e1)
		{
			// wrapper.conf write fail
			ip.abortInstallation(2);
		}
	}
	
	
	/**
	 * Builds the full wrapper.conf text. The Windows-only parts are a quote character around the
	 * -D values and an NT service section appended at the end.
	 */
	private String getFileContent(InstallerProxy ip)
	{
		String strOSType = System.getProperty("os.name");
		String doubleQuotation = null;
		String service = null;
		
		if (strOSType.startsWith("Windows"))
		{
			String strInstallSet = ip.substitute("$CHOSEN_INSTALL_SET$");
			String strServiceStartType = null;
			
			// win이면 service 처리를 하고 아니면 빼버린다.
			if (strInstallSet.startsWith("Active"))
			{
				// The service start type follows the install set: names starting with "Active"
				// start the service automatically, and all others start it on demand.
				strServiceStartType = "AUTO_START";
			}
			else
			{
				strServiceStartType = "DEMAND_START";
			} // if End
			
			// On Windows the quotes wrap the system property values, so CA_BIN_ENV set to
			// "CA_HOME" gives -DCA_BIN="%CA_HOME%". On other systems the line becomes
			// -DCA_BIN=%CA_HOME%.
			doubleQuotation = "\"";
			service = "#********************************************************************\n" + 
			"# Wrapper NT Service Properties\n" +
			"#********************************************************************\n" + 
			"# WARNING - Do not modify any of these properties when an application\n" + 
			"#  using this configuration file has been installed as a service.\n" + 
			"#  Please uninstall the service before modifying this section.  The\n" + 
			"#  service can then be reinstalled.\n\n" + 
			"# Name of the service\n" + 
			"wrapper.ntservice.name=" + ip.getVariable("SERVICE_NAME") + "\n\n" +
			"# Display name of the service\n" +
			"wrapper.ntservice.displayname=" + ip.getVariable("SERVICE_NAME") + "\n\n" + 
			"# Description of the service\n" + 
			"wrapper.ntservice.description=" + ip.getVariable("SERVICE_NAME") + "\n\n" + 
			"# Mode in which the service is installed.  AUTO_START or DEMAND_START\n" + 
			"wrapper.ntservice.starttype=" + strServiceStartType + "\n\n" + 
			"# Allow the service to interact with the desktop.\n" + 
			"wrapper.ntservice.interactive=false\n\n";
			
		}
		else
		{
			// Empty strings here leave the -D values unquoted and drop the service section
			// entirely.
			doubleQuotation = "";
			service = "";
		} // if End
		
		// These lines only print values to standard output; the returned text does not use them.
		System.out.println(ip.substitute("$JAVA_EXECUTABLE$"));
		System.out.println(ip.substitute("CA_BIN_ENV"));
		System.out.println(ip.substitute("CA_DATA_ENV"));
		System.out.println(ip.substitute("INIT_MEMORY"));
		System.out.println(ip.substitute("MAX_MEMORY"));
		System.out.println(ip.substitute("TIMEOUT"));
		System.out.println(ip.substitute("DELAY"));
		System.out.println(ip.substitute("FAIL"));
		
		String content = null;
		
		// Installer variables are joined into the text between percent signs, so the wrapper takes
		// these paths from environment variables with those names. INIT_MEMORY, MAX_MEMORY,
		// TIMEOUT, DELAY and FAIL are inserted exactly as given.
		content = "#********************************************************************\n" + 
				"# Wrapper Properties for " + strOSType + " \n" +
				"#********************************************************************\n" +
				"# Java Application\n" + 
				"wrapper.java.command="+ ip.substitute("$JAVA_EXECUTABLE$") + "\n\n" +
				"# Java Main class.  This class must implement the WrapperListener interface\n" + 
				"#  or guarantee that the WrapperManager class is initialized.  Helper\n" + 
				"#  classes are provided to do this for you.  See the Integration section\n" + 
				"#  of the documentation for details.\n" + 
				"wrapper.java.mainclass=com.dravefen.mi.agent.Startup\n\n" + 
				"# Java Classpath (include wrapper.jar)  Add class path elements as\n" + 
				"#  needed starting from 1\n" + 
				"wrapper.java.classpath.1=%" + ip.getVariable("CA_BIN_ENV") + "%/lib/start/wrapper.jar\n" +
				"wrapper.java.classpath.2=%" + ip.getVariable("CA_BIN_ENV") + "%/lib/start/iastarter.jar\n\n" +
				"# Java Library Path (location of Wrapper.DLL or libwrapper.so)\n" + 
				"wrapper.java.library.path.1=%" + ip.getVariable("CA_BIN_ENV") + "%/lib/start\n\n" + 
				"# Java Additional Parameters\n" + 
				"wrapper.java.additional.1=-DCA_BIN=" + doubleQuotation + "%" + ip.getVariable("CA_BIN_ENV") + "%" + doubleQuotation + "\n\n" +
				"wrapper.java.additional.2=-DCA_DATA=" + doubleQuotation + "%" + ip.getVariable("CA_DATA_ENV") + "%" + doubleQuotation + "\n\n" +
				"# Initial Java Heap Size (in MB)\n" + 
				"wrapper.java.initmemory=" + ip.getVariable("INIT_MEMORY") + "\n\n" + 
				"# Maximum Java Heap Size (in MB)\n" + 
				"wrapper.java.maxmemory=" + ip.getVariable("MAX_MEMORY") + "\n\n" + 
				"# Application parameters.  Add parameters as needed starting from 1\n" + 
				"#wrapper.app.parameter.1=\n\n" + 
				"#********************************************************************\n" + 
				"# Wrapper Logging Properties\n" + 
				"#********************************************************************\n" + 
				"# Format of output for the console.  (See docs for formats)\n" + 
				"#wrapper.console.format=PM\n\n" + 
				"# Log Level for console output.  (See docs for log levels)\n" + 
				"#wrapper.console.loglevel=DEBUG\n\n" + 
				"# Log file to use for wrapper output logging.\n" + 
				"#wrapper.logfile=%IA_HOME%/logs/wrapper.log\n\n" + 
				"# Format of output for the log file.  (See docs for formats)\n" + 
				"#wrapper.logfile.format=LPTM\n\n" + 
				"# Log Level for log file output.  (See docs for log levels)\n" + 
				"wrapper.logfile.loglevel=NONE\n\n" + 
				"# Maximum size that the log file will be allowed to grow to before\n" + 
				"#  the log is rolled. Size is specified in bytes.  The default value\n" + 
				"#  of 0, disables log rolling.  May abbreviate with the 'k' (kb) or\n" + 
				"#  'm' (mb) suffix.  For example: 10m = 10 megabytes.\n" + 
				"#wrapper.logfile.maxsize=0\n\n" + 
				"# Maximum number of rolled log files which will be allowed before old\n" + 
				"#  files are deleted.  The default value of 0 implies no limit.\n" + 
				"#wrapper.logfile.maxfiles=0\n\n" + 
				"# Log Level for sys/event log output.  (See docs for log levels)\n" + 
				"wrapper.syslog.loglevel=NONE\n\n" + 
				"# Number of seconds to allow between the time that the JVM reports\n" +
				"# that it is stopped and the time that the JVM process actually terminates.\n" +
				"# 0 means never time out.\n" + 
				"wrapper.jvm_exit.timeout=" + ip.getVariable("TIMEOUT") +  "\n" + 
				"# Controls the number of seconds to pause between a JVM exiting for any reason\n" +
				"# and a new JVM being launched.\n" +
				"wrapper.restart.delay=" + ip.getVariable("DELAY") + "\n" + 
				"# Maximum number of times that the Wrapper will attempt to restart the JVM\n" +
				"# if each attempted invocation exits abnormally\n " + 
				"# or is restarted shortly after having being launched.\n" +
				"# Must be at least 10.\n" + 
				"wrapper.max_failed_invocations=" + ip.getVariable("FAIL") + "\n\n" + service ;
				
		// The service section is the last part of the text, so on Windows the file ends with the
		// NT service properties.
		return content;
	}
	
	
	/**
	 * Uninstalling leaves wrapper.conf, ia.xml and the edited scripts in place.
	 */
	public void uninstall(UninstallerProxy ip) throws InstallException {

	}

	/**
	 * Returns null for both status messages, so no custom status text is supplied while this
	 * action runs.
	 */
	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}
}
