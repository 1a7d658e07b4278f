/*
 * Console-mode step that asks for the data directory, with USER_MAGIC_FOLDER_3 as the offered
 * default, and records the answer as an installer variable. It first selects the locale and
 * message bundle from INSTALLER_LOCALE in the same way as the other console steps.
 */
package com.dravefen.mi.install.ca;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

public class CAFolderConfConsole extends CustomCodeConsoleAction {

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

        // The default is resolved before prompting, so the user is offered the variable's current
        // value.
        String defaultDir = cccp.substitute("$USER_MAGIC_FOLDER_3$");

        cu.wprintln("===============================================================================");
        cu.wprintln(m_bundle.getString("CA_TITLE_DATA_DIRECTORY"));
        cu.wprintln("--------------------\n");
        cu.wprintln("     " + m_bundle.getString("DATA_DIRECTORY_TITLE") + "\n");
        String data_directory = cu.promptAndGetValueWithDefaultValue(
                                m_bundle.getString("DATA_DIRECTORY_CONTENT"), defaultDir);

        // The entered text is stored as given, with no check that the directory exists or is
        // non-empty.
        cccp.setVariable("$USER_MAGIC_FOLDER_2$", data_directory);
        
    }
}
