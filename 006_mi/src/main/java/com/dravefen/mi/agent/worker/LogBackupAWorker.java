/*
 * run builds the reply for the header and lets zipLogDir zip the chosen directory into the agent's
 * temp directory and attach the zip. It then sends the reply through returnContent. Any failure
 * leaves the reply with result false and no file.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.CompressHelper;
import com.dravefen.util.UUID;

import java.io.File;

import org.jdom.Element;

/**
 * Sends log files to the server: 13002 zips the agent's log directory and answers 13003, 13012
 * zips the log directory of the broker named in <broker name> and answers 13013. The zip is
 * attached to the reply and named in <log fname>.
 */
public class LogBackupAWorker extends AgentWorker {
	public void run() {
		Thread.currentThread().setName("LogBackupAWorker") ;
		
		MIContent retContent = null ;
		File zipFile = null ;
		
		int nHeader = m_content.getHeader() ;
		switch( nHeader ) {
		case MIProtocol2.SA_REQ_AGENT_LOG_FILE:
			retContent = MIContent.getBasicContent( MIProtocol2.AS_RES_AGENT_LOG_FILE, m_content.getContentUUID(), m_content.getReceiverUUID(), true ) ;
			zipFile = zipLogDir( new File( System.getProperty( "agent.log.path" ) ), System.getProperty( "mi.name" ), retContent ) ;
			break ;
		case MIProtocol2.SA_REQ_BROKER_LOG_FILE:
			retContent = MIContent.getBasicContent( MIProtocol2.AS_RES_BROKER_LOG_FILE, m_content.getContentUUID(), m_content.getReceiverUUID(), true ) ;
			try {
				Element rcvBrokerEl = m_content.getBody().getRootElement().getChild( "broker" ) ;
				String strBrokerName = rcvBrokerEl.getAttribute( "name" ).getValue() ;
				retContent.getBody().getRootElement().addContent( ( Element )rcvBrokerEl.clone() ) ;
				// A broker's logs are read from broker.brks.path/<broker name>/log.
				File logDir = new File( new StringBuffer().append( System.getProperty( "broker.brks.path" ) ).append( File.separator )
						.append( strBrokerName ).append( File.separator ).append( "log" ).toString() ) ;
				zipFile = zipLogDir( logDir, strBrokerName, retContent ) ;
			} catch( NullPointerException ex ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "PTCL00002" ) ;
				retContent.setMsgObject( m_content.toString() ) ;
				m_logger.debug( retContent.getMessage() ) ;
			}
			break ;
		}
		
		returnContent( retContent ) ;
		// The zip is deleted only after returnContent, because the reply carries it as an
		// attachment.
		if( zipFile != null ) zipFile.delete() ;
	}
	
	private File zipLogDir( File logDir, String strName, MIContent retContent ) {
		// A missing log directory answers LGBU00003 and returns null, so nothing is attached or
		// deleted.
		if( !logDir.isDirectory() ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "LGBU00003" ) ;
			retContent.setMsgObject( logDir.getAbsolutePath() ) ;
			m_logger.error( retContent.getMessage() ) ;
			return null ;
		}
		
		// For an agent named A the file is A_log_<generated id>.zip; the generated id keeps two
		// requests for the same logs from writing the same file.
		File zipFile = new File( System.getProperty( "agent.temp.path" ), strName + "_log_" + UUID.next() + ".zip" ) ;
		try {
			new CompressHelper().zipMultiple( logDir.listFiles(), zipFile.getAbsolutePath() ) ;
		} catch( Exception e ) {
			// A failed zip is deleted here and null is returned, so run has nothing left to
			// delete.
			zipFile.delete() ;
			retContent.setResult( false ) ;
			retContent.setMsgCode( "LGBU00001" ) ;
			retContent.setMsgObject( logDir.getAbsolutePath(), e.toString() ) ;
			m_logger.error( retContent.getMessage() ) ;
			return null ;
		}
		
		Element logEl = new Element( "log" ) ;
		logEl.setAttribute( "fname", zipFile.getName() ) ;
		retContent.getBody().getRootElement().addContent( logEl ) ;
		retContent.addFile( zipFile ) ;
		return zipFile ;
	}
}
