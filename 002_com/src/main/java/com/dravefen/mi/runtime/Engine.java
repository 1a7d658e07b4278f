/*
 * Starts one named runner instance of the runtime from command-line arguments, and stops it
 * through exit, shutdown or a JVM shutdown hook. start parses the options and answers the
 * print-only ones (help, version, diagnostics, runner list) by printing and exiting. Otherwise it
 * finds the instance directory, publishes its settings as system properties, binds the engine into
 * JNDI, applies any pending configuration update and configures the runtime from the XML
 * configuration. shutdownStarted and startedSuccess are shared by start, exit, shutdown and the
 * hook. When startup never completed, shutdown restores the configuration backed up before an
 * update.
 */
package com.dravefen.mi.runtime;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.runtime.config.ConfigurationException;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.FlowConstant;
import com.dravefen.mi.runtime.flow.FlowManager;
import com.dravefen.mi.runtime.util.DirectoryFilter;
import com.dravefen.mi.util.LogLog;
import com.dravefen.mi.util.MIEntityResolver;
import com.dravefen.mi.util.SAXErrorHandler;
import com.dravefen.service.ServiceHelper;
import com.dravefen.util.FileUtils;
import com.dravefen.util.StopWatch;
import com.dravefen.util.StringBundle;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.ParseException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * 
 * <p>엔진 클래스는<br> 
 * 책임 : MI 런타임에서 각종 Manager 들을 설정하고 구동하는 역할을 담당한다</p>
 * 
 * <p>
 * 사용 : 엔진 객체를 생성하고 명령행 인자와 함께 start() 를 호출하여 구동한다.
 * <blockquote><pre>
 * {@code
 * Engine engine = new Engine();
 * engine.start(args);
 * }
 * </pre></blockquote>
 * </p>
 * 
 *
 */
public class Engine {

    
    /** 로컬 호스트 주소 */
    public static final String LOCALHOST =
        "127.0.0.1";

    /** 실행스크립트 이름 */
    public static final String RUN_SCRIPT =
        "irstart";

    /** 유닉스 스크립트 확장자 */
    public static final String RUN_SCRIPT_EXT_UNIX =
        ".sh";

    /** 윈도우 스크립트 확장자 */
    public static final String RUN_SCRIPT_EXT_WIN =
        ".bat";

    /**
     * Shared parser, given an entity resolver and error handler in start before
     * Configurator.configure reads the configuration file with it.
     */
    private SAXBuilder saxBuilder =
        new SAXBuilder();

    /**
     * Null until configuration succeeds, so exit and ShutdownHelper check it and fall back to
     * LogLog.
     */
    Logger logger;

    private Date startDate;

    /**
     * Set by shutdown; exit then returns at once, the GarbageCollector loop ends, and
     * ShutdownHelper skips a second shutdown.
     */
    private boolean shutdownStarted = false;

    /**
     * Becomes true only after configuration and update cleanup; while false, shutdown copies the
     * backed-up configuration file back over the current one.
     */
    private boolean startedSuccess = false;

    /**
     * The ternary loads the class through loadClass on first use and caches it in engineClass;
     * that field has no initializer, so the value assigned here is kept.
     */
    private static StringBundle sb =
        StringBundle.getBundle(
            (Engine.engineClass == null)
                ? Engine.engineClass = Engine.loadClass("com.dravefen.mi.runtime.Engine")
                : Engine.engineClass);

    static Class engineClass;

    /**
     * 엔진 시작
     * @param args
     *            명령행 인자
     */
    public void start(String[] args) {

        // Its string form goes into the engine.started message at the end of start.
        StopWatch watch =
            new StopWatch(true);

        // Read by getStartData, which fails with a NullPointerException if start has not yet run
        // this line.
        startDate = new Date();

        org.apache.commons.cli.Options options =
            new org.apache.commons.cli.Options();

        initOptions(options);

        CommandLine line =
            null;

        try {

            CommandLineParser parser =
                new GnuParser();

            line = parser.parse(options, args);

        } catch (ParseException exp) {

            String causeName =
                exp.getClass().getName();

            // Keeps only the simple class name, e.g.
            // "org.apache.commons.cli.MissingArgumentException" becomes
            // "MissingArgumentException".
            causeName = causeName.substring(causeName.lastIndexOf(".") + 1, causeName.length());

            LogLog.log(sb.getStringFormat("engine.error.1100", causeName, exp.getMessage()));

            printHelp(options);
            // The exit code matches the numeric part of the message key.
            exit(1100);
        }

        // Set before any other option is handled, so every verbose-only log below sees it.
        Switch.verbose = line.hasOption("verbose");        

        // The print-only options are checked before the name check, so they work without -name.
        if (line.hasOption("help")) {
            printHelp(options);
            exit(0);
        }

        if (line.hasOption("version")) {
            LogLog.log(Product.COPYRIGHT);
            LogLog.log(Product.getFullVersion());
            exit(0);
        }

        if (line.hasOption("diag")) {
            java.io.StringWriter writer = new java.io.StringWriter();
            PrintWriter out = new PrintWriter(writer, true);
            Diagnostics.printDiagnostics(out);
            LogLog.log(writer.toString());
            exit(0);
        }

        if (line.hasOption("list")) {
            printRunnerList(new PrintWriter(System.out, true));
            exit(0);
        }

        // Every other path needs a runner name; without it, help is printed and the process exits
        // with 1070.
        if (!(line.hasOption("name"))) {

            LogLog.log(sb.getStringFormat("engine.error.1070", Product.getProductName()));

            printHelp(options);
            exit(1070);
        }
        
        // oc and ha are passed on only as system properties; ha is read back through
        // Boolean.getBoolean by exit and by the startup log.
        if ( line.hasOption("oc") ){
            LogLog.log("Runner has oc option");
            System.setProperty("mi.runtime.oc", "true");
        }
        
        if(line.hasOption("ha")){
        	LogLog.log("Runner HA mode");
        	System.setProperty("mi.runtime.start.ha", "true");
        }            
        
        if(line.hasOption("errlog")){
            System.setProperty("mi.errlog.method", line.getOptionValue("errlog"));            
        }

        // The runner name is published before the Configurator lookups below.
        System.setProperty("mi.runtime.name", line.getOptionValue("name"));
        final String target = Configurator.getName();
        File instanceDir =
            Configurator.getBrkInstanceDir();

        // The filter keeps only directories whose name exactly equals the runner name. Names are
        // unique within one directory, so at most one entry matches.
        File[] candidacyFile =
            instanceDir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return (pathname.isDirectory() && target.equals(pathname.getName()));
                }
            });

        // File.listFiles returns null when the instance root is missing, is not a directory, or
        // cannot be read.
        if (candidacyFile == null) {

            LogLog.log("Can't found instance directory: " + instanceDir.getPath());

            exit(1);
        }

        // An empty result means no instance directory has this name.
        if (candidacyFile.length == 0) {

            LogLog.log(sb.getStringFormat("engine.error.1080", Configurator.getName()));

            exit(1080);
        }

        if (Switch.verbose)
            LogLog.log("INFO mi.runtime.working = " + candidacyFile[0].getAbsolutePath());

        System.setProperty("mi.runtime.working", candidacyFile[0].getAbsolutePath());

        // set message resource
        System.setProperty("bundle.pkz.name", "com.dravefen.mi.msg.ko");

        try {

            // A failed bind is only logged, and startup continues without the engine in JNDI.
            Context ctx =
                MIInitialContext.getInitialContext();

            ctx.bind("mi/env/etc/engine", this);

            if (Switch.verbose)
                LogLog.log("INFO Engine binded to JNDI: mi/env/etc/engine");

        } catch (NamingException ne) {

            LogLog.log("Can't bind JNDI : " + ne.getMessage());

            ne.printStackTrace();

        }

        boolean updateFlag =
            false;

        // When both the update directory and the update file exist, the current configuration is
        // first copied to the old file as a backup, and a failed backup is ignored. The update
        // file then replaces the configuration, and updateFlag records whether that copy
        // succeeded.
        File updateDir =
            Configurator.getConfUpdateDir();

        if (updateDir.exists()) {

            File updateFile =
                Configurator.getConfUpdateFile();

            if (updateFile.exists()) {

                try {
                    FileUtils.copyFile(Configurator.getConfigFile(), Configurator.getConfigOldFile());
                } catch (IOException e1) {
                    // do nothing
                }

                try {
                    FileUtils.copyFile(updateFile, Configurator.getConfigFile());
                    updateFlag = true;
                } catch (IOException ioe) {
                    if (Switch.verbose)
                        LogLog.log("WARN Failed to update configuration file.", ioe);
                }
            }
        }

        // Registered after any update is applied, so JVM termination during configuration still
        // runs shutdown, and shutdown can restore the backup.
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHelper(this)));

        saxBuilder.setEntityResolver(new MIEntityResolver());
        saxBuilder.setErrorHandler(new SAXErrorHandler());

        try {

            if (Switch.verbose) {
                LogLog.log("INFO configurate environments...");
            }

            // A ConfigurationException ends the process with the exception's own error code;
            // logger is assigned only on success.
            Configurator.configure(saxBuilder, Configurator.getConfigFile());

            logger =
                LoggerManager.getLogger("engine");

        } catch (ConfigurationException e) {

            LogLog.log(e.getErrorCode() + " " + e.getMessage());

            exit(e.getErrorCode());
        }

        if (Switch.verbose) {
            java.io.StringWriter writer = new java.io.StringWriter();
            PrintWriter out = new PrintWriter(writer, true);
            Diagnostics.printDiagnostics(out);
            LogLog.log(writer.toString());
        }

        // After a successful start with an update, the update directory and the backup are
        // removed, so the update is not applied again on the next start.
        if (updateFlag) {

            boolean deleteFlag =
                FileUtils.deleteAll(updateDir);

            if (Switch.verbose)
                LogLog.log("INFO delete update directory: " + ((deleteFlag) ? "SUCCESS" : "FAILED"));

            FileUtils.deleteAll(Configurator.getConfigOldFile());
        }

        // From here on, shutdown no longer restores the backed-up configuration.
        startedSuccess = true;

        logger.info(sb.getStringFormat("engine.java.version", System.getProperty("java.version"), System.getProperty("java.vendor")));
        logger.info(sb.getStringFormat("engine.java.vm", System.getProperty("java.vm.name"), System.getProperty("java.vm.version"), System.getProperty("java.vm.info")));        
        logger.info(sb.getStringFormat("engine.started", Product.getProductName(), watch));
        if(Boolean.getBoolean("mi.runtime.start.ha"))  logger.info("Runner HA Mode");
        
        // The flow runs on its own thread, so start returns without waiting for it. The thread
        // looks up FlowManager through JNDI, logs the result code as text, and logs any exception
        // instead of throwing it.
        if (line.hasOption("flow")) {

            final String serviceUid =
                line.getOptionValue("flow", "");

            logger.debug("START FLOW: " + serviceUid);

            Thread runFlow =
                new Thread() {

                    public void run() {
                        try {

                            Context ctx =
                                MIInitialContext.getInitialContext();

                            FlowManager fm =
                                (FlowManager) ctx.lookup("mi/env/etc/flowManager");

                            int res =
                                fm.startFlow(serviceUid);

                            logger.info(FlowConstant.rcToString(res));

                            Thread.sleep(500);

                        } catch (Exception e) {
                            logger.error("START FLOW: " + e.getMessage());
                        }
                    }
                };

            runFlow.start();
        }
        
        getClass().getResourceAsStream("xxx.properties");
        new Properties();
        
        options = null;

        System.gc();
    }

    /**
     * Wakes about once a second until shutdown starts and logs total and free heap. It calls gc
     * when free memory is under 10% of total, using integer math: total 200 and free 15 give
     * 1500/200 = 7, which triggers gc.
     */
    class GarbageCollector implements Runnable {

        public void run() {

            while (shutdownStarted == false) {

                try {

                    Thread.sleep(1000);

                } catch (InterruptedException ie) {
                }

                try {

                    Runtime runtime =
                        Runtime.getRuntime();

                    long total =
                        runtime.totalMemory();

                    long free =
                        runtime.freeMemory();

                    LogLog.log("Total : " + total + ", Free : " + free);

                    if (((free * 100) / total) < 10) {

                        runtime.gc();
                    }

                } catch (SecurityException se) {
                }
            }
        }
    }

    /**
     * Prints one row per directory under the instance root, such as "[1] \tname\t\t8080\tRUNNING".
     * Each row comes from that directory's conf/irconfig.xml and a socket probe. A missing file or
     * invalid XML replaces the rest of the row with a message, and the port is then not probed.
     */
    private void printRunnerList(PrintWriter writer) {

        File instanceDir =
            Configurator.getBrkInstanceDir();

        File[] runnerDirs =
            instanceDir.listFiles(new DirectoryFilter());

        SAXBuilder builder =
            new SAXBuilder();

        builder.setErrorHandler(new SAXErrorHandler());
        builder.setEntityResolver(new MIEntityResolver());

        writer.println(Product.getFullVersion());
        writer.println("NO  \tName\t\t\tPort\tStasus");

        StringBuffer buf;

        for (int i = 0; i < runnerDirs.length; i++) {

            buf = new StringBuffer();
            File home =
                runnerDirs[i];

            buf.append('[').append(i + 1).append("] ").append("\t");

            File configFile =
                new File(new File(home, "conf/"), "irconfig.xml");

            try {

                InputSource inputSource =
                    new InputSource(new FileInputStream(configFile));

                Document doc =
                    builder.build(inputSource);

                Element runtimeEl =
                    doc.getRootElement();

                String name =
                    runtimeEl.getAttributeValue("name");

                // The root element's name attribute is used; if it is missing, the
                // invalid-configuration text is shown instead.
                buf.append(name == null ? sb.getString("config.invalidConfig") : name).append("\t");

                String port =
                    null;

                boolean found =
                    false;

                // Finds the port property of the first component named ConsoleController; found
                // stops the outer loop once it is set.
                Element services =
                    runtimeEl.getChild("services");

                Iterator iter =
                    services.getChildren("component").iterator();

                while (iter.hasNext()) {

                    Element service =
                        (Element) iter.next();

                    if (service.getAttributeValue("name").equals("ConsoleController")) {

                        Iterator iterator =
                            service.getChildren("property").iterator();

                        while (iterator.hasNext()) {

                            Element property =
                                (Element) iterator.next();

                            if (property.getAttributeValue("name").equals("port")) {

                                port = property.getAttributeValue("value");
                                found = true;
                                break;
                            }
                        }
                    }

                    if (found) {
                        break;
                    }
                }

                buf.append('\t');

                // The probe still runs when no port was found.
                buf.append((port == null) ? "NotFound" : port);

                testRunnerConnection(buf, port);

            } catch (FileNotFoundException e) {
                buf.append(sb.getStringFormat("config.fileNotFound", "irconfig.xml"));
            } catch (JDOMException e) {
                buf.append(sb.getString("config.invalidConfig"));
            }

            writer.println(buf.toString());
        }

        instanceDir = null;
        builder = null;

    }

    private void testRunnerConnection(java.lang.StringBuffer buf, String port) {

        Socket socket =
            null;

        java.io.PrintWriter writer =
            null;

        java.io.BufferedReader reader =
            null;

        String welcome;

        buf.append('\t');

        int portNumber =
            com.dravefen.util.StringUtil.toInt(port);

        try {

            socket = new Socket(LOCALHOST, portNumber);

            // A 2000 ms read timeout keeps a silent port from blocking the listing.
            socket.setSoTimeout(2000);

            socket.setTcpNoDelay(true);

            writer = new java.io.PrintWriter(socket.getOutputStream(), true);

            reader = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream()));

            welcome = reader.readLine();

            if (welcome != null && welcome.startsWith(Product.getProductName())) {

                buf.append("RUNNING");

                Thread.sleep(1);

                writer.print("exit");

                writer.flush();

            } else {

                buf.append("UNKNOWN");
            }

        } catch (java.io.IOException e) {

            if (e instanceof java.net.SocketTimeoutException) {
                buf.append("UNKONWN");
                return;
            }

            buf.append("STOPPED");

            return;

        } catch (InterruptedException ignore) {
        } finally {

            // Each close has its own try, so one failed close does not skip the others.
            if (reader != null)
                try {
                    reader.close();
                } catch (java.lang.Throwable t) {
                }

            if (writer != null)
                try {
                    writer.close();
                } catch (java.lang.Throwable t) {
                }

            if (socket != null)
                try {
                    socket.close();
                } catch (java.lang.Throwable t) {
                }
        }
    }

    /**
     * 명령행 옵션 설정 및 생성
     * @param options
     *            옵션 클래스
     */
    private void initOptions(org.apache.commons.cli.Options options) {

        // flow, errlog and name take a value; every other option is a plain flag.
        Option bizflow =
            new org.apache.commons.cli.Option("flow", true, sb.getString("option.flow"));

        bizflow.setArgName("flow");

        options.addOption("help", false, sb.getString("option.help"));

        options.addOption("version", false, sb.getString("option.version"));

        options.addOption("diag", false, sb.getString("option.diagnostics"));

        options.addOption("verbose", false, sb.getString("option.verbose"));

        options.addOption("clverbose", false, sb.getString("option.clverbose"));

        options.addOption("ha", false, sb.getString("option.ha"));

        options.addOption("list", false, sb.getString("option.list"));

        Option errlog =
            new org.apache.commons.cli.Option("errlog", true, sb.getString("option.errlog"));

        errlog.setArgName("errlog");

        options.addOption(errlog);
        
        options.addOption( "oc", false, sb.getString("option.oc"));
        
        Option name =
            new org.apache.commons.cli.Option("name", true, sb.getStringFormat("option.name", Product.getProductName()));

        name.setArgName("name");

        options.addOption(name);

        options.addOption(bizflow);
    }

    /**
     * 지정한 코드로 종료
     * @param code
     */
    public void exit(int code) {

        // A repeated exit during shutdown returns here without running shutdown again or calling
        // System.exit.
        if (shutdownStarted) {
            return;
        }

        if (Boolean.getBoolean("mi.runtime.start.ha")) {
            if (logger != null) {
                logger.info("HA STOP");
            } else {
                LogLog.log("HA STOP");
            }
        }

        // shutdown runs before System.exit; the shutdown hook that System.exit triggers then sees
        // shutdownStarted and skips its own shutdown.
        shutdown();
        System.exit(code);

    }

    /**
     * 모든 서비스 중지 및 모든 런타임 쓰레드 종료시킴
     */
    public void shutdown() {

        // Set first so that the hook, exit and the GarbageCollector loop see it; the system
        // property makes the same state visible to other components.
        shutdownStarted = true;

        System.setProperty("mi.shutdown.started", "true");

        if (Switch.verbose)
            LogLog.log("INFO Shutting down the " + Product.getProductName() + "...");

        // The server manager is stopped only once its initialization has begun.
        if (Switch.smInitStarted) {

            ServiceHelper.getServerManager().shutdown();

        }

        if (!startedSuccess) {

            File configOldFile =
                Configurator.getConfigOldFile();

            if (configOldFile.exists()) {

                try {
                    FileUtils.copyFile(configOldFile, Configurator.getConfigFile());
                    FileUtils.deleteAll(configOldFile);
                } catch (IOException e) {
                    if (Switch.verbose)
                        LogLog.log("WARN Failed to copy file: src= " + Configurator.getConfigOldFile() + " dest=" + Configurator.getConfigFile(), e);
                }
            }
        }

        if (Switch.verbose)
            LogLog.log("INFO Shutdown the " + Product.getProductName() + " complete");
    }

    /**
     * Help is formatted 74 columns wide, with left padding 1 and description padding 3, and is
     * written through LogLog instead of straight to stdout.
     */
    private final void printHelp(org.apache.commons.cli.Options options) {

        StringWriter writer =
            new StringWriter();

        PrintWriter out =
            new PrintWriter(writer);

        out.println();

        org.apache.commons.cli.HelpFormatter formatter =
            new org.apache.commons.cli.HelpFormatter();

        formatter.printHelp(out, 74, getRunScriptName(), sb.getString("option.optionName"), options, 1, 3, null, true);

        LogLog.log(writer.getBuffer().toString());
    }

    /**
     * e.g. os.name "Windows 10" gives "irstart.bat", and "Linux" gives "irstart.sh".
     */
    private static String getRunScriptName() {

        StringBuffer retVal =
            new StringBuffer(RUN_SCRIPT);

        String osName =
            System.getProperty("os.name").toLowerCase();

        if ((osName != null) && (osName.startsWith("window"))) {
            retVal.append(RUN_SCRIPT_EXT_WIN);
        } else {
            retVal.append(RUN_SCRIPT_EXT_UNIX);
        }

        return retVal.toString();
    }

    /**
     * 시작 시간 조회
     * @return 시작 시간
     */
    public Date getStartData() {
        return new Date(startDate.getTime());
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so this can
     * be called from a static field initializer.
     */
    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * 런타임 종료를 설정.
     */
    class ShutdownHelper implements Runnable {
        private Engine instance;

        public ShutdownHelper(Engine instance) {
            this.instance = instance;
        }

        /**
         * Hook body: logs the hook message, then calls shutdown only if it has not started yet.
         * Any exception is logged through logger when configuration succeeded, otherwise through
         * LogLog with a stack trace.
         */
        public void run() {

            try {
                if (logger != null)
                    logger.trace(sb.getString("engine.shutdownHook"));
                else
                    LogLog.log(sb.getString("engine.shutdownHook"));

                if (shutdownStarted == false)
                    instance.shutdown();

            } catch (Exception ex) {
                if (logger != null)
                    logger.error(sb.getStringFormat("engine.shutdownHookFailure", Product.getProductName()), ex);
                else {
                    LogLog.log(sb.getStringFormat("engine.shutdownHookFailure", Product.getProductName()));
                    ex.printStackTrace();
                }
            }
        }
    }

}
