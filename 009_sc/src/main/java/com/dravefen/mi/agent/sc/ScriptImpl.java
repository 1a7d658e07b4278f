package com.dravefen.mi.agent.sc;

import com.dravefen.mi.net.MIContent;
import com.dravefen.util.StringBundle;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * 스트링형 스크립트를 객체형으로 바꾸는 클래스
 * 
 */

public abstract class ScriptImpl
{
	/**
	 * The message bundle is chosen by the language code of the default locale.
	 */
	protected StringBundle m_bundle
		=	StringBundle.getBundle("com.dravefen.mi.msg."
			+ Locale.getDefault().getLanguage());
	/**
	 * 객체형으로 바꾼다
	 */
	public abstract MIContent parse(int nType, List list);
	
	/**
	 * 객체형태의 콘텐츠를 화면에 출력한다
	 */
	public abstract void showReturnContent(MIContent rcvContent);
	
	/**
	 * 키-밸류구조의 리스트에서 키에 해당하는 값을 찾아서 리턴하고 없으면 NULL을 반환한다
	 */
	public String findValue(String strKey, List list)
	{
		Properties prop = null;
		String strTempKey = null;
		// Keys compare case-insensitively and the first match wins; every entry must be a
		// Properties holding "key". Returns null when nothing matches, including on an empty list.
		for(int x = 0 ; x < list.size() ; x++)
		{
			prop = (Properties) list.get(x);
			strTempKey = prop.getProperty("key");
			if(strTempKey.equalsIgnoreCase(strKey))
				return prop.getProperty("value");
		}
		return null;
	}
}
