/*
 * Dispatches one received content by its header. Start, scheduled-start and invoke requests make
 * sure the unit flow's BRX file, task jars and plugins are present locally, fetching them from
 * "server" when needed. They then bring the named broker online if required and forward a start
 * request to it. Stop requests are forwarded to the broker at once, and a broker's response is
 * re-headed as the matching agent response and sent to "server". Each request handler builds its
 * reply first and returns it with the result set to false at the first failed step. Each fetch
 * sends a content to "server" and waits on the "server" message queue, keyed by that content's new
 * UUID, up to a timeout.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.agent.net.CAChild;
import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.agent.schedule.ScheduleInfo;
import com.dravefen.mi.agent.schedule.ScheduleManager;
import com.dravefen.mi.agent.tools.BrokerStarter;
import com.dravefen.mi.monitor.FlowMonitor;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MICummunication;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.MessageGetter;
import com.dravefen.mi.net.MessageQueue;
import com.dravefen.mi.net.MessageQueueManager;
import com.dravefen.util.CompressHelper;
import com.dravefen.util.FileUtils;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;
import com.dravefen.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Handles one received content: starts or operates a unit flow on a local broker, or relays a
 * broker's response to "server". 8508 and 8551 always get a reply; 8503, 8507, 8513 and 8522 get
 * one only on a failure found here; a broker's response passes null to returnContent.
 */
public class OperationAWorker extends AgentWorker {
	/**
	 * m_content, m_parent, m_logger and m_bundle come from AgentWorker. retContent stays null for
	 * every header not listed below, and a null is what returnContent receives for a broker's
	 * response.
	 */
	public void run() {
		Thread.currentThread().setName("OperationAWorker") ;
		
		MIContent retContent = null ;		
		
		int nHeader = m_content.getHeader() ;
		switch( nHeader ) {
		case MIProtocol2.SA_REQ_START_UNIT_FLOW:
		case MIProtocol2.AB_REQ_START_SCHEDULE_UNIT_FLOW:
			// a flow the broker started is answered by the broker's 8506 (relayed as 8504); only a
			// failure found here is answered at once
			retContent = process_SA_REQ_START_UNIT_FLOW( m_content ) ;
			// A successful start or scheduled start sends nothing here. An invoke, by contrast,
			// keeps its successful reply and returns it directly to the invoking side.
			if( retContent.getResult() ) retContent = null ;
			break ;
		case MIProtocol2.IA_REQ_INVOKE_UNIT_FLOW:
			retContent = process_SA_REQ_START_UNIT_FLOW( m_content ) ;
			break ;
		case MIProtocol2.IA_REQ_STOP_INVOKE_UNIT_FLOW:
			retContent = process_SA_REQ_OPERATION_UNIT_FLOW( m_content ) ;
			break ;		
		case MIProtocol2.SA_REQ_STOP_UNIT_FLOW:
		case MIProtocol2.SA_REQ_FORCE_STOP_UNIT_FLOW:
			retContent = process_SA_REQ_OPERATION_UNIT_FLOW( m_content ) ;
			// As with starts, only a failed stop or force stop is answered from here. The
			// stop-invoke case above keeps its reply whether it succeeded or failed.
			if( retContent.getResult() ) retContent = null ;
			break ;
		// Each of the three broker responses is sent on to "server" inside
		// process_BA_RES_OPERATION_UNIT_FLOW, so run has nothing to return for them.
		case MIProtocol2.BA_RES_START_UNIT_FLOW:
		case MIProtocol2.BA_RES_STOP_UNIT_FLOW:
			process_BA_RES_OPERATION_UNIT_FLOW( m_content ) ;
			break ;
		case MIProtocol2.BA_RES_FORCE_STOP_UNIT_FLOW:
			process_BA_RES_OPERATION_UNIT_FLOW( m_content ) ;
			break ;
		}
		
		returnContent( retContent ) ;		
		// stopSocket runs only after returnContent has been given the reply. It applies only to
		// the two invoke headers, so each invoke connection carries a single request and its
		// answer.
		if( nHeader == MIProtocol2.IA_REQ_INVOKE_UNIT_FLOW || nHeader == MIProtocol2.IA_REQ_STOP_INVOKE_UNIT_FLOW ) {
			m_parent.stopSocket() ;
		}
	}
	
	/**
	 * The steps run in this order: validate the request XML, check paths, fetch the BRX and jars
	 * if they are stale, fetch missing plugins, bring the broker online, resolve its uid, and
	 * forward the start. Any failure returns retContent with result false, a message code and its
	 * arguments; reaching the end returns it with result true. A header outside the three start
	 * cases leaves nSndHeader as HEADER_NOT_DEFINED.
	 */
	private MIContent process_SA_REQ_START_UNIT_FLOW( MIContent rcvContent ) {
		int nHeader = rcvContent.getHeader() ;
		int nSndHeader = MIProtocol2.HEADER_NOT_DEFINED ;
		switch( nHeader ) {
		case MIProtocol2.SA_REQ_START_UNIT_FLOW:
			nSndHeader = MIProtocol2.AS_RES_START_UNIT_FLOW ;
			break ;
		case MIProtocol2.AB_REQ_START_SCHEDULE_UNIT_FLOW:
			nSndHeader = MIProtocol2.AS_RES_START_UNIT_FLOW ;
			break ;
		case MIProtocol2.IA_REQ_INVOKE_UNIT_FLOW:
			nSndHeader = MIProtocol2.AI_RES_INVOKE_UNIT_FLOW ;
			break ;
		}
		// The reply reuses the request's content UUID and receiver UUID.
		MIContent retContent = MIContent.getBasicContent( nSndHeader, rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true ) ;
		Element retRootEl = retContent.getBody().getRootElement() ;
		Element rcvRootEl = null ;
		Element rcvBizEl = null ;
		String strBizName = null ;
		String strVersion = null ;
		Element rcvBrokerEl = null ;
		String strBrokerUUID = null ;
		String strBrokerName = null ;
		Element rcvUnitEl = null ;
		String strUnitName = null ;	
		Element retBizEl = null ;
		
		CAConnectionManager conn_manager = CAConnectionManager.getInstance() ;
		/* broker name, broker uuid, biz name, biz version, unit name check */
		try {
			// Each getChild or getAttribute on a missing element or required attribute yields
			// null, and dereferencing it throws the NullPointerException caught below. The broker
			// "uid" is read with getAttributeValue, so it alone may be absent and is resolved
			// later by name.
			rcvRootEl = rcvContent.getBody().getRootElement() ;
			rcvBizEl = rcvRootEl.getChild( "biz_flow" ) ;
			strBizName = rcvBizEl.getAttribute( "name" ).getValue() ;
			strVersion = rcvBizEl.getAttribute( "version" ).getValue() ;
			rcvBrokerEl = rcvBizEl.getChild( "broker" ) ;
			strBrokerUUID = rcvBrokerEl.getAttributeValue( "uid" ) ;
			strBrokerName = rcvBrokerEl.getAttribute( "name" ).getValue() ;
			rcvUnitEl = rcvBrokerEl.getChild( "unit_flow" ) ;
			strUnitName = rcvUnitEl.getAttribute( "name" ).getValue() ;
			
			// The reply carries a clone taken at this point. Later changes to rcvBizEl, such as
			// the version copied at invoke time or a resolved broker uid, do not reach the reply.
			retBizEl = ( Element )rcvBizEl.clone() ;
			retRootEl.addContent( retBizEl ) ;
		} catch( NullPointerException ex ) {
			m_logger.debug( ex );
			retContent.setResult( false ) ;
			retContent.setMsgCode( "PTCL00002" ) ;
			retContent.setMsgObject( Util.convertEl2String( rcvRootEl ) ) ;
	    	m_logger.error( m_bundle.getStringFormat( "PTCL00002", Util.convertEl2String( rcvRootEl ) ) ) ;			
			return retContent ;
		}
		
		// For example, broker "b1", biz "order" and unit "u1" give
		// <broker.brks.path>/b1/brxs/b1_order_u1.xml.
		String strBrkDir = new StringBuffer().append( System.getProperty( "broker.brks.path" ) ).append( File.separator ).append( strBrokerName ).toString() ;
		String strBrxsDir = new StringBuffer().append( strBrkDir ).append( File.separator ).append( "brxs" ).toString() ;
		String strBRXName = new StringBuffer().append( strBrokerName ).append( "_" ).append( strBizName ).append( "_" ).append( strUnitName ).append( ".xml" ).toString() ;
		String strBRXPath = new StringBuffer().append( strBrxsDir ).append( File.separator ).append( strBRXName ).toString() ;	
		
		File brkDir = new File( strBrkDir ) ;
		File brksBase = new File( String.valueOf( System.getProperty( "broker.brks.path" ) ) ) ;
		// The broker name, biz name and unit name come from the request. Both checks reject names
		// that would move the path out of its base, such as "..", and report them as a malformed
		// request.
		if( !isInside( brksBase, brkDir ) || !isInside( new File( strBrxsDir ), new File( strBRXPath ) ) ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "PTCL00002" ) ;
			retContent.setMsgObject( Util.convertEl2String( rcvRootEl ) ) ;
			m_logger.error( m_bundle.getStringFormat( "PTCL00002", Util.convertEl2String( rcvRootEl ) ) ) ;
			return retContent ;
		}
		// The broker's own directory must already exist; only its brxs subdirectory is created on
		// demand.
		if( !brkDir.exists() ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "RUNR00020" ) ;
			retContent.setMsgObject( strBrokerName ) ;
			m_logger.error( m_bundle.getStringFormat( "RUNR00020", strBrokerName ) ) ;
			return retContent ;
		}
		
		/* version, BRX 파일 존재 파악 */		
		File brsxDir = new File( strBrxsDir ) ;
		// The brxs directory passes if it already exists as a directory or if mkdirs creates it.
		if( !( ( brsxDir.exists() && brsxDir.isDirectory() ) || brsxDir.mkdirs() ) ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "RUNR00021" ) ;
			retContent.setMsgObject( strBrokerName ) ;
			m_logger.error( m_bundle.getStringFormat( "RUNR00021", strBrokerName ) ) ;
			return retContent ;
		}
		// bDown is set when the local copy can't be used: the BRX is missing, its version differs,
		// an attachable or script task jar is missing, or the file doesn't parse or lacks a
		// required element.
		boolean bDown = false ;	
		File brxFile = new File( strBRXPath ) ;
		if( !brxFile.exists() ) {
			bDown = true ;
			// An invoke never fetches a missing flow. It can only run a flow that has already been
			// deployed.
			if( nHeader == MIProtocol2.IA_REQ_INVOKE_UNIT_FLOW ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "BZFL00038" ) ;
				retContent.setMsgObject( strBrokerName, strBizName, strUnitName ) ;
				m_logger.error( retContent.getMessage() ) ;
				return retContent ;
			}
		} else {
			SAXBuilder builder = new SAXBuilder() ;
			try {
				Document doc = builder.build( brxFile ) ;
				try {					
					Element existRootEl = doc.getRootElement() ;
					Element existBizEl = existRootEl.getChild( "biz_flow" ) ;
					String strExistVersion = existBizEl.getAttribute( "version" ).getValue() ; 
					
					if( nHeader == MIProtocol2.IA_REQ_INVOKE_UNIT_FLOW ) {
						// An invoke adopts the stored version, so the version comparison below
						// always matches for it. The version written into rcvBizEl is the one
						// forwarded to the broker.
						strVersion = strExistVersion ;
						rcvBizEl.setAttribute( "version", strExistVersion ) ;				
					}
					
					/* version compare */
					if( !strExistVersion.equals( strVersion ) ) bDown = true ;
					/* attachable 이면서 jar가 없는 경우 파악 */
					Element unitEl = existBizEl.getChild( "broker" ).getChild( "unit_flow" ) ;
					// A task needs a jar when its "attach" attribute parses as true, or when its
					// plugin is "script" in any letter case. For example, task uid "t9" at version
					// "3" needs <agent.script.path>/t9_3.jar.
					List taskList = unitEl.getChildren( "task" ) ;
					for( int x = 0 ; x < taskList.size() ; x++ ) {
						Element taskEl = ( Element )taskList.get( x ) ;
						String strAttach = taskEl.getAttributeValue( "attach" ) ;
						boolean bAttachable = false ;
						if( strAttach != null ) bAttachable = Boolean.valueOf( strAttach ).booleanValue() ;
						String strPluginName = taskEl.getAttribute( "plugin" ).getValue() ;
						
						if ( bAttachable || strPluginName.equalsIgnoreCase("script") ) {
							String strTaskUUID = taskEl.getAttribute( "uid" ).getValue() ;							
							String strPath = new StringBuffer()
								.append( System.getProperty("agent.script.path") )
								.append( File.separator )
								.append( strTaskUUID )
								.append( "_" )
								.append( strVersion )
								.append( ".jar" )
								.toString() ;							
							File file = new File( strPath ) ;
							if( !file.exists() ) {
								bDown = true ;
								break ;
							}
						}
					}
				} catch( NullPointerException ex ) {
					bDown = true ;
				}
			} catch( JDOMException e ) {
				bDown = true ;
			}
		}
		
		if( bDown ) {
			String strDownContentUUID = UUID.next( "content" ) ;
			// The deploy request carries the request's biz_flow. The answer is matched by
			// strDownContentUUID on the "server" queue and awaited for up to 60 000 ms.
			MIContent downContent = MIContent.getBasicContent( MIProtocol2.AS_REQ_DEPLOY_BIZ_FLOW, strDownContentUUID, "server", true ) ;
			Element downRootEl = downContent.getBody().getRootElement() ;
			downRootEl.addContent( ( Element )rcvBizEl.clone() ) ;
			try {
				conn_manager.send( "server", downContent ) ;
			} catch( IOException e ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "CONN0003" ) ;
				retContent.setMsgObject( "server", e.toString() ) ;
				m_logger.error( m_bundle.getStringFormat( "CONN0003", "server", e.toString() ) ) ;
				return retContent ;
			}
			
			MessageQueue queue = MessageQueueManager.getInstance().getQueue( "server" ) ;
			MessageGetter getter = new MessageGetter() ;
			MIContent content = getter.get( queue, strDownContentUUID, 60*1000 ) ;
			
			// A null answer means nothing arrived within the 60 seconds. A failed answer passes on
			// the server's message code and arguments unchanged.
			if( content == null ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "BZFL00017" ) ;
				retContent.setMsgObject( brxFile.getName() ) ;
				m_logger.error( retContent.getMessage() ) ;
				return retContent ;
			}
			if( !content.getResult() ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( content.getMsgCode() ) ;
				retContent.setMsgObject( content.getMsgObject() ) ;
				m_logger.error( retContent.getMessage() ) ;
				return retContent ;
			}
			
			// The answer's body overwrites the local BRX file. The jars named in that body are
			// then taken from the answer's attachments under the same uid_version.jar names used
			// in the check above.
			try {
			     FileOutputStream outstream = new FileOutputStream( brxFile );
			     Document doc = content.getBody() ;
			     XMLOutputter out = new XMLOutputter( " ", true ) ;
			     out.output( doc, outstream ) ;
			     outstream.flush() ;
			     outstream.close() ;
			     
			     Element rootEl = doc.getRootElement() ;
			     Element bizEl = rootEl.getChild( "biz_flow" ) ;
			     Element unitEl = bizEl.getChild( "broker" ).getChild( "unit_flow" ) ;
			     Element sEl = unitEl.getChild( "schedule" ) ;
			     List taskList = unitEl.getChildren( "task" ) ;
			     for( int x = 0 ; x < taskList.size() ; x++ ) {
			    	 Element taskEl = ( Element )taskList.get( x ) ;
			    	 String strPluginName = taskEl.getAttribute( "plugin" ).getValue() ;
			    	 String strAttach = taskEl.getAttributeValue( "attach" ) ;
			    	 boolean bAttachable = false ;
			    	 if( strAttach != null ) bAttachable = Boolean.valueOf( strAttach ).booleanValue() ;
			    	 
			    	 if ( bAttachable || strPluginName.equalsIgnoreCase("script") ) {
			    		 String strTaskUUID = taskEl.getAttribute( "uid" ).getValue() ;
			    		 String strFileName = new StringBuffer().append( strTaskUUID ).append( "_" ).append( strVersion ).append( ".jar" ).toString() ;
			    		 // An attachable or script task whose jar is not among the attachments
			    		 // fails the whole start with BZFL00028.
			    		 File srcFile = content.getFile( strFileName ) ;
			    		 if( srcFile == null ) {
			    			 retContent.setResult( false ) ;
			    			 retContent.setMsgCode( "BZFL00028" ) ;
			    			 retContent.setMsgObject( strFileName ) ;
			    			 m_logger.error( m_bundle.getStringFormat( "BZFL00028", strFileName ) ) ;
			    			 return retContent ;
			    		 }
			    		 String strDstFilePath = new StringBuffer().append( System.getProperty( "agent.script.path" ) ).append( File.separator ).append(  strFileName ).toString() ;
			    		 File dstFile = new File( strDstFilePath ) ;
			    		 // The jar name is built from the task uid in the answer, so the
			    		 // destination is checked to stay inside agent.script.path before copying.
			    		 if( !isInside( new File( String.valueOf( System.getProperty( "agent.script.path" ) ) ), dstFile ) ) {
			    			 retContent.setResult( false ) ;
			    			 retContent.setMsgCode( "BZFL00028" ) ;
			    			 retContent.setMsgObject( strFileName ) ;
			    			 m_logger.error( m_bundle.getStringFormat( "BZFL00028", strFileName ) ) ;
			    			 return retContent ;
			    		 }
			    		 FileUtils.copyFile( srcFile, dstFile ) ;
			    	 }
			     }
			     
			     // A schedule element in the downloaded unit flow registers it with
			     // ScheduleManager under the key broker_biz_unit, for example "b1_order_u1".
			     // Registration happens only if the key is new or its stored version differs from
			     // strVersion.
			     if( sEl != null ) {
			    	 ScheduleManager s_manager = ScheduleManager.getInstance() ;
			    	 String strKey = new StringBuffer().append( strBrokerName ).append( "_" ).append( strBizName ).append( "_" ).append( strUnitName ).toString() ;
			    	 // deregister runs before every register, including when the key was not
			    	 // registered yet. The ScheduleInfo is built from the request's biz_flow, not
			    	 // from the downloaded body.
			    	 if( !s_manager.isRegistered( strKey ) || !s_manager.getScheduleInfo( strKey ).getProperty( "version" ).equals( strVersion ) ) {
			    		 try {
				    		 s_manager.deregister( strKey ) ;
				    		 s_manager.register( strKey, new ScheduleInfo( rcvBizEl ) ) ;
			    		 } catch( FileNotFoundException ex ) {
			    			 retContent.setResult( false ) ;
			    			 retContent.setMsgCode( "CASD00004" ) ;
			    			 retContent.setMsgObject( ex.toString() ) ;
			    			 m_logger.error( retContent.getMessage() ) ;
			    			 return retContent ;
			    		 } catch( IOException ex ) {
			    			 retContent.setResult( false ) ;
			    			 retContent.setMsgCode( "CASD00004" ) ;
			    			 retContent.setMsgObject( ex.toString() ) ;
			    			 m_logger.error( retContent.getMessage() ) ;
			    			 return retContent ;			    			 
			    		 }
			    	 }
			     }
			} catch( FileNotFoundException e ) {
			     retContent.setResult( false ) ;
			     retContent.setMsgCode( "BZFL00037" ) ;
			     retContent.setMsgObject( strBizName, strUnitName, e.toString() ) ;
			     m_logger.error( retContent.getMessage() ) ;
			     return retContent ;
			} catch( IOException e ) {
			     retContent.setResult( false ) ;
			     retContent.setMsgCode( "BZFL00037" ) ;
			     retContent.setMsgObject( strBizName, strUnitName, e.toString() ) ;
			     m_logger.error( retContent.getMessage() ) ;
			     return retContent ;
			} catch( Exception e ) {
			     retContent.setResult( false ) ;
			     retContent.setMsgCode( "BZFL00037" ) ;
			     retContent.setMsgObject( strBizName, strUnitName, e.toString() ) ;
			     m_logger.error( retContent.getMessage() ) ;
			     return retContent ;
			} finally {
			     // The finally block runs on every exit from the try above, including each early
			     // return. It deletes all of the answer's attachments once they have been copied
			     // or rejected; content is non-null here because a null answer returned earlier.
			     int nCount = content.getFileCount() ;			     
			     for( int x = 0 ; x < nCount ; x++ ) {
			    	 File file = content.getFile( x ) ;
			    	 if( file != null ) {
			    		 file.delete() ;
			    		 file = null ;
			    	 }
			     }
			}			     
		}
		
		// After any download, this parse reads the freshly written file. Without a download it
		// reads the local copy, which already parsed during the version check.
		SAXBuilder builder = new SAXBuilder() ;		
		Document doc = null ; 
		Element rootEl = null ;
		try {
			doc = builder.build( brxFile ) ;
			rootEl = doc.getRootElement() ;
		} catch( JDOMException e ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "BZFL00016" ) ;
			retContent.setMsgObject( brxFile.getName() ) ;
			m_logger.error( retContent.getMessage() ) ;
			return retContent ;
		}
			
		/* plugin 확인 */
		Element bizEl = rootEl.getChild( "biz_flow" ) ;
		Element brokerEl = bizEl.getChild( "broker" ) ;
		Element unitEl = brokerEl.getChild( "unit_flow" ) ;
		// A plugin counts as present when <agent.plugin.path>/<plugin> exists and is a directory.
		// Every task whose plugin directory is missing adds its plugin name, so two tasks sharing
		// a plugin add that name twice.
		List taskList = unitEl.getChildren( "task" ) ;
		ArrayList pluginList = new ArrayList() ;
		String strPluginPath = System.getProperty( "agent.plugin.path" ) ;
		for( int x = 0 ; x < taskList.size() ; x++ ) {
			Element taskEl = ( Element )taskList.get( x ) ;
			String strPluginName = taskEl.getAttribute( "plugin" ).getValue() ;
			String strDir = new StringBuffer().append( strPluginPath ).append( File.separator ).append( strPluginName ).toString() ;
			File dir = new File( strDir ) ;
			if( !dir.exists() || !dir.isDirectory() ) {
				pluginList.add( strPluginName ) ;
			}
		}
		
		
		if( pluginList.size() > 0 ) {
			/* download plugin */
			String strDownContentUUID = UUID.next( "content" ) ;
			// The plugin request is addressed to the mi.uid system property but sent on the
			// "server" connection. It lists one plugin element per missing name, and its answer is
			// awaited for up to 30 000 ms.
			MIContent pluginContent = MIContent.getBasicContent( MIProtocol2.AS_REQ_DOWNLOAD_PLUGIN, strDownContentUUID, System.getProperty( "mi.uid" ), true ) ;
			Element pluginRootEl = pluginContent.getBody().getRootElement() ;
			Element plugin_info_El = new Element( "plugin_info" ) ;
			pluginRootEl.addContent( plugin_info_El ) ;
			for( int x = 0 ; x < pluginList.size() ; x++ ) {
				Element pluginEl = new Element( "plugin" ) ;
				pluginEl.setAttribute( "name", ( String )pluginList.get( x ) ) ;
				plugin_info_El.addContent( pluginEl ) ;
			}			
			try {
				conn_manager.send( "server", pluginContent ) ;
			} catch( IOException e ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "CONN0003" ) ;
				retContent.setMsgObject( "server", e.toString() ) ;
		    	m_logger.debug( retContent.getMessage() ) ;
				return retContent ;
			}
			
			MessageQueue queue = MessageQueueManager.getInstance().getQueue( "server" ) ;
			MessageGetter getter = new MessageGetter() ;
			MIContent downContent = getter.get( queue, strDownContentUUID,  30*1000 ) ;
			if( downContent == null ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "APPL00013" ) ;
		    	m_logger.error( retContent.getMessage() ) ;
				return retContent ;			
			}
			String strMsg = null ;
			Element downRootEl = downContent.getBody().getRootElement() ;
			Element downPluginInfoEl = downRootEl.getChild( "plugin_info" ) ;
			// An answer without a plugin_info element fails the start with the same ADTR00016 code
			// used for a partial failure below.
			if( downPluginInfoEl == null ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "ADTR00016" ) ;
		    	m_logger.error( retContent.getMessage() ) ;			
				return retContent ;
			}
			
			String strBase = System.getProperty( "agent.plugin.path" ) ;
			List downPluginList = downPluginInfoEl.getChildren( "plugin" ) ;
			// downResult only ever turns false. One bad plugin doesn't stop the others from being
			// installed, but it fails the start after the loop.
			boolean downResult = true ;
			
			for( int x = 0 ; x < downPluginList.size() ; x++ ) {
				Element downPluginEl = ( Element )downPluginList.get( x ) ;
				String strName = null ;
				String strFName = null ;
				try {
					strName = downPluginEl.getAttribute( "name" ).getValue() ;
					strFName = downPluginEl.getAttribute( "fname" ).getValue() ;
				} catch( NullPointerException ex ) {
					strMsg = m_bundle.getStringFormat( "PTCL00002", Util.convertEl2String( downPluginEl ) ) ;
	    			m_logger.debug( strMsg ) ;
					downResult = false ;
					continue ;
				}
				
				String strDir = new StringBuffer().append( strBase ).append( File.separator ).append( strName ).toString() ;
				File dir = new File( strDir ) ;
				String strFile = new StringBuffer().append( strDir ).append( File.separator ).append( strFName ).toString() ;
				File dstFile = new File( strFile ) ;
				// Both the plugin name and its archive file name come from the answer. The
				// directory must stay under agent.plugin.path, and the file must stay under that
				// directory.
				if( !isInside( new File( String.valueOf( strBase ) ), dir ) || !isInside( dir, dstFile ) ) {
					strMsg = m_bundle.getStringFormat( "PTCL00002", Util.convertEl2String( downPluginEl ) ) ;
	    			m_logger.debug( strMsg ) ;
					downResult = false ;
					continue ;
				}
				// Any existing directory is deleted and recreated before the archive is copied in
				// and unpacked.
				if( dir.exists() && dir.isDirectory() ) dir.delete() ;
				dir.mkdirs() ;
				
				// The archive is looked up among the answer's attachments by its "fname" value. A
				// missing attachment marks the download as failed without throwing.
				File srcFile = downContent.getFile( strFName ) ;
				if( srcFile == null ) {
					m_logger.debug( m_bundle.getStringFormat( "ADTR00005", strFName ) ) ;
					downResult = false ;
				} else {
					try {
						FileUtils.copyFile( srcFile, dstFile ) ;
						CompressHelper comp = new CompressHelper() ;
						try {
							// The archive is unpacked into the plugin directory and deleted only
							// after success. On a decode failure, continue skips that delete.
							comp.zipDecode( strFile, strDir ) ; 
						} catch( Exception e ) {
							m_logger.debug( e ) ;
							m_logger.debug( m_bundle.getStringFormat( "ADTR00014", dstFile.getName() ) ) ;
							downResult = false ;
							continue ;
						}
						m_logger.info( m_bundle.getStringFormat( "ADTR00018", strName, strFName ) ) ;
						dstFile.delete() ;
					} catch( FileNotFoundException e ) {
						m_logger.error( m_bundle.getStringFormat( "ADTR00003", strName, strFName, e.toString() ) ) ;
						downResult = false ;
					} catch( IOException e ) {
						m_logger.error( m_bundle.getStringFormat( "ADTR00003", strName, strFName, e.toString() ) ) ;
						downResult = false ;
					}
				}
			}
			// The attachments go only after the loop, since each plugin looks its file up by name.
			int nCount = downContent.getFileCount() ;
			for( int i = 0 ; i < nCount ; i++ ) {
				File file = downContent.getFile( i ) ;
				if( file != null ) {
					file.delete() ;
					file = null ;
				}
			}
			// The start fails after cleanup if any plugin entry was malformed, outside its base,
			// missing, or failed to copy or unpack.
			if( !downResult ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "ADTR00016" ) ;
		    	m_logger.error( retContent.getMessage() ) ;		
				return retContent ;
			}
		}
			
		// A scheduled start skips both the broker startup and the wait for it to come online.
		if( nHeader != MIProtocol2.AB_REQ_START_SCHEDULE_UNIT_FLOW ) {
			// BrokerStarter is asked to start the broker only when no connection to it is online.
			// The IOException it can throw becomes RUNR00015.
			if( !conn_manager.isOnlineByName( strBrokerName ) ) {
				BrokerStarter starter = new BrokerStarter() ;
				try {
					starter.start( strBrokerName, false ) ;
					m_logger.info( m_bundle.getStringFormat( "RUNR00022", strBrokerName ) ) ;
				} catch( IOException e ) {
					m_logger.debug( e ) ;
					retContent.setResult( false ) ;
					retContent.setMsgCode( "RUNR00015" ) ;
					retContent.setMsgObject( strBrokerName ) ;
					m_logger.error( retContent.getMessage() ) ;
					return retContent ;
				}
			}

			// The wait runs even when the broker was already online: it sleeps 5 000 ms before
			// each check, for at most six checks. If the broker appears at the third check, the
			// loop breaks with 20 000 ms left.
			long lWaitingTime = 30*1000 ;
			while( lWaitingTime > 0 ) {
				try {
					Thread.sleep( 5*1000 ) ;
				} catch( InterruptedException e ) {}
				if( conn_manager.isOnlineByName( strBrokerName ) ) break ;
				lWaitingTime -= 5*1000 ;
			}
			// lWaitingTime reaches exactly 0 only when all six checks failed. Any break leaves it
			// positive, and an interrupted sleep simply moves on to the next check.
			if( lWaitingTime == 0 ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "RUNR00008" ) ;
				retContent.setMsgObject( strBrokerName ) ;
		    	m_logger.debug( retContent.getMessage() ) ;
				return retContent ;
			}
		}
		
		// Without a uid in the request, the broker's connected peer supplies it. It is written
		// into rcvBizEl so the forwarded clone carries it.
		if( strBrokerUUID == null ) {				
			MICummunication socket = ( MICummunication )conn_manager.getPeerByName( strBrokerName ) ;
			if( socket == null || !socket.isConnected() ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "RUNR00008" ) ;
				retContent.setMsgObject( strBrokerName ) ;
		    	m_logger.debug( retContent.getMessage() ) ;
				return retContent ;
			}
			strBrokerUUID = socket.getPeerUUID() ;
			rcvBrokerEl.setAttribute( "uid", strBrokerUUID ) ;
		}
		// The start request forwarded to the broker keeps the original content UUID and receiver
		// UUID. It carries the biz_flow as adjusted above, with the stored version for an invoke
		// and the resolved uid.
		MIContent sndContent = MIContent.getBasicContent( MIProtocol2.AB_REQ_START_UNIT_FLOW, rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true ) ;
		Element sndRootEl = sndContent.getBody().getRootElement() ;
		sndRootEl.addContent( ( Element )rcvBizEl.clone() ) ;
		try {
			conn_manager.send( strBrokerUUID, sndContent ) ;
		} catch( IOException e ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "CONN0003" ) ;
			retContent.setMsgObject( strBrokerName, e.toString() ) ;
	    	m_logger.debug( retContent.getMessage() ) ;
			return retContent ;
		}			
		// The log arguments are broker, biz, unit and version. The message code picked depends on
		// which of the three start headers arrived.
		String[] objs = new String[4] ;
		objs[0] = strBrokerName ;
		objs[1] = strBizName ;
		objs[2] = strUnitName ;
		objs[3] = strVersion ;
		if( nHeader == MIProtocol2.SA_REQ_START_UNIT_FLOW ) {
			m_logger.info( m_bundle.getStringFormat( "BZFL00056", objs ) ) ;
		} else if( nHeader == MIProtocol2.IA_REQ_INVOKE_UNIT_FLOW ) {
			m_logger.info( m_bundle.getStringFormat( "BZFL00058", objs ) ) ;
		} else if ( nHeader == MIProtocol2.AB_REQ_START_SCHEDULE_UNIT_FLOW ) {
			m_logger.info( m_bundle.getStringFormat( "BZFL00060", objs ) ) ;
		}
		return retContent ;
	}		
	
	/**
	 * Resolves both paths canonically, so ".." segments and symbolic links are followed. The base
	 * gets a trailing separator so a sibling such as /data/brksX doesn't match /data/brks. The
	 * base itself doesn't count as inside: /data/brks is not prefixed by /data/brks/. Any
	 * IOException from resolution rejects the path.
	 */
	private static boolean isInside( File base, File target ) {
		try {
			String strBase = base.getCanonicalPath() ;
			if( !strBase.endsWith( File.separator ) ) strBase = strBase + File.separator ;
			return target.getCanonicalPath().startsWith( strBase ) ;
		} catch( IOException e ) {
			return false ;
		}
	}
	
	/**
	 * Maps the three stop headers to a broker request header and a reply header. It validates the
	 * request, resolves the broker uid by name if the request lacks it, and forwards the biz_flow
	 * to the broker. No broker startup or file check happens here, so an offline broker fails with
	 * RUNR00008.
	 */
	private MIContent process_SA_REQ_OPERATION_UNIT_FLOW( MIContent rcvContent ) {
		int nHeader = rcvContent.getHeader() ;
		int nRetHeader = MIProtocol2.HEADER_NOT_DEFINED ;
		int nSndHeader = MIProtocol2.HEADER_NOT_DEFINED ;
		switch( nHeader ) {
		case MIProtocol2.SA_REQ_STOP_UNIT_FLOW:
			nSndHeader = MIProtocol2.AB_REQ_STOP_UNIT_FLOW ;
			nRetHeader = MIProtocol2.AS_RES_STOP_UNIT_FLOW ;
			break ;
		case MIProtocol2.SA_REQ_FORCE_STOP_UNIT_FLOW:
			nSndHeader = MIProtocol2.AB_REQ_FORCE_STOP_UNIT_FLOW ;
			nRetHeader = MIProtocol2.AS_RES_FORCE_STOP_UNIT_FLOW ;
			break ;
		case MIProtocol2.IA_REQ_STOP_INVOKE_UNIT_FLOW:
			nSndHeader = MIProtocol2.AB_REQ_STOP_UNIT_FLOW ;
			nRetHeader = MIProtocol2.AI_RES_STOP_INVOKE_UNIT_FLOW ;
			break ;
		}
		
		MIContent retContent = MIContent.getBasicContent( nRetHeader, rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true ) ;
		Element retRootEl = retContent.getBody().getRootElement() ;
		Element rcvRootEl = null ;
		Element rcvBizEl = null ;
		String strBizName = null ;
		String strVersion = null ;
		Element rcvBrokerEl = null ;
		String strBrokerUUID = null ;
		String strBrokerName = null ;
		Element rcvUnitEl = null ;
		String strUnitName = null ;				
		
		/* broker name, broker uuid, biz name, biz version, unit name check */
		try {
			// Only the broker "name" attribute is required; biz name, version and unit name may be
			// absent and then log as null. The biz_flow, broker and unit_flow elements must all
			// exist.
			rcvRootEl = rcvContent.getBody().getRootElement() ;
			rcvBizEl = rcvRootEl.getChild( "biz_flow" ) ;
			strBizName = rcvBizEl.getAttributeValue( "name" ) ;
			strVersion = rcvBizEl.getAttributeValue( "version" ) ;
			rcvBrokerEl = rcvBizEl.getChild( "broker" ) ;
			strBrokerUUID = rcvBrokerEl.getAttributeValue( "uid" ) ;
			strBrokerName = rcvBrokerEl.getAttribute( "name" ).getValue() ;
			rcvUnitEl = rcvBrokerEl.getChild( "unit_flow" ) ;
			strUnitName = rcvUnitEl.getAttributeValue( "name" ) ;
			
			retRootEl.addContent( ( Element )rcvBizEl.clone() ) ;
		} catch( NullPointerException ex ) {
			m_logger.debug( ex ) ;
			retContent.setResult( false ) ;
			retContent.setMsgCode( "PTCL00003" ) ;
			retContent.setMsgObject( rcvContent.toString() ) ;
	    	m_logger.error( retContent.getMessage() ) ;
			return retContent ;
		}
		
		CAConnectionManager conn_manager = CAConnectionManager.getInstance() ;
		if( strBrokerUUID == null ) {				
			MICummunication socket = ( MICummunication )conn_manager.getPeerByName( strBrokerName ) ;
			if( socket == null || !socket.isConnected() ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "RUNR00008" ) ;
				retContent.setMsgObject( strBrokerName ) ;
		    	m_logger.debug( retContent.getMessage() ) ;
				return retContent ;
			}
			strBrokerUUID = socket.getPeerUUID() ;
			// As with starts, the uid is written into rcvBizEl after the reply's clone was taken,
			// so only the forwarded request carries it.
			rcvBrokerEl.setAttribute( "uid", strBrokerUUID ) ;
		}
		
		MIContent sndContent = MIContent.getBasicContent( nSndHeader, rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true ) ;
		Element sndRootEl = sndContent.getBody().getRootElement() ;
		sndRootEl.addContent( ( Element )rcvBizEl.clone() ) ;
		try {
			conn_manager.send( strBrokerUUID, sndContent ) ;
		} catch( IOException e ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "CONN0003" ) ;
			retContent.setMsgObject( strBrokerName, e.toString() ) ;
	    	m_logger.debug( retContent.getMessage() ) ;
			return retContent ;
		}
		
		String[] objs = new String[4] ;
		objs[0] = strBrokerName ;
		objs[1] = strBizName ;
		objs[2] = strUnitName ;			
		objs[3] = strVersion ;
		
		if( nHeader == MIProtocol2.SA_REQ_STOP_UNIT_FLOW ) {
			m_logger.info( m_bundle.getStringFormat( "BZFL00057", objs ) ) ;
		} else if( nHeader == MIProtocol2.SA_REQ_FORCE_STOP_UNIT_FLOW ) {
			m_logger.info( m_bundle.getStringFormat( "BZFL00061", objs ) ) ;
		} else if( nHeader == MIProtocol2.IA_REQ_STOP_INVOKE_UNIT_FLOW ) {
			m_logger.info( m_bundle.getStringFormat( "BZFL00059", objs ) ) ;
		}
		
		return retContent ;
	}

	/**
	 * Relays a broker's start, stop or force-stop response to "server" under the matching agent
	 * response header, keeping the content UUID and receiver UUID. Send failures are only logged
	 * at debug level, because there is no caller to return them to.
	 */
	private void process_BA_RES_OPERATION_UNIT_FLOW(MIContent rcvContent) {
		int nHeader = rcvContent.getHeader();
		int nRetHeader = MIProtocol2.HEADER_NOT_DEFINED;
		
		switch( nHeader ) {
		case MIProtocol2.BA_RES_START_UNIT_FLOW:
			nRetHeader = MIProtocol2.AS_RES_START_UNIT_FLOW ;
			break ;
		case MIProtocol2.BA_RES_STOP_UNIT_FLOW:
			nRetHeader = MIProtocol2.AS_RES_STOP_UNIT_FLOW ;
			break ;
		case MIProtocol2.BA_RES_FORCE_STOP_UNIT_FLOW:
			nRetHeader = MIProtocol2.AS_RES_FORCE_STOP_UNIT_FLOW ;
			break ;
		// Any other header sends nothing to "server".
		default:
			return ;
		}
		
		MIContent retContent = MIContent.getBasicContent( nRetHeader, rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true );
		Element retRootEl = retContent.getBody().getRootElement() ;

		CAConnectionManager conn_manager = CAConnectionManager.getInstance() ;
		
		/* biz uid, biz name, biz version, unit uid, unit name, status check */
		Element rcvRootEl = null ;		
		Element rcvBizEl = null ;
		String strBizUUID = null ;
		String strBizName = null ;
		String strVersion = null ;
		int nVersion = 0 ;
		Element rcvBrokerEl = null ;
		Element rcvUnitEl = null ;
		String strUnitUUID = null ;
		String strUnitName = null ;
		String strStatus = null ;
		String strMessage = null ;
		// The catch below takes any RuntimeException, so a version that is absent or not an
		// integer fails here along with missing elements. Missing biz name, unit name or status
		// attributes fail the same way.
		try {
			rcvRootEl = rcvContent.getBody().getRootElement() ;
			rcvBizEl = rcvRootEl.getChild( "biz_flow" ) ;
			strBizUUID = rcvBizEl.getAttributeValue( "uid" ) ;
			strBizName = rcvBizEl.getAttribute( "name" ).getValue() ;
			strVersion = rcvBizEl.getAttributeValue( "version" ) ;
			nVersion = Integer.parseInt( strVersion ) ;
			rcvBrokerEl = rcvBizEl.getChild( "broker" ) ;
			rcvUnitEl = rcvBrokerEl.getChild( "unit_flow" ) ;
			strUnitUUID = rcvUnitEl.getAttributeValue( "uid" ) ;
			strUnitName = rcvUnitEl.getAttribute( "name" ).getValue() ;
			strStatus = rcvUnitEl.getAttribute( "status" ).getValue() ;
			strMessage = rcvUnitEl.getAttributeValue( "message" ) ;
			retRootEl.addContent( ( Element )rcvBizEl.clone() ) ;
		} catch( RuntimeException ex ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "PTCL00003" ) ;
			retContent.setMsgObject( rcvContent.toString() ) ;
	    	m_logger.error( retContent.getMessage() ) ;
			
			try {
				conn_manager.send( "server", retContent ) ;
			} catch( IOException e ) {
		    	m_logger.debug( m_bundle.getStringFormat( "CONN0003", "server", e.toString() ) ) ;
			}
			return ;
		}
		
		String[] objs = new String[4] ;
		objs[0] = strBizName ;
		objs[1] = strUnitName ;			
		// The version is logged in its parsed form, so "007" appears as "7".
		objs[2] = String.valueOf( nVersion ) ;
		objs[3] = strStatus ;
    	m_logger.debug( m_bundle.getStringFormat( "BZFL00020", objs ) ) ; 
		
    	// A response whose unit_flow has no uid adds an entry to the parent CAChild's FlowMonitor
    	// with status "UNDEFINE", whatever status the broker reported. m_parent must therefore be
    	// a CAChild on this path.
    	if( strUnitUUID == null ) {
    		Properties newProp = new Properties() ;
    		newProp.setProperty( "biz_uid", strBizUUID ) ;
    		newProp.setProperty( "biz_name", strBizName ) ;
    		newProp.setProperty( "version", strVersion ) ;
    		newProp.setProperty( "unit_uid", StringUtils.avoidNull( strUnitUUID ) ) ;
    		newProp.setProperty( "unit_name", strUnitName ) ;
    		newProp.setProperty( "status", "UNDEFINE" ) ;
    		newProp.setProperty( "message", StringUtils.avoidNull( strMessage ) ) ;
    		FlowMonitor monitor = ( ( CAChild )m_parent ).getMonitorObject() ;
    		monitor.addMonitroObject( newProp ) ;
    	}
		
		// The relayed response carries a clone of the broker's biz_flow, including the unit status
		// and message attributes.
		try {
			conn_manager.send( "server", retContent ) ;
		} catch( IOException e ) {
	    	m_logger.debug( m_bundle.getStringFormat( "CONN0003", "server", e.toString() ) ) ;
		}
	}
}
