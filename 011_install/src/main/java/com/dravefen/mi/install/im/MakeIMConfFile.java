/*
 * Writes the product's configuration files during installation from installer variables collected
 * earlier. install builds an XML tree with JDOM holding the logging, server-binding and database
 * settings and saves it as conf/im.xml under the install directory. It then calls
 * createWrapperFile, which writes conf/wrapper.conf from the text built by getWrapperContent. Last
 * it calls modifyManagerShell, which rewrites bin/im.bat or bin/im.sh so that the IM_HOME text
 * becomes the chosen environment name. A file error aborts the installation with code 1 when a
 * file cannot be opened and code 2 for any other I/O error.
 */
package com.dravefen.mi.install.im;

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

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class MakeIMConfFile extends CustomCodeAction
{
    public void install(InstallerProxy proxy) throws InstallException
    {
        String          strConfFilePath;
        String          strDBMS;

        FileOutputStream    fos ;

        Document            doc;
        Element             rootEl;
        Element             loggerEl, langEl, serverEl, addrEl, portEl, dbEl, poolEl, driverEl, urlEl, uidEl, pwdEl, connEl;
        File                file;
        XMLOutputter        outter;

        // The whole tree is built in memory first; nothing is written until every element has been
        // filled in.
        doc = new Document();
        rootEl = new Element("MI");
        doc.setRootElement(rootEl);

        loggerEl = new Element("logger_info");
        rootEl.addContent(loggerEl);

        langEl = new Element("lang");
        loggerEl.addContent(langEl);
        // Element text comes directly from installer variables set by earlier steps: LOCALE here,
        // then BIND_ADDRESS, BIND_PORT and the DB_ values below.
        langEl.setText((String)proxy.getVariable("LOCALE"));

        serverEl = new Element("server_info");
        rootEl.addContent(serverEl);

        addrEl = new Element("address");
        serverEl.addContent(addrEl);
        addrEl.setText((String)proxy.getVariable("BIND_ADDRESS"));
        portEl = new Element("port");
        serverEl.addContent(portEl);
        portEl.setText((String)proxy.getVariable("BIND_PORT"));

        dbEl = new Element("database_info");
        rootEl.addContent(dbEl);
        // DB_DBMS serves both as the pool name and as the switch that selects the Oracle settings.
        strDBMS = (String)proxy.getVariable("DB_DBMS");
        poolEl = new Element("pool_name");
        dbEl.addContent(poolEl);
        poolEl.setText(strDBMS);

        driverEl = new Element("driver");
        dbEl.addContent(driverEl);
        // The driver class is filled in only for a DBMS name starting with "ORACLE"; for any other
        // value the driver element, like the url element below, stays empty.
        if(strDBMS.startsWith("ORACLE"))
            driverEl.setText("oracle.jdbc.driver.OracleDriver");

        urlEl = new Element("url");
        dbEl.addContent(urlEl);
        if(strDBMS.startsWith("ORACLE")) {
            String      strURL;

            // The thin URL joins host, port and SID with colons, e.g. DB_ADDRESS "dbhost", DB_PORT
            // "1521" and DB_SID "ORCL" give "jdbc:oracle:thin:@dbhost:1521:ORCL".
            strURL = "jdbc:oracle:thin:@" + proxy.getVariable("DB_ADDRESS") + ":" + proxy.getVariable("DB_PORT") + ":" + proxy.getVariable("DB_SID");
            urlEl.setText(strURL);
        }

        uidEl = new Element("uid");
        dbEl.addContent(uidEl);
        uidEl.setText((String)proxy.getVariable("DB_UID"));
        pwdEl = new Element("pwd");
        dbEl.addContent(pwdEl);
        pwdEl.setText((String)proxy.getVariable("DB_PWD"));

        connEl = new Element("max_conn");
        dbEl.addContent(connEl);
        connEl.setText((String)proxy.getVariable("DB_MAX_CONN"));

        // The path resolves to <install dir>/conf/im.xml, joined with the platform separator.
        strConfFilePath = proxy.substitute("$USER_INSTALL_DIR$") + File.separator + "conf" + File.separator + "im.xml";

        try {
            file = new File(strConfFilePath);
            // FileOutputStream replaces an existing im.xml but does not create a missing conf
            // folder; that case raises FileNotFoundException.
            fos = new FileOutputStream(file);

            // With this JDOM constructor the output is indented by one space, with each element on
            // a new line.
            outter = new XMLOutputter(" ", true);
            outter.output(doc, fos);
            fos.flush();
            fos.close();

            fos = null;
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before IOException because it is a subclass; the
            // reverse order would not compile. Returning here skips the wrapper and shell steps.
            proxy.abortInstallation(1);
            return;
        } catch (IOException e) {
            proxy.abortInstallation(2);
            return;
        }

        // These calls run only after im.xml has been written; their own failures abort the
        // installation but are not reported back here, so modifyManagerShell still runs after a
        // wrapper.conf failure.
        createWrapperFile(proxy);
        modifyManagerShell(proxy);
    } // install

    private void createWrapperFile(InstallerProxy proxy) {
        String          strConfFilePath;
        FileWriter      fos ;
        File                file;

        // The file is written next to im.xml, as <install dir>/conf/wrapper.conf, and replaces any
        // earlier copy.
        strConfFilePath = proxy.substitute("$USER_INSTALL_DIR$") + File.separator + "conf" + File.separator + "wrapper.conf";

        try {
            file = new File(strConfFilePath);
            // FileWriter encodes the text with the platform default character set.
            fos = new FileWriter(file);
            fos.write(getWrapperContent(proxy));
            fos.flush();
            fos.close();

            fos = null;
        } catch (FileNotFoundException e) {
            proxy.abortInstallation(1);
        } catch (IOException e) {
            proxy.abortInstallation(2);
        }
    }

    /**
     * Builds the wrapper.conf text: the JVM command and main class, the classpath and library path
     * under the IM_ENV folder, the heap sizes, the logging and restart settings, and on Windows a
     * service section at the end.
     */
    private String getWrapperContent(InstallerProxy proxy) {
        String          strOSType ;
        String          strServiceStartType ;
        String          doubleQuotation;

            String          service ;

        String          content ;


        // The os.name of the JVM running the installer decides the Windows branch and is also
        // printed in the header line.
        strOSType = System.getProperty("os.name");

        if(strOSType.startsWith("Windows")) {

            // AUTO_START goes into wrapper.ntservice.starttype, so the installed service starts
            // automatically.
            strServiceStartType = "AUTO_START";
            // On Windows the -DIM_HOME value is wrapped in double quotes; on other systems it
            // stays bare.
            doubleQuotation = "\"";
            // All three service properties take SERVICE_NAME.
            service =
                "#********************************************************************\n" +
                "# Wrapper NT Service Properties\n" +
                "#********************************************************************\n" +
                "# WARNING - Do not modify any of these properties when an application\n" +
                "#  using this configuration file has been installed as a service.\n" +
                "#  Please uninstall the service before modifying this section.  The\n" +
                "#  service can then be reinstalled.\n" +
                "\n" +
                "# Name of the service\n" +
                "wrapper.ntservice.name=" + proxy.getVariable("SERVICE_NAME") + "\n\n" +
                "# Display name of the service\n" +
                "wrapper.ntservice.displayname=" + proxy.getVariable("SERVICE_NAME") + "\n\n" +
                "# Description of the service\n" +
                "wrapper.ntservice.description=" + proxy.getVariable("SERVICE_NAME") + "\n\n" +
                "# Mode in which the service is installed.  AUTO_START or DEMAND_START\n" +
                "wrapper.ntservice.starttype=" + strServiceStartType + "\n\n" +
                "# Allow the service to interact with the desktop.\n" +
                "wrapper.ntservice.interactive=false\n\n"
            ;
        }
        else {
            doubleQuotation = "";
            // Outside Windows no service section is added, so the text ends after the restart
            // settings.
            service = "";
        }
        content = null;
        // With IM_ENV "IM_HOME", INIT_MEMORY "128" and MAX_MEMORY "512", this gives lines such as
        // wrapper.java.classpath.1=%IM_HOME%/lib/start/wrapper.jar,
        // wrapper.java.additional.1=-DIM_HOME="%IM_HOME%" on Windows, wrapper.java.initmemory=128
        // and wrapper.java.maxmemory=512.
        content = "#********************************************************************\n" +
                "# Wrapper Properties for " + strOSType + " \n" +
                "#********************************************************************\n" +

                "# Java Application\n" +
                "wrapper.java.command=" + proxy.substitute("$JAVA_EXECUTABLE$") + "\n\n" +

                "# Java Main class.  This class must implement the WrapperListener interface\n" +
                "#  or guarantee that the WrapperManager class is initialized.  Helper\n" +
                "#  classes are provided to do this for you.  See the Integration section\n" +
                "#  of the documentation for details.\n" +
                "wrapper.java.mainclass=com.dravefen.mi.server.Startup\n\n" +

                "# Java Classpath (include wrapper.jar)  Add class path elements as\n" +
                "#  needed starting from 1\n" +
                "wrapper.java.classpath.1=%" + proxy.getVariable("IM_ENV") + "%/lib/start/wrapper.jar\n" +
                "wrapper.java.classpath.2=%" + proxy.getVariable("IM_ENV") + "%/lib/start/imstarter.jar\n\n" +

                "# Java Library Path (location of Wrapper.DLL or libwrapper.so)\n" +
                "wrapper.java.library.path.1=%" + proxy.getVariable("IM_ENV") + "%/lib/start\n\n" +

                "# Java Additional Parameters\n" +
                "wrapper.java.additional.1=-DIM_HOME=" + doubleQuotation + "%" + proxy.getVariable("IM_ENV") + "%" + doubleQuotation + "\n\n" +

                "# Initial Java Heap Size (in MB)\n" +
                "wrapper.java.initmemory=" + proxy.getVariable("INIT_MEMORY") + "\n\n" +

                "# Maximum Java Heap Size (in MB)\n" +
                "wrapper.java.maxmemory=" + proxy.getVariable("MAX_MEMORY") + "\n\n" +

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


                "wrapper.jvm_exit.timeout=15" + "\n" +
                "# Controls the number of seconds to pause between a JVM exiting for any reason\n" +
                "# and a new JVM being launched.\n" + "wrapper.restart.delay=15" + "\n" +
                "# Maximum number of times that the Wrapper will attempt to restart the JVM\n" +
                "# if each attempted invocation exits abnormally\n " +
                "# or is restarted shortly after having being launched.\n" +
                "# Must be at least 10.\n" +
                "wrapper.max_failed_invocations=30" + "\n\n" +

                service;
        return content;
        }

    /**
     * Rewrites the start script in place: it reads the whole file, swaps the text IM_HOME for the
     * IM_ENV name through StringUtils.replace and writes the result back to the same path.
     */
    private void modifyManagerShell(InstallerProxy proxy) {
        String          strOSType ;
        String          strConfFilePath;

        RandomAccessFile    rf ;
        FileWriter      fos ;
        long            size ;

        byte    buffer[] ;

        strOSType = System.getProperty("os.name");
        strConfFilePath = null;

        if(strOSType.startsWith("Windows")) {
            // The script is bin/im.bat on Windows and bin/im.sh on any other system, under the
            // install directory value.
            strConfFilePath = proxy.getVariable("$USER_INSTALL_DIR$") + File.separator + "bin" + File.separator + "im.bat";
        } else {
            strConfFilePath = proxy.getVariable("$USER_INSTALL_DIR$") + File.separator + "bin" + File.separator + "im.sh";
        }

        try {
            // Mode "rw" also opens the file for writing and creates it when it does not exist; a
            // new file has length zero and is read as empty text.
            rf = new RandomAccessFile(strConfFilePath, "rw") ;
            size = rf.length();
            // The buffer is sized to the file length cast to int, so a single readFully call reads
            // the whole file.
            buffer = new byte[(int)size];
            rf.readFully(buffer);
            // The bytes are decoded with the platform default character set, the same one the
            // FileWriter below uses to encode them again.
            String content = new String(buffer);

            // For example, with IM_ENV "IM5_HOME" the text IM_HOME becomes IM5_HOME; with the
            // default name "IM_HOME" the content comes out the same.
            content = StringUtils.replace(content, "IM_HOME", (String)proxy.getVariable("IM_ENV"));

            fos = new FileWriter(strConfFilePath);
            fos.write(content);
            fos.flush();
            fos.close();

            rf.close();

            rf = null;
            buffer = null;
            content = null;
            fos = null;
        } catch (FileNotFoundException e) {
            proxy.abortInstallation(1);
        } catch (IOException e) {
            proxy.abortInstallation(2);
        }
    }

    /**
     * This action removes or restores no generated file on uninstall.
     */
    public void uninstall(UninstallerProxy uninstallerproxy)
        throws InstallException
    {
    }

    public String getInstallStatusMessage()
    {
        // No status message is supplied during install, and the uninstall method below does the
        // same.
        return null;
    }

    public String getUninstallStatusMessage()
    {
        return null;
    }

}
