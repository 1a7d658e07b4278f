/*
 * Builds an installer panel that collects the CA wrapper's runtime settings and, when the user
 * continues, checks them and writes them into installer variables. setupUI must run before
 * okToContinue. It sets m_bundle, which okToContinue reads first, and m_proxy, through which
 * okToContinue writes. setupUI picks the locale and bundle from $INSTALLER_LOCALE$, fills in
 * labels and default values, and places the components at fixed pixel positions. okToContinue
 * checks the fields from top to bottom and stops at the first empty or non-numeric one with an
 * error dialog. Values checked before that field are already stored.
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

/**
 * CA wrapper의 초기정보 설치
 */
public class CAWrapperConfiguration extends CustomCodePanel {
    /** 상단의 설명 */
    private JLabel  m_labelDescription  = new JLabel();
    /** heap 메모리 초기값 레이블 */
    private JLabel  m_labelHeap1        = new JLabel();
    /** heap 메모리 초기값 */
    private JTextField    m_fieldHeap1        = new JTextField();
    /** heap 메모리 최대값 레이블 */
    private JLabel  m_labelHeap2        = new JLabel();
    /** heap 메모리 최대값 */
    private JTextField    m_fieldHeap2        = new JTextField();
    /** 타임아웃 레이블 */
    private JLabel  m_labelTimeout      = new JLabel();
    /** 타임아웃 시간 */
    private JTextField    m_fieldTimeout      = new JTextField();
    /** delay 레이블 */
    private JLabel  m_labelDelay      = new JLabel();
    /** delay 시간 */
    private JTextField    m_fieldDelay      = new JTextField();
    /** fail 값 레이블 */
    private JLabel  m_labelFail      = new JLabel();
    /** fail 값 */
    private JTextField    m_fieldFail      = new JTextField();
    /** 서비스 명 레이블 */
    private JLabel  m_labelService = new JLabel();
    /** 서비스 명 */
    private JTextField    m_fieldService = new JTextField();
    /** 서비스 명 기본값, also offered by the console step */
    static final String DEFAULT_SERVICE_NAME = "Midas Control Agent 5";
    /** 패널이 한번 셋업되었는지 여부 */
    private boolean  isSetup        = false;
    /** 설치 패널 mini installer 파일 내부의 패널 */
    private CustomCodePanelProxy    m_proxy         = null;
    /** CA wrapper 설치시 사용될 언어 종류(ko 또는 en) */
    private String          m_strLang       = null;
    /** 패널에 쓸 폰트 */
    private Font            m_font          = null;
    /** 메시지를 가져오기 위한 string bundle */
    private StringBundle m_bundle = null;
    /**
     * UI 셋업한다.
     * @param panel CustomCodePanelProxy
     * @return boolean true 또는 false
     */
    public boolean setupUI(CustomCodePanelProxy panel)
    {
        // 이미 셋업된 경우 셋업 안함
        if(isSetup) return true;
        // With no proxy the panel is still built, in Korean, but m_proxy stays null.
        if(panel != null) {
            String strLang = panel.substitute("$INSTALLER_LOCALE$");
            m_strLang = strLang;
            m_proxy = panel;
        } else {
            m_strLang = "ko";
        }
        Locale locale = null;
        // Only "ko", in any case, gives ko_KR, and other values give en_US. The bundle name below
        // uses the raw value, so "ko" gives "com.dravefen.mi.install.msg.ko".
        if( m_strLang.equalsIgnoreCase("ko") )
            locale = new Locale("ko", "KR");
        else
            locale = new Locale("en", "US");
        Locale.setDefault(locale);
        // The bundle supplies every label text and error message by key, as well as the font
        // family.
        m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);
        // The font family name is read from the bundle under FONT. The style is plain and the size
        // is fixed at 12 points.
        m_font = new Font(m_bundle.getString("FONT"),
                Font.PLAIN, 12);
        // 이미 셋업된 경우 기존 컴포넌트 제거
        if(isSetup)
            removeAll();
        // With a null layout, components appear only where setBounds puts them. A component added
        // without explicit bounds keeps a zero size and does not show.
        setLayout(null);

        // 상단 설명
        m_labelDescription.setFont(m_font);
        m_labelDescription.setText(m_bundle.getString("CA_WRAPPER_DESC"));

        // 메모리 설정 부분
        m_labelHeap1.setFont(m_font);
        m_labelHeap1.setText(m_bundle.getString("HEAP_INIT"));
        m_fieldHeap1.setFont(m_font);
        // The field defaults are 32 and 256 for the heap, 15 for timeout and delay, and 30 for
        // fail. The console step offers the same values.
        m_fieldHeap1.setText("32");

        m_labelHeap2.setFont(m_font);
        m_labelHeap2.setText(m_bundle.getString("HEAP_MAX"));
        m_fieldHeap2.setFont(m_font);
        m_fieldHeap2.setText("256");

        m_labelTimeout.setFont(m_font);
        m_labelTimeout.setText(m_bundle.getString("TIMEOUT"));
        m_fieldTimeout.setFont(m_font);
        m_fieldTimeout.setText("15");

        m_labelDelay.setFont(m_font);
        m_labelDelay.setText(m_bundle.getString("DELAY"));
        m_fieldDelay.setFont(m_font);
        m_fieldDelay.setText("15");

        m_labelFail.setFont(m_font);
        m_labelFail.setText(m_bundle.getString("FAIL_TIME"));
        m_fieldFail.setFont(m_font);
        m_fieldFail.setText("30");

        // 서비스 명 부분
        m_labelService.setFont(m_font);
        m_labelService.setText(m_bundle.getString("SERVICE_NAME"));
        m_fieldService.setFont(m_font);
        // This default comes from the same constant that the console step passes as its prompt
        // default, so both install paths propose the same service name.
        m_fieldService.setText(DEFAULT_SERVICE_NAME);

        // 배치 부분...

        m_labelDescription.setBounds(new Rectangle(23, 20, 338, 22));

        // Each numeric row has a 240-pixel label at x=48 and a 70-pixel field at x=300. Rows are
        // 25 pixels apart, with 45-pixel gaps before the timeout group and before the service row:
        // 55, 80, then 125, 150, 175, then 220.
        m_labelHeap1.setBounds(new Rectangle(48, 55, 240, 22));
        m_fieldHeap1.setBounds(new Rectangle(300, 55, 70, 22));

        m_labelHeap2.setBounds(new Rectangle(48, 80, 240, 22));
        m_fieldHeap2.setBounds(new Rectangle(300, 80, 70, 22));

        m_labelTimeout.setBounds(new Rectangle(48, 125, 240, 22));
        m_fieldTimeout.setBounds(new Rectangle(300, 125, 70, 22));

        m_labelDelay.setBounds(new Rectangle(48, 150, 240, 22));
        m_fieldDelay.setBounds(new Rectangle(300, 150, 70, 23));

        m_labelFail.setBounds(new Rectangle(48, 175, 240, 22));
        m_fieldFail.setBounds(new Rectangle(300, 175, 70, 22));

        // The service row uses the wider 204-pixel field at x=167, because the service name is
        // free text rather than a short number.
        m_labelService.setBounds(new Rectangle(48, 220, 115, 22));
        m_fieldService.setBounds(new Rectangle(167, 220, 204, 22));

        add(m_labelDescription, null);
        add(m_labelHeap1, null);
        add(m_fieldHeap1, null);
        add(m_labelHeap2, null);
        add(m_fieldHeap2, null);
        add(m_labelTimeout, null);
        add(m_fieldTimeout, null);
        add(m_labelDelay, null);
        add(m_fieldDelay, null);
        add(m_labelFail, null);
        add(m_fieldFail, null);

        add(m_labelService, null);
        add(m_fieldService, null);

        // The flag is per instance, so later calls on this same panel skip setup entirely.
        isSetup = true;
        return true;
    }
    /**
     * 정보를 설정한다.
     * @return boolean 다음으로 진행되려면 true를 돌려줌. 아니면 false.
     */
    public boolean okToContinue()
    {
        // ALERT is read before any field, so m_bundle must already have been set by setupUI.
        String strAlert = m_bundle.getString("ALERT");
        // 초기 메모리 사이즈
        String strInitMemory = m_fieldHeap1.getText().trim();
        // After trimming, whitespace-only input counts as empty and gets the "check" message. Text
        // such as "32MB" passes this test but fails parseInt, so it gets the separate format
        // message.
        if(strInitMemory == null || strInitMemory.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_HEAP_INIT");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            try {
                int nSize = Integer.parseInt(strInitMemory);
                // A negative value is accepted and stored by its magnitude: "-64" becomes "64". A
                // leading "+" also parses, so "+32" is stored as "32".
                strInitMemory = String.valueOf(Math.abs(nSize));
            } catch( NumberFormatException e ) {
                String strMsg = m_bundle.getString("CA_CHECK_HEAP_INIT_FORMAT");
                JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The variable is written only after parsing succeeds, so it holds the normalized
            // digits rather than the raw text, such as "64" for "-64".
            m_proxy.setVariable("INIT_MEMORY", strInitMemory);
        }
        // 최대 메모리 사이즈
        String strMaxMemory = m_fieldHeap2.getText().trim();
        if(strMaxMemory == null || strMaxMemory.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_HEAP_MAX");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            try {
                int nSize = Integer.parseInt(strMaxMemory);
                strMaxMemory = String.valueOf(Math.abs(nSize));
            } catch( NumberFormatException e ) {
                String strMsg = m_bundle.getString("CA_CHECK_HEAP_MAX_FORMAT");
                JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // If a later field fails, INIT_MEMORY and MAX_MEMORY stay set from this attempt. The
            // next successful pass overwrites them.
            m_proxy.setVariable("MAX_MEMORY", strMaxMemory);
        }
        // 타임아웃
        String strTimeout = m_fieldTimeout.getText().trim();
        if(strTimeout == null || strTimeout.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_TIMEOUT");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            try {
                int nSec = Integer.parseInt(strTimeout);
                // Timeout and delay must parse as int, so a decimal such as "1.5" is rejected with
                // the format message instead of being rounded.
                strTimeout = String.valueOf(Math.abs(nSec));
            } catch( NumberFormatException e ) {
                String strMsg = m_bundle.getString("CA_CHECK_TIMEOUT_FORMAT");
                JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            m_proxy.setVariable("TIMEOUT", strTimeout);
        }
        // delay
        String strDelay = m_fieldDelay.getText().trim();
        if(strDelay == null || strDelay.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_DELAY");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            try {
                int nSec = Integer.parseInt(strDelay);
                strDelay = String.valueOf(Math.abs(nSec));
            } catch( NumberFormatException e ) {
                String strMsg = m_bundle.getString("CA_CHECK_DELAY_FORMAT");
                JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            m_proxy.setVariable("DELAY", strDelay);
        }
        // fail 값 (최소 10)
        String strFail = m_fieldFail.getText().trim();
        if(strFail == null || strFail.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_FAIL");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            try {
                // The count is made non-negative and then raised to at least 10: "3" gives "10",
                // "-25" gives "25", and "30" stays "30".
                int nCount = Math.max(Math.abs(Integer.parseInt(strFail)), 10);
                strFail = String.valueOf(nCount);
            } catch( NumberFormatException e ) {
                String strMsg = m_bundle.getString("CA_CHECK_FAIL_FORMAT");
                JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            m_proxy.setVariable("FAIL", strFail);
        }
        // 서비스 명 지정
        String strService = m_fieldService.getText().trim();
        // The service name is only trimmed and checked for emptiness. Spaces inside the name are
        // kept as typed.
        if(strService == null || strService.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_SERVICE");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_proxy.setVariable("SERVICE_NAME", strService);
        // The method reaches this point only when all six variables have been set in this call.
        return true;
    }
}
