/*
 * Swing panel counterpart of the console environment step. It shows two editable name fields,
 * prefilled with AGENT_BIN and AGENT_DATA, and beside each a disabled field with the target
 * directory taken from USER_INSTALL_DIR or USER_MAGIC_FOLDER_2. setupUI builds the panel once and
 * stores the proxy and the message bundle. okToContinue later relies on both to validate the
 * names, show an error dialog on the first failure, and write the CA_BIN_ENV, CA_DATA_ENV and
 * JSSE_COPY variables on success. setupUI must therefore run before okToContinue.
 */
package com.dravefen.mi.install.ca;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CAEnvConfiguration extends CustomCodePanel {
    private JLabel m_labelExeName       = new JLabel();
    private JTextField m_fieldExeName   = new JTextField();
    private JTextField m_fieldExePath   = new JTextField();
    
    private JLabel m_labelDataName      = new JLabel();
    private JTextField m_fieldDataName  = new JTextField();
    private JTextField m_fieldDataPath  = new JTextField();
    
    private JLabel m_labelDescription   = new JLabel();

    /**
     * Once set, every later setupUI call returns immediately without rebuilding the components.
     */
    private boolean isSetup = false;
    /**
     * Assigned only in setupUI when a proxy is given, and used by okToContinue for lookups and
     * variable writes.
     */
    private CustomCodePanelProxy m_proxy = null;        
    private String m_strLang = null;
    private Font m_font = null;
    private StringBundle m_bundle = null;
    
    
    
    /**
     * Builds the panel once: the environment variable name fields and their target paths.
     */
    public boolean setupUI(CustomCodePanelProxy proxy) {
        if (isSetup)
            return true;

        // Without a proxy the language falls back to "en" and m_proxy keeps its previous value.
        if(proxy != null) {
            m_strLang = proxy.substitute("$INSTALLER_LOCALE$");
            m_proxy = proxy;
        } else {
            m_strLang = "en";                
        }

        Locale locale = null;        
        if(m_strLang.equalsIgnoreCase("ko")) {
            locale = new Locale("ko", "KR");
        } else {
            locale = new Locale("en", "US");
        }

        Locale.setDefault(locale);

        m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);

        // The font family name comes from the bundle entry FONT, so it changes with the selected
        // language.
        m_font = new Font(m_bundle.getString("FONT"), Font.PLAIN, 12);

        if (isSetup) 
            removeAll();

        // With a null layout, the setBounds calls below are the only placement. A component
        // without bounds would have zero size and not appear.
        setLayout(null);

        m_labelDescription.setFont(m_font);
        m_labelDescription.setText(m_bundle.getString("CA_ENV_DESC"));

        m_labelExeName.setFont(m_font);
        m_labelExeName.setText(m_bundle.getString("CA_CHECK_EXE"));
        m_fieldExeName.setFont(m_font);
        m_fieldExeName.setText("AGENT_BIN");

		// The path fields are disabled, so they show where each variable will point without being
		// editable, and okToContinue never reads their text.
		m_fieldExePath.setText(m_proxy.substitute("$USER_INSTALL_DIR$"));
		m_fieldExePath.setEnabled(false);
		
        m_labelDataName.setFont(m_font);
        m_labelDataName.setText(m_bundle.getString("CA_CHECK_DATA"));
        m_fieldDataName.setFont(m_font);
        m_fieldDataName.setText("AGENT_DATA");
        
        m_fieldDataPath.setText(m_proxy.substitute("$USER_MAGIC_FOLDER_2$"));
		m_fieldDataPath.setEnabled(false);

		
        // Rows: the description sits at y=20, the executable label at y=60 with its fields at
        // y=90, and the data label at y=130 with its fields at y=160. Name fields start at x=45
        // with width 100, and path fields at x=160 with width 220.
        m_labelDescription.setBounds(new Rectangle(23, 20, 338, 22));
        m_labelExeName.setBounds(new Rectangle(38, 60, 350, 22));
        m_fieldExeName.setBounds(new Rectangle(45, 90, 100, 22));
        m_fieldExePath.setBounds(new Rectangle(160, 90, 220, 22));

        m_labelDataName.setBounds(new Rectangle(38, 130, 350, 22));
        m_fieldDataName.setBounds(new Rectangle(45, 160, 100, 22));
        m_fieldDataPath.setBounds(new Rectangle(160, 160, 220, 22));        

        add(m_labelDescription, null);
        add(m_labelExeName, null);
        add(m_fieldExeName, null);
        add(m_fieldExePath, null);
        add(m_labelDataName, null);
        add(m_fieldDataName, null);
        add(m_fieldDataPath, null);
        

        isSetup = true;
        return true;
    }

  

    /**
     * Returning false keeps the user on the panel after the error dialog. Checks run in this
     * order: executable name empty, reserved, in use, then the same three for the data name, and
     * the first failure ends validation.
     */
    public boolean okToContinue() {

        String strMsg = null;
        String strAlert = m_bundle.getString("ALERT");

        String strExeName = m_fieldExeName.getText().trim();
		
        if(strExeName == null || strExeName.length() == 0) {
            strMsg = m_bundle.getString("CA_CHECK_EXE");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        } 
		
		// check CA_BIN
        if(strExeName.equalsIgnoreCase("CA_BIN")) {		
            // Unlike the console step, the reserved name is compared case-insensitively, so ca_bin
            // or Ca_Bin is rejected as well.
            strMsg = m_bundle.getStringFormat("ENV_NAME_ALREADY_EXISTS", strExeName);
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
		
        // A non-empty resolution of lax.nl.env.<name> marks the name as already taken.
        String strExistEnv = m_proxy.substitute("$lax.nl.env." + strExeName + "$");
        strExistEnv = strExistEnv.trim();

        if(strExistEnv != null && strExistEnv.length() > 0) {
            strMsg = m_bundle.getStringFormat("ENV_NAME_ALREADY_EXISTS", strExeName);
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // The executable variables are written before the data name is checked. If that check
        // fails, a later successful pass overwrites them with the field's current text.
        m_proxy.setVariable("CA_BIN_ENV", strExeName);
	    m_proxy.setVariable("CA_BIN_ENV_TEMP", strExeName);

        String strDataName = m_fieldDataName.getText().trim();
		
        if(strDataName == null || strDataName.length() == 0) {
            strMsg = m_bundle.getString("CA_CHECK_DATA");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if(strDataName.equalsIgnoreCase("CA_DATA")) {
            strMsg = m_bundle.getStringFormat("ENV_NAME_ALREADY_EXISTS", strDataName);
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }        

        strExistEnv = m_proxy.substitute("$lax.nl.env." + strDataName + "$");
        strExistEnv = strExistEnv.trim();
	
        if(strExistEnv != null && strExistEnv.length() > 0) {
            strMsg = m_bundle.getStringFormat("ENV_NAME_ALREADY_EXISTS", strDataName);
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        m_proxy.setVariable("CA_DATA_ENV", strDataName);
        m_proxy.setVariable("CA_DATA_ENV_TEMP", strDataName);

        // This uses the same version rule as the console step: a version starting with "1.3" sets
        // true and any other sets false. OSTYPE is not touched here.
        String strJavaVersion = m_proxy.substitute("$prop.java.version$");

        if (strJavaVersion.startsWith("1.3")) {
            m_proxy.setVariable("JSSE_COPY", "true");
        } else {
            m_proxy.setVariable("JSSE_COPY", "false");
        }
        
        return true;
    }
}
