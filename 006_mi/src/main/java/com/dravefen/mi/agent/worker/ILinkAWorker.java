/*
 * run handles one header per worker and passes the content it built, or null for 15042, to
 * returnContent. The three server-control cases build their 15036 status report with
 * getStatusContent before acting, so a failure can still mark it. setFailure does that by setting
 * the result to false, filling in the code and object, and logging the message.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.MIException;
import com.dravefen.mi.agent.resource.ILinkAManager;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

/**
 * Controls the local ILink server through ILinkAManager. Start (15003), stop (15006) and upgrade
 * with an attached zip (15023, or 15044 answering the agent's 15043) each end with a 15036
 * status report <ilink status> to the server, under the request's content UUID. 15035 asks the
 * server for the upgrade file (15043), 15042 is logged, and 15052 is answered with 15053
 * <ilink link_home> and the OS information.
 */
public class ILinkAWorker extends AgentWorker {
	public void run() {
		Thread.currentThread().setName("ILinkAWorker") ;
		
		MIContent retContent = null ;
		ILinkAManager manager = ILinkAManager.getInstance() ;
		
		int nHeader = m_content.getHeader() ;
		switch( nHeader ) {
		case MIProtocol2.SA_REQ_START_ILINK_SERVER:
			retContent = getStatusContent( "start" ) ;
			try {
				manager.startLinkServer() ;
			} catch( IOException e ) {
				// An IOException is reported as LINK00003; an MIException brings its own message
				// code.
				setFailure( retContent, "LINK00003", e.toString() ) ;
			} catch( MIException e ) {
				setFailure( retContent, e.getMsgCode(), e.toString() ) ;
			}
			break ;
		case MIProtocol2.SA_REQ_STOP_ILINK_SERVER:
			retContent = getStatusContent( "stop" ) ;
			// stopILinkServer signals failure by returning false, which is reported as LINK00002.
			if( !manager.stopILinkServer() )
				setFailure( retContent, "LINK00002", "ILinkServer" ) ;
			break ;
		case MIProtocol2.SA_REQ_UPGRADE_ILINK_WITH_FILE:
		case MIProtocol2.SA_RES_ILINK_UPGRADE:
			retContent = getStatusContent( "upgrade" ) ;
			File zipFile = m_content.getFile( 0 ) ;
			// Without an attached file the upgrade is reported as failed with PTCL00002, and the
			// manager is not called.
			if( zipFile == null ) {
				setFailure( retContent, "PTCL00002", m_content.toString() ) ;
				break ;
			}
			// Once a zip is present the report stays successful, and the zip is deleted after
			// updateLinkFile returns.
			manager.updateLinkFile( zipFile ) ;
			zipFile.delete() ;
			break ;
		case MIProtocol2.SA_REQ_UPGRADE_ILINK:
			retContent = MIContent.getBasicContent( MIProtocol2.AS_REQ_ILINK_UPGRADE, m_content.getContentUUID(), "server", true ) ;
			if( m_content.getBody() != null ) {
				List list = m_content.getBody().getRootElement().getChildren() ;
				for( int x = 0 ; x < list.size() ; x++ )
					retContent.getBody().getRootElement().addContent( ( Element )( ( Element )list.get( x ) ).clone() ) ;
			}
			break ;
		case MIProtocol2.SA_RES_ILINK_VERSION_INFO:
			m_logger.info( m_content.toString() ) ;
			break ;
		case MIProtocol2.SA_REQ_ILINK_VERSION:
			retContent = MIContent.getBasicContent( MIProtocol2.AS_RES_ILINK_VERSION, m_content.getContentUUID(), m_content.getReceiverUUID(), true ) ;
			Element ilinkEl = new Element( "ilink" ) ;
			// String.valueOf turns an unset link.home into the text "null", so the attribute is
			// always present.
			ilinkEl.setAttribute( "link_home", String.valueOf( System.getProperty( "link.home" ) ) ) ;
			Properties prop = manager.getOSInfo() ;
			for( Enumeration e = prop.propertyNames() ; e.hasMoreElements() ; ) {
				// Every OS property becomes an attribute of <ilink> under its own name.
				String strName = ( String )e.nextElement() ;
				ilinkEl.setAttribute( strName, prop.getProperty( strName ) ) ;
			}
			retContent.getBody().getRootElement().addContent( ilinkEl ) ;
			break ;
		}
		
		returnContent( retContent ) ;
	}
	
	private MIContent getStatusContent( String strStatus ) {
		MIContent content = MIContent.getBasicContent( MIProtocol2.AS_REQ_UPDATE_LINK_STATUS, m_content.getContentUUID(), "server", true ) ;
		Element ilinkEl = new Element( "ilink" ) ;
		ilinkEl.setAttribute( "status", strStatus ) ;
		content.getBody().getRootElement().addContent( ilinkEl ) ;
		return content ;
	}
	
	private void setFailure( MIContent content, String strCode, String strObj ) {
		content.setResult( false ) ;
		content.setMsgCode( strCode ) ;
		content.setMsgObject( strObj ) ;
		m_logger.error( content.getMessage() ) ;
	}
}
