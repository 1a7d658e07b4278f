/*
 * A command-line program that asks an agent on a TCP port to start or stop one unit flow of a biz
 * flow, then waits for the agent's answer. run checks the options, rotates and opens a per-flow
 * log file, builds an XML request, sends it over a socket and polls for a single reply before
 * closing everything. Bad input ends the process with a code: 1 when the log directory cannot be
 * created, 3 for a bad option, 5 when rotation fails and 2 when the logger cannot start. m_bLog
 * and m_strRunInfo are set during run and read back through isSilentLog and getRunInfo to decide
 * what gets logged.
 */
package com.dravefen.mi.agent.schedule;

import com.dravefen.logging.SimpleFileLogger;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.FileUtils;
import com.dravefen.util.MIParamParser;
import com.dravefen.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;

public class UnitInvoker extends Thread {
	
	private String[] m_args=null;
	private boolean m_bTermination=false;

	private boolean m_bLog=true;
	private String m_strRunInfo=null;
	
	public static void main(String[] args) {
		UnitInvoker invoker=new UnitInvoker();
		invoker.init(args);
		invoker.start();
	}
	
	public void init(String[] args) {
		m_args=args;
	}
	
	public void run() {
		String strMsg=null;
		
		File dir=new File("unitinvoker_log");
		if(!(dir.exists()&&dir.isDirectory())) {
			if(!dir.mkdir()) {
				System.out.println("Unit invoker log directory cannot be created!");
				System.exit(1);
				return;
			}
		}
		
		String strBizName=null;
		String strUnitName=null;
		String strBrokerName=null;
		String strPort=null;
		String strLog=null;
		String strAction=null;
		String strAddress=null;
		int nPort=0;
		
		MIParamParser parser=new MIParamParser();
		try {
			parser.parseParam(m_args, "p:b:u:r:l:a:addr");
			
			// Each required option (-p, -b, -u, -r) that is missing or empty prints usage and
			// exits with code 3; -l, -a and -addr are optional.
			strPort=parser.getValue("-p");
			if(strPort==null||strPort.length()==0) {
				strMsg="Port value cannot be found.";
				System.out.println(strMsg);
				usage();
				System.exit(3);
				return;
			}
			if(!StringUtils.isNumeric(strPort)) {
				strMsg="Port value must be a numeric one.";
				System.out.println(strMsg);
				usage();
				System.exit(3);
				return;
			}
			nPort=Integer.parseInt(strPort);
			
			strBizName=parser.getValue("-b");
			if(strBizName==null||strBizName.length()==0) {
				strMsg="Biz Flow Name cannot be found.";
				System.out.println(strMsg);
				usage();
				System.exit(3);
				return;
			}
			
			strUnitName=parser.getValue("-u");
			if(strUnitName==null||strUnitName.length()==0) {
				strMsg="Unit Flow Name cannot be found.";
				System.out.println(strMsg);
				usage();
				System.exit(3);
				return;
			}
			
			strBrokerName=parser.getValue("-r");
			if(strBrokerName==null||strBrokerName.length()==0) {
				strMsg="Runner UUID cannot be found.";
				System.out.println(strMsg);
				usage();
				System.exit(3);
				return;
			}
			
			strLog=parser.getValue("-l");
			// Any value other than "silent" in any letter case, including no value, keeps full
			// logging.
			if(strLog!=null&&strLog.equalsIgnoreCase("silent")) {
				m_bLog=false;
			}
			
			strAction=parser.getValue("-a");
			// Every value other than "stop" becomes "start", so the header chosen below is always
			// one of two requests.
			if(strAction!=null&&strAction.equalsIgnoreCase("stop")) {
				strAction="stop";
			}
			else {
				strAction="start";
			}
			
			strAddress=parser.getValue("-addr");
		}
		catch(NullPointerException ex) {
			ex.printStackTrace();
			return;
		}
		
		// For example, -b Pay -u Daily gives unitinvoker_log/Pay_Daily.log.
		String strLogFile=dir.getAbsolutePath()+File.separator+strBizName+"_"+strUnitName+".log";
		File logFile=new File(strLogFile);

		boolean bAppend=true;
		// keep a copy of an oversized log under the first free numbered name, then start a fresh one
		if(logFile.exists()&&logFile.length()>2097152L) {
			File tempFile=null;
			String strTempLogPath=null;
			int nLogIndex=0;

			// The index is bumped after the path is built, so the loop ends holding the first free
			// name: if Pay_Daily.0 exists but Pay_Daily.1 does not, the copy goes to Pay_Daily.1.
			do {
				strTempLogPath=dir.getAbsolutePath()+File.separator+strBizName+"_"+strUnitName+"."+nLogIndex;
				tempFile=new File(strTempLogPath);
				nLogIndex++;
			} while(tempFile.exists());
			
			try {
				FileUtils.copyFile(logFile, strTempLogPath);
				// The logger is then opened with append off, so the log restarts empty.
				bAppend=false;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				System.exit(5);
				return;
			} catch(IOException e) {
				e.printStackTrace();
				System.exit(5);
				return;
			}
		}
		
		// init log
		try {
			SimpleFileLogger.init(strLogFile, bAppend);
			strMsg="Unit Invoker has started";
			// The two blank lines separate this run from earlier runs in an appended log.
			SimpleFileLogger.logWithoutTime("");
			SimpleFileLogger.logWithoutTime("");
			SimpleFileLogger.log(strMsg);
			
			System.out.println(strMsg);
		}
		catch(IOException e) {
			SimpleFileLogger.log(e.toString());
			System.exit(2);
			return;
		}
		
		m_strRunInfo="[Target] Biz Flow: "+strBizName+", "
				   +"Unit Flow: "+strUnitName+", "
				   +"Broker : "+strBrokerName+", "
				   +"Port: "+strPort+", "
				   +"Action: "+strAction;

		// In silent mode the run description is written only before a failed reply.
		if(m_bLog) {
			SimpleFileLogger.log(m_strRunInfo);
		}
		
		Locale locale = Locale.getDefault();
		String strLanguage=locale.getLanguage();
		// Any default language other than Korean falls back to "en" for the message package name
		// set below.
		if(!strLanguage.equals("ko")) {
			strLanguage="en";
		}
		String strLangPkzName="com.dravefen.mi.msg."+strLanguage;
		System.setProperty("bundle.pkz.name",strLangPkzName);

		MIContent sndContent = new MIContent();
		sndContent.setContentUUID("UNITINVOKER1234567890");
		sndContent.setSenderUUID("UnitInvoker");
		sndContent.setReceiverUUID("UnitInvoker");
		
		// strAction is always "stop" or "start" here, so the undefined header is never sent.
		int nHeader=MIProtocol2.HEADER_NOT_DEFINED;
		if(strAction.equals("stop")) {
			nHeader=MIProtocol2.IA_REQ_STOP_INVOKE_UNIT_FLOW;
		}
		else if(strAction.equals("start")) {
			nHeader=MIProtocol2.IA_REQ_INVOKE_UNIT_FLOW;
		}
		
		sndContent.setHeader(nHeader);
		sndContent.setRole(MIProtocol2.ROLE_SERVER);

		// The body is <MI><biz_flow name version="-1"><broker name><unit_flow
		// name/></broker></biz_flow></MI>.
		Document sndDoc = new Document();
		sndContent.setBody(sndDoc);

		Element sndRootEl = new Element("MI");
		sndDoc.setRootElement(sndRootEl);

		Element bizEl = new Element("biz_flow");
		sndRootEl.addContent(bizEl);
		bizEl.setAttribute("name", strBizName);
		bizEl.setAttribute("version", "-1");

		Element brokerEl = new Element("broker");
		bizEl.addContent(brokerEl);
		brokerEl.setAttribute("name", strBrokerName);

		Element unitEl = new Element("unit_flow");
		brokerEl.addContent(unitEl);
		unitEl.setAttribute("name", strUnitName);

		sndContent.setMsgCode("");
		
		// Without -addr the agent is assumed to be on the loopback address.
		if (strAddress == null) {
			strAddress = "127.0.0.1";
		}
		Socket client = null;
		DataOutputStream mos = null;
		DataInputStream mis = null;
		
		try {
			client=new Socket(strAddress, nPort);
			client.setTcpNoDelay(true);
			mos=new DataOutputStream(new BufferedOutputStream(client.getOutputStream(),2048));
			mos.flush();
			mis=new DataInputStream(new BufferedInputStream(client.getInputStream(),2048));

			// The leading int 2 precedes the content. In the reply loop, a leading int of 1 is
			// read and dropped, and any other value is followed by a content object.
			mos.writeInt(2);
			sndContent.send(mos);
			
			// poll for a reply, skipping keep-alive signals and the agent's version notice (997)
			int nIndex=0;
			// The loop makes up to 20 polls with a 3-second sleep before each, so the wait is
			// about 60 seconds when nothing arrives.
			while(true) {
				if(nIndex>=20) {
					break;
				}
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
				
				int nAvaliablility=mis.available();
				MIContent content = null;
				if(nAvaliablility==-1) {
					break;
				}
				if(nAvaliablility>0) {
					int nTransType=mis.readInt();
					if(nTransType!=1) {
						content=new MIContent();
						content.receive(mis);
						// The continue skips the nIndex increment, so version notices do not count
						// against the 20 polls.
						if(content.getHeader()==MIProtocol2.CS_NOTICE_PEER_VERSION) continue;
						if(isSilentLog()) {
							if(!content.getResult()) {
								SimpleFileLogger.log(getRunInfo());
								SimpleFileLogger.log(content.toString());
							}
						}
						else {
							SimpleFileLogger.log(content.toString());
						}
						// Only one reply is handled, and it is logged under the same silent-mode
						// rule as the start message.
						break;
					}
				}
				nIndex++;
			}
		} catch (UnknownHostException e) {
			SimpleFileLogger.log(e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			SimpleFileLogger.log(e.toString());
			e.printStackTrace();
		} finally {
			// Each close has its own try, so a failure on one stream does not keep the output
			// stream or the socket open.
			try { if(mis!=null) {mis.close(); mis=null;}} catch(IOException ex) {}
			try { if(mos!=null) {mos.flush(); mos.close(); mos=null;}} catch(IOException ex) {}
			try { if(client!=null) {client.close(); client=null;}} catch(IOException ex) {}
		}
		
		strMsg="Unit Invoker has stopped";
		SimpleFileLogger.log(strMsg);
		System.out.println(strMsg);
		
		// The logger is closed last, after the stop message, so nothing can be logged after this
		// point.
		SimpleFileLogger.close();
	}
	
	public void stopInvoker() {
		m_bTermination=true;
	}
	
	public void usage() {
		System.out.println("[USAGE] UnitInvoker -p PORT -b BIZNAME -u UNITNAME -r RUNNERNAME -l [normal|silent] -a [start|stop]");
	}

	public String getRunInfo() {
		return m_strRunInfo;
	}
	
	/**
	 * This is true only when "-l silent" was given.
	 */
	public boolean isSilentLog() {
		return !m_bLog;
	}

}
