/*
 * Swing installer panel for the language, bind address and bind port, laid out with absolute
 * coordinates. setupUI builds the widgets once, choosing locale, message bundle and font from
 * INSTALLER_LOCALE, and keeps the proxy. okToContinue then checks the inputs and writes LOCALE,
 * BIND_ADDRESS and BIND_PORT through that proxy. It returns false to keep the user on the panel
 * when a check fails. Nothing is read back from the variables, so the fields open with built-in
 * defaults rather than earlier values.
 */
package com.dravefen.mi.install.im;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class OtherConfiguration extends CustomCodePanel
{
	private JLabel m_labelLangDescription	= new JLabel();
	private JLabel m_labelLang				= new JLabel();
	private JComboBox m_comboLang			= new JComboBox();
	private JLabel m_labelConnection		= new JLabel();

	private JLabel m_labelBindAddress		= new JLabel();
	private JTextField m_fieldBindAddress	= new JTextField();
	private JLabel m_labelPort				= new JLabel();
	private JTextField m_fieldPort			= new JTextField();

	/**
	 * Guards setupUI so the widgets are built and added only once, even if setupUI is called again
	 * when the panel is shown again.
	 */
	private boolean isSetup						= false;
	private CustomCodePanelProxy m_proxy	= null;
	private String m_strLang				= null;
	private Font m_font						= null;
	private StringBundle m_bundle			= null;

	public OtherConfiguration()
	{
	}

	/**
	 * setupUI
	 *
	 * @param proxy CustomCodePanelProxy
	 * @return boolean
	 */
	public boolean setupUI(CustomCodePanelProxy proxy)
	{
		if(isSetup) return true;

		// With a null proxy the language falls back to "en" and m_proxy stays null.
		if( proxy != null )
		{
			m_strLang = proxy.substitute("$INSTALLER_LOCALE$");
			m_proxy = proxy;
		}
		else
		{
			m_strLang = "en";
		}

		Locale locale = null;

		if( m_strLang.equalsIgnoreCase("ko") )
			locale = new Locale("ko", "KR");
		else
			locale = new Locale("en", "US");

		Locale.setDefault(locale);
		m_bundle =	StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);
		// The font family name comes from the bundle key FONT, so the face is set per language
		// bundle; the size is fixed at 12.
		m_font = new Font(m_bundle.getString("FONT"), Font.PLAIN, 12);

		// With a null layout, every component needs the explicit bounds set below or it gets no
		// visible size.
		this.setLayout(null);

		m_labelLangDescription.setFont(m_font);
		m_labelLangDescription.setText(m_bundle.getString("IM_OTHER_LOCALE_DESC"));
		m_labelLangDescription.setBounds(new Rectangle(31, 35, 287, 22));

		m_labelLang.setFont(m_font);
		m_labelLang.setText(m_bundle.getString("LOCALE"));
		m_labelLang.setBounds(new Rectangle(56, 66, 93, 22));

		m_comboLang.setFont(m_font);
		m_comboLang.setBounds(new Rectangle(160, 65, 195, 22));
		// Items are the raw codes that okToContinue writes to LOCALE. "ko" is added first, so it
		// is the initial selection whatever the installer language is.
		m_comboLang.addItem("ko");
		m_comboLang.addItem("en");

		m_labelConnection.setFont(m_font);
		m_labelConnection.setBounds(new Rectangle(31, 147, 287, 22));
		m_labelConnection.setText(m_bundle.getString("IM_OTHER_CONN_DESC"));

		m_labelBindAddress.setFont(m_font);
		m_labelBindAddress.setBounds(new Rectangle(56, 183, 93, 22));
		m_labelBindAddress.setText(m_bundle.getString("IM_OTHER_BIND_ADDR"));

		m_fieldBindAddress.setFont(m_font);
		m_fieldBindAddress.setText("localhost");
		m_fieldBindAddress.setBounds(new Rectangle(160, 183, 195, 22));

		m_labelPort.setFont(m_font);
		m_labelPort.setToolTipText("");
		m_labelPort.setText(m_bundle.getString("IM_OTHER_BIND_PORT"));
		m_labelPort.setBounds(new Rectangle(56, 217, 93, 22));

		m_fieldPort.setFont(m_font);
		m_fieldPort.setBounds(new Rectangle(160, 217, 195, 22));
		m_fieldPort.setText("8991");
		m_fieldPort.setToolTipText("");

		this.add(m_labelLangDescription, null);
		this.add(m_comboLang, null);
		this.add(m_labelLang, null);
		this.add(m_fieldPort, null);
		this.add(m_labelBindAddress, null);
		this.add(m_fieldBindAddress, null);
		this.add(m_labelPort, null);
		this.add(m_labelConnection, null);

		isSetup = true;
		return true;
	}

	/**
	 * okToContinue
	 */
	public boolean okToContinue()
	{
		String strAlert = m_bundle.getString("ALERT");

		/** Locale */
		String strLang = (String)m_comboLang.getSelectedItem();
		// The language is stored before any check, so it is written even when a later check
		// returns false.
		m_proxy.setVariable("LOCALE", strLang);

		/** BindAddress */
		String strBindAddress = m_fieldBindAddress.getText();
		// An empty address blocks continuing; whitespace-only text passes this check and is stored
		// as is.
		if(strBindAddress == null || strBindAddress.length() == 0)
		{
			JOptionPane.showMessageDialog(this, m_bundle.getString("IM_OTHER_CHECK_BIND_ADDRESS"),
										strAlert, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		m_proxy.setVariable("BIND_ADDRESS", strBindAddress);

		/** BindPort */
		String strPort = m_fieldPort.getText();
		if(strPort == null || strPort.length() == 0)
		{
			JOptionPane.showMessageDialog(this, m_bundle.getString("IM_OTHER_CHECK_BIND_PORT"),
										strAlert, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Only checks that the text parses as an int: "8991" passes, while "8991x" or
		// "99999999999" (beyond int range) fails. The parsed value is discarded and the original
		// text is stored.
		try
		{
			Integer.parseInt(strPort);
		}
		catch(NumberFormatException e)
		{
			JOptionPane.showMessageDialog(this, m_bundle.getString("IM_OTHER_ERR_PORT_FORMAT"),
										strAlert, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		m_proxy.setVariable("BIND_PORT", strPort);


		return true;
	}

	/**
	 * okToGoPrevious
	 *
	 * @return boolean
	 */
	public boolean okToGoPrevious()
	{
		// Going back needs no check and stores nothing.
		return true;
	}
}
