/*
 * Installer panel that takes a TNS name and tests an Oracle OCI connection to it, deciding whether
 * database tables will be created. The DBMS version, install directory and credentials come from
 * the installer variables DB_DBMS, USER_INSTALL_DIR, DB_UID and DB_PWD. checkOCIConnection loads
 * the driver through a class loader over the version's jdbc directory and connects. The button
 * runs that check with dialogs, and okToContinue runs it silently and records CRT_DB_TABLE; a
 * successful check also records DB_TNS_NAME. The per-version loaders are static, shared by every
 * instance of this class.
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
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class TableCreation extends CustomCodePanel
{
	private JLabel m_labelTNSName	= new JLabel();
	private JLabel m_labelDesc		= new JLabel();
	private JLabel m_labelDesc2	= new JLabel();
	private JTextField m_fieldTNSName = new JTextField();
	private JButton m_btnCreate = new JButton();

	/**
	 * Set at the end of setupUI so a repeated call returns at once and does not add the components
	 * a second time.
	 */
	private volatile boolean isSetup		= false;
	private CustomCodePanelProxy m_proxy	= null;
	private String m_strLang				= null;
	private Font m_font						= null;
	private StringBundle m_bundle			= null;

	/**
	 * Created on first use, one per Oracle version, and reused while the class is loaded. A loader
	 * built from the first install path is kept even if USER_INSTALL_DIR changes later.
	 */
	private static ClassLoader m_oci8Loader	= null;
	private static ClassLoader m_oci9Loader	= null;
	private static ClassLoader m_oci10Loader	= null;


	public boolean setupUI(CustomCodePanelProxy proxy)
	{
		if(isSetup) return true;

		if( proxy != null )
		{
			m_strLang = proxy.substitute("$INSTALLER_LOCALE$");
			m_proxy = proxy;
		}
		else
		{
			// Without a proxy this panel defaults to "ko", and m_proxy stays null.
			m_strLang = "ko";
		}

		Locale locale = null;

		if( m_strLang.equalsIgnoreCase("ko") )
			locale = new Locale("ko", "KR");
		else
			locale = new Locale("en", "US");

		Locale.setDefault(locale);
		m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);
		m_font = new Font(m_bundle.getString("FONT"), Font.PLAIN, 12);

		this.setLayout(null);

		m_labelDesc.setBounds(new Rectangle(20, 30, 400, 23));
		m_labelDesc2.setBounds(new Rectangle(20, 70, 400, 23));
		m_labelTNSName.setBounds(new Rectangle(50, 150, 100, 23));
		m_fieldTNSName.setBounds(new Rectangle(160, 150, 200, 23));
		m_btnCreate.setBounds(new Rectangle(190, 200, 170, 25));

		m_labelDesc.setText(m_bundle.getString("IM_CS_CRT_INPUT_TNS_NAME"));
		m_labelDesc.setFont(m_font);

		m_labelDesc2.setText(m_bundle.getString("IM_CS_CRT_INPUT_TNS_NAME2"));
		m_labelDesc2.setFont(m_font);

		m_labelTNSName.setText(m_bundle.getString("IM_DB_CRT_TABLE_TNS_NAME"));
		m_labelTNSName.setFont(m_font);

		m_btnCreate.setFont(m_font);
		m_btnCreate.setText(m_bundle.getString("IM_DB_CRT_TABLE_BTN"));
		// The button result is only shown; it does not set CRT_DB_TABLE, which okToContinue
		// decides again.
		m_btnCreate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_btnConnTest_actionPerformed(e);
			}
		});

		this.add(m_labelDesc, null);
		this.add(m_labelDesc2, null);
		this.add(m_labelTNSName, null);
		this.add(m_fieldTNSName, null);
		this.add(m_btnCreate, null);

		isSetup = true;
		return true;
	}

	/**
	 * Always lets the user continue; the field text decides CRT_DB_TABLE. Empty text gives "false"
	 * with no connection attempt. Otherwise a silent check gives "true" only if the connection
	 * opens, so a mistyped TNS name records "false" with no message shown.
	 */
	public boolean okToContinue()
	{
		String strTNSName = m_fieldTNSName.getText();

		if( strTNSName.length() == 0)	// 안만들겠다.
			m_proxy.setVariable("CRT_DB_TABLE", "false");
		else if( checkOCIConnection(false) )	// 만들겠다.
			m_proxy.setVariable("CRT_DB_TABLE", "true");
		else
			m_proxy.setVariable("CRT_DB_TABLE", "false");

		return true;
	}

	void m_btnConnTest_actionPerformed(ActionEvent e)
	{
		checkOCIConnection(true);
	}

	/**
	 * Returns true only when a connection opens and closes without an exception. bShow decides
	 * whether the outcome, success or error text, appears in a dialog. The TNS name is read from
	 * the field on each call, so the button and okToContinue use whatever is typed at that moment.
	 */
	private boolean checkOCIConnection(boolean bShow)
	{
		String strDBMSName	= (String)m_proxy.getVariable("DB_DBMS");
		String strTNSName	= m_fieldTNSName.getText();

		String strURL		= null;
		String strInstallPath = m_proxy.substitute("$USER_INSTALL_DIR$");
		String strLIBPath	= null;
		String strDriver	= null;
		ClassLoader loader	= null;
		// One-element search path handed to the class loader, filled with the chosen version's
		// library directory.
		File packed			[] = new File[1];

		try
		{
			// DB_DBMS must equal "ORACLE 8.x", "ORACLE 9.x" or "ORACLE 10.x" exactly. Each value has its own URL
			// prefix and library directory, e.g. install dir /opt/x gives
			// /opt/x/jdbc/oracle/oracle8.
			if( strDBMSName.equals("ORACLE 8.x") )
			{
				// Version 8 uses the oci8 URL form and versions 9 and 10 use the oci form: TNS
				// name ORCL gives jdbc:oracle:oci8:@ORCL here and jdbc:oracle:oci:@ORCL below.
				strURL = "jdbc:oracle:oci8:@" + strTNSName;
				strLIBPath = strInstallPath + File.separator + "jdbc" +
							File.separator + "oracle" + File.separator + "oracle8";
				strDriver = "oracle.jdbc.driver.OracleDriver";

				packed[0] = new File(strLIBPath);
				// Built only on first use; later calls with any TNS name reuse this loader and the
				// classes it has already loaded.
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
			// Any failure while choosing a version or building a loader is reported as the
			// exception text and counts as a failed check.
			if(bShow) JOptionPane.showMessageDialog(this,
						e1.toString(),
						m_bundle.getString("ALERT"),
						JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		try
		{
			// The driver class is loaded by name through the version loader and used directly
			// rather than through DriverManager. If DB_DBMS matched none of the three values,
			// loader is still null here, and the NullPointerException is caught as a
			// RuntimeException below, returning false.
			Driver driver = (Driver)loader.loadClass(strDriver).newInstance();
			Properties props = new Properties();
			// Credentials come from DB_UID and DB_PWD; a null value makes setProperty throw, which
			// ends in the RuntimeException branch.
			props.setProperty("user", (String)m_proxy.getVariable("DB_UID"));
			props.setProperty("password", (String)m_proxy.getVariable("DB_PWD"));

			Connection con = driver.connect(strURL, props);

			if(bShow) JOptionPane.showMessageDialog(this,
					m_bundle.getString("IM_DB_CONN_SUCCESS"), "Information",
					JOptionPane.INFORMATION_MESSAGE);

			// Recorded only after the connection has opened, so a failed check leaves any earlier
			// DB_TNS_NAME unchanged.
			m_proxy.setVariable("DB_TNS_NAME", strTNSName);
			con.close();
		}
		catch(InstantiationException e)
		{
			// Every failure branch below works alike: the exception text goes in an alert when
			// bShow is set, then false is returned. The final Throwable branch also covers errors,
			// such as a native library that fails to load.
			if(bShow) JOptionPane.showMessageDialog(this,
						e.toString(),
						m_bundle.getString("ALERT"),
						JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		catch(IllegalAccessException e)
		{
			if(bShow) JOptionPane.showMessageDialog(this,
						e.toString(),
						m_bundle.getString("ALERT"),
						JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		catch(ClassNotFoundException e)
		{
			if(bShow) JOptionPane.showMessageDialog(this,
						e.toString(),
						m_bundle.getString("ALERT"),
						JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		catch(SQLException e)
		{
			if(bShow) JOptionPane.showMessageDialog(this,
						e.toString(),
						m_bundle.getString("ALERT"),
						JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		catch(RuntimeException e)
		{
			if(bShow) JOptionPane.showMessageDialog(this,
						e.toString(),
						m_bundle.getString("ALERT"),
						JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		catch(Throwable e)
		{
			if(bShow) JOptionPane.showMessageDialog(this,
						e.toString(),
						m_bundle.getString("ALERT"),
						JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}
}
