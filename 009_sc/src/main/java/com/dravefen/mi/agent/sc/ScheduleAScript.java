/*
 * Turns parsed SHOW SCHEDULE command tokens into schedule request messages and prints the schedule
 * replies to the console. The caller hands parse a command type and a list of key/value entries.
 * Type 1004 goes to showObject, which builds either a LIST request or an INFO request whose body
 * nests broker, biz_flow and unit_flow elements named from the RUNNER, BIZFLOW and UNITFLOW keys.
 * When a reply arrives, showReturnContent checks its result flag and picks the list printer or the
 * detail printer by header. A null return from parse means the command was rejected and a message
 * was already printed.
 */
package com.dravefen.mi.agent.sc;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

/**
 * Schedule 관리에 관련한 Method를 제공한다
 */
public class ScheduleAScript extends ScriptImpl
{
	/**
	 * Shared instance, created by getInstance on its first call; the constructor is private, so
	 * getInstance is the only way to obtain one.
	 */
	public static volatile ScheduleAScript m_instance = null;
	
	/**
	 * Singleton 인스턴스를 반환한다.
	 */
	public final static ScheduleAScript getInstance()
	{
		if(m_instance == null)
			m_instance = new ScheduleAScript();
		return m_instance;
	}
	
	/**
	 * 생성자.
	 */
	private ScheduleAScript(){}
	
	/**
	 * String형 Script를 Object 형태로 바꾼다
	 */
	public MIContent parse(int nType, List list)
	{
		MIContent content = null;
		// Only type 1004 is handled here; any other type falls through and parse returns null.
		switch(nType)
		{
			case 1004 :
				content = showObject(list);
			break;
		}
		return content;
	}
	
	/**
	 * SHOW Command
	 */
	private MIContent showObject(List list)
	{
		MIContent content = null;
		ParserHelper helper =
			new ParserHelper(list);
		// LIST takes no further keys and no body, so the three-argument getBasicContent is used.
		// INFO is checked only when LIST is absent, so a command carrying both keys is treated as
		// LIST.
		if(helper.isKeyExist("LIST"))	
			content = MIContent.getBasicContent(MIProtocol2.TA_REQ_SCHEDULE_LIST,
								UUID.next(),
								System.getProperty("mi.uid"));
		else if(helper.isKeyExist("INFO"))	
		{
			
			
			// Each of the three names is required. A missing key, signalled by null from
			// findValue, prints the IMSC00001 message naming the key, shows usage and returns null
			// before any message is built.
			String strBrokerName = helper.findValue("RUNNER");
			if(strBrokerName == null)
			{
				System.out.println(
					m_bundle.getStringFormat("IMSC00001", "RUNNER()"));
				displayShowScheduleUsage();
				return null;
			}
			
			String strBizName = helper.findValue("BIZFLOW");
			if(strBizName == null)
			{
				System.out.println(
					m_bundle.getStringFormat("IMSC00001", "BIZFLOW()"));
				displayShowScheduleUsage();
				return null;
			}
		
			String strUnitName = helper.findValue("UNITFLOW");
			if(strUnitName == null)
			{
				System.out.println(
					m_bundle.getStringFormat("IMSC00001", "UNITFLOW()"));
				displayShowScheduleUsage();
				return null;
			}
			
			// INFO uses the overload with a trailing true, and the root element of its body then
			// receives the target elements.
			content = MIContent.getBasicContent(MIProtocol2.TA_REQ_SCHEDULE_INFO,
								UUID.next(),
								System.getProperty("mi.uid"),
								true);
			
			Element rootEl = content.getBody().getRootElement();
			
			// The request nests broker, then biz_flow, then unit_flow, each carrying its given
			// name in a name attribute. The replies read below nest the first two the other way
			// round: biz_flow, then broker, then unit_flow.
			Element brokerEl = new Element("broker");
			rootEl.addContent(brokerEl);
			brokerEl.setAttribute("name", strBrokerName);
			
			
			
			Element bizEl = new Element("biz_flow");
			brokerEl.addContent(bizEl);
			bizEl.setAttribute("name", strBizName);
			
			Element unitEl = new Element("unit_flow");
			bizEl.addContent(unitEl);
			unitEl.setAttribute("name", strUnitName);						
		}
		else
		{
			// Neither LIST nor INFO was given: usage and the IMSC00007 message are printed, and
			// content stays null.
			displayShowScheduleUsage();
			System.out.println(m_bundle.getString("IMSC00007"));
		}
		return content;
	}
	
	/**
	 * SHOW SCHEDULE 문법에 관한 설명을 콘솔로 출력하다
	 */
	public void displayShowScheduleUsage()
	{
		System.out.println("[Usage] ");
		System.out.println("	SHOW SCHEDULE LIST");
		System.out.println("	SHOW SCHEDULE INFO RUNNER(name) BIZFLOW(name) UNITFLOW(name)");
	}
	
	/**
	 * Script에 의해 콘솔에 출력될 정보를 정의
	 */
	public void showReturnContent(MIContent rcvContent)
	{
		// A failed reply prints only its message. A successful reply whose header is neither
		// schedule response prints nothing.
		if(!rcvContent.getResult())
		{
			System.out.println(rcvContent.getMessage());
			return;
		}
		int nHeader = rcvContent.getHeader();
		
		if(nHeader == MIProtocol2.AT_RES_SCHEDULE_LIST)
			displayScheduleList(rcvContent);
		
		else if(nHeader == MIProtocol2.AT_RES_SCHEDULE_INFO)
			displayScheduleInfo(rcvContent);

	}
	
	/**
	 * 전체 스케줄 목록을 화면에 출력한다.
	 * @param rcvContent 
	 */
	@SuppressWarnings("unchecked")
	private void displayScheduleList(MIContent rcvContent)
	{
		// The list view shows minutes; the detail view below uses a pattern with seconds and
		// milliseconds.
		SimpleDateFormat formatter =
				new SimpleDateFormat("[yyyy-MM-dd HH:mm] ");	
		
		Element rootEl = rcvContent.getBody().getRootElement();
		
		// Each biz_flow under the info element is one schedule entry, with broker, unit_flow,
		// schedule and run_time nested one inside the next.
		Element s_infoEl = rootEl.getChild("scheudle_info");
		List bizList = s_infoEl.getChildren("biz_flow");
		for(int x = 0 ; x < bizList.size() ; x++)
		{
			Element bizEl = (Element)bizList.get(x);
			String strBizName = bizEl.getAttributeValue("name");
		
			Element brokerEl = bizEl.getChild("broker");
			String strBrokerName = brokerEl.getAttributeValue("name");
			
			Element unitEl = brokerEl.getChild("unit_flow");
			String strUnitName = unitEl.getAttributeValue("name");
			
			Element sEl = unitEl.getChild("schedule");
			
			Element runEl = sEl.getChild("run_time");
			String strRunHour = runEl.getAttributeValue("run.hour");
			String strRunMinute = runEl.getAttributeValue("run.minute");
			
			// Timestamps arrive as epoch milliseconds in text. "0", empty or non-numeric values
			// show as NO DATA; otherwise a value such as "60000" becomes a Date one minute after
			// the epoch, formatted in the default time zone. The same rule is applied to run.next
			// and run.iter.next.
			String strRunLast = runEl.getAttributeValue("run.last");
			String strRunLastDate = null;
			if(strRunLast.equals("0") || strRunLast.equals("")
				|| !StringUtils.isNumeric(strRunLast))
				strRunLastDate = "NO DATA";
			else
				strRunLastDate =
					formatter.format(new Date(Long.parseLong(strRunLast)));
					
			String strRunNext = runEl.getAttributeValue("run.next");
			String strRunNextDate = null;
			if(strRunNext.equals("0") || strRunNext.equals("") 
				|| !StringUtils.isNumeric(strRunNext))
				strRunNextDate = "NO DATA";
			else
				strRunNextDate =
					formatter.format(new Date(Long.parseLong(strRunNext)));

			String strIterNext = runEl.getAttributeValue("run.iter.next");
			String strIterNextDate = null;
			if(strIterNext.equals("0") || strIterNext.equals("") 
				|| !StringUtils.isNumeric(strIterNext))
				strIterNextDate = "NO DATA";
			else
				strIterNextDate =
					formatter.format(new Date(Long.parseLong(strIterNext)));					

			System.out.println(
				"=======================================================");
			System.out.println("	"
				+ new StringBuffer().append("BIZFLOW(")
					.append(StringUtils.avoidNull(strBizName)).append(")"));
			System.out.println("	"
				+ new StringBuffer().append("RUNNER(")
					.append(StringUtils.avoidNull(strBrokerName)).append(")"));
			System.out.println("	"
				+ new StringBuffer().append("UNITFLOW(")
					.append(StringUtils.avoidNull(strUnitName)).append(")"));
			// print rather than println keeps HOUR and MINUTE on one console line.
			System.out.print("	"
				+ new StringBuffer().append("HOUR(")
					.append(StringUtils.avoidNull(strRunHour)).append(")"));
			System.out.println("	"
				+ new StringBuffer().append("MINUTE(")
					.append(StringUtils.avoidNull(strRunMinute)).append(")"));
			System.out.println("	"
				+ new StringBuffer().append("LASTRUN(")
					.append(StringUtils.avoidNull(strRunLastDate)).append(")"));
			System.out.println("	"
				+ new StringBuffer().append("NEXTRUN(")
					.append(StringUtils.avoidNull(strRunNextDate)).append(")"));
			System.out.println("	"
				+ new StringBuffer().append("ITERNEXTRUN(")
					.append(StringUtils.avoidNull(strIterNextDate)).append(")"));					
			
		}
	}
	
	/**
	 * Schedule의 상세 내용을 화면에 출력한다.
	 * @param rcvContent 
	 */
	@SuppressWarnings("unchecked")
	private void displayScheduleInfo(MIContent rcvContent)
	{		
		Element rootEl = rcvContent.getBody().getRootElement();
		// In the detail reply, biz_flow sits directly under the root, with broker, unit_flow and
		// schedule nested inside it.
		Element bizEl = rootEl.getChild("biz_flow");
		
		System.out.println("	"
			+ new StringBuffer().append("BIZFLOW(")
				.append(StringUtils.avoidNull(bizEl.getAttributeValue("name"))).append(")"));
				
		System.out.println("	"
			+ new StringBuffer().append("VERSION(")
				.append(StringUtils.avoidNull(bizEl.getAttributeValue("version"))).append(")"));
		
		Element brokerEl = bizEl.getChild("broker");
		System.out.println("	"
			+ new StringBuffer().append("RUNNER(")
				.append(StringUtils.avoidNull(brokerEl.getAttributeValue("name"))).append(")"));
		
		Element unitEl = brokerEl.getChild("unit_flow");
		System.out.println("	"
			+ new StringBuffer().append("UNITFLOW(")
			.append(StringUtils.avoidNull(unitEl.getAttributeValue("name"))).append(")"));
		
		Element sEl = unitEl.getChild("schedule");
		
		Element periodEl = sEl.getChild("period");
		// The period, condition, when, iteration and until values are upper-cased for display.
		String strPeriod = periodEl.getTextTrim().toUpperCase();
		System.out.println("	"
			+ new StringBuffer().append("PERIOD(")
				.append(StringUtils.avoidNull(strPeriod)).append(")"));
		
		Element exeEl = sEl.getChild("execute");
		Element timeEl = exeEl.getChild("time");
		
		String strRunHour = timeEl.getAttributeValue("hour");
		String strRunMinute = timeEl.getAttributeValue("minute");
		System.out.println("	"
			+ new StringBuffer().append("HOUR(")
				.append(StringUtils.avoidNull(strRunHour)).append(")"));
		System.out.println("	"
			+ new StringBuffer().append("MINUTE(")
				.append(StringUtils.avoidNull(strRunMinute)).append(")"));
				
		// condition is optional: when it is absent, both values stay null and are passed as null
		// to avoidNull.
		Element condEl = exeEl.getChild("condition");
		String strCondType = null;
		String strCondValue = null;
		if(condEl != null)
		{
			Element typeEl = condEl.getChild("type");
			strCondType = typeEl.getTextTrim().toUpperCase();
			Element valueEl = condEl.getChild("value");
			strCondValue = valueEl.getTextTrim().toUpperCase();
		}
		System.out.print("	"
			+ new StringBuffer().append("CONDITION(")
				.append(StringUtils.avoidNull(strCondType)).append(")"));
		System.out.println("	"
			+ new StringBuffer().append("CONDVALUE(")
				.append(StringUtils.avoidNull(strCondValue)).append(")"));			
		
		Element whenEl = exeEl.getChild("when");
		String strWhen = whenEl.getTextTrim().toUpperCase();
		// WHEN is printed without a newline, so the next field continues on the same line:
		// ITERTYPE, or STATUS when there is no iteration element.
		System.out.print("	"
			+ new StringBuffer().append("WHEN(")
				.append(StringUtils.avoidNull(strWhen)).append(")"));
				
		Element iterEl = sEl.getChild("iteration");
	
		// iteration is optional. Its every child gives the repeat type and value, and its until
		// child gives the stop type, hour and minute.
		if(iterEl != null)
		{
			Element everyEl = iterEl.getChild("every");
			
			String strIterType
				= everyEl.getAttributeValue("type").toUpperCase();
			String strIterValue
				= everyEl.getAttributeValue("value").toUpperCase();
				
			System.out.print("	"
				+ new StringBuffer().append("ITERTYPE(")
					.append(StringUtils.avoidNull(strIterType)).append(")"));
			System.out.println("	"
				+ new StringBuffer().append("ITERVALUE(")
					.append(StringUtils.avoidNull(strIterValue)).append(")"));
			
			Element untilEl = iterEl.getChild("until");
			
			String strUntilType
				= untilEl.getAttributeValue("type").toUpperCase();
			String strUntilHour
				= untilEl.getAttributeValue("hour").toUpperCase();	
			String strUntilMinute
				= untilEl.getAttributeValue("minute").toUpperCase();
			System.out.println("	"
				+ new StringBuffer().append("UNTILTYPE(")
					.append(StringUtils.avoidNull(strUntilType)).append(")"));
			
			
			System.out.print("	"
				+ new StringBuffer().append("UNTILHOUR(")
					.append(StringUtils.avoidNull(strUntilHour)).append(")"));
			System.out.println("	"
				+ new StringBuffer().append("UNTILMINUTE(")
					.append(StringUtils.avoidNull(strUntilMinute)).append(")"));
		}
		
		
		Element statusEl = sEl.getChild("status");

		String strStatusValue = statusEl.getAttributeValue("value").trim();
	
		// Status codes are mapped to names: 101 to REGISTER, 102 to WAITING and 105 to DELETED.
		// Any other code becomes null before printing.
		if(strStatusValue.equalsIgnoreCase("101"))
			strStatusValue = "REGISTER";
		else if(strStatusValue.equalsIgnoreCase("102"))
			strStatusValue = "WAITING";
		else if(strStatusValue.equalsIgnoreCase("105"))
			strStatusValue = "DELETED";
		else
			strStatusValue = null;
			
		System.out.println("	"
			+ new StringBuffer().append("STATUS(")
				.append(StringUtils.avoidNull(strStatusValue)).append(")"));
		
		// The message is read from a child of the status element, not from the schedule element.
		Element msgEl = statusEl.getChild("message");
		String strMsg = msgEl.getTextTrim();
		
		System.out.println("	"
			+ new StringBuffer().append("MSG(")
				.append(StringUtils.avoidNull(strMsg)).append(")"));
		
		Element runEl = sEl.getChild("run_time");
		String strRunLast = runEl.getAttributeValue("run.last");
		String strRunNext = runEl.getAttributeValue("run.next");
		String strRunIterNext = runEl.getAttributeValue("run.iter.next");			
			
		// Applies the same NO DATA rule as the list view, with seconds and milliseconds added to
		// the pattern.
		SimpleDateFormat formatter =
					new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss:SSS] ");
		String strRunLastDate = null;
		if(strRunLast.equals("0") || strRunLast.equals("")
			|| !StringUtils.isNumeric(strRunLast))
			strRunLastDate = "NO DATA";
		else
			strRunLastDate =
				formatter.format(new Date(Long.parseLong(strRunLast)));
				
		String strRunNextDate = null;
		if(strRunNext.equals("0") || strRunNext.equals("") 
			|| !StringUtils.isNumeric(strRunNext))
			strRunNextDate = "NO DATA";
		else
			strRunNextDate =
				formatter.format(new Date(Long.parseLong(strRunNext)));

		String strIterRunNextDate = null;
		if(strRunIterNext.equals("0") || strRunIterNext.equals("")
			|| !StringUtils.isNumeric(strRunIterNext))
			strIterRunNextDate = "NO DATA";
		else
			strIterRunNextDate =
				formatter.format(new Date(Long.parseLong(strRunIterNext)));

		System.out.println("	"
			+ new StringBuffer().append("LASTRUN(")
				.append(StringUtils.avoidNull(strRunLastDate)).append(")"));
		System.out.println("	"
			+ new StringBuffer().append("NEXTRUN(")
				.append(StringUtils.avoidNull(strRunNextDate)).append(")"));
		System.out.println("	"
			+ new StringBuffer().append("ITERNEXTRUN(")
				.append(StringUtils.avoidNull(strIterRunNextDate)).append(")"));					
	}
}
