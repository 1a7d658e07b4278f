/*
 * Asks in console mode for an initial and a maximum heap size and stores them as the installer
 * variables IR_INIT_MEMORY and IR_MAX_MEMORY. It reads the installer locale, sets the JVM default
 * locale to Korean or US English, loads the message bundle for that locale, prints a heading, then
 * runs two prompt loops in order. Each loop repeats until the entry parses as an int, and a
 * negative number is kept as its absolute value. Neither variable is written until both loops have
 * finished.
 */
package com.dravefen.mi.install.ca;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

/**
 * IRConf
 *
 */
public class IRConfConsole extends com.zerog.ia.api.pub.CustomCodeConsoleAction
{
    /////////////////////////////////////////////////////////////////////////////////////////////////
    // public - overridden methods
    /////////////////////////////////////////////////////////////////////////////////////////////////

    //------------------------------------------------------------------------------------------
    public boolean setup()
    {
        // Nothing needs preparing here; all the work happens in executeConsoleAction.
        return true;
    }

    //------------------------------------------------------------------------------------------
    /**
     * Prompts for the initial and maximum heap sizes until valid numbers are entered.
     */
    public void executeConsoleAction() throws PreviousRequestException
    {
        ConsoleUtils cu = (ConsoleUtils) cccp.getService ( ConsoleUtils.class );
        m_strLang = cccp.substitute("$INSTALLER_LOCALE$");

        Locale locale = null;
        // Only "ko", in any letter case, selects Korean; every other value, "en" included, falls
        // back to en_US.
        if(m_strLang.equalsIgnoreCase("ko"))
        {
            locale = new Locale("ko", "KR");
        }
        else
        {
            locale = new Locale("en", "US");
        }
        Locale.setDefault(locale);

        // The bundle name uses the raw locale value, for example "ko" gives
        // com.dravefen.mi.install.msg.ko.
        m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);
        
        cu.wprintln("===============================================================================");
        cu.wprintln ( m_bundle.getString("IR_TITLE_RUNTIME") );
        cu.wprintln ( "--------------------" );
        
        String strInitMemory = null;
        // strInitMemory stays null when parsing fails, so the loop prompts again.
        while ( strInitMemory == null )
        {
            String strCommand = cu.promptAndGetValueWithDefaultValue ( m_bundle.getString("CA_CHECK_HEAP_INIT"), "32" );

	        try 
	        { 
	            // For example "-64" is stored as "64", while "64m" prints the format message and
	            // the prompt repeats.
	            strInitMemory = String.valueOf( Math.abs ( Integer.parseInt ( strCommand ) ) );
	        } 
	        catch ( NumberFormatException e )
	        {
		        cu.wprintln ( m_bundle.getString("CA_CHECK_HEAP_INIT_FORMAT") );
	        }
        }
        
        String strMaxMemory = null;
        while ( strMaxMemory == null )
        {
            // Works the same way as the loop above, with "512" as the default offered.
            String strCommand = cu.promptAndGetValueWithDefaultValue ( m_bundle.getString("CA_CHECK_HEAP_MAX"), "512" );

	        try 
	        { 
	            strMaxMemory = String.valueOf( Math.abs ( Integer.parseInt ( strCommand ) ) );
	        } 
	        catch ( NumberFormatException e )
	        {
		        cu.wprintln ( m_bundle.getString("CA_CHECK_HEAP_MAX_FORMAT") );
	        }
        }
        
        // Both variables are written together, only after both prompts have produced a number.
        cccp.setVariable ( "IR_INIT_MEMORY", strInitMemory );
        cccp.setVariable ( "IR_MAX_MEMORY", strMaxMemory );
        
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // private attributes
    /////////////////////////////////////////////////////////////////////////////////////////////////

	private String m_strLang = null;
	private StringBundle m_bundle = null;
}
