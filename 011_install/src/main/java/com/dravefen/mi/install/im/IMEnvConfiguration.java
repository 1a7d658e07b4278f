/*
 * Shows the runtime-environment panel in the graphical install and validates it when the user
 * moves on. setupUI builds the labels and text fields once, at fixed pixel positions and with
 * default values. okToContinue checks the environment name, the heap sizes and the service name in
 * that order, and at the first failure it shows an error dialog and keeps the user on the panel.
 * Accepted values become the installer variables that MakeIMConfFile later reads, and the bin
 * folder and the JSSE_COPY flag are derived as well. okToContinue writes through the proxy that
 * setupUI saved, so setupUI must run first.
 */
package com.dravefen.mi.install.im;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

//--------------------------------------------------------------------------
public class IMEnvConfiguration extends CustomCodePanel {

    //--------------------------------------------------------------------------
    private JLabel m_labelDescription = new JLabel();
    private JLabel m_labelEnvName = new JLabel();
    private JTextField m_fieldEnvName = new JTextField();
    private JLabel m_labelInitHeap = new JLabel();
    private JTextField m_fieldInitHeap = new JTextField();
    private JLabel m_labelMaxHeap = new JLabel();
    private JTextField m_fieldMaxHeap = new JTextField();
    private JLabel m_labelService = new JLabel();
    private JTextField m_fieldService = new JTextField();
    /** The default service name, also offered by the console step. */
    static final String DEFAULT_SERVICE_NAME = "Midas Integration Manager 5";
    /**
     * Set at the end of setupUI; once it is true, further setupUI calls return at once without
     * rebuilding the components.
     */
    private boolean isSetup = false;
    /**
     * Kept from setupUI so okToContinue can read and set installer variables; it stays null when
     * setupUI received a null proxy.
     */
    private CustomCodePanelProxy m_proxy = null;

    private String m_strLang = null;
    private Font m_font = null;
    private StringBundle m_bundle = null;
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    public boolean setupUI(CustomCodePanelProxy proxy) {
        // Repeated calls return here, so the fields keep what the user typed instead of going back
        // to their defaults.
        if(isSetup)
            return true;

        setName("Configure Runtime Environment");

        Locale                              locale ;
        locale = null;

        // Without a proxy, English is used and the saved proxy is left unset.
        if(proxy != null) {
          m_strLang = proxy.substitute("$INSTALLER_LOCALE$");
          m_proxy = proxy;
        } else {
          m_strLang = "en";
        }
        // "ko" in any letter case picks Korean and anything else gives US English; setDefault then
        // changes the locale for the whole JVM.
        if(m_strLang.equalsIgnoreCase("ko")) {
          locale = new Locale("ko", "KR");
        } else {
		  locale = new Locale("en", "US");
        }
        Locale.setDefault(locale);
        m_bundle = StringBundle.getBundle( "com.dravefen.mi.install.msg." + m_strLang );

        // The font family is read from the language bundle at plain 12-point size and is applied
        // to every label and field below.
        m_font = new Font(m_bundle.getString("FONT"), Font.PLAIN, 12);
        // ----------------------
        if(isSetup)
            removeAll();

        // With no layout manager, only the setBounds calls below decide where each component sits.
        setLayout(null);

        m_labelDescription.setFont(m_font);
        m_labelDescription.setText(m_bundle.getString("IM_RUNTIME_DESC"));

        m_labelEnvName.setFont(m_font);
        m_labelEnvName.setText(m_bundle.getString("IM_HOME_ENV"));
        m_fieldEnvName.setFont(m_font);
        m_fieldEnvName.setText("IM_HOME");

        m_labelInitHeap.setFont(m_font);
        m_labelInitHeap.setText(m_bundle.getString("HEAP_INIT"));
        m_fieldInitHeap.setFont(m_font);
        // The heap defaults are 128 for the initial size and 512 for the maximum, written as
        // digits that okToContinue parses as integers.
        m_fieldInitHeap.setText("128");

        m_labelMaxHeap.setFont(m_font);
        m_labelMaxHeap.setText(m_bundle.getString("HEAP_MAX"));
        m_fieldMaxHeap.setFont(m_font);
        m_fieldMaxHeap.setText("512");

        m_labelService.setFont(m_font);
        m_labelService.setText(m_bundle.getString("SERVICE_NAME"));
        m_fieldService.setFont(m_font);
        m_fieldService.setText(DEFAULT_SERVICE_NAME);

        // ----------------------
        m_labelDescription.setBounds(new Rectangle(30, 30, 338, 22));

        // Labels start at x=48 and fields at x=190; each row is 22 pixels high and 40 pixels below
        // the one before, at y=80, 120, 160 and 200.
        m_labelEnvName.setBounds(new Rectangle(48, 80, 130, 22));
        m_fieldEnvName.setBounds(new Rectangle(190, 80, 170, 22));

        m_labelInitHeap.setBounds(new Rectangle(48, 120, 130, 22));
        m_fieldInitHeap.setBounds(new Rectangle(190, 120, 170, 22));

        m_labelMaxHeap.setBounds(new Rectangle(48, 160, 130, 22));
        m_fieldMaxHeap.setBounds(new Rectangle(190, 160, 170, 22));

        m_labelService.setBounds(new Rectangle(48, 200, 130, 22));
        m_fieldService.setBounds(new Rectangle(190, 200, 170, 22));

        // ----------------------
        add(m_labelDescription, null);
        add(m_labelEnvName, null);
        add(m_fieldEnvName, null);
        add(m_labelInitHeap, null);
        add(m_fieldInitHeap, null);
        add(m_labelMaxHeap, null);
        add(m_fieldMaxHeap, null);
        add(m_labelService, null);
        add(m_fieldService, null);
        // ----------------------

        isSetup = true;

        return true;
    } // setupUI
    //--------------------------------------------------------------------------
    public boolean okToContinue() {

        String                              strAlert ;
        String                              strEnvName ;
        String                              strMsg ;
        String                              strExistEnv ;

        String                              strInitMemory ;
        String                              strMaxMemory ;

        String                              strJavaVersion ;
        String                              strService ;

        strAlert              = m_bundle.getString("ALERT");

        // The name is trimmed and upper-cased before any check, e.g. " im_home " becomes
        // "IM_HOME", and that form is what gets stored.
        strEnvName = m_fieldEnvName.getText().trim().toUpperCase();

        if(strEnvName == null || strEnvName.length() == 0) {
            strMsg = m_bundle.getString("IM_CHECK_ENV_NAME");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        // A non-empty result for this name is treated as an existing variable, so the panel
        // refuses the name.
        strExistEnv = m_proxy.substitute("$lax.nl.env." + strEnvName + "$").trim();
        if ( (strExistEnv != null) && (strExistEnv.length() > 0) )
        {
            strMsg = m_bundle.getStringFormat( "ENV_NAME_ALREADY_EXISTS", strEnvName);
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        // These variables are set before the heap checks, so if a later check fails they stay set
        // until the next attempt overwrites them.
        m_proxy.setVariable( "IM_ENV", strEnvName );
        m_proxy.setVariable( "IM_ENV_TEMP", strEnvName );

        strInitMemory = m_fieldInitHeap.getText().trim();
        // An empty field and a non-numeric one get different messages: CA_CHECK_HEAP_INIT for the
        // first and CA_CHECK_HEAP_INIT_FORMAT for the second.
        if(strInitMemory == null || strInitMemory.length() == 0) {
            strMsg = m_bundle.getString("CA_CHECK_HEAP_INIT");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        try {
            int nSize = Integer.parseInt(strInitMemory);
            // Math.abs stores a negative entry as positive, e.g. "-128" becomes "128".
            strInitMemory = String.valueOf(Math.abs(nSize));
        }catch(NumberFormatException e) {
            strMsg = m_bundle.getString("CA_CHECK_HEAP_INIT_FORMAT");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        m_proxy.setVariable("INIT_MEMORY", strInitMemory);

        strMaxMemory = m_fieldMaxHeap.getText().trim();
        if(strMaxMemory == null || strMaxMemory.length() == 0) {
            strMsg = m_bundle.getString("CA_CHECK_HEAP_MAX");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        try {
            int nSize = Integer.parseInt(strMaxMemory);
            // The initial-size rule applies here too: "-512" becomes "512", and "512m" fails to
            // parse and keeps the user on the panel.
            strMaxMemory = String.valueOf(Math.abs(nSize));
        }catch(NumberFormatException e) {
            strMsg = m_bundle.getString("CA_CHECK_HEAP_MAX_FORMAT");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        m_proxy.setVariable("MAX_MEMORY", strMaxMemory);

        // SERVICE_NAME names the service in the Windows section of wrapper.conf.
        strService = m_fieldService.getText().trim();
        // The trim above means an entry of only spaces counts as empty.
        if(strService == null || strService.length() == 0) {
            strMsg = m_bundle.getString("CA_CHECK_SERVICE");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        m_proxy.setVariable("SERVICE_NAME" , strService);

        // USER_MAGIC_FOLDER_1 points to <install dir>/bin, joined with the platform separator.
        m_proxy.setVariable("$USER_MAGIC_FOLDER_1$", m_proxy.substitute("$USER_INSTALL_DIR$") + File.separator + "bin");

        strJavaVersion = m_proxy.substitute("$prop.java.version$");
        // The flag is "true" only when the running Java version starts with "1.3", e.g. "1.3.1";
        // "1.4.2" gives "false".
        if(strJavaVersion.startsWith("1.3"))
            m_proxy.setVariable("JSSE_COPY", "true");
        else
            m_proxy.setVariable("JSSE_COPY", "false");

        // Reaching this line means every check passed and every variable is stored, so the
        // installer may leave the panel.
        return true;

    }
    //--------------------------------------------------------------------------
}
