package com.dravefen.mi.install.ca;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * CA 초기 설정을 위한 다이얼로그 박스
 */
public class CAMainConfiguration extends CustomCodePanel {
    /** CA 의 이름 필드에 대한 레이블. 디폴트값은 none */
    private JLabel  m_labelName    = new JLabel();
    /** CA 의 이름. 디폴트값은 none */
    private JTextField    m_fieldName    = new JTextField();
    /** CA 이름에 대한 패스워드 레이블. 디폴트값은 none */
    private JLabel  m_labelPWD     = new JLabel();
    /** CA 이름에 대한 패스워드. 디폴트값은 none */
    private JPasswordField    m_fieldPWD     = new JPasswordField();
    /** IM 서버 주소 필드에 대한 레이블 */
    private JLabel  m_labelIMAddress   = new JLabel();
    /** IM 서버 주소. 디폴트값은 none */
    private JTextField    m_fieldIMAddress   = new JTextField();
    /** IM 서버 포트 필드에 대한 레이블 */
    private JLabel  m_labelIMPort      = new JLabel();
    /** IM 서버 포트값. 디폴트값은 8991 */
    private JTextField    m_fieldIMPort      = new JTextField();
    /** 리스닝 포트에 대한 레이블 */
    private JLabel  m_labelListenPort  = new JLabel();
    /** 리스닝 포트. 디폴트는 8992 */
    private JTextField    m_fieldListenPort  = new JTextField();
    /** 상단에 위치한 설명 레이블 */
    private JLabel  m_labelDescription = new JLabel();
    /** 하단에 위치한 설명 레이블 */
    private JLabel  m_labelDescription2 = new JLabel();
    /** 사용 locale 필드에 대한 레이블 */
    private JLabel  m_labelLocale    = new JLabel();
    /** 사용 가능한 locale 값. ko, en */
    private JComboBox<String>  m_comboLocale    = new JComboBox<>();
    /** binding 주소에 대한 레이블 */
    private JLabel  m_labelBindingAddress   = new JLabel();
    /** binding 주소. 디폴트값은 localhost */
    private JTextField    m_fieldBindingAddress   = new JTextField();

    /** 패널이 한번 셋업되었는지 여부 */
    private boolean  isSetup    = false;
    /** custom code panel. 현재 파일이 끼어있는 installer panel */
    private CustomCodePanelProxy    m_proxy    = null;
    /** CA 설치시 사용될 언어 종류(ko 또는 en) */
    private String m_strLang = null;
    /** 패널에 쓸 폰트 */
    private Font m_font = null;
    /** 메시지를 가져오기 위한 string bundle */
    private StringBundle m_bundle = null;
    /**
     * 셋업 UI
     * @param panel CustomCodePanelProxy
     * @return boolean true 또는 false
     */
    public boolean setupUI(CustomCodePanelProxy panel)
    {
        // 이미 셋업된 경우 셋업 안함
        if(isSetup) return true;
        if(panel != null) {
            // The installer locale variable chooses both the Java locale and the message bundle.
            // With no proxy, "ko" is used.
            String strLang = panel.substitute("$INSTALLER_LOCALE$");
            m_strLang = strLang;
            m_proxy = panel;
        } else {
            m_strLang = "ko";
        }
        Locale locale = null;
        // Only "ko", in any case, gives ko_KR. Every other value gives en_US. The bundle name
        // below still uses the raw value.
        if( m_strLang.equalsIgnoreCase("ko") )
            locale = new Locale("ko", "KR");
        else
            locale = new Locale("en", "US");
        // This sets the default for the whole JVM, so later code in the same installer process
        // sees it too.
        Locale.setDefault(locale);
        // For example, "ko" loads "com.dravefen.mi.install.msg.ko".
        m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);
        // The font family comes from the bundle's FONT key, so it follows the installer language.
        // Style and size stay plain 12.
        m_font = new Font(m_bundle.getString("FONT"),
                Font.PLAIN, 12);
        // 이미 셋업된 경우 기존 컴포넌트 제거
        if(isSetup)
            removeAll();
        // With no layout manager, a component shows only where setBounds puts it. One left without
        // bounds has zero size and does not appear.
        setLayout(null);

        // 상단 설명
        m_labelDescription.setFont(m_font);
        m_labelDescription.setText(m_bundle.getString("IM_CONN_DESC"));

        // 설치 입력 이름
        m_labelName.setFont(m_font);
        m_labelName.setText(m_bundle.getString("NAME"));
        m_fieldName.setFont(m_font);

        // 설치 입력 패스워드
        m_labelPWD.setFont(m_font);
        m_labelPWD.setText(m_bundle.getString("PWD"));

        // IM 서버 IP
        m_labelIMAddress.setFont(m_font);
        m_labelIMAddress.setText(m_bundle.getString("IM_ADDR"));
        m_fieldIMAddress.setFont(m_font);

        // IM 서버 포트
        m_labelIMPort.setFont(m_font);
        m_labelIMPort.setText(m_bundle.getString("IM_PORT"));
        m_fieldIMPort.setFont(m_font);
        // The fields are prefilled with defaults: IM port 8991 here, binding address localhost and
        // listen port 8992 below. They are plain text until okToContinue checks them.
        m_fieldIMPort.setText("8991");

        // binding 주소
        m_labelBindingAddress.setFont(m_font);
        m_labelBindingAddress.setText(m_bundle.getString("CA_BIND_ADDRESS"));
        m_fieldBindingAddress.setFont(m_font);
        m_fieldBindingAddress.setText("localhost");

        // 하단 설명
        m_labelDescription2.setFont(m_font);
        m_labelDescription2.setText(m_bundle.getString("CA_CONF_DESC"));

        // CA 리스닝 포트
        m_labelListenPort.setFont(m_font);
        m_labelListenPort.setText(m_bundle.getString("LISTEN"));
        m_fieldListenPort.setFont(m_font);
        m_fieldListenPort.setText("8992");

        // CA locale 설정
        m_labelLocale.setFont(m_font);
        m_labelLocale.setText(m_bundle.getString("LOCALE"));
        m_comboLocale.setFont(m_font);
        // These items are added once, because the isSetup flag stops any later call before
        // this point. "ko" becomes the initial selection.
        m_comboLocale.addItem("ko");
        m_comboLocale.addItem("en");

        // 배치 부분...

        // 상단 설명
        m_labelDescription.setBounds(new Rectangle(23, 15, 338, 22));

        // IM 정보
        m_labelIMAddress.setBounds(new Rectangle(48, 50, 115, 22));
        // Labels sit at x 48 and are 115 wide. Fields start at 167 (48 + 115 + 4) and are 204
        // wide. Rows are 25 apart (50, 75, 100).
        m_fieldIMAddress.setBounds(new Rectangle(167, 50, 204, 22));
        m_labelIMPort.setBounds(new Rectangle(48, 75, 115, 22));
        m_fieldIMPort.setBounds(new Rectangle(167, 75, 204, 22));

        // binding 주소
        m_labelBindingAddress.setBounds(new Rectangle(48, 100, 115, 22));
        m_fieldBindingAddress.setBounds(new Rectangle(167, 100, 204, 22));

        // 하단 설명
        m_labelDescription2.setBounds(new Rectangle(23, 145, 338, 22));

        // CA 정보
        m_labelName.setBounds(new Rectangle(48, 180, 115, 22));
        // The CA group starts at 180, below the second description at 145, and keeps the same
        // 25-pixel step.
        m_fieldName.setBounds(new Rectangle(167, 180, 204, 22));
        m_labelPWD.setBounds(new Rectangle(48, 205, 115, 22));
        m_fieldPWD.setBounds(new Rectangle(167, 205, 204, 23));
        m_labelListenPort.setBounds(new Rectangle(48, 230, 115, 22));
        m_fieldListenPort.setBounds(new Rectangle(167, 230, 204, 22));

        // Locale 정보
        m_labelLocale.setBounds(new Rectangle(48, 255, 115, 22));
        m_comboLocale.setBounds(new Rectangle(167, 255, 204, 22));

        // Screen positions come from the setBounds calls above, not from the order of these add
        // calls.
        add(m_labelLocale, null);
        add(m_fieldIMPort, null);
        add(m_labelDescription, null);
        add(m_labelIMPort, null);
        add(m_labelBindingAddress, null);
        add(m_fieldBindingAddress, null);
        add(m_labelName, null);
        add(m_fieldName, null);
        add(m_fieldPWD, null);
        add(m_labelPWD, null);
        add(m_labelIMAddress, null);
        add(m_fieldIMAddress, null);
        add(m_labelDescription2, null);
        add(m_labelListenPort, null);
        add(m_fieldListenPort, null);
        add(m_comboLocale, null);

        // The flag is static, so every later instance of this class skips setup and returns true
        // at once.
        isSetup = true;
        return true;
    }
    /**
     * 설정 시작한다.
     * @return boolean 다음으로 진행되려면 true를 돌려줌. 아니면 false.
     */
    public boolean okToContinue()
    {
        // This needs setupUI to have run with a non-null proxy, since m_bundle and m_proxy are
        // used directly.
        String strAlert = m_bundle.getString("ALERT");
        // 설치된 IM의 IP 확인
        String strIMAddress = m_fieldIMAddress.getText().trim();
        // Fields are checked top to bottom. The first empty or bad one shows an error dialog and
        // returns false. Variables already set for earlier fields stay set on the proxy.
        if(strIMAddress == null || strIMAddress.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_IM_ADDR");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_proxy.setVariable("IM_ADDRESS", strIMAddress);

        // 설치된 IM의 포트 확인
        String strIMPort = m_fieldIMPort.getText().trim();
        if(strIMPort == null || strIMPort.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_IM_PORT");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        try {
            // This only checks that the text parses as an int. The stored value is the trimmed
            // text, not the parsed number.
            Integer.parseInt(strIMPort);
        } catch( NumberFormatException e ) {
            String strMsg = m_bundle.getString("CA_ERROR_IM_PORT_FORMAT");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_proxy.setVariable("IM_PORT", strIMPort);

        // binding 주소 확인
        String strBindAddress = m_fieldBindingAddress.getText().trim();
        if(strBindAddress == null || strBindAddress.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_BIND_ADDR");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_proxy.setVariable("CA_BIND_ADDRESS", strBindAddress);

        // CA 이름 확인
        String strName = m_fieldName.getText().trim();
        if(strName == null || strName.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_NAME");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_proxy.setVariable("CA_NAME", strName);
        // CA 패스워드 확인
        char pwd[] = m_fieldPWD.getPassword();
        // Unlike the other fields, the password is not trimmed. Leading and trailing spaces are
        // kept, and a password of only spaces passes.
        String  strPWD = new String(pwd);
        if(strPWD == null || strPWD.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_PWD");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_proxy.setVariable("CA_PWD", strPWD);

        // CA 리스닝 포트
        String strListenPort = m_fieldListenPort.getText().trim();
        if(strListenPort == null || strListenPort.length() == 0) {
            String strMsg = m_bundle.getString("CA_CHECK_LISTEN_PORT");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        try {
            Integer.parseInt(strListenPort);
        } catch( NumberFormatException e ) {
            String strMsg = m_bundle.getString("CA_ERROR_LISTEN_PORT_FORMAT");
            JOptionPane.showMessageDialog(this, strMsg, strAlert, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_proxy.setVariable("LISTEN_PORT", strListenPort);

        // CA locale 설정
        String strLocale = (String)m_comboLocale.getSelectedItem();
        // CA_LOCALE is the CA's own language and can differ from the installer language read in
        // setupUI.
        m_proxy.setVariable("CA_LOCALE", strLocale);

        return true;
    }
}
