/*
 * Runs the console version of the database setup step. It picks a message bundle from the
 * installer locale, then prompts for DBMS version, SID, host, port, user, password and maximum
 * connections, and stores each answer as an installer variable. It then opens a real JDBC
 * connection through checkConnection. executeConsoleAction repeats the whole prompt sequence until
 * a connection succeeds or the user declines a retry. CRT_DB_TABLE ends as "true" only after a
 * successful connection.
 */
package com.dravefen.mi.install.im;

import com.dravefen.loader.ClassLoaderFactory;
import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

public class DBConfConsole extends CustomCodeConsoleAction
{
	private String m_strLang = null;
	private StringBundle m_bundle = null;

	public boolean                          setup()
        {
        return(true);
        }

	public void executeConsoleAction() throws PreviousRequestException
	{
		ConsoleUtils cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);

		m_strLang = cccp.substitute("$INSTALLER_LOCALE$");

		Locale locale = null;
		// Only "ko" in any case gets ko_KR; every other value falls back to en_US. The raw
		// variable, not the resolved Locale, names the bundle, so "fr" gives en_US formatting but
		// looks up the msg.fr bundle.
		if (m_strLang.equalsIgnoreCase("ko")) // $NON-NLS-1$
			locale = new Locale("ko", "KR"); // $NON-NLS-1$ $NON-NLS-2$
		else // default is EN
			locale = new Locale("en", "US"); // $NON-NLS-1$ $NON-NLS-2$

		// Locale.setDefault is JVM-wide, so this changes locale-sensitive behaviour for the rest
		// of the installer process, not only this action.
		Locale.setDefault(locale);

		m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang); // $NON-NLS-1$

		cu.wprintln("==============================================================================="); // $NON-NLS-1$
        cu.wprintln(m_bundle.getString("IM_CS_DB_DESC")); // $NON-NLS-1$
		cu.wprintln("--------------------"); // $NON-NLS-1$

		while (true) {
			String strDBMS = null;
			String[] dbmsChoice = { "ORACLE 8.x", "ORACLE 9.x", "ORACLE 10.x" }; // $NON-NLS-1$
			int dbmsIndex = cu.createChoiceListAndGetValue(m_bundle.getString("IM_CS_DB_SELECT_DBMS"), dbmsChoice, 0); // $NON-NLS-1$

			// This chain repeats dbmsChoice entry by entry, and checkConnection matches the same
			// strings with equals. Adding a version means extending all three places together.
			if (dbmsIndex == 0)
				strDBMS = "ORACLE 8.x"; // $NON-NLS-1$
			else if (dbmsIndex == 1)
				strDBMS = "ORACLE 9.x"; // $NON-NLS-1$
			else if (dbmsIndex == 2)
				strDBMS = "ORACLE 10.x"; // $NON-NLS-1$

			String strSID = cu.promptAndGetValue(m_bundle.getString("IM_CS_DB_INPUT_SID"), true); // $NON-NLS-1$
			String strIMAddress = cu.promptAndGetValueWithDefaultValue(m_bundle.getString("IM_CS_DB_INPUT_ADDRESS"), // $NON-NLS-1$
					"localhost"); // $NON-NLS-1$
			String strIMPort = null;
			// Only the port prompt repeats until the entry parses as an int. For example, "15a1"
			// prints the format error and asks again. "-5" or "99999" are accepted, because the
			// int parse is the only check.
			while (strIMPort == null) {
				String strCommand = null;
				if (strDBMS.startsWith("ORACLE")) { // $NON-NLS-1$
					strCommand = cu.promptAndGetValueWithDefaultValue(m_bundle.getString("IM_CS_DB_INPUT_PORT"), // $NON-NLS-1$
							  "1521"); // $NON-NLS-1$
				}

				try {
					Integer.parseInt(strCommand);
					strIMPort = strCommand;
				}
				catch (NumberFormatException e) {
					cu.wprintln(m_bundle.getString("IM_DB_ERROR_PORT_FORMAT")); // $NON-NLS-1$
				}
			}

			String strUID = cu.promptAndGetValue(m_bundle.getString("IM_CS_DB_INPUT_UID"), true); // $NON-NLS-1$
			String strPWD = cu.promptAndGetValue(m_bundle.getString("IM_CS_DB_INPUT_PWD"), true); // $NON-NLS-1$
			String strMaxConn = null;
			String[] connChoice = { "5", "10", "15", "20", "30" }; // $NON-NLS-1$
			int connIndex = cu.createChoiceListAndGetValue(m_bundle.getString("IM_CS_DB_SELECT_MAX_CONN"), connChoice, 0); // $NON-NLS-1$

			// The returned index maps by position onto connChoice, so index 3 gives "20". The two
			// lists must stay in the same order.
			if (connIndex == 0)
				strMaxConn = "5"; // $NON-NLS-1$
			else if (connIndex == 1)
				strMaxConn = "10"; // $NON-NLS-1$
			else if (connIndex == 2)
				strMaxConn = "15"; // $NON-NLS-1$
			else if (connIndex == 3)
				strMaxConn = "20"; // $NON-NLS-1$
			else if (connIndex == 4)
				strMaxConn = "30"; // $NON-NLS-1$

			// Variables are written before the connection test because checkConnection takes user
			// and password from DB_UID and DB_PWD, not from its own parameters. It may also
			// overwrite DB_DBMS with the version the server reports.
			cccp.setVariable("DB_DBMS", strDBMS); // $NON-NLS-1$
			cccp.setVariable("DB_SID", strSID); // $NON-NLS-1$
			cccp.setVariable("DB_ADDRESS", strIMAddress); // $NON-NLS-1$
			cccp.setVariable("DB_PORT", strIMPort); // $NON-NLS-1$
			cccp.setVariable("DB_UID", strUID); // $NON-NLS-1$
			cccp.setVariable("DB_PWD", strPWD); // $NON-NLS-1$
			cccp.setVariable("DB_MAX_CONN", strMaxConn); // $NON-NLS-1$

			if (checkConnection(cu, strDBMS, strSID, strIMAddress, strIMPort, strUID,
					strPWD, strMaxConn)) {
				cccp.setVariable("CRT_DB_TABLE", "true"); // $NON-NLS-1$ $NON-NLS-2$

				return;
			}
			else {
				// Answering yes loops back through every prompt with CRT_DB_TABLE set false
				// meanwhile; answering no breaks out to the final assignment.
				if (!cu.promptAndYesNoChoice(m_bundle.getString("IM_CS_DB_CONN_RETRY"))) { // $NON-NLS-1$
					break;
				}
				else
					cccp.setVariable("CRT_DB_TABLE", "false"); // $NON-NLS-1$ $NON-NLS-2$
			}
		}

		// This is reached only through the break after a declined retry.
		cccp.setVariable("CRT_DB_TABLE", "false"); // $NON-NLS-1$ $NON-NLS-2$
	}

	private boolean checkConnection(ConsoleUtils cu, String strDBMS, String strSID, String strAddress,
			String strPort, String strUID, String strPWD, String strMaxConn)
	{
		String strURL = null;
		String strInstallPath = cccp.substitute("$USER_INSTALL_DIR$"); // $NON-NLS-1$
		String strLIBPath = null;
		String strDriver = null;

		if (strDBMS.equals("ORACLE 8.x")) // $NON-NLS-1$
		{
			// URL Format
			strURL = "jdbc:oracle:thin:@" + strAddress + ":" + strPort + ":" + strSID; // $NON-NLS-1$
			// LIB Path
			strLIBPath = strInstallPath + File.separator + "jdbc" + File.separator + "oracle" + // $NON-NLS-1$
					File.separator + "oracle8"; // $NON-NLS-1$

			// JDBC Driver
			strDriver = "oracle.jdbc.driver.OracleDriver"; // $NON-NLS-1$
		}
		else if (strDBMS.equals("ORACLE 9.x")) // $NON-NLS-1$
		{
			// URL Format
			strURL = "jdbc:oracle:thin:@" + strAddress + ":" + strPort + ":" + strSID; // $NON-NLS-1$
			// LIB Path
			strLIBPath = strInstallPath + File.separator + "jdbc" + File.separator + "oracle" + // $NON-NLS-1$
					File.separator + "oracle9"; // $NON-NLS-1$

			// JDBC Driver
			strDriver = "oracle.jdbc.driver.OracleDriver"; // $NON-NLS-1$
		}
		else if (strDBMS.equals("ORACLE 10.x")) // $NON-NLS-1$
		{
			// URL Format
			strURL = "jdbc:oracle:thin:@" + strAddress + ":" + strPort + ":" + strSID; // $NON-NLS-1$
			// LIB Path
			strLIBPath = strInstallPath + File.separator + "jdbc" + File.separator + "oracle" + // $NON-NLS-1$
					File.separator + "oracle10"; // $NON-NLS-1$

			// JDBC Driver
			strDriver = "oracle.jdbc.driver.OracleDriver"; // $NON-NLS-1$
		}

		// The driver is loaded from the version-specific directory through a new class loader
		// whose parent is the current context loader. The thread's context loader stays set to
		// that new loader after the method returns.
		File[] packed = new File[1];
		packed[0] = new File(strLIBPath);

		ClassLoader loader = null;

		try {
			loader = ClassLoaderFactory.createClassLoader(null, packed,
					Thread.currentThread().getContextClassLoader(), false);
			Thread.currentThread().setContextClassLoader(loader);

			// The driver is instantiated directly and its connect method is called, so it does not
			// need to be registered with DriverManager.
			Driver driver = (Driver) loader.loadClass(strDriver).newInstance();

			Properties props = new Properties();
			props.setProperty("user", (String) cccp.getVariable("DB_UID")); // $NON-NLS-1$
			props.setProperty("password", (String) cccp.getVariable("DB_PWD")); // $NON-NLS-1$ $NON-NLS-2$

			Connection con = driver.connect(strURL, props);

			DatabaseMetaData meta = con.getMetaData();

			// DB_DBMS is replaced with the version the server reports when its product string
			// starts with a known prefix. For example, choosing 9.x but reaching a server that
			// reports "Oracle Database 10g…" stores ORACLE 10.x. An unknown prefix leaves the
			// user's choice in place.
			if (strDBMS.startsWith("ORACLE")) { // $NON-NLS-1$
				String strProductVersion = meta.getDatabaseProductVersion();

				if (strProductVersion.startsWith("Oracle8i")) { // $NON-NLS-1$
					cccp.setVariable("DB_DBMS", "ORACLE 8.x"); // $NON-NLS-1$
				}
				else if (strProductVersion.startsWith("Oracle9i")) { // $NON-NLS-1$
					cccp.setVariable("DB_DBMS", "ORACLE 9.x"); // $NON-NLS-1$
				}
				else if (strProductVersion.startsWith("Oracle Database 10g")) { // $NON-NLS-1$
					cccp.setVariable("DB_DBMS", "ORACLE 10.x"); // $NON-NLS-1$
				}
			}

			cu.wprintln(m_bundle.getString("IM_DB_CONN_SUCCESS")); // $NON-NLS-1$
			con.close();

			return true;
		}
		catch (InstantiationException e) {
			cu.wprintln(e.toString());

			return false;
		}
		catch (IllegalAccessException e) {
			cu.wprintln(e.toString());

			return false;
		}
		catch (ClassNotFoundException e) {
			cu.wprintln(e.toString());

			return false;
		}
		catch (SQLException e) {
			cu.wprintln(e.toString());

			return false;
		}
		catch (Exception e) {
			cu.wprintln(e.toString());

			return false;
		}
	}

}
