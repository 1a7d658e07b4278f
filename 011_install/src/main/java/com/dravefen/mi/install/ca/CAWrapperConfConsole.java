/*
 * Asks in the console for the CA wrapper's runtime settings: initial and maximum heap, timeout,
 * delay, fail count and service name. It then stores them as installer variables. setup does
 * nothing but return true. executeConsoleAction picks the locale and message bundle from
 * $INSTALLER_LOCALE$, then runs one loop per value that repeats its prompt until the answer is
 * acceptable. The defaults offered in the prompts (32, 256, 15, 15, 30 and DEFAULT_SERVICE_NAME)
 * are the same as the GUI panel's field defaults.
 */
package com.dravefen.mi.install.ca;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

/**
 * CA 설치시 콘솔로 셋팅 가능하도록
 */
public class CAWrapperConfConsole extends CustomCodeConsoleAction {
    /** CA 설치시 사용될 언어 종류(ko 또는 en) */
    private String m_strLang = null;	
    /** 메시지를 가져오기 위한 string bundle */
    private StringBundle m_bundle = null;	
    /**
     * 셋업
     */
    public boolean setup()
    {
        // Nothing is prepared here, because executeConsoleAction reads the locale and loads the
        // bundle itself each time it runs.
        return true;
    }
    /**
     * 실행한다.
     */
    public void executeConsoleAction() throws PreviousRequestException
    {
        // 먼저 console 서비스 핸들러를 얻는다.
        ConsoleUtils cu = (ConsoleUtils)cccp.getService(ConsoleUtils.class);

        // 다음으로 언어를 얻어온다
        m_strLang = cccp.substitute("$INSTALLER_LOCALE$");
        Locale locale = null;
        if( m_strLang.equalsIgnoreCase("ko") )
            locale = new Locale("ko", "KR");
        else
            locale = new Locale("en", "US");
        // Locale.setDefault changes the default locale of the whole JVM, so later locale-sensitive
        // formatting in the installer process uses it too, not only this action.
        Locale.setDefault(locale);
        m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);

        // 메인 선언부
        cu.wprintln("===============================================================================");
        cu.wprintln(m_bundle.getString("CA_TITLE_RUNTIME"));
        cu.wprintln("--------------------");

        String strInitMemory = null;
        String strMaxMemory = null;
        String strTimeout = null;
        String strDelay = null;
        String strFail = null;
        String strService = "";

        // init memory 입력
        while(true) {
            // The loop is left only through break after a successful parse. A non-numeric answer
            // prints the format message and asks again.
            String strCommand = cu.promptAndGetValueWithDefaultValue(
                    m_bundle.getString("CA_CHECK_HEAP_INIT"), "32");
            try {
                // A negative answer keeps its magnitude, so "-64" is stored as "64". A leading "+"
                // also parses, so "+32" becomes "32".
                int nSize = Integer.parseInt(strCommand);
                strInitMemory = String.valueOf(Math.abs(nSize));
                break;
            } catch( NumberFormatException e ) {
                cu.wprintln(m_bundle.getString("CA_CHECK_HEAP_INIT_FORMAT"));
            }
        }

        // max memory 입력
        while(true) {
            String strCommand = cu.promptAndGetValueWithDefaultValue(
                    m_bundle.getString("CA_CHECK_HEAP_MAX"), "256");
            try {
                int nSize = Integer.parseInt(strCommand);
                strMaxMemory = String.valueOf(Math.abs(nSize));
                break;
            } catch( NumberFormatException e ) {
                cu.wprintln(m_bundle.getString("CA_CHECK_HEAP_MAX_FORMAT"));
            }
        }

        // timeout 입력
        while(true) {
            String strCommand = cu.promptAndGetValueWithDefaultValue(
                    m_bundle.getString("CA_CHECK_TIMEOUT"), "15");
            try {
                int nSec = Integer.parseInt(strCommand);
                strTimeout = String.valueOf(Math.abs(nSec));
                break;
            } catch( NumberFormatException e ) {
                cu.wprintln(m_bundle.getString("CA_CHECK_TIMEOUT_FORMAT"));
            }
        }

        // delay 입력
        while(true) {
            String strCommand = cu.promptAndGetValueWithDefaultValue(
                    m_bundle.getString("CA_CHECK_DELAY"), "15");
            try {
                int nSec = Integer.parseInt(strCommand);
                strDelay = String.valueOf(Math.abs(nSec));
                break;
            } catch( NumberFormatException e ) {
                cu.wprintln(m_bundle.getString("CA_CHECK_DELAY_FORMAT"));
            }
        }

        // fail 입력 (최소 10)
        while(true) {
            String strCommand = cu.promptAndGetValueWithDefaultValue(
                    m_bundle.getString("CA_CHECK_FAIL"), "30");
            try {
                // The count is made non-negative and then raised to at least 10: "3" gives "10",
                // "-25" gives "25", and "30" stays "30".
                int nCount = Math.max(Math.abs(Integer.parseInt(strCommand)), 10);
                strFail = String.valueOf(nCount);
                break;
            } catch( NumberFormatException e ) {
                cu.wprintln(m_bundle.getString("CA_CHECK_FAIL_FORMAT"));
            }
        }

        // 서비스 명 입력 (비어 있으면 다시 묻는다)
        while( strService.length() == 0 ) {
            // The answer is trimmed, so an all-blank answer counts as empty and repeats the
            // prompt. strService starts as "", so the loop body runs at least once.
            strService = cu.promptAndGetValueWithDefaultValue(
                    m_bundle.getString("SERVICE_NAME"), CAWrapperConfiguration.DEFAULT_SERVICE_NAME).trim();
            if( strService.length() == 0 )
                cu.wprintln(m_bundle.getString("CA_CHECK_SERVICE"));
        }

        // These are set only after all six prompts succeed. The names match those set by
        // CAWrapperConfiguration, so console and GUI installs fill the same variables.
        cccp.setVariable("INIT_MEMORY", strInitMemory);
        cccp.setVariable("MAX_MEMORY", strMaxMemory);
        cccp.setVariable("TIMEOUT", strTimeout);
        cccp.setVariable("DELAY", strDelay);
        cccp.setVariable("FAIL", strFail);
        cccp.setVariable("SERVICE_NAME", strService);
    }
}
