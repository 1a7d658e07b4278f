/*
 * Console-mode step that asks for two environment variable names, one for the executable directory
 * and one for the data directory, and publishes the accepted names as installer variables. Each
 * prompt loops until the name is not the reserved one and does not already resolve to a value.
 * After both names are accepted, it sets JSSE_COPY from the running Java version and makes sure
 * OSTYPE has a value. The language chosen by INSTALLER_LOCALE drives both the JVM default locale
 * and the message bundle.
 */
package com.dravefen.mi.install.ca;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

public class CAEnvConfConsole extends CustomCodeConsoleAction {

    public boolean setup() {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {
 
        ConsoleUtils cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);        

		// "ko" gives ko_KR and anything else gives en_US, but the bundle name appends the raw
		// value, so "ko" loads com.dravefen.mi.install.msg.ko.
		String m_strLang = cccp.substitute("$INSTALLER_LOCALE$");
        Locale locale = null;        
        if(m_strLang.equalsIgnoreCase("ko")) {
            locale = new Locale("ko", "KR");
        } else {
            locale = new Locale("en", "US");
        }

        // Locale.setDefault changes the JVM-wide default, so later steps in the same installer
        // process also see this locale.
        Locale.setDefault(locale);

        StringBundle m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);

		cu.wprintln("===============================================================================");
		cu.wprintln(m_bundle.getString("CA_TITLE_VARIABLES"));
		cu.wprintln("--------------------");

        String strExeName;
        
        // The loop exits only through the break, once the name is neither CA_BIN nor already in
        // use; each rejection prints the message and prompts again. The comparison is
        // case-sensitive, so ca_bin passes the reserved check.
        while(true) {
            strExeName = cu.promptAndGetValueWithDefaultValue(m_bundle.getString("CA_CHECK_EXE"), "AGENT_BIN");
            
            // check CA_BIN
            if(strExeName.equals("CA_BIN")) {
                String strMsg = m_bundle.getStringFormat("ENV_NAME_ALREADY_EXISTS", strExeName);
                cu.wprintln(strMsg);
                continue;
            }

            // The typed name is embedded in a lax.nl.env variable reference, and a non-empty
            // result is treated as an existing variable of that name.
            String strExistEnv = cccp.substitute("$lax.nl.env." + strExeName + "$");
		
            if(strExistEnv != null && strExistEnv.length() > 0) {
                String strMsg = m_bundle.getStringFormat("ENV_NAME_ALREADY_EXISTS", strExeName);
                cu.wprintln(strMsg);
            } else {
                break;
            }
        }
        
        cccp.setVariable("CA_BIN_ENV", strExeName);
	    cccp.setVariable("CA_BIN_ENV_TEMP", strExeName);


        String strDataName;

        while(true) {
            strDataName = cu.promptAndGetValueWithDefaultValue(m_bundle.getString("CA_CHECK_DATA"), "AGENT_DATA");

            if(strDataName.equals("CA_DATA")) {
                String strMsg = m_bundle.getStringFormat("ENV_NAME_ALREADY_EXISTS", strDataName);
                cu.wprintln(strMsg);
                continue;
            }

            if(strDataName.equals("CA_DATA")) {
                String strMsg = m_bundle.getStringFormat("ENV_NAME_ALREADY_EXISTS", strDataName);
                cu.wprintln(strMsg);
                continue;
            }        

            String strExistEnv = cccp.substitute("$lax.nl.env." + strDataName + "$");
	
            if(strExistEnv != null && strExistEnv.length() > 0) {
                String strMsg = m_bundle.getStringFormat("ENV_NAME_ALREADY_EXISTS", strDataName);
                cu.wprintln(strMsg);
            } else {
                break;
            }

        }

        cccp.setVariable("CA_DATA_ENV", strDataName);
        cccp.setVariable("CA_DATA_ENV_TEMP", strDataName);

        // For example, "1.3.1" sets JSSE_COPY to true, while "1.4.2" or "1.8.0_291" set it to
        // false.
        String strJavaVersion = cccp.substitute("$prop.java.version$");
        cu.wprintln("JAVA VERSION " + strJavaVersion);

        if (strJavaVersion.startsWith("1.3")) {
            cccp.setVariable("JSSE_COPY", "true");
        } else {
            cccp.setVariable("JSSE_COPY", "false");
        }

        // An existing OSTYPE is written back unchanged, and only an unset one falls back to
        // HPUX32.
        String strOSType = (String)cccp.getVariable("OSTYPE");

        if ( strOSType != null ) {
            cccp.setVariable("OSTYPE", strOSType);
        } else {
            cccp.setVariable("OSTYPE", "HPUX32");
        }
        
    }
}
