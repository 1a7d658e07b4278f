/*
 * Provides the graphical panel for the same database setup step. setupUI builds a fixed-position
 * form of labels, text fields, two combo boxes and a Connection Test button, taking its strings
 * from a bundle chosen by locale. checkField validates the form and copies each value into an
 * installer variable; checkConnection then opens a JDBC connection from the form and those
 * variables. okToContinue runs both checks, records in CRT_DB_TABLE whether the connection worked,
 * and lets the installer proceed even when it did not. The proxy given to setupUI is kept in
 * m_proxy and used by every later step.
 */
package com.dravefen.mi.install.im;

import com.dravefen.loader.ClassLoaderFactory;
import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DatabaseConfiguration extends CustomCodePanel {
	private JLabel m_labelDBMS = new JLabel();
	private JComboBox m_comboDBMS = new JComboBox();
	private JLabel m_labelAddress = new JLabel();
	private JTextField m_fieldAddress = new JTextField();
	private JLabel m_labelPort = new JLabel();
	private JTextField m_fieldPort = new JTextField();
	private JLabel m_labelUID = new JLabel();
	private JTextField m_fieldUID = new JTextField();
	private JLabel m_labelPWD = new JLabel();
	private JPasswordField m_fieldPWD = new JPasswordField();
	private JLabel m_labelSID = new JLabel();
	private JTextField m_fieldSID = new JTextField();
	private JButton m_btnConnTest = new JButton();
	private JLabel m_labelDescription = new JLabel();
	private JLabel m_labelMaxConn = new JLabel();
	private JComboBox m_comboMaxConn = new JComboBox();

	/**
	 * Set at the end of setupUI so that repeat calls return at once and the listeners and combo
	 * items are not added a second time.
	 */
	private boolean isSetup = false;
	/**
	 * Assigned only from a non-null proxy. checkField, checkConnection and okToContinue read and
	 * write installer variables through it.
	 */
	private CustomCodePanelProxy m_proxy = null;
	private String m_strLang = null;
	private Font m_font = null;
	private StringBundle m_bundle = null;

	public boolean setupUI(CustomCodePanelProxy proxy) {
		if (isSetup)
			return true;

		// A null proxy falls back to Korean strings. Otherwise the installer locale decides, and
		// any value other than "ko" maps to en_US below.
		if (proxy != null) {
			m_strLang = proxy.substitute("$INSTALLER_LOCALE$"); // $NON-NLS-1$
			m_proxy = proxy;
		}
		else
			m_strLang = "ko"; // $NON-NLS-1$

		Locale locale = null;
		if (m_strLang.equalsIgnoreCase("ko")) // $NON-NLS-1$
			locale = new Locale("ko", "KR"); // $NON-NLS-1$ $NON-NLS-2$
		else // default is EN
			locale = new Locale("en", "US"); // $NON-NLS-1$ $NON-NLS-2$

		// Locale.setDefault changes the default for the whole JVM, not only for this panel.
		Locale.setDefault(locale);

		m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang); // $NON-NLS-1$

		// The font family name is read from the bundle, so it changes with the chosen language.
		// Every label and input below uses this 12-point plain font.
		m_font = new Font(m_bundle.getString("FONT"), Font.PLAIN, 12); // $NON-NLS-1$

		if (isSetup)
			removeAll();

		// With a null layout, each component shows only where its setBounds call places it. A
		// component added without bounds stays at zero size and does not appear.
		this.setLayout(null);

		m_labelDBMS.setFont(m_font);
		m_labelDBMS.setText(m_bundle.getString("IM_DB_DBMS")); // $NON-NLS-1$

		m_comboDBMS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_comboDBMS_actionPerformed(e);
			}
		});
		m_comboDBMS.setFont(m_font);
		// These item strings must match exactly the ones compared in checkConnection, because the
		// selected item is matched there with equals.
		m_comboDBMS.addItem("ORACLE 8.x"); // $NON-NLS-1$
		m_comboDBMS.addItem("ORACLE 9.x"); // $NON-NLS-1$
		m_comboDBMS.addItem("ORACLE 10.x"); // $NON-NLS-1$

		m_labelSID.setFont(m_font);
		m_labelSID.setText(m_bundle.getString("IM_DB_SID")); // $NON-NLS-1$
		m_fieldSID.setFont(m_font);
		m_labelAddress.setFont(m_font);
		m_labelAddress.setText(m_bundle.getString("IM_DB_ADDRESS")); // $NON-NLS-1$
		m_fieldAddress.setFont(m_font);
		m_fieldAddress.setText("localhost"); // $NON-NLS-1$

		m_labelPort.setFont(m_font);
		m_labelPort.setText(m_bundle.getString("IM_DB_PORT")); // $NON-NLS-1$
		m_fieldPort.setFont(m_font);
		m_fieldPort.setText("1521"); // $NON-NLS-1$

		m_labelUID.setFont(m_font);
		m_labelUID.setText(m_bundle.getString("IM_DB_UID")); // $NON-NLS-1$
		m_fieldUID.setFont(m_font);

		m_labelPWD.setFont(m_font);
		m_labelPWD.setText(m_bundle.getString("IM_DB_PWD")); // $NON-NLS-1$
		m_fieldPWD.setFont(m_font);

		m_labelMaxConn.setFont(m_font);
		m_labelMaxConn.setText(m_bundle.getString("IM_DB_MAX_CONN")); // $NON-NLS-1$
		// Items are strings, and checkField stores the selected one unchanged as DB_MAX_CONN.
		m_comboMaxConn.addItem("5"); // $NON-NLS-1$
		m_comboMaxConn.addItem("10"); // $NON-NLS-1$
		m_comboMaxConn.addItem("15"); // $NON-NLS-1$
		m_comboMaxConn.addItem("20"); // $NON-NLS-1$
		m_comboMaxConn.addItem("30"); // $NON-NLS-1$
		m_comboMaxConn.setFont(m_font);

		// Rows sit 27 pixels apart from y=50 (50, 77, 104 … 212), with labels at x=23 and inputs
		// at x=162. A new row needs its own bounds, and the button at y=255 must move down.
		m_labelDescription.setBounds(new Rectangle(17, 15, 357, 23));
		m_labelDBMS.setBounds(new Rectangle(23, 50, 130, 23));
		m_comboDBMS.setBounds(new Rectangle(162, 50, 210, 23));
		m_labelSID.setBounds(new Rectangle(23, 77, 130, 23));
		m_fieldSID.setBounds(new Rectangle(162, 77, 210, 23));
		m_labelAddress.setBounds(new Rectangle(23, 104, 130, 23));
		m_fieldAddress.setBounds(new Rectangle(162, 104, 210, 23));
		m_labelPort.setBounds(new Rectangle(23, 131, 130, 23));
		m_fieldPort.setBounds(new Rectangle(162, 131, 210, 23));
		m_labelUID.setBounds(new Rectangle(23, 158, 130, 23));
		m_fieldUID.setBounds(new Rectangle(162, 158, 210, 23));
		m_labelPWD.setBounds(new Rectangle(23, 185, 130, 23));
		m_fieldPWD.setBounds(new Rectangle(162, 185, 210, 23));
		m_labelMaxConn.setBounds(new Rectangle(23, 212, 130, 23));
		m_comboMaxConn.setBounds(new Rectangle(162, 212, 210, 23));
		m_btnConnTest.setBounds(new Rectangle(205, 255, 168, 26));
		m_btnConnTest.setText("Connection Test"); // $NON-NLS-1$
		m_btnConnTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnConnTest_actionPerformed(e);
			}
		});

		m_labelDescription.setFont(m_font);
		m_labelDescription.setText(m_bundle.getString("IM_DB_DESC")); // $NON-NLS-1$

		this.add(m_labelAddress, null);
		this.add(m_labelPort, null);
		this.add(m_labelUID, null);
		this.add(m_fieldUID, null);
		this.add(m_labelPWD, null);
		this.add(m_fieldPWD, null);
		this.add(m_labelDBMS, null);
		this.add(m_labelSID, null);
		this.add(m_fieldSID, null);
		this.add(m_fieldAddress, null);
		this.add(m_fieldPort, null);
		this.add(m_btnConnTest, null);
		this.add(m_comboDBMS, null);
		this.add(m_labelDescription, null);
		this.add(m_labelMaxConn, null);
		this.add(m_comboMaxConn, null);

		isSetup = true;

		return true;
	}

	/**
	 * Validation runs first because checkConnection takes the user and password from DB_UID and
	 * DB_PWD, which only checkField writes. Passing true makes both success and failure appear in
	 * a dialog.
	 */
	void m_btnConnTest_actionPerformed(ActionEvent e) {
		if (!checkField())
			return;

		checkConnection(true);
	}

	private boolean checkConnection(boolean bShow) {
		String strDBMS = (String)m_comboDBMS.getSelectedItem();
		String strSID = m_fieldSID.getText();
		String strAddress = m_fieldAddress.getText();
		String strPort = m_fieldPort.getText();
		String strURL = null;
		String strInstallPath = m_proxy.substitute("$USER_INSTALL_DIR$"); // $NON-NLS-1$
		String strLIBPath = null;
		String strDriver = null;

		if (strDBMS.equals("ORACLE 8.x")) // $NON-NLS-1$
		{
			// URL Format
			strURL = "jdbc:oracle:thin:@" + strAddress + ":" + strPort + ":" + strSID; // $NON-NLS-1$

			// LIB Path
			strLIBPath = strInstallPath + File.separator + "jdbc" + File.separator + "oracle" // $NON-NLS-1$
					+ File.separator + "oracle8"; // $NON-NLS-1$

			// JDBC Driver
			strDriver = "oracle.jdbc.driver.OracleDriver"; // $NON-NLS-1$
		}
		else if (strDBMS.equals("ORACLE 9.x")) // $NON-NLS-1$
		{
			// URL Format
			strURL = "jdbc:oracle:thin:@" + strAddress + ":" + strPort + ":" + strSID; // $NON-NLS-1$

			// LIB Path
			strLIBPath = strInstallPath + File.separator + "jdbc" + File.separator + "oracle" // $NON-NLS-1$
					+ File.separator + "oracle9"; // $NON-NLS-1$

			// JDBC Driver
			strDriver = "oracle.jdbc.driver.OracleDriver"; // $NON-NLS-1$
		}
		else if (strDBMS.equals("ORACLE 10.x")) // $NON-NLS-1$
		{
			// URL Format
			strURL = "jdbc:oracle:thin:@" + strAddress + ":" + strPort + ":" + strSID; // $NON-NLS-1$

			// LIB Path
			strLIBPath = strInstallPath + File.separator + "jdbc" + File.separator + "oracle" // $NON-NLS-1$
					+ File.separator + "oracle10"; // $NON-NLS-1$

			// JDBC Driver
			strDriver = "oracle.jdbc.driver.OracleDriver"; // $NON-NLS-1$
		}

		// The driver is loaded from the version-specific directory through a new class loader
		// parented on the current context loader. That loader stays as the thread's context loader
		// afterwards.
		File[] packed = new File[1];
		packed[0] = new File(strLIBPath);

		ClassLoader loader = null;

		try {
			loader = ClassLoaderFactory.createClassLoader(null, packed, Thread.currentThread()
					.getContextClassLoader(), false);
			Thread.currentThread().setContextClassLoader(loader);

			Driver driver = (Driver) loader.loadClass(strDriver).newInstance();

			Properties props = new Properties();

			props.setProperty("user", (String) m_proxy.getVariable("DB_UID")); // $NON-NLS-1$
			props.setProperty("password", (String) m_proxy.getVariable("DB_PWD")); // $NON-NLS-1$ $NON-NLS-2$

			Connection con = driver.connect(strURL, props);
			
			DatabaseMetaData meta = con.getMetaData();

			// The reported product version can change the combo selection, so the form shows the
			// detected version. DB_DBMS is then rewritten from the combo, replacing what
			// checkField stored; an unrecognised prefix writes the user's choice back unchanged.
			if (strDBMS.startsWith("ORACLE")) // $NON-NLS-1$
			{
				String strProductVersion = meta.getDatabaseProductVersion();

				if (strProductVersion.startsWith("Oracle8i")) // $NON-NLS-1$
				{
					m_comboDBMS.setSelectedItem("ORACLE 8.x"); // $NON-NLS-1$
				}
				else if (strProductVersion.startsWith("Oracle9i")) // $NON-NLS-1$
				{
					m_comboDBMS.setSelectedItem("ORACLE 9.x"); // $NON-NLS-1$
				}
				else if (strProductVersion.startsWith("Oracle Database 10g")) // $NON-NLS-1$
				{
					m_comboDBMS.setSelectedItem("ORACLE 10.x"); // $NON-NLS-1$
				}

				m_proxy.setVariable("DB_DBMS", (String) m_comboDBMS.getSelectedItem()); // $NON-NLS-1$
			}

			if (bShow)
				JOptionPane.showMessageDialog(this, m_bundle.getString("IM_DB_CONN_SUCCESS"), // $NON-NLS-1$
						"Information", JOptionPane.INFORMATION_MESSAGE); // $NON-NLS-1$
			// The connection is closed on the success path.
			con.close();

			return true;
		}
		catch (InstantiationException e) {
			if (bShow) {
				JOptionPane.showMessageDialog(this, e.toString(), m_bundle.getString("ALERT"), // $NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
		}
		catch (IllegalAccessException e) {
			if (bShow) {
				JOptionPane.showMessageDialog(this, e.toString(), m_bundle.getString("ALERT"), // $NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
		}
		catch (ClassNotFoundException e) {
			if (bShow) {
				JOptionPane.showMessageDialog(this, e.toString(), m_bundle.getString("ALERT"), // $NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
		}
		catch (SQLException e) {
			if (bShow) {
				JOptionPane.showMessageDialog(this, e.toString(), m_bundle.getString("ALERT"), // $NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
		}
		catch (Exception e) {
			if (bShow) {
				JOptionPane.showMessageDialog(this, e.toString(), m_bundle.getString("ALERT"), // $NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
		}

		return false;
	}

	/**
	 * Fields are checked in form order, stopping at the first bad one with an error dialog.
	 * Variables for fields before it are already updated, while later ones keep their previous
	 * values. DB_DBMS is written on every call, but DB_MAX_CONN only when every check passes.
	 */
	private boolean checkField() {
		String strAlert = m_bundle.getString("ALERT"); // $NON-NLS-1$
		String strDBMS = (String)m_comboDBMS.getSelectedItem();
		
		m_proxy.setVariable("DB_DBMS", strDBMS); // $NON-NLS-1$
		
		String strSID = m_fieldSID.getText();

		if (strSID == null || strSID.length() == 0) {
			JOptionPane.showMessageDialog(this, m_bundle.getString("IM_DB_CHECK_SID"), strAlert, // $NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			
			return false;
		}

		m_proxy.setVariable("DB_SID", strSID); // $NON-NLS-1$

		String strAddress = m_fieldAddress.getText();

		if (strAddress == null || strAddress.length() == 0) {
			JOptionPane.showMessageDialog(this, m_bundle.getString("IM_DB_CHECK_ADDRESS"), // $NON-NLS-1$
					strAlert, JOptionPane.ERROR_MESSAGE);
			
			return false;
		}

		m_proxy.setVariable("DB_ADDRESS", strAddress); // $NON-NLS-1$

		String strPort = m_fieldPort.getText();

		if (strPort == null || strPort.length() == 0) {
			JOptionPane.showMessageDialog(this, m_bundle.getString("IM_DB_CHECK_PORT"), strAlert, // $NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			
			return false;
		}

		// Only an int parse is checked. "0" or "-1" pass, while "1521 " with a trailing space
		// fails.
		try {
			Integer.parseInt(strPort);
		}
		catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, m_bundle.getString("IM_DB_ERROR_PORT_FORMAT"), // $NON-NLS-1$
					strAlert, JOptionPane.ERROR_MESSAGE);
			
			return false;
		}

		m_proxy.setVariable("DB_PORT", strPort); // $NON-NLS-1$

		String strUID = m_fieldUID.getText();

		if (strUID == null || strUID.length() == 0) {
			JOptionPane.showMessageDialog(this, m_bundle.getString("IM_DB_CHECK_UID"), strAlert, // $NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			
			return false;
		}

		m_proxy.setVariable("DB_UID", strUID); // $NON-NLS-1$

		// The String built from the password array is never null; an empty field gives length 0
		// and is rejected with IM_DB_CHECK_PWD.
		char[] pwd = m_fieldPWD.getPassword();
		String strPWD = new String(pwd);
		if (strPWD == null || strPWD.length() == 0) {
			JOptionPane.showMessageDialog(this, m_bundle.getString("IM_DB_CHECK_PWD"), strAlert, // $NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			
			return false;
		}

		m_proxy.setVariable("DB_PWD", strPWD); // $NON-NLS-1$
		
		String strMaxConn = (String)m_comboMaxConn.getSelectedItem();
		
		m_proxy.setVariable("DB_MAX_CONN", strMaxConn); // $NON-NLS-1$
		
		return true;
	}

	/**
	 * Returns false only when checkField rejects a field. A failed connection shows an error but
	 * still returns true, with CRT_DB_TABLE set to "false" instead of "true".
	 */
	public boolean okToContinue() {
		String strAlert = m_bundle.getString("ALERT"); // $NON-NLS-1$

		if (!checkField())
			return false;

		// The test runs with bShow false, so exception details are not shown and the user sees
		// only the generic IM_DB_CONN_ERR message.
		if (!checkConnection(false)) {
			JOptionPane.showMessageDialog(null, m_bundle.getString("IM_DB_CONN_ERR"), strAlert, // $NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);			
			m_proxy.setVariable("CRT_DB_TABLE", "false"); // $NON-NLS-1$
		}
		else
			m_proxy.setVariable("CRT_DB_TABLE", "true"); // $NON-NLS-1$
		
		return true;
	}
	
	void m_comboDBMS_actionPerformed(ActionEvent e)
	{
		
	}
}
