/*
 * Asks the runtime-environment questions in console mode through the installer's console service
 * and stores each answer as an installer variable. It asks, in order, for an environment name that
 * must not already resolve to a value, an initial and a maximum heap size that must parse as
 * integers, and a non-empty service name. It asks again until each answer is accepted. It then
 * derives the bin folder and the JSSE_COPY flag and settles OSTYPE. MakeIMConfFile reads IM_ENV,
 * INIT_MEMORY, MAX_MEMORY and SERVICE_NAME when it writes wrapper.conf and patches the start
 * script.
 */
package com.dravefen.mi.install.im;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;
import java.util.Locale;

public class IMEnvConConsole extends CustomCodeConsoleAction {

    //---------------------------------------------------------------------
    static Class consoleUtilsClass;

    //---------------------------------------------------------------------
    public boolean setup() {
        // Nothing has to be prepared before executeConsoleAction, so the action reports itself
        // ready straight away.
        return true ;
    }

    //---------------------------------------------------------------------
    public void executeConsoleAction() throws PreviousRequestException {

        ConsoleUtils                        cu ;
        // The conditional assignment loads the class on first use and reuses the cached value
        // after that.
        cu = (ConsoleUtils) cccp.getService(
        (consoleUtilsClass != null) ? consoleUtilsClass :(consoleUtilsClass = classForName("com.zerog.ia.api.pub.ConsoleUtils")));

        String                              strExeName ;
        String                              strCommand ;
        String                              strMsg ;
        String                              strExistEnv ;

        String                              m_strLang ;
        StringBundle                        m_bundle ;
        Locale                              locale ;

        String                            strInitMemory ;
        String                            strMaxMemory ;

        String                            strJavaVersion ;

        locale = null;

        m_strLang = cccp.substitute( "$INSTALLER_LOCALE$" );
        // Only "ko", in any letter case, selects Korean; every other locale value falls back to US
        // English.
        if ( m_strLang.equalsIgnoreCase("ko") )
        {
            locale = new Locale("ko", "KR");
        }
        else
        {
		    locale = new Locale("en", "US");
        }
        // Setting the default changes the locale for the whole installer JVM, not just this
        // action.
        Locale.setDefault(locale);
        // The bundle suffix is the raw locale value, so "ko" loads the bundle ending in msg.ko.
        m_bundle = StringBundle.getBundle( "com.dravefen.mi.install.msg." + m_strLang );

        cu.wprintln("===============================================================================");
        cu.wprintln(m_bundle.getString("IM_CS_RUNTIME_DESC"));
        cu.wprintln("--------------------");

        //---------------------------------------------------------------------
        // Environment name
        //---------------------------------------------------------------------
        while ( true )
        {
            strExeName = cu.promptAndGetValueWithDefaultValue( m_bundle.getString("IM_CHECK_HOME_ENV"), "IM_HOME");

            // A non-empty substitution for this name means the name is taken, so the loop warns
            // and asks again; a null or empty result ends the loop.
            strExistEnv = cccp.substitute("$lax.nl.env." + strExeName + "$");
            if ( (strExistEnv == null) || (strExistEnv.length() <= 0) )
            {
                break;
            }

            strMsg = m_bundle.getStringFormat( "ENV_NAME_ALREADY_EXISTS", strExeName);
            cu.wprintln(strMsg);
        }

        // IM_ENV_TEMP receives the same accepted name.
        cccp.setVariable( "IM_ENV", strExeName );
        cccp.setVariable( "IM_ENV_TEMP", strExeName );

        //---------------------------------------------------------------------
        // Initial memory size
        //---------------------------------------------------------------------
        strInitMemory = null;
        while ( strInitMemory == null )
        {
            strCommand = cu.promptAndGetValueWithDefaultValue( m_bundle.getString("CA_CHECK_HEAP_INIT"), "32");
            try
            {
                // A negative entry is stored as its absolute value, e.g. "-64" becomes "64"; text
                // such as "64m" throws and the question is asked again.
                strInitMemory = String.valueOf(Math.abs(Integer.parseInt(strCommand)));
            }
            catch(NumberFormatException e)
            {
                cu.wprintln(m_bundle.getString("CA_CHECK_HEAP_INIT_FORMAT"));
            }
        }
        cccp.setVariable("INIT_MEMORY", strInitMemory);

        //---------------------------------------------------------------------
        // Maximum memory size
        //---------------------------------------------------------------------
        strMaxMemory = null;
        while ( strMaxMemory == null )
        {
            strCommand = cu.promptAndGetValueWithDefaultValue( m_bundle.getString("CA_CHECK_HEAP_MAX"), "512");
            try
            {
                // The initial-size rule applies here too: "-512" is stored as "512", and
                // non-numeric text is asked again.
                strMaxMemory = String.valueOf(Math.abs(Integer.parseInt(strCommand)));
            }
            catch(NumberFormatException e)
            {
                cu.wprintln(m_bundle.getString("CA_CHECK_HEAP_MAX_FORMAT"));
            }
        }
        cccp.setVariable("MAX_MEMORY", strMaxMemory);

        // Service name, which must not be empty, as in the panel
        String strService = "";
        while ( strService.length() == 0 )
        {
            // The answer is trimmed, so a reply of only spaces counts as empty and the question
            // repeats.
            strService = cu.promptAndGetValueWithDefaultValue( m_bundle.getString("SERVICE_NAME"), IMEnvConfiguration.DEFAULT_SERVICE_NAME).trim();
            if ( strService.length() == 0 )
                cu.wprintln(m_bundle.getString("CA_CHECK_SERVICE"));
        }
        cccp.setVariable("SERVICE_NAME", strService);

        // USER_MAGIC_FOLDER_1 points to the bin folder under the chosen install directory, e.g.
        // <install dir>/bin with the platform separator.
        cccp.setVariable("$USER_MAGIC_FOLDER_1$", cccp.substitute("$USER_INSTALL_DIR$") + File.separator + "bin");

        strJavaVersion = cccp.substitute("$prop.java.version$");
        // JSSE_COPY is "true" only when the Java version string starts with "1.3", e.g. "1.3.1";
        // "1.4.2" gives "false".
        if (strJavaVersion.startsWith("1.3"))
            cccp.setVariable("JSSE_COPY", "true");
        else
            cccp.setVariable("JSSE_COPY", "false");

        // An existing OSTYPE value is written back unchanged; "HPUX32" is stored only when the
        // variable is unset.
        String strOSType = (String)cccp.getVariable("OSTYPE");
        if(strOSType != null)
        {
            cccp.setVariable("OSTYPE", strOSType);
        }
        else
        {
            cccp.setVariable("OSTYPE", "HPUX32");
        }
    } // executeConsoleAction

    /**
     * Wraps Class.forName so that a missing class surfaces as NoClassDefFoundError, an unchecked
     * error, rather than a checked exception that callers would have to declare.
     */
    static Class classForName(String className)
            {
        try {
            return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
  }

    //---------------------------------------------------------------------
} // class IMEnvConConsole
