/*
 * Asks in text mode for the product language, a bind address and a bind port, then stores them as
 * the installer variables LOCALE, BIND_ADDRESS and BIND_PORT. executeConsoleAction first sets the
 * default locale and message bundle from INSTALLER_LOCALE. It then prompts in a fixed order and
 * repeats the port prompt until the input parses as an int.
 */
package com.dravefen.mi.install.im;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

public class OtherConfConsole extends CustomCodeConsoleAction
{
	private String m_strLang			= null;
	private StringBundle m_bundle			= null;

	/**
	 *
	 *  Constructor.
	 */

	public OtherConfConsole()
	{

	}

	/**
	 * To do any setup. Return false to cancel the console operation.
	 */

	public boolean setup()
	{
		return true;
	}

	/**
	 * Execute the console operation.
	 */

	public void executeConsoleAction()
		throws PreviousRequestException
	{
		ConsoleUtils cu = (ConsoleUtils)cccp.getService(ConsoleUtils.class);

		m_strLang = cccp.substitute("$INSTALLER_LOCALE$");
		Locale locale = null;

		// Only "ko", in any letter case, gives ko_KR; every other value falls back to en_US. The
		// bundle name below uses the raw value, so "KO" selects ko_KR but loads the bundle
		// suffixed "KO".
		if( m_strLang.equalsIgnoreCase("ko") )
			locale = new Locale("ko", "KR");
		else
			locale = new Locale("en", "US");

		Locale.setDefault(locale);

		m_bundle =	StringBundle.getBundle("com.dravefen.mi.install.msg." +
					m_strLang);

		cu.wprintln("===============================================================================");
		cu.wprintln(m_bundle.getString("IM_CS_OTHER_DESC"));
		cu.wprintln("--------------------");

		String strLocale			= null;
		String localeChoice[]		= null;
		int iChoice					= 0;

		/** Locale setting */
		localeChoice = new String[] {	m_bundle.getString("CA_CS_SELECT_ENGLISH"),
										m_bundle.getString("CA_CS_SELECT_KOREAN")
		};

		// The list order fixes the mapping below: index 0 is English, and any other index (here 1)
		// becomes "ko".
		iChoice = cu.createChoiceListAndGetValue(m_bundle.getString("IM_CS_OTHER_LANGUAGE"), localeChoice, 0);

		if(iChoice == 0)
			strLocale = "en";
		else
			strLocale = "ko";

		/** Binding Address */
		String strBindingAddress = cu.promptAndGetValueWithDefaultValue(m_bundle.getString("IM_CS_OTHER_BIND_ADDRESS"), "localhost");

		/** Binding Port */
		String strBindingPort	= null;
		// Loops until the answer parses as an int. Pressing Enter accepts the default 8991, which
		// parses, so the loop ends; text like "89a1" prints the format error and asks again.
		while(strBindingPort == null)
		{
			String strCommand = cu.promptAndGetValueWithDefaultValue(m_bundle.getString("IM_CS_OTHER_BIND_PORT"), "8991");

			try
			{
				Integer.parseInt(strCommand);
				strBindingPort = strCommand;
			}
			catch(NumberFormatException e)
			{
				cu.wprintln(m_bundle.getString("IM_DB_ERROR_PORT_FORMAT"));
			}
		}

		// All three are stored as strings. The port keeps the text as typed, e.g. "08991" stays
		// "08991", since the parsed int is discarded.
		cccp.setVariable("LOCALE",			strLocale);
		cccp.setVariable("BIND_ADDRESS",	strBindingAddress);
		cccp.setVariable("BIND_PORT",		strBindingPort);
	}
}
