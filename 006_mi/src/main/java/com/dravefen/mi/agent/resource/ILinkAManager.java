/*
 * Controls the local ILink server processes and applies zipped file updates to the directory named
 * by the link.home system property. One shared instance records whether the host is Windows or
 * not, and each process operation branches on that: Windows uses tlist with find and a named
 * service, other systems use ps with grep and the ILinkServer binary. Stopping first asks the
 * server to shut down over an admin connection on the port read from ILinkServerStartUp.xml, then
 * kills matching processes until none are found. An update stops the server, unpacks the zip into
 * link.home/update, copies the files it will overwrite into link.home/backup, copies the new files
 * in, restores from backup if copying fails, and then restarts the server.
 */
package com.dravefen.mi.agent.resource;

import com.dravefen.ILinkAPI.manager.ILSAdminConnection;
import com.dravefen.mi.MIException;
import com.dravefen.util.CompressHelper;
import com.dravefen.util.FileUtils;
import com.dravefen.util.ShellExecutor;
import com.dravefen.util.StringBundle;
import com.dravefen.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 ILinkA Management Class
 */
public class ILinkAManager {
	/** WINDOWS 구분자 */
	public final static int WINDOWS = 101;

	/** UNIX 구분자 */
	public final static int UNIX = 102;

	/**
	 * Shared instance built on the first getInstance call; getInstance, not the constructor, sets
	 * its OS type, so m_nOSType is 0 only until that call finishes.
	 */
	private static volatile ILinkAManager m_instance = null;	
	
	/** Logger */
	protected Logger m_logger = null;

	/**Message String Bundle */
	protected StringBundle m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));

	/** OS 종류(WINDOWS or UNIX)*/
	private int m_nOSType = 0;

	/** Object synchronization을 위한 Lock Object */
	private Object m_lock = new Object();
	
	/** ILinkA Service startup & shutdown을 동기화시키기 위한 Object*/
	private Object m_controllock = new Object();
	
	/**
	    ILiknAManager 인스턴스를 구한다.
	    <br>싱글톤 패턴으로 제작되었으므로 이 메소드를 통해 인스턴스 획득

		@return ILinkAManager 인스턴스
	*/
	public final static ILinkAManager getInstance() {
		if( m_instance == null ) {
				m_instance = new ILinkAManager();								
				// The OS type is fixed once, from os.name; a name starting with "Windows" gives
				// WINDOWS and every other name, including one this code does not recognise, is
				// treated as UNIX.
				String strOSName = System.getProperty("os.name");
				if( strOSName.startsWith("Windows") ) {
					m_instance.m_nOSType = WINDOWS;
				} else {
					m_instance.m_nOSType = UNIX;
				}
		}
		return m_instance;
	}

	/**
	    ILinkAManager의 생성자
	*/
	private ILinkAManager() {
		m_logger = Logger.getLogger(getClass().getName());
	}

	/**
	    현재 돌아가고 있는 OS 종류를 구한다.

		@return OS 종류(WINDOWS or UNIX)
	*/
	public int getOSType() {
		return m_nOSType;
	}

    /**
     * ILinkServer 프로세서를 검색한다.
     *
     * @exception java.io.FileNotFoundException 명령어를 실행다가 에러 발생시
     * @exception java.io.IOException 명령어를 실행다가 에러 발생시
     */
    public List searchLinkServerProcess() throws FileNotFoundException,IOException {
		// On Windows the raw tlist lines come back unfiltered and unlogged; on UNIX the start
		// script is searched too, so a server still inside its launch script counts as running.
		if( m_nOSType == WINDOWS ) 
            return ShellExecutor.shellExecute3( "tlist | find \"ILinkServer\"", false );
		else {
            List list1 = ShellExecutor.shellExecute3( "ps -ef | grep ILinkServer", false );
            List list2 = ShellExecutor.shellExecute3( "ps -ef | grep ILinkStart.sh", false );
            List list3 = new ArrayList();
            for(int x=0;x<list1.size();x++) {
                String str = (String)list1.get(x);
                // ps lists the grep command of the pipeline itself; a line whose "grep" appears
                // after its second character is taken to be that command and skipped, so "root 812
                // 1 0 grep ILinkServer" is not counted.
                if( str.indexOf("grep") > 1 )
                    continue;
                list3.add(str);
            } 
            for(int i=0;i<list2.size();i++) {
                String str = (String)list2.get(i);
                if( str.indexOf("grep") > 1 )
                    continue;
                list3.add(str);
            }
            // The logged count is the sum of both filtered lists, so one server plus its start
            // script logs 2.
            int cnt = list3.size();
            m_logger.info(m_bundle.getStringFormat("LINK00020", "ILinkServer", String.valueOf(cnt)));            
		    return list3;
		}
    }
    
    /**
     * ILinkQMgr 프로세서 검색
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public List searchLinkQMgrProcess() throws FileNotFoundException,IOException {
        return searchProcess("ILinkQM");
    }
    
    /**
     * ILinkTrigMonitor 프로세서 검색
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public List searchLinkTrigMonitorProcess() throws FileNotFoundException,IOException {
        return searchProcess("ILinkTrigger");
    }

    /**
     * ILinkCon 프로세서 검색
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public List searchLinkConProcess() throws FileNotFoundException,IOException {
        return searchProcess("ILinkCon");
    }
    
    /**
     * ps -ef 명령으로 command 수행 후 프로세서가 검색되었는지 검색
     * @param strCommand 검색할 프로세스 이름
     * @return 해당 strCommand의 프로세서 
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    private List searchProcess(String strCommand) throws FileNotFoundException, IOException {
		// Same search as searchLinkServerProcess, but for a single name and with the grep lines
		// removed from the returned list in place.
		if( m_nOSType == WINDOWS ) 
		    return ShellExecutor.shellExecute3( "tlist | find \""+strCommand +"\"", false );
		else {
            List list = ShellExecutor.shellExecute3( "ps -ef | grep "+strCommand, false );	
			for(int x=0;x<list.size();x++) {
			    String str = (String)list.get(x);
			    // Removing with x-- steps the index back so the element that slides into slot x is
			    // still checked: removing index 2 of 5 moves old index 3 to 2, and the loop
			    // increment brings x back to 2.
			    if( str.indexOf("grep") > 1 )
					list.remove(x--);
		    }
		    m_logger.info(m_bundle.getStringFormat("LINK00020", strCommand, String.valueOf(list.size())));  
		    return list;
        }        
    }    

    /**
	 *  ILinkServerStartUp.xml에 명시된 ListeningPort를 구한다.
	 * @return LinkServer의 Listening port
	 */
    private int getLinkServerPort() throws MIException {
        // link.home must be set and non-empty; otherwise LINK00022 is thrown before any file is
        // opened.
        String strILinkHome = System.getProperty("link.home");
        if( strILinkHome==null || strILinkHome.length()==0 ) {
            throw new MIException("LINK00022");
        }
        
        String strLSStartupXML = new StringBuffer().append(strILinkHome).append(File.separator).append("ILinkServerStartUp.xml").toString();
        Document doc = null;
        
		Class c = this.getClass();
		// The DTD is loaded from the class path, and its URL becomes the input source's system ID,
		// so a relative DOCTYPE reference in the XML resolves against it.
		URL dtdURL = c.getResource("/com/dravefen/mi/agent/ILinkServerStartUp.dtd");
		if (dtdURL != null) {
			try {
				FileInputStream fis = new FileInputStream( strLSStartupXML );
				InputSource source = new InputSource(fis );
				source.setSystemId(dtdURL.toString());
				SAXBuilder builder = new SAXBuilder();
				doc = builder.build(source);
				fis.close();
				fis = null;
			} catch( FileNotFoundException e ) {
				throw new MIException("LINK00001", e.toString() );	 
			} catch( JDOMException e ) {
				throw new MIException("LINK00001", e.toString() );	 
			} catch( IOException e ) {
				throw new MIException("LINK00001", e.toString() );	 
			}
		}
		Element rootEl = null;
		int nPort = 0;
		try {
			// A missing root or ListeningPort element shows up here as a NullPointerException,
			// which the catch below turns into LINK00001.
			rootEl = doc.getRootElement();
			Element el = rootEl.getChild( "ListeningPort" );
			String strPort = el.getTextTrim();
			// The trimmed text must pass StringUtils.isNumeric before Integer.parseInt; "9100"
			// gives port 9100, while text that fails the check raises LINK00001.
			if(!StringUtils.isNumeric(strPort))
				throw new MIException("LINK00001", "Port value is invalid");
			nPort = Integer.parseInt(strPort);			
		} catch( NullPointerException ex ) {
			throw new MIException("LINK00001", ex.toString() );	 
		}
		
		return nPort;		
    }

	/**
	    프로세스 정보에서 프로세스 ID를 구한다.

		@param strLine 프로세스 정보
		@param strProcessName 프로세스 이름
		@return 프로세스 ID. 프로세스 ID를 찾지 못할 경우 <code>null</code> 반환
	*/
	private String getProcessID( String strLine, String strProcessName ) {
		// The name must occur after the first character; a line that lacks the name, or starts
		// with it, gives null, as does a line with too few tokens.
		if( strLine.indexOf( strProcessName ) < 1 )
			return null;

		// Splits the line on spaces. On Windows the first token is returned. On UNIX the second
		// token is returned, the PID column of ps -ef: "root 4321 1 0 10:00 ? 00:00:01
		// ILinkServer" yields "4321".
		StringTokenizer token = new StringTokenizer( strLine, " " );
		if( getOSType() == WINDOWS ) {
			if( token.countTokens() > 1 )
				return token.nextToken();
		} else {
			if( token.countTokens() > 2 ) {
				token.nextToken();
				return token.nextToken();
			}
		}
		return null;
	}

    /**
     * ILinkServer 프로세스를 kill 한다. 
     */
    public void killILinkServerProcess() {
		try {
			List list = searchLinkServerProcess();
			for( int x=0;x<list.size();x++ ) {
		        String str = (String)list.get(x);
		        // A line may come from the start-script search, so when the server name gives no
		        // PID the ILinkStart name is tried on the same line.
		        String strPID = getProcessID( str, "ILinkServer" );
		        if(strPID == null)
		            strPID = getProcessID( str, "ILinkStart" );
		        if( strPID != null ) {
					// Each matched PID gets kill -9 with no wait or check; clearILinkProcess
					// searches again to see whether the kill worked. Search failures are logged,
					// not thrown.
					ShellExecutor.shellExecute( "kill -9 " + strPID );
					m_logger.debug(m_bundle.getStringFormat("LINK00019", "ILinkServer", strPID));
		        }
			}
		} catch( FileNotFoundException e ) {
			m_logger.error(e);
		} catch( IOException e ) {
			m_logger.error(e);
		}
    }
    
    /**
     * 프로세서를 kill 
     */
    private void killProcess(String strProcessName) {
        try {
			List list = searchProcess(strProcessName);
			for( int x=0;x<list.size();x++ ) {
		        String str = (String)list.get(x);
		        // Uses the same name for both the search and the PID lookup, so only lines found
		        // by that search can be killed.
		        String strPID = getProcessID( str, strProcessName );
		        if( strPID != null ) {
					ShellExecutor.shellExecute( "kill -9 " + strPID );
					m_logger.debug(m_bundle.getStringFormat("LINK00019", strProcessName, strPID));
		        }
			}
		} catch( FileNotFoundException e ) {
			m_logger.error(e);
		} catch( IOException e ) {
			m_logger.error(e);
		}        
    }
    
    /**
     * ILinkQMgr 프로세서를 kill 한다. 
     */
    public void killQMgrServerProcess() {
        killProcess("ILinkQM");
    }
    
    /**
     * ILinkTrigMonitor 프로세서를 kill 한다. 
     */
    public void killTrigMonitorProcess() {
        killProcess("ILinkTrigger");
    }

    /**
     * ILinkCon 프로세서를 kill 한다. 
     */
    public void killILinkConProcess() {
        killProcess("ILinkCon");
    }
    
    /**
     * Link 관련 모든 프로세서를 종료한다.
     * 		
     * @return
     * 	프로세스 종료 성공 여부
     */
    public boolean clearILinkProcess() {
        // Kinds are stopped in a fixed order: server, queue manager, trigger monitor, connector.
        // Each loop searches, kills, waits 5 s and searches again, up to 6 kills for the server
        // and 3 for each other kind. If the server is gone after the second kill, the loop breaks
        // with nIndex 2 and the next kind begins.
        try{
            /** 
             * 1. ILinkServer 프로세서 종료
             */   
	        int nIndex = 0;
			while( nIndex < 6 ){
				List list = searchLinkServerProcess();
				if( list.size() <= 0 )
					break;
				killILinkServerProcess();  
				nIndex++;
				Thread.sleep(5000);
			} 
			// nIndex equals the limit only after the last allowed kill; the loop then exits
			// without searching again, so this case returns false without a final check.
			if( nIndex == 6 ) {
				m_logger.error(m_bundle.getStringFormat("LINK00002", "ILinkServer"));
				return false;
			}
			/**
			 * 2. QMgr 프로세서 종료
			 */
			nIndex = 0;
			while( nIndex < 3 ){
				List list = searchLinkQMgrProcess();
				if( list.size() <= 0 )
					break;
				killQMgrServerProcess();  
				nIndex++;
				Thread.sleep(5000);
			}
			if( nIndex == 3 ) {
				m_logger.error(m_bundle.getStringFormat("LINK00002", "ILinkQManager"));
				return false;
			}
			/**
			 * 3. TriggerMonitor 프로세서 종료
			 */   
			nIndex = 0;
			while( nIndex < 3 ){
				List list = searchLinkTrigMonitorProcess();
				if( list.size() <= 0 )
					break;
				killTrigMonitorProcess();  
				nIndex++;
				Thread.sleep(5000);
			}  
			if( nIndex == 3 ) {
				m_logger.error(m_bundle.getStringFormat("LINK00002", "ILinkTriggerMonitor"));
				return false;
			}  
		    
			/**
			 * 4. ILinkCon 프로세서 종료
			 */   
			nIndex = 0;
			while( nIndex < 3 ){
				List list = searchLinkConProcess();
				if( list.size() <= 0 )
					break;
				killILinkConProcess();  
				nIndex++;
				Thread.sleep(5000);
			}  
			if( nIndex == 3 ) {
				m_logger.error(m_bundle.getStringFormat("LINK00002", "ILinkCon"));
				return false;
			}  
			return true;
		} catch( FileNotFoundException e ) {
			m_logger.error(m_bundle.getStringFormat("LINK00002", e.toString()));
			return false;
		} catch( IOException e ) {
			m_logger.error(m_bundle.getStringFormat("LINK00002", e.toString()));
			return false;
		} catch( InterruptedException e ) {
			m_logger.error(m_bundle.getStringFormat("LINK00002", e.toString()));
			return false;			 
		}
    }

	/**
	    ILinkServer를 시작시킨다.

		@throws java.io.FileNotFoundException 명령 실행 중 오류 발생시
		@throws java.io.IOException 명령 실행 중 오류 발생시
	*/
	public void startLinkServer() throws FileNotFoundException, IOException, MIException {
		// Start and stop hold m_controllock. stopILinkServer takes the same lock from inside this
		// block, and Java monitors are reentrant, so the nested call does not block. If stopping
		// reports failure, the start is skipped without an exception.
		synchronized(m_controllock) {
		    if( !stopILinkServer() )
				return;
			String strCommand = null;
			boolean bWait = false;
			// Windows starts the named service and waits for the command to finish; UNIX launches
			// link.home/ILinkServer -d without waiting.
			if( m_nOSType == WINDOWS ) {
				strCommand = "net start \"Midas Integration Link\"";
				bWait = true;
			} else {
			    String strILinkHome = System.getProperty("link.home");
				if( strILinkHome==null || strILinkHome.length()==0 ) {
					throw new MIException("LINK00022");
				}
				strCommand = new StringBuffer().append(strILinkHome).append(File.separator).append("ILinkServer -d").toString();
			}
			String strResult = ShellExecutor.shellExecute2( strCommand, bWait );
			// The command and its output from shellExecute2 go to the info log.
			m_logger.info(m_bundle.getStringFormat("LINK00005", strCommand, strResult ));
		}
	}

	/**
	    ILinkServer를 중지시킨다.

		@return Link Server의 종료 여부
	*/
	public boolean stopILinkServer() {
		synchronized(m_controllock) {
			int nPort = 0;
			// On Windows the service is stopped first; failures are only logged, and the API and
			// kill steps below still run.
			if( m_nOSType == WINDOWS ) {
				String strCommand = "net stop \"Midas Integration Link\"";
				try {
					String strReturn = ShellExecutor.shellExecute2( strCommand, true );
					m_logger.info(m_bundle.getStringFormat("LINK00005", strCommand, strReturn ));
				} catch( FileNotFoundException e1 ) {
					m_logger.error(e1);
				} catch( IOException e1 ) {
					m_logger.error(e1);
				}
			}
			/**
			 * ILinkServerStartUp.xml에서 ListeningPort를 구한다.
			 */ 
			try {
				// If the port cannot be read, the error is logged and nPort stays 0; that value is
				// still passed to stopLinkServerByAPI below.
				nPort = getLinkServerPort();
			} catch (MIException e) {
				m_logger.error(e);
			}
			/**
			 * ILinkServer의 API를 통해 ILinkServer를 종료시킨다.
			 */
			try {
				// The API shutdown is tried only when a server process is found; if the search
				// itself fails, the shutdown is tried anyway.
				if(searchLinkServerProcess().size()>0) {
					stopLinkServerByAPI(nPort);
				}				
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
				stopLinkServerByAPI(nPort);
			} catch (IOException e2) {
				e2.printStackTrace();
				stopLinkServerByAPI(nPort);
			}			

			/**
			 * 프로세서를 kill해서 모든 ILink 프로세서 종료
			 */
			int x = 0;
			boolean bContinue = false;
			// Runs up to 5 full rounds of clearILinkProcess, each with its own retry limits. The
			// result is the last round's, so true means all four process kinds were found absent.
			for(x = 0; x < 5; x++) {
				bContinue = clearILinkProcess();
				if(bContinue)
					break;
			}
						
			return bContinue;
		}
	}	
	
	/**
	 * ILinkServer를 API를 통해 종료한다.
	 * @param nPort ILinkServer의 Listening port
	 */
	private void stopLinkServerByAPI(int nPort) {
		/**
		 * ILinkServer의 API를 통해 ILinkServer를 종료시킨다.
		 * 20차례 시도한다.
		 */	
		int x = 0;
		// The loop stops at the first exception of any kind, such as a connect that fails once the
		// server no longer listens. Each successful shutdown is followed by a 60 s sleep before
		// the next connect, so a server that keeps accepting holds the caller for up to 20 rounds,
		// about 20 minutes.
		while(x < 20) {
			try
			{
				ILSAdminConnection conn = new ILSAdminConnection("127.0.0.1", nPort);
				conn.connect();
				conn.shutDown();
				conn.disconnect();
				m_logger.debug(m_bundle.getString("LINK00018"));
				Thread.sleep(60000);
				x++;
			}
			catch (Exception e1){
				break;
			}
		}		
	}
	
	/**
	    Message library 파일을 ILinkServer Home 디렉토리에 복사한다.

		@param zipFile update파일
	*/
	public void updateLinkFile( File zipFile ) {
		// Updates run under m_lock, so two updates never overlap; the stop and start calls inside
		// also take m_controllock.
		synchronized( m_lock ) {
			/**
			 * 1. LinkServer 종료
			 */
			if(!stopILinkServer())
				return;

			/**
			 * 2. backup, update 디렉토리 생성
			 */
			String strLinkHome = System.getProperty("link.home");
			if( strLinkHome==null || strLinkHome.length()==0 ) {
				m_logger.error(m_bundle.getString("LINK00022"));
			}

			File updateDir = new File( new StringBuffer().append(strLinkHome).append(File.separator).append("update").toString() );
			// Leftovers from any earlier update are deleted before the directory is created again,
			// so the tree holds only this zip's contents.
			FileUtils.deleteAll( updateDir );
			if( !updateDir.exists() && !updateDir.isDirectory() ) {
				if( !updateDir.mkdirs() ) {
					m_logger.error(m_bundle.getString("LINK00007"));
					return;
				}
			}
			File backupDir = new File( new StringBuffer().append(strLinkHome).append(File.separator).append("backup").toString() );
			// The backup tree is also cleared, so it will hold only the originals of the files
			// this update overwrites.
			FileUtils.deleteAll( backupDir );
			if( !backupDir.exists() && !backupDir.isDirectory() ) {
				if( !backupDir.mkdirs() ) {
					m_logger.error(m_bundle.getString("LINK00008"));
					return;
				}
			}

			/**
			 * 3. update file 압축해제
			 */
			CompressHelper helper = new CompressHelper();
			try {
				// An unpacking failure ends the update with the server still stopped.
				helper.zipDecode( zipFile, updateDir.getAbsolutePath() );
			} catch( Exception e ) {
				m_logger.error(m_bundle.getStringFormat("LINK00009", e.toString() ));
				return;
			}	
			
			/**
			 * 4. 기존 파일 백업
			 */
			try {
				// Backup must run before updateFiles so that recoverFiles has the original copies
				// if the copy fails part way. If backup fails, nothing has been overwritten yet,
				// so the method just returns.
				backupFiles( updateDir );
			} catch( FileNotFoundException e1 ) {
				e1.printStackTrace();
				m_logger.error(m_bundle.getStringFormat("LINK00013", e1.toString() ));
				return;
			} catch( IOException e1 ) {
				e1.printStackTrace();
				m_logger.error(m_bundle.getStringFormat("LINK00013", e1.toString() ));
				return;
			} catch( MIException e1 ) {
				e1.printStackTrace();
				m_logger.error(m_bundle.getStringFormat("LINK00013", e1.toString() ));
				return;
			}

			/**
			 * 5. 업데이트에 추가될 내용 파일 복사.
			 */
			 try {
				// If copying fails, the backed-up originals are copied back and the method returns
				// without restarting the server; a failed restore is logged with LINK00014.
				updateFiles( updateDir );
			} catch( FileNotFoundException e1 ) {
				e1.printStackTrace();
				m_logger.error(m_bundle.getStringFormat("LINK00013", e1.toString() ));
				/**
				 * 기존 파일로 복귀시킨다.
				 */
				try {
					recoverFiles( backupDir );
				} catch( FileNotFoundException e2 ) {
					e2.printStackTrace();
					m_logger.error(m_bundle.getStringFormat("LINK00014", e1.toString() ));
					return;
				} catch( IOException e2 ) {
					e2.printStackTrace();
					m_logger.error(m_bundle.getStringFormat("LINK00014", e1.toString() ));
					return;
				} catch( MIException e2 ) {
					e2.printStackTrace();
					m_logger.error(m_bundle.getStringFormat("LINK00014", e1.toString() ));
					return;
				}
				return;
			} catch( IOException e1 ) {
				e1.printStackTrace();
				m_logger.error(m_bundle.getStringFormat("LINK00013", e1.toString() ));
				/**
				 * 기존 파일로 복귀시킨다.
				 */
				try {
					recoverFiles( backupDir );
				} catch( FileNotFoundException e2 ) {
					e2.printStackTrace();
					m_logger.error(m_bundle.getStringFormat("LINK00014", e1.toString() ));
					return;
				} catch( IOException e2 ) {
					e2.printStackTrace();
					m_logger.error(m_bundle.getStringFormat("LINK00014", e1.toString() ));
					return;
				} catch( MIException e2 ) {
					e2.printStackTrace();
					m_logger.error(m_bundle.getStringFormat("LINK00014", e1.toString() ));
					return;
				}
				return;
			} catch( MIException e1 ) {
				e1.printStackTrace();
				m_logger.error(m_bundle.getStringFormat("LINK00013", e1.toString() ));
				/**
				 * 기존 파일로 복귀시킨다.
				 */
				try {
					recoverFiles( backupDir );
				} catch( FileNotFoundException e2 ) {
					e2.printStackTrace();
					m_logger.error(m_bundle.getStringFormat("LINK00014", e1.toString() ));
					return;
				} catch( IOException e2 ) {
					e2.printStackTrace();
					m_logger.error(m_bundle.getStringFormat("LINK00014", e1.toString() ));
					return;
				} catch( MIException e2 ) {
					e2.printStackTrace();
					m_logger.error(m_bundle.getStringFormat("LINK00014", e1.toString() ));
					return;
				}
				return;
			}
			// Reached only after every file was copied; the update tree is then deleted and the
			// server restarted.
			m_logger.info(m_bundle.getString("LINK00016") );
			/**
			 * 업데이트 폴더 제거
			 */
			FileUtils.deleteAll( updateDir );
			/**
			 * 6. LinkSever 데몬 띄움.
			 */

			try
			{
				// Restart errors are only logged, so callers cannot tell from this method whether
				// the server came back up.
				startLinkServer();
			}
			catch (FileNotFoundException e2)
			{
				m_logger.debug(e2);
				m_logger.error(m_bundle.getStringFormat("LINK00003", e2.toString()));
			}
			catch (IOException e2)
			{
				m_logger.debug(e2);
				m_logger.error(m_bundle.getStringFormat("LINK00003", e2.toString()));
			}
			catch (MIException e2){
				m_logger.debug(e2);
				m_logger.error(m_bundle.getStringFormat("LINK00003", e2.toString()));
			}
		}
	}

	/**
	    기존 파일들을 백업시킨다.

		@param updateDir 업데이트 파일이 존재하는 Directory
		@throws java.io.FileNotFoundException 파일을 찾을 수 없는 경우
		@throws java.io.IOException 파일 읽기/쓰기 오류
	*/
	public void backupFiles( File updateDir ) throws FileNotFoundException, IOException, MIException {
		// Walks the unpacked tree recursively. Each entry's path relative to link.home/update is
		// found by cutting that prefix's length from the absolute path. With link.home /opt/link,
		// the entry /opt/link/update/lib/a.jar gives "/lib/a.jar"; /opt/link/lib/a.jar is copied
		// to /opt/link/backup/lib/a.jar if it exists.
		File[] files = updateDir.listFiles();	
		/**
		 * LinkServer home directory와 백업 directory를 구한다.
		 */
		String strLinkHome = System.getProperty("link.home");
		if( strLinkHome==null || strLinkHome.length()==0 ) {
			throw new MIException("LINK00022");
		}

		String strUpdateHome = new StringBuffer().append(strLinkHome).append(File.separator).append("update").toString();					
		String strBackupHome = new StringBuffer().append(strLinkHome).append(File.separator).append("backup").toString();					
		/**
		 * 백업을 시작한다. 만약 디렉토리가 존재하지 않는다면 지정된 디렉토리도 새로 만들어야 한다.
		 */
		int len = strUpdateHome.length();
		for( int x=0;x<files.length;x++ ) {
			File updateFile = files[x];
			String strUpdateFilePath = updateFile.getAbsolutePath();
			String strSuffix = strUpdateFilePath.substring( len, strUpdateFilePath.length() );
			// The relative part gets a leading separator if it lacks one, so appending it to the
			// home or backup path always yields a path separator between the two.
			if (!strSuffix.startsWith(File.separator))
				strSuffix = new StringBuffer().append(File.separator).append(strSuffix).toString();
			if( updateFile.isDirectory() ) {// 디렉토리일 경우
				/**
				* LinkServer의 백업 디렉토리에 같은이름으로 없다면 만들어야 한다.
				*/
				String strBackupDir = new StringBuffer().append(strBackupHome).append(strSuffix).toString();				
				File backupDir = new File( strBackupDir );
				// Mirrors each update subdirectory under backup before recursing, so the copies
				// into it have a parent directory.
				if( !backupDir.exists() ) {
					if(!backupDir.mkdirs()) {
						throw new MIException("LINK00008");
					} 
				}
				backupFiles( updateFile );  
			} else { // 파일일 경우
				/**
				 * LinkServer 홈 디렉토리에 같은 이름으로  없는지 확인한다.
				 */
				String strExistFilePath = new StringBuffer().append(strLinkHome).append(strSuffix).toString();
				File existFile = new File( strExistFilePath );						
				// Only files that already exist under link.home are backed up; files new in this
				// update have no backup and stay in place after a restore.
				if( existFile.exists() ) {
					/**
					*  있다면 
					*   그 파일을 LinkServer의 백업 디렉토리에 복사한다.
					*/
					String strBackupFilePath = new StringBuffer().append(strBackupHome).append(strSuffix).toString();
					   
					FileUtils.copyFile( existFile, strBackupFilePath);							 
				}
			}				
		}
	}

	/**
	    업데이트 할 파일을 서버 Hom디렉토리에 복사한다.

		@param updateDir 업데이트 할 파일이 존재하는 Directory
		@exception java.io.FileNotFoundException 에러 발생시
		@exception java.io.IOException 에러 발생시
	*/
	public void updateFiles( File updateDir ) throws FileNotFoundException, IOException, MIException {
		// Uses the same relative-path mapping as backupFiles. Directories are created under
		// link.home as needed, and each file overwrites its counterpart there and is logged with
		// LINK00011.
		String strLinkHome = System.getProperty("link.home");
		if( strLinkHome==null || strLinkHome.length()==0 ) {
			throw new MIException("LINK00022");
		}
		String strUpdateHome = new StringBuffer().append(strLinkHome).append(File.separator).append("update").toString();					
		int len = strUpdateHome.length();

		File[] files = updateDir.listFiles();
		for( int x=0;x<files.length;x++ ) {
			File updateFile = files[x];
			String strUpdateFilePath = updateFile.getAbsolutePath();
			String strSuffix = strUpdateFilePath.substring( len, strUpdateFilePath.length() );
			if (!strSuffix.startsWith(File.separator))
				strSuffix = new StringBuffer().append(File.separator).append(strSuffix).toString();
			String strExistFilePath = new StringBuffer().append(strLinkHome).append(strSuffix).toString();
			if( updateFile.isDirectory() ) {
				File existDir = new File( strExistFilePath );	
				if( !existDir.exists() ) {
					if( !existDir.mkdirs() ) {
						throw new MIException("LINK00007");
					}
				} 
				updateFiles( updateFile );
			} else {
				FileUtils.copyFile( updateFile, strExistFilePath);
				m_logger.info(m_bundle.getStringFormat("LINK00011", strExistFilePath) );
			}
		}		
	}

	/**
	    업데이트 할 때 오류발생시 기존 파일로 복귀시킨다.

		@param backupDir 기존 파일이 존재하는 Directory
		@throws java.io.FileNotFoundException 에러 발생시
		@throws java.io.IOException 에러 발생시
	*/
	public void recoverFiles( File backupDir ) throws FileNotFoundException, IOException, MIException {
		// Walks the backup tree recursively and copies each file back to its path under link.home,
		// creating directories as needed and logging each restored file with LINK00012.
		String strLinkHome = System.getProperty("link.home");
		if( strLinkHome==null || strLinkHome.length()==0 ) {
			throw new MIException("LINK00022");
		}
		String strBackupHome = new StringBuffer().append(strLinkHome).append(File.separator).append("update").toString();					
		int len = strBackupHome.length();

		File[] files = backupDir.listFiles();
		for( int x=0;x<files.length;x++ ) {
			File backupFile = files[x];
			String strBackupFilePath = backupFile.getAbsolutePath();
			String strSuffix = strBackupFilePath.substring( len, strBackupFilePath.length() );
			if (!strSuffix.startsWith(File.separator))
				strSuffix = new StringBuffer().append(File.separator).append(strSuffix).toString();			
			String strExistFilePath = new StringBuffer().append(strLinkHome).append(strSuffix).toString();
			if( backupFile.isDirectory() ) {
				File existDir = new File( strExistFilePath );	
				if( !existDir.exists() ) {
					if( !existDir.mkdirs() ) {
						throw new MIException("LINK00007");
					}
				} 
				recoverFiles( backupFile );
			} else {
				FileUtils.copyFile( backupFile, strExistFilePath);
				m_logger.info(m_bundle.getStringFormat("LINK00012", strExistFilePath) );
			}
		}		
	}

	/**
	 * Returns a new, empty Properties object on every call.
	 */
	public Properties getOSInfo() {
		return new Properties();
	}
	
}
