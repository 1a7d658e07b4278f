/*
 * Console-mode step that collects the connection settings: IM address, IM port (default 8991),
 * bind address (default localhost), name, password, listen port (default 8992) and a language
 * choice. Both port prompts repeat until the input parses as an integer. Every value is written to
 * installer variables at the end, after all prompts are answered, so the installer receives
 * nothing from a partly completed step.
 */
package com.dravefen.mi.install.ca;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

public class CAMainConfConsole extends CustomCodeConsoleAction {

    public boolean setup() {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);        
                                
        String m_strLang = cccp.substitute("$INSTALLER_LOCALE$");

        
        Locale locale = null;        
        if(m_strLang.equalsIgnoreCase("ko")) {
            locale = new Locale("ko", "KR");
        } else {
            locale = new Locale("en", "US");
        }
    
        Locale.setDefault(locale);
    
        StringBundle m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);

        
        cu.wprintln("===============================================================================");
        cu.wprintln(m_bundle.getString("CA_TITLE_CONFIGURATION"));
        cu.wprintln("--------------------");

        // The address, the name and the password below are taken as typed, with no format check.
        String strIMAddress = cu.promptAndGetValue(m_bundle.getString("CA_CS_INPUT_IM_ADDRESS"), true);

        String strIMPort = null;
        // The prompt repeats until the input parses as an int. For example, "abc" prints the
        // format error and prompts again, while "8991" is kept. Only the format is checked, so
        // "-1" or "70000" are accepted.
        while (strIMPort == null) {
            String strCommand = cu.promptAndGetValueWithDefaultValue(m_bundle.getString("CA_CS_INPUT_IM_PORT"), "8991");
            try{
                // only accept numeric port values
                Integer.parseInt(strCommand);
                strIMPort = strCommand;
            } catch(NumberFormatException e) {
                cu.wprintln(m_bundle.getString("CA_ERROR_IM_PORT_FORMAT"));
            }
        }

        String strBindAddress = null;
        // strCommand is assigned unconditionally, so the loop runs a second time only if the
        // prompt yields null.
        while (strBindAddress == null) {
            String strCommand = cu.promptAndGetValueWithDefaultValue(m_bundle.getString("CA_CS_INPUT_BIND_ADDRESS"), "localhost");
            strBindAddress = strCommand;
        }

        String strName = cu.promptAndGetValue(m_bundle.getString("CA_CS_INPUT_NAME"), true);
        
        String strPWD  = cu.promptAndGetValue(m_bundle.getString("CA_CS_INPUT_PWD"), true);
        
        // This follows the same rule as the IM port, with default 8992 and its own error message.
        String strListenPort = null;
        while (strListenPort == null) {
            String strListenPortInput = cu.promptAndGetValueWithDefaultValue(m_bundle.getString("CA_CS_INPUT_LISTEN_PORT"), "8992");
            try{
                Integer.parseInt(strListenPortInput);
                strListenPort = strListenPortInput;
            } catch(NumberFormatException e) {
                cu.wprintln(m_bundle.getString("CA_ERROR_LISTEN_PORT_FORMAT"));
            }
        }

        String strLocale = null;
        
        // Entry order matters: index 0 is English and maps to "en", and any other index maps to
        // "ko".
        String[] localeChoice = {
                                    m_bundle.getString("CA_CS_SELECT_ENGLISH"),
                                    m_bundle.getString("CA_CS_SELECT_KOREAN")
                                };
        
        int nSelected = cu.createChoiceListAndGetValue(m_bundle.getString("CA_CS_SELECT_LOCALE"), localeChoice, 0);
        if ( nSelected == 0 ) {
            strLocale = "en";
        } else {
            strLocale = "ko";
        }

        // The password is stored as entered, in the same way as the other values.
        cccp.setVariable("CA_NAME", strName);
        cccp.setVariable("CA_PWD", strPWD);
        cccp.setVariable("IM_ADDRESS", strIMAddress);
        cccp.setVariable("IM_PORT", strIMPort);
        cccp.setVariable("CA_BIND_ADDRESS", strBindAddress);
        cccp.setVariable("LISTEN_PORT", strListenPort);
        cccp.setVariable("CA_LOCALE", strLocale);
    }
}
