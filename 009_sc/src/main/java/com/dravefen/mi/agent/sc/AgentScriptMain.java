/*
 * Interactive console client that connects to an agent over TCP, logs in, then reads commands from
 * standard input and sends each one as a request. connect must run before start, because it
 * creates the AgentSCClient that run uses. run logs in and stores the returned uid in the mi.uid
 * system property, which the script objects and logout put into later requests. Each command is
 * tokenized into key/value Properties and dispatched by parse to a script object. The reply is
 * taken from the shared default queue by content UUID and printed through onReceive.
 */
package com.dravefen.mi.agent.sc;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.MessageGetter;
import com.dravefen.mi.net.MessageQueue;
import com.dravefen.mi.net.MessageQueueManager;
import com.dravefen.util.MIParamParser;
import com.dravefen.util.StringBundle;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.jdom.Element;

public class AgentScriptMain extends Thread {

	/**
	 * Set by stopMain; the input loop tests it before each prompt, and once it is true a later
	 * stopMain call does nothing.
	 */
	private boolean	m_bTermination = false;
	private AgentSCClient m_client = null;
	protected StringBundle m_bundle = null;

	public static void main(String args[]){
		

		AgentScriptMain main = new AgentScriptMain();
		// A failed connect has already printed its reason, so the process just ends with status 0.
		if ( main.connect(args) ) {
			main.start();
		} else {
			System.exit(0);
		}
	}
	
	public AgentScriptMain() {
		// The bundle follows the default locale's language, e.g. "com.dravefen.mi.msg.en". The name
		// is also published as a system property.
		String strPkzName = "com.dravefen.mi.msg." + Locale.getDefault().getLanguage();
		m_bundle = StringBundle.getBundle(strPkzName);
		System.setProperty("bundle.pkz.name", strPkzName);
		// 전역적으로 GlobalRole을 설정합니다.
		MIContent.setGlbalRole(209);
	}
	
	/**
	 * Script 프로그램이 실행되면서 연결을 시도합니다.
	 * 아래와 같은 명시적인 Option을 받습니다.
	 * <code>-port, -addr</code>
	 * @param args 주어지는 접속에 대한 Option들입니다. 
	 * @return 접속 시도 결과입니다.
	 */
	public boolean connect(String[] args) {
		/* ---------------------------------------------------------
		 * Parameter의 해석
		 */
		MIParamParser parser = new MIParamParser();
		// Only -port is checked: a missing or non-numeric value prints usage and returns false
		// before any socket is made.
		parser.parseParam(args, "port:addr");
		String strPort = parser.getValue("-port");
		if ( strPort == null || !StringUtils.isNumeric(strPort) ) {
			System.out.println(m_bundle.getString("IMSC00003"));
			showAppUsage();
			return false;
		}
		String strAddress = parser.getValue("-addr");
		if ( strAddress == null ) {
			strAddress = "localhost";
		}
		
		System.setProperty("mi.name", "script");// Client의 명칭이 Connection에서 사용됩니다.
		
		// The client keeps a reference back to this object and puts every received message into
		// the default queue that run reads.
		m_client = new AgentSCClient(this);
		try {
			m_client.connect(strAddress, Integer.parseInt(strPort));
		} catch (NumberFormatException e) {
			System.out.println(m_bundle.getString("IMSC00014")); 
			System.out.println(e.toString());
			return false;
		} catch (UnknownHostException e) {
			System.out.println(m_bundle.getString("IMSC00014")); 
			System.out.println(e.toString());
			return false;
		} catch (IOException e) {
			System.out.println(m_bundle.getString("IMSC00014"));
			System.out.println(e.toString());
			return false;
		}
		
		return true;
	}
	
	
	
	public void run() {
		// CTRL+C 이벤트를 죽통으로 처리하기 위해 ShutdownHook을 설정합니다.
		Runtime.getRuntime().addShutdownHook(new Thread() {
    		public void run() {
       			stopMain();
       		}
		} );
		// Login 요청을 보내서 결과를 확인합니다.
		String strContentUUID = UUID.next();
		// The login request carries no uid yet, and its reply is found by the UUID generated just
		// above.
		MIContent loginContent = MIContent.getBasicContent(
				MIProtocol2.TA_REQ_SC_LOGIN,
				strContentUUID,
				null);
		try {
			m_client.send(loginContent);
		} catch (IOException e1) {
			System.out.println(m_bundle.getString("PTCL00007"));
			return;
		}
		
		MessageQueue queue = MessageQueueManager.getInstance().getQueue("default");
		// 30초 동안 응답을 기다립니다.
		MessageGetter getter = new MessageGetter();
		MIContent loginRcvContent = getter.get(queue, strContentUUID, 30000, 200);
		// A null result means no reply arrived within the wait, and the program exits without a
		// logout.
		if ( loginRcvContent == null ) {
			System.out.println(m_bundle.getString("IMSC00006"));
			System.exit(0);
		}
		
		if ( !loginRcvContent.getResult() ) {
			// 실패시 메시지를 출력하고 프로그램을 정지합니다.
			System.out.println(loginRcvContent.getMessage());
			System.exit(0);
			return;
		} else {
			// 성공시 환경변수에 uuid를 설정합니다.
			try {
				// The uid is read from the uid attribute of the script child; if either is absent,
				// the resulting NullPointerException is caught and the program exits.
				Element rcvRootEl = loginRcvContent.getBody().getRootElement();
				Element rcvUserEl = rcvRootEl.getChild("script");
				String strUUID = rcvUserEl.getAttribute("uid").getValue();
				System.setProperty("mi.uid", strUUID);
			} catch (NullPointerException ex) {
				ex.printStackTrace();
				System.exit(0);
				return;
			}
		}
		
		// One line is read per prompt; nLine counts the lines of the command being built and is
		// shown as the prompt number.
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// 앞으로 사용자가 입력할 수 있는 명령어입니다.
		String strCommand = "";
		int nLine = 1;
		while ( !m_bTermination ) {
			try {
				if ( nLine == 1 ) {
					System.out.println(m_bundle.getString("IMSC00009"));
				}
				System.out.print(nLine + "> ");
				String strTemp = null;
				String strTrim = null;
				if ( (in != null) && ((strTemp = in.readLine()) != null) ) {
					strTrim = strTemp.trim();
					// 첫줄에 대해서 예약어 처리를 수행합니다.
					if ( nLine == 1 ) {
						// END와 HELP를 처리합니다.
						if ( strTrim.equalsIgnoreCase("END") || strTrim.equalsIgnoreCase("END;") ) {
							logout();
							System.exit(0);
						} else if ( strTrim.equalsIgnoreCase("HELP") || strTrim.equalsIgnoreCase("HELP;") ) {
							showBasicUsage();
							strCommand = "";
							nLine = 1;
							continue;
						}
					}
					// A comment line is skipped but still advances nLine, so END or HELP typed
					// after it is no longer treated as a reserved word.
					if ( strTrim.startsWith("#") ) {
						// 주석 처리 심볼입니다.
						nLine++;
						continue;
					}
					// Lines are appended as read, with no separator between them.
					strCommand += strTemp;
					// ;로 끝나지 않는 명령에 대해서는 한줄을 더 받도록 처리합니다.
					if ( strCommand.indexOf(';') == -1 ) {
						nLine++;
						continue;
					} else {
						nLine = 1;
						// ;로 끝나는 명령에 대해서는 unix script처럼
						// ;를 space로 바꾸어 처리합니다.
						strCommand = StringUtils.replace(strCommand, ";", " ");
						strCommand = strCommand.trim();
						
						// model (key value1 value2 ..)
						boolean isOK = true;
						ArrayList list = new ArrayList();
						StringBuffer tempBuffer = null;
						// The scan below turns the command into Properties with key and value. A
						// plain word becomes its key with value "null". A word followed, possibly
						// after spaces, by a parenthesis group becomes its key with the text
						// inside as value. For START RUNNER(r1) the result is {START, null} then
						// {RUNNER, r1}. pos counts characters in the current token, and bStart
						// marks that its group is open.
						char[] buf = strCommand.toCharArray();
						int pos = 0;
						boolean bStart = false;
						for ( int x = 0; x < buf.length; x++ ) {
							if ( (tempBuffer == null) && (pos == 0) ) {
								tempBuffer = new StringBuffer();
							}							
							// CR, LF and tab are dropped without ending a token, so a tab between
							// two words joins them into one.
							if ( (buf[x] == '\r') || (buf[x] == '\n') || (buf[x] == '\t') ) {								
							} else if ( buf[x] == ' ' ) {
								// A space ends a token only outside parentheses; inside them it is
								// dropped, so RUNNER(a b) yields value ab. A space before an
								// opening parenthesis keeps the word open, as in RUNNER (r1).
								if ( (pos != 0) && (!bStart) ){
									// 다음에 나오는 ( 을 만나면 다음값을 받습니다.
									boolean bLinked = false;
									for ( int i = 1; i < (buf.length - x); i++ ) {
										if ( buf[x + i] == ' ' ) {
											continue;
										} else if ( buf[x + i] == '(' ) {
											bLinked = true;
										} else {
											bLinked = false;
										}
										break;
									}
									if ( !bLinked ) {
										Properties prop = new Properties();
										prop.put("key", tempBuffer.toString().trim());
										prop.put("value", "null");
										list.add(prop);
										pos = 0;
										tempBuffer = null;
									}
								}
							} else if ( buf[x] == '(' ) {
								tempBuffer.append(buf[x]);
								if ( bStart ) {
									pos++;
								} else {
									// An opening parenthesis with no word before it, as in (r1),
									// is reported as a syntax error and the whole command is
									// dropped.
									if ( pos == 0 ) {
										System.out.println(m_bundle.getStringFormat("IMSC00001", tempBuffer.toString()));
										isOK = false;
										tempBuffer = null;
										break;
									} else {
										bStart = true;
										pos++;
									}
								}
							} else if ( buf[x] == ')' ) {
								tempBuffer.append(buf[x]);
								// A closing parenthesis outside any open group is also an error.
								if ( !bStart ) {
									System.out.println(m_bundle.getStringFormat("IMSC00001", tempBuffer.toString()));
									isOK = false;
									tempBuffer = null;
									break;
								}
								boolean bLast = false;
								// ) 가 마지막문자
								if ( x == buf.length - 1 ) {
									bLast = true;
								} else if ( (buf[x + 1] == ' ') || (buf[x + 1] == ')') ) {
									// next structure
									for ( int i = 1; i < (buf.length - x); i++ ) {
										if ( buf[x + i] == ' ' ) {
											continue;
										} else if ( buf[x + i] == ')' ) {
											pos++;											
											break;
										}
										bLast = true;
										break;
									}
								} else {
									// Any other character right after ) leaves the group open, so
									// the value runs to the last ) of the token.
									pos++;
									continue;
								}
								if ( bLast ) {
									// The key is the text before the first ( and the value is the
									// text between it and the last ), both trimmed.
									String str = tempBuffer.toString();
									int s = str.indexOf("(");
									int e = str.lastIndexOf(")");									
									Properties prop = new Properties();
									prop.put("key", tempBuffer.substring(0, s).trim());
									String strValue = tempBuffer.substring(s + 1, e).trim();
									if ( strValue.indexOf(" ") != -1 ) {
										System.out.println(m_bundle.getStringFormat("IMSC00001", strValue));
										isOK = false;
										tempBuffer = null;
										break;
									}
									prop.put("value", strValue);
									list.add(prop);
									pos = 0;
									tempBuffer = null;
									bStart = false;
								} else {
									pos++;
								}
							} else {
								tempBuffer.append(buf[x]);
								pos++;
							}
							
						}// end for
						// A trailing word without parentheses is flushed as a key with value
						// "null". An unclosed group such as RUNNER(r1 is flushed whole as the key.
						if ( (tempBuffer != null) && (tempBuffer.length() > 0) ) {
							Properties prop = new Properties();
							prop.put("key", tempBuffer.toString());
							prop.put("value", "null");
							list.add(prop);
							pos = 0;
							tempBuffer = null;
						}
						
						// model to message
						if ( isOK ) {
							// parse returns null when it has only printed usage, and then nothing
							// is sent.
							MIContent sndContent = parse(list);
							if ( sndContent != null ) {
								String strUUID = sndContent.getContentUUID();
								m_client.send(sndContent);
								// The reply is matched by the request's content UUID and waited
								// for up to 10000 ms. A reply that arrives is handed to onReceive
								// for printing.
								MIContent rcvContent = getter.get(queue, strUUID, 10000, 100);
								if ( rcvContent == null ) {
									System.out.println(m_bundle.getString("IMSC00008"));
								} else {									
									onReceive(rcvContent);		
								}
							}
							// 파일 전송 메시지를 보낸 경우, 첨부했던 파일을
							// 삭제한다.
							if ( sndContent != null ) {
								int nHeader = sndContent.getHeader();
								// Files attached to a SEND FILE request are deleted once the send
								// and wait are done, whether or not a reply arrived.
								if ( nHeader == MIProtocol2.TA_REQ_SEND_FILE ) {
									for ( int x = 0; x < sndContent.getFileCount(); x++ ) {
										File file = sndContent.getFile(x);
										file.delete();
									}
								}
							}
						}
					}
					// Any command that reached a ; is discarded here, whether it was sent,
					// rejected or only printed usage.
					strCommand = "";
					nLine = 1;
				} else {// end if
					// End of input leaves the loop, as does a read error; both end in stopMain and
					// exit.
					break;
				}
			} catch (IOException e) {
				break;
			}
		}// end while
		
		stopMain();
		System.exit(0);
	}
	
	/**
	 * 각 단위 Script들은 object action type별로 분기합니다.
	 * @param list CIM Tokenizing의 결과입니다.
	 * @return 실제로 사용할 MIContent 객체입니다.
	 */
	private MIContent parse(List list) {
		ScriptImpl script = null;
		// An empty list, as from a lone ;, prints the basic usage.
		if ( list.size() == 0 ) {
			showBasicUsage();
			return null;
		}
		// The first token's key is the verb, and the second token's key picks the script object;
		// SEND FILE, for example, goes to SendFileAScript with OP_SEND. The values of these two
		// tokens are not read here.
		Properties typeProp = (Properties)list.get(0);
		String strType = typeProp.getProperty("key");
		
		if ( strType.equalsIgnoreCase("SHOW") ) {
			if ( list.size() == 1 ) {
				displayShowUsage();
				return null;
			}
			Properties targetProp = (Properties)list.get(1);
			String strTarget = targetProp.getProperty("key");
			
			if ( strTarget.equalsIgnoreCase("AGENT") ) {
				script = AgentAScript.getInstance();
				// The full list, verb included, is passed on so the script can search it with
				// ParserHelper.
				return script.parse(SCCommon.OP_SHOW, list);
			} else if ( strTarget.equalsIgnoreCase("SCHEDULE") ) {
				script = ScheduleAScript.getInstance();
				return script.parse(SCCommon.OP_SHOW, list);
			} else {
				displayShowUsage();
			}
		} else if ( strType.equalsIgnoreCase("SEND") ) {
			if ( list.size() == 1 ) {
				displaySendUsage();
				return null;
			}
			Properties targetProp = (Properties)list.get(1);
			String strTarget = targetProp.getProperty("key");
			if ( strTarget.equalsIgnoreCase("FILE") ) {
				script = SendFileAScript.getInstance();
				return script.parse(SCCommon.OP_SEND, list);
			} else {
				displaySendUsage();
			}
		} else if ( strType.equalsIgnoreCase("START") ) {
			if ( list.size() == 1 ) {
				displayStartUsage();
				return null;
			}
			Properties targetProp = (Properties)list.get(1);
			String strTarget = targetProp.getProperty("key");
			if ( strTarget.equalsIgnoreCase("RUNNER") ) {
				script = BrokerAScript.getInstance();
				return script.parse(SCCommon.OP_START, list);
			} else {
				displayStartUsage();
			}
		} else if ( strType.equalsIgnoreCase("STOP") ) {
			if ( list.size() == 1 ) {
				displayStopUsage();
				return null;
			}
			Properties targetProp = (Properties)list.get(1);
			String strTarget = targetProp.getProperty("key");
			if ( strTarget.equalsIgnoreCase("RUNNER") ) {
				script = BrokerAScript.getInstance();
				return script.parse(SCCommon.OP_STOP, list);
			} else {
				displayStopUsage();
			}
		} else {
			showBasicUsage();
		}
		return null;
	}
	
	/* 
	 * 서버로부터 응답 메시지가 수신되었을 때 헤더에 따라 해당 ScriptImpl에게 결과 출력을 맡깁니다.
	 */
	public void onReceive(MIContent content) {
		int nHeader = content.getHeader();
		// 실제로 응답메시지를 출력하기 위한 ScriptImpl객체입니다.
		ScriptImpl impl = null;

		switch ( nHeader ) {
		// agent
		case MIProtocol2.AT_RES_CA_INFO:// client정보
			impl = AgentAScript.getInstance();
			break;
		case MIProtocol2.AT_RES_CONN_LIST:// agent's connection list
			impl = AgentAScript.getInstance();
			break;
		// scheduler
		case MIProtocol2.AT_RES_SCHEDULE_LIST:
			impl = ScheduleAScript.getInstance();
			break;
		case MIProtocol2.AT_RES_SCHEDULE_INFO:
			impl = ScheduleAScript.getInstance();
			break;
			
		case MIProtocol2.AT_RES_BROKER_START: {// runner start ack
				impl = BrokerAScript.getInstance();
			}
			break;
		case MIProtocol2.AT_RES_BROKER_STOP: {// runner stop ack
				impl = BrokerAScript.getInstance();
			}
			break;
		case MIProtocol2.AT_RES_SEND_FILE: {// send file ack
				impl = SendFileAScript.getInstance();
			}
			break;
		}
		// Headers not listed leave impl null, and the reply is not printed.
		if ( impl != null ) {
			impl.showReturnContent(content);
		}
	}	
	
	private void showBasicUsage() {
		System.out.println("[Usage] ");
		System.out.println("\tSHOW");
		System.out.println("\tSTART");
		System.out.println("\tSTOP");
		System.out.println("\tEND");
	}
	
	private void displayShowUsage() {
		System.out.println("[Usage] ");
		System.out.println("\tSHOW AGENT");
		System.out.println("\tSHOW RUNNER");
		System.out.println("\tSHOW SCHEDULE");
	}
	
	private void displayStartUsage() {
		System.out.println("[Usage] ");
		System.out.println("\tSTART RUNNER");
	}
	
	private void displayStopUsage() {
		System.out.println("[Usage] ");
		System.out.println("\tSTOP RUNNER");
	}
	
	/**
	 * Script MainThread를 정지시킵니다.
	 * 또한 Shutdownhook을 통해서 Ctrl-c등의 신호에 대해서 Main thread를
	 * 자동적으로 정지시키는 역할을 합니다.
	 */
	public void stopMain() {
		// Only the first call sets the flag and logs out, so the end of run and the shutdown hook
		// it triggers do not both do it.
		if ( !m_bTermination ) {			
			m_bTermination = true;
			logout();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private void showAppUsage() {
		System.out.println("[USAGE] casc -port (port_num)");
	}
	
	/**
	 * Script 프로그램의 종료를 수행합니다.
	 */
	private void logout() {
		// Logout is sent only over a connected client and uses the uid stored at login. A send
		// failure is ignored and skips stopSocket.
		if ( m_client != null ) {
			if ( m_client.isConnected() ) {
				MIContent content = MIContent.getBasicContent(MIProtocol2.TA_REQ_SC_LOGOUT,
						UUID.next(), System.getProperty("mi.uid"));
				try {
					m_client.send(content);
					m_client.stopSocket();
				} catch (IOException e) {					
				}
			}
		}
	}
	
	private void displaySendUsage() {
		System.out.println("[Usage] ");
		System.out.println("\tSEND FILE");
	}
	
}
