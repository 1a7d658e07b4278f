/*
 * Graphical panel for the installer that collects the same two heap sizes as the console action
 * and stores them in IR_INIT_MEMORY and IR_MAX_MEMORY. setupUI builds the panel once. It takes the
 * locale from the proxy, loads the message bundle and its font, and places a description label and
 * two label and field pairs, prefilled with 32 and 512. okToContinue checks the initial field and
 * then the maximum field. An empty or non-integer entry shows an error dialog and keeps the user
 * on the panel. setupUI must run first, because it sets m_bundle and m_proxy, which okToContinue
 * uses.
 */
package com.dravefen.mi.install.ca;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * IRConfiguration
 *
 */
public class IRConfiguration extends com.zerog.ia.api.pub.CustomCodePanel
{
    public IRConfiguration()
    {
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    // public - overridden methods
    /////////////////////////////////////////////////////////////////////////////////////////////////

    //------------------------------------------------------------------------------------------
    /**
     * called whenever the panel is shown.
     *
     * Implement this in order to update visual elements on the panel with variables set.
     */
    public boolean setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy proxy)
    {
    	// isSetup is per instance, so once this panel is built, later calls return at once.
    	// The fields then keep whatever the user typed instead of being reset to 32 and 512.
    	if(isSetup)
    	{
    		return true;
    	}

        // Without a proxy the panel falls back to English, and m_proxy stays null.
        if(proxy != null)
        {
            m_strLang = proxy.substitute("$INSTALLER_LOCALE$");
            m_proxy = proxy;
        }
        else
        {
            m_strLang = "en";
        }

        Locale locale = null;
        // Only "ko", ignoring case, gives ko_KR; any other value gives en_US, but the bundle name
        // below still uses the raw value.
        if(m_strLang.equalsIgnoreCase("ko"))
        {
            locale = new Locale("ko", "KR");
        }
        else
        {
            locale = new Locale("en", "US");
        }
        Locale.setDefault(locale);

        m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);
        // The font family name comes from the bundle, so each language supplies its own; every
        // component uses it plain at size 12.
        m_font = new Font(m_bundle.getString("FONT"), Font.PLAIN, 12);

        if(isSetup)
		{
			removeAll();
		}

        // With a null layout, components are placed only by the rectangles below. Both fields sit
        // at x=300 and are 70 wide, on rows y=55 and y=80, 25 pixels apart.
        setLayout ( null );
        
        m_labelDescription.setFont(m_font);
        m_labelDescription.setText(m_bundle.getString("IR_CONF_DESC"));
        
        m_labelHeap1.setFont(m_font);
        m_labelHeap1.setText(m_bundle.getString("HEAP_INIT"));
        m_fieldHeap1.setFont(m_font);
        m_fieldHeap1.setText("32");
        
        m_labelHeap2.setFont(m_font);
        m_labelHeap2.setText(m_bundle.getString("HEAP_MAX"));
        m_fieldHeap2.setFont(m_font);
        m_fieldHeap2.setText("512");
        
        m_labelDescription.setBounds ( new Rectangle ( 23, 20, 338, 22 ) );
        m_labelHeap1.setBounds ( new Rectangle ( 48, 55, 240, 22 ) );
        m_fieldHeap1.setBounds ( new Rectangle ( 300, 55, 70, 22 ) );
        m_labelHeap2.setBounds ( new Rectangle ( 48, 80, 240, 22 ) );
        m_fieldHeap2.setBounds ( new Rectangle ( 300, 80, 70, 22 ) );

        add ( m_labelDescription, null );
        add ( m_labelHeap1, null );
        add ( m_fieldHeap1, null );
        add ( m_labelHeap2, null );
        add ( m_fieldHeap2, null );
        
		// This is set only at the end, so an exception above leaves the flag false and the panel
		// is built again the next time it is shown.
		isSetup = true;
        return true;
    }

    //------------------------------------------------------------------------------------------
    /**
     * called when the user presses &quot;Next&quot;.
     *
     * The return value of this method determines if the user gets moved on to the next panel.
     *
     * @return <CODE>true</CODE> if ok to continue to the next installer panel.
     */
    public boolean okToContinue()
    {
    	// This is fetched once and used as the title of every error dialog below.
    	String strAlert = m_bundle.getString("ALERT");
        // trim() turns input of only spaces into an empty string, which is reported with the
        // prompt text instead of the format message.
        String strInitMemory = m_fieldHeap1.getText().trim();

        if ( strInitMemory == null || strInitMemory.length() == 0)
        {
		    String strMsg = m_bundle.getString("CA_CHECK_HEAP_INIT");
			JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else
        {
	        try 
	        { 
	            // For example "-256" becomes "256", while "1.5" or "256m" throws and shows the
	            // format dialog.
	            int nSize = Integer.parseInt(strInitMemory);
	            strInitMemory = String.valueOf( Math.abs(nSize) );
	        } 
	        catch ( NumberFormatException e )
	        {
			    String strMsg = m_bundle.getString("CA_CHECK_HEAP_INIT_FORMAT");
				JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
	            return false;
            }
            
            // This is written at once, so if the maximum field fails afterwards, IR_INIT_MEMORY is
            // already set.
            m_proxy.setVariable ( "IR_INIT_MEMORY", strInitMemory );
        }
        
        
        // The maximum field goes through the same steps: an empty check, then parsing, then the
        // absolute value.
        String strMaxMemory = m_fieldHeap2.getText().trim();

        if ( strMaxMemory == null || strMaxMemory.length() == 0 )
        {
		    String strMsg = m_bundle.getString("CA_CHECK_HEAP_MAX");
			JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else
        {
	        try
	        { 
	            int nSize = Integer.parseInt(strMaxMemory);
	            strMaxMemory = String.valueOf( Math.abs(nSize) );
	        } 
	        catch ( NumberFormatException e )
	        {
			    String strMsg = m_bundle.getString("CA_CHECK_HEAP_MAX_FORMAT");
				JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
	            return false;
            }
            
            m_proxy.setVariable ( "IR_MAX_MEMORY", strMaxMemory );
        }
        
        // This is reached only when both fields parsed and both variables have been written.
        return true;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    // private attributes
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private JLabel      m_labelDescription = new JLabel();
    private JLabel      m_labelHeap1 = new JLabel();
    private JTextField  m_fieldHeap1 = new JTextField();
    private JLabel      m_labelHeap2 = new JLabel();
    private JTextField  m_fieldHeap2 = new JTextField();
    
    private boolean isSetup = false;

    /**
     * This is set only when setupUI receives a non-null proxy; okToContinue writes both variables
     * through it.
     */
    private CustomCodePanelProxy m_proxy = null;
    private String m_strLang = null;
    private Font m_font = null;
    private StringBundle m_bundle = null;
}
