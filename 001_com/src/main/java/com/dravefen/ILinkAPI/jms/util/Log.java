package com.dravefen.ILinkAPI.jms.util;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;

/**
 * Static logging facade. Until one of the initialize methods runs, messages go straight to stdout.
 */
public class Log {
  private static Log log = null;

  // range of log levels
  static final int FIRST_LEVEL = 0;
  /**
   * Levels from FIRST_LEVEL to LAST_LEVEL index LEVEL_LABEL, LEVEL_NAME and the writer array, all
   * with FINEST+1 entries.
   */
  static final int LAST_LEVEL = 7;
  
  /**
   * Public debug levels.
   */
  public static final int LOGGING_OFF = -1; // Special level: log output turned off
  public static final int DEBUG_INFO = 0;
  public static final int SEVERE = 1;
  public static final int WARNING = 2;
  public static final int INFO = 3;
  public static final int CONFIG = 4;
  public static final int FINE = 5;
  public static final int FINER = 6;
  public static final int FINEST = 7;       // No filtering
  
  static final String[] LEVEL_LABEL = {
    "", "SEVERE ", "WARN   ", "INFO   ", "CONFIG ", "T1     ", "T2     ", "T3     "
    };

  static final String[] LEVEL_NAME = {
    "DEBUG_INFO", "SEVERE", "WARNING", "INFO", "CONFIG", "FINE", "FINER", "FINEST"
    };

  // Suffix of the log level property name
  private static final String LEVEL_PROP = "loglevel";
  
  /**
   * ID to use for accessing the default logger; that is, if the component specified is unknown.
   */
  public static final int DEFAULT_LOGGER_ID = -1;
   
  /**
  * The name of the package to log printing against for default loggers
  */
  static final String DEFAULT_LOGGER_NAME = "com.sun.jms.default";
  
  /**
   * Default level if none specified
   */
  static final int DEFAULT_LEVEL = WARNING;
  
  /**
   * Eight slots, from 0 through FINEST. setWriter fills them by logger id, and log() reads them by
   * clamped level.
   */
  private PrintWriter[] logWriter = new PrintWriter[FINEST+1];

  // Public fields
  
  public static final int COMMON_LOGGER = 0;
  public static final int SERVICE_LOGGER = 1;
  public static final int CLIENT_LOGGER = 2;
  public static final int UTIL_LOGGER = 3;
  public static final int ADMIN_LOGGER = 4;
  public static final int SELECTOR_LOGGER = 5;
  public static final int RMI_LOGGER = 6;
  public static final int STOP_LOGGER = 7;
  
  // Initialize the loggers
  private static final Logger[] logger = {
    new Logger(COMMON_LOGGER, "com.sun.jms"),
    new Logger(SERVICE_LOGGER, "com.sun.jms.service"),
    new Logger(CLIENT_LOGGER, "com.sun.jms.client"),
    new Logger(UTIL_LOGGER, "com.sun.jms.util"),
    new Logger(ADMIN_LOGGER, "com.sun.jms.admin"),
    new Logger(SELECTOR_LOGGER, "com.sun.jms.service.selector"),
    new Logger(RMI_LOGGER, "com.sun.jms.rmi"),
    new Logger(STOP_LOGGER, "com.sun.jms.stop")
  };
  
  /**
   * Get the logger for a given id.
   * @param loggerId ID for the logger.
   * @return Reference to the Logger.
   */
  public static Logger getLogger(int loggerId) {
    // No range check. Ids outside 0 to STOP_LOGGER, including DEFAULT_LOGGER_ID, throw
    // ArrayIndexOutOfBoundsException.
    return logger[loggerId];
  }
  
  // private constructor
  private Log() { 
  }
  
  // private to bound log level to allowed range
  private int boundLogLevel(int level) {
    // Clamps to LOGGING_OFF through FINEST. For example, -5 becomes -1 and 12 becomes 7.
    if (level < LOGGING_OFF) {
      return LOGGING_OFF;
    }
    if (level > FINEST) {
      return FINEST;
    }

    return level;
  }

  // set writer for a log level, determining host name.
  private void setWriter(int level, PrintWriter out) {
    // Setting the same writer again changes nothing. If the host lookup fails, a placeholder name
    // is used.
    if (!out.equals(logWriter[level])) {
      logWriter[level] = out;

      String hostName = "";
      try {
        hostName = InetAddress.getLocalHost().getHostName();
      }
      catch(Throwable t) {
        hostName = "**Unknown host**";
      }
    }
  }
  
  /**
   * This method should be used to output log messages.
   * @param proposedLevel The level of the log message
   * @param msg Message to output.
   */
  public static void log(final int proposedLevel, final String msg) {
    // Before initialization, every message is printed whatever its level, even LOGGING_OFF.
    if (log == null) {
      System.out.println(msg);
      return;
    }
    
    int level = log.boundLogLevel(proposedLevel);
    // log output turned off
    if (level == LOGGING_OFF) {
      return;
    }
    
    // Locking the single Log keeps lines from different threads from mixing on a shared writer.
    synchronized(log) {
      log.logWriter[level].println(msg);
    }
  }
  
  /**
   * Initialize Log using filenames. Log levels are used to 
   *   turn on/off logging. They are initialized in this function.
   * @param errorFileName Filename for error logging.
   * @param traceFileName Filename for trace output.
   * @param level Log level.
   * @param append If true, append to existing log files.
   */
  public static void initialize(final String errorFileName, final String traceFileName, 
      final int level, final boolean append) {
    
    // Only the first initialization takes effect. Later calls are ignored, along with their file
    // names and level.
    if (log != null) {
      return;
    }

    PrintWriter errOut;
    PrintWriter traceOut;
    
    try {
      if (errorFileName != null) {
        // Autoflush is on, so each error line is written immediately. The append flag decides
        // whether an existing file is kept.
        errOut = new PrintWriter(new FileOutputStream(errorFileName, append), true);
      }
      else {
        errOut = new PrintWriter(System.err, true);
      }
    }
    catch(Exception e) {
      System.err.println(
          new StringBuffer("Failed error log file: ").append(errorFileName).
          append(" using stderr. Exception ").append(e.getMessage()).toString());
      
      errOut = new PrintWriter(System.err, true);
    }

    try {
      // Check for filenames being equal
      if (traceFileName != null) {
        // When both names are the same, the error writer is reused rather than opening the file
        // twice. A separate trace writer also has autoflush on.
        traceOut = traceFileName.equals(errorFileName) ? errOut :
          new PrintWriter(new FileOutputStream(traceFileName, append), true);
      }
      else {
        traceOut = new PrintWriter(System.out, true);
      }
    }
    catch(Exception e) {
      System.err.println(new StringBuffer("Failed trace log file: ").append(traceFileName).
        append(" using stdout. Exception ").append(e.getMessage()).toString());

      traceOut = new PrintWriter(System.out, true);
    }
    
    initialize(errOut, traceOut, level);
  }

  /**
   * Initialize Log using writers.
   * @param errorOut For error logging.
   * @param traceOut For trace output.
   */
  
  public static void initialize(PrintWriter errorOut, PrintWriter traceOut, final int oldLevel) {
    if (log != null) {
      return;
    }
    log = new Log();
    
    // Service and client loggers write to the error output. All others write to the trace output.
    log.setWriter(COMMON_LOGGER, traceOut);
    log.setWriter(SERVICE_LOGGER, errorOut);
    log.setWriter(CLIENT_LOGGER, errorOut);
    log.setWriter(ADMIN_LOGGER, traceOut);
    log.setWriter(UTIL_LOGGER, traceOut);    
    log.setWriter(SELECTOR_LOGGER, traceOut);
    log.setWriter(RMI_LOGGER, traceOut);
    log.setWriter(STOP_LOGGER, traceOut);
 
    // First find the default log level from the JMS properties
    JMSProperties props = JMSProperties.getInstance();
    // The default key is DEFAULT_LOGGER_NAME followed by ".loglevel". If it is absent, "WARNING"
    // is used.
    String defaultLevel = props.getProperty(Log.DEFAULT_LOGGER_NAME + "." + LEVEL_PROP, LEVEL_NAME[DEFAULT_LEVEL]);

    int len = logger.length;
    for(int i=0; i<len; i++) {
      // Get log level string
      String levelName = props.getProperty(getLoggerName(i) + "."  + LEVEL_PROP, defaultLevel);

      Logger l = logger[i];
      l.initialize(getLoggerName(i), i, convertStringToLevel(levelName));
    }
  }
  
  /**
   * Convert a string into a log level value.
   * @param levelName log level as string/number
   * @return Log level: int.
   */
  private static int convertStringToLevel(String levelName) {
    // Numbers are mapped by range, not used as levels: 1 or less gives WARNING, 2 to 3 gives FINE,
    // 4 to 5 gives FINER, and above that gives FINEST. For example, "3" gives FINE, not INFO.
    int level = WARNING;
    int value;
    
    // First try a numeric value
    try {
      value = Integer.parseInt(levelName);
      if (value <= SEVERE) {
        level = WARNING;
      }
      else if (value <= INFO) {
        level = FINE;
      }
      else if (value <= FINE) {
        level = FINER;
      }
      else {
        level = FINEST;
      } 
    }
    catch(Exception e) {
      // Try matching names
      for(int j=0; j<=FINEST; j++) {
        // Names match case-insensitively and return their index, so "info" gives 3. Unknown names
        // fall back to WARNING.
        if (levelName.equalsIgnoreCase(LEVEL_NAME[j])) {
          return j;
        }
      }
      
      System.err.println("Unknown level name for logger, using default: " + levelName);
    }

    return level;
  }
  
  /**
   * Get the name associated with a logger.
   * @param id Logger id
   * @return Name of the logger.
   */
  public static String getLoggerName(int id) {
    return logger[id].getName();
  }
  
  /**
   * Initialize Log using a single filename.
   * @param logFileName Filename for the error/trace log.
   */
  public static void initialize(String logFileName, int level) {
    // One file receives both error and trace output, and it is truncated because append is false.
    initialize(logFileName, logFileName, level, false);
  }
}
