/*
 * Text-mode version of the table-creation step: it asks for a TNS name and tests an Oracle OCI
 * connection. It uses the same DB_DBMS, USER_INSTALL_DIR, DB_UID and DB_PWD installer variables as
 * the Swing panel. executeConsoleAction sets locale and bundle from INSTALLER_LOCALE, prints the
 * header, then calls checkOCIConnection in a loop until a name connects or the input is empty.
 * Results and errors are printed through ConsoleUtils. The static loaders are separate from the
 * panel's, so this class builds its own per version.
 */
package com.dravefen.mi.install.im;

import com.dravefen.loader.ClassLoaderFactory;
import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

public class TableCreationConsole extends CustomCodeConsoleAction
{
	private String m_strLang				= null;
	private StringBundle m_bundle			= null;

	/**
	 * Created per Oracle version on first use and kept for later prompts and instances.
	 */
	private static ClassLoader m_oci8Loader	= null;
	private static ClassLoader m_oci9Loader	= null;
	private static ClassLoader m_oci10Loader	= null;

	/**
	 *
	 *  Constructor.
	 */

	public TableCreationConsole()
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

		if( m_strLang.equalsIgnoreCase("ko") )
			locale = new Locale("ko", "KR");
		else
			locale = new Locale("en", "US");

		Locale.setDefault(locale);

		m_bundle =	StringBundle.getBundle("com.dravefen.mi.install.msg." +
					m_strLang);

		cu.wprintln("===============================================================================");
		cu.wprintln(m_bundle.getString("IM_CS_CRT_TABLE"));
		cu.wprintln("--------------------");
		cu.wprintln("");
		cu.wprintln("");
		cu.wprintln(m_bundle.getString("IM_CS_CRT_INPUT_TNS_NAME"));
		cu.wprintln(m_bundle.getString("IM_CS_CRT_INPUT_TNS_NAME2"));

		String strTNSName		= null;

		// Repeats until a name connects. An empty answer stops the loop and leaves strTNSName
		// null, while a name that fails prints the error and prompts again.
		while(strTNSName == null)
		{
			String strCommand = cu.promptAndGetValue(m_bundle.getString("IM_DB_CRT_TABLE_TNS_NAME"), false);

			if(strCommand.length() == 0)	break;

			if(checkOCIConnection(strCommand, cu))
				strTNSName = strCommand;
		}

		// Only the skip path writes CRT_DB_TABLE here. A successful name leaves that variable as
		// it was, and DB_TNS_NAME is set inside checkOCIConnection.
		if(strTNSName == null)
				cccp.setVariable("CRT_DB_TABLE", "false");
	}
	private boolean checkOCIConnection(String strTNSName, ConsoleUtils cu)
	{
		String strDBMSName	= (String)cccp.getVariable("DB_DBMS");

		String strURL		= null;
		String strInstallPath = cccp.substitute("$USER_INSTALL_DIR$");
		String strLIBPath	= null;
		String strDriver	= null;
		ClassLoader loader	= null;
		File packed			[] = new File[1];

		try
		{
			// A null DB_DBMS throws here and is reported by the catch below. A value matching none
			// of the three strings leaves loader null, and the NullPointerException from loadClass
			// lands in the Throwable branch.
			if( strDBMSName.equals("ORACLE 8.x") )
			{
				strURL = "jdbc:oracle:oci8:@" + strTNSName;
				strLIBPath = strInstallPath + File.separator + "jdbc" +
							File.separator + "oracle" + File.separator + "oracle8";
				strDriver = "oracle.jdbc.driver.OracleDriver";

				packed[0] = new File(strLIBPath);
				// Built once per version; later prompts reuse it with the same library directory.
				if(m_oci8Loader == null)
				{
					m_oci8Loader = ClassLoaderFactory.createClassLoader(	null,
																	packed,
									 								Thread.currentThread().getContextClassLoader(),
																	false );
				}
				loader = m_oci8Loader;

			}
			else if( strDBMSName.equals("ORACLE 9.x") )
			{
				strLIBPath = strInstallPath + File.separator + "jdbc" +
							File.separator + "oracle" + File.separator + "oracle9";
				strURL = "jdbc:oracle:oci:@" + strTNSName;
				strDriver = "oracle.jdbc.driver.OracleDriver";

				packed[0] = new File(strLIBPath);
				if(m_oci9Loader == null)
				{
					m_oci9Loader = ClassLoaderFactory.createClassLoader(	null,
																	packed,
									 								Thread.currentThread().getContextClassLoader(),
																	false );
				}
				loader = m_oci9Loader;
			}
			else if( strDBMSName.equals("ORACLE 10.x") )
			{
				strLIBPath = strInstallPath + File.separator + "jdbc" +
							File.separator + "oracle" + File.separator + "oracle10";
				strURL = "jdbc:oracle:oci:@" + strTNSName;
				strDriver = "oracle.jdbc.driver.OracleDriver";

				packed[0] = new File(strLIBPath);
				if(m_oci10Loader == null)
				{
					m_oci10Loader = ClassLoaderFactory.createClassLoader(	null,
																	packed,
									 								Thread.currentThread().getContextClassLoader(),
																	false );
				}
				loader = m_oci10Loader;
			}
		}
		catch(Exception e1)
		{
			cu.wprintln(e1.toString());
			return false;
		}

		try
		{
			// The driver is instantiated from the version loader and used directly, so it need not
			// be on the installer's own class path.
			Driver driver = (Driver)loader.loadClass(strDriver).newInstance();
			Properties props = new Properties();
			props.setProperty("user", (String)cccp.getVariable("DB_UID"));
			props.setProperty("password", (String)cccp.getVariable("DB_PWD"));

			Connection con = driver.connect(strURL, props);

			cu.wprintln(m_bundle.getString("IM_DB_CONN_SUCCESS"));

			// Recorded only after a successful connect, before the connection is closed.
			cccp.setVariable("DB_TNS_NAME", strTNSName);
			con.close();
		}
		catch(InstantiationException e)
		{
			cu.wprintln(e.toString());
			return false;
		}
		catch(IllegalAccessException e)
		{
			cu.wprintln(e.toString());
			return false;
		}
		catch(ClassNotFoundException e)
		{
			cu.wprintln(e.toString());
			return false;
		}
		catch(SQLException e)
		{
			cu.wprintln(e.toString());
			return false;
		}
		catch(Throwable e)
		{
			// Catches everything else, including errors from native library loading, and also
			// prints the stack trace to standard error.
			cu.wprintln(e.toString());
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
