/*
 * run dispatches on the header to one of two handlers and passes the result to returnContent; any
 * other header yields null. Both handlers build a reply addressed to the uid the request was sent
 * to and copy the <broker> element through getBrokerName. Each then acts through
 * CAConnectionManager and blocks in waitFor until the broker reaches the wanted state, which can
 * delay the reply by about 30 seconds.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.agent.tools.BrokerStarter;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MICummunication;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.UUID;

import java.io.IOException;

import org.jdom.Element;

/**
 * Starts (6303) and stops (6323) a local broker for the server and answers 6304 / 6324 with the
 * request's broker element once the broker is online / offline.
 */
public class ControlBrokerAWorker extends AgentWorker {
	public void run() {
		Thread.currentThread().setName("ControlBrokerAWorker") ;
		
		MIContent retContent = null ;
		
		int nHeader = m_content.getHeader() ;
		switch( nHeader ) {
		case MIProtocol2.SA_REQ_BROKER_START:
			retContent = process_SA_REQ_BROKER_START( m_content ) ;
			break ;
		case MIProtocol2.SA_REQ_BROKER_STOP:
			retContent = process_SA_REQ_BROKER_STOP( m_content ) ;
			break ;
		}
		
		returnContent( retContent ) ;
	}
	
	private MIContent process_SA_REQ_BROKER_START( MIContent rcvContent ) {
		MIContent retContent = MIContent.getBasicContent( MIProtocol2.AS_RES_BROKER_START, rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true ) ;
		String strBrokerName = getBrokerName( rcvContent, retContent ) ;
		if( strBrokerName == null ) return retContent ;
		
		CAConnectionManager conn_manager = CAConnectionManager.getInstance() ;
		// A broker that is already online is not started again; the wait below then succeeds on
		// its first check.
		if( !conn_manager.isOnlineByName( strBrokerName ) ) {
			BrokerStarter starter = new BrokerStarter() ;
			try {
				// If the starter fails, the reply is RUNR00015 with the broker name and the error,
				// and the wait is skipped.
				starter.start( strBrokerName, false ) ;
				m_logger.info( m_bundle.getStringFormat( "RUNR00022", strBrokerName ) ) ;
			} catch( IOException e ) {
				m_logger.debug( e ) ;
				retContent.setResult( false ) ;
				retContent.setMsgCode( "RUNR00015" ) ;
				retContent.setMsgObject( strBrokerName, e.toString() ) ;
				m_logger.error( retContent.getMessage() ) ;
				return retContent ;
			}
		}
		
		// Starting the broker does not prove it is up; only its connection, seen by name, does.
		if( !waitFor( strBrokerName, true ) ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "RUNR00008" ) ;
			retContent.setMsgObject( strBrokerName ) ;
			m_logger.debug( retContent.getMessage() ) ;
		}
		return retContent ;
	}
	
	private MIContent process_SA_REQ_BROKER_STOP( MIContent rcvContent ) {
		MIContent retContent = MIContent.getBasicContent( MIProtocol2.AS_RES_BROKER_STOP, rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true ) ;
		String strBrokerName = getBrokerName( rcvContent, retContent ) ;
		if( strBrokerName == null ) return retContent ;
		
		CAConnectionManager conn_manager = CAConnectionManager.getInstance() ;
		MICummunication socket = ( MICummunication )conn_manager.getPeerByName( strBrokerName ) ;
		// A broker that is not connected is already stopped.
		if( socket != null && socket.isConnected() ) {
			// The stop request goes through the connection manager, keyed by the broker's peer
			// uid.
			MIContent sndContent = MIContent.getBasicContent( MIProtocol2.AB_REQ_BROKER_STOP, UUID.next(), socket.getPeerUUID(), true ) ;
			try {
				conn_manager.send( socket.getPeerUUID(), sndContent ) ;
			} catch( IOException e ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "CONN0003" ) ;
				retContent.setMsgObject( strBrokerName, e.toString() ) ;
				m_logger.debug( retContent.getMessage() ) ;
				return retContent ;
			}
			// A failed send has already returned above, so RUNR00007 means the request was sent
			// but the broker did not go offline in time.
			if( !waitFor( strBrokerName, false ) ) {
				retContent.setResult( false ) ;
				retContent.setMsgCode( "RUNR00007" ) ;
				retContent.setMsgObject( strBrokerName ) ;
				m_logger.debug( retContent.getMessage() ) ;
			}
		}
		return retContent ;
	}
	
	/**
	 * Copies the request's broker element into the reply and returns its name, or fails the reply
	 * with PTCL00002 and returns null.
	 */
	private String getBrokerName( MIContent rcvContent, MIContent retContent ) {
		try {
			Element rcvBrokerEl = rcvContent.getBody().getRootElement().getChild( "broker" ) ;
			String strBrokerName = rcvBrokerEl.getAttribute( "name" ).getValue() ;
			// A clone is added because a JDOM element can have only one parent.
			retContent.getBody().getRootElement().addContent( ( Element )rcvBrokerEl.clone() ) ;
			return strBrokerName ;
		} catch( NullPointerException ex ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "PTCL00002" ) ;
			retContent.setMsgObject( rcvContent.toString() ) ;
			m_logger.debug( retContent.getMessage() ) ;
			return null ;
		}
	}
	
	/**
	 * Polls every second, for at most 30, until the broker is online (or offline).
	 */
	private boolean waitFor( String strBrokerName, boolean bOnline ) {
		CAConnectionManager conn_manager = CAConnectionManager.getInstance() ;
		// With 30000 ms counted down by 1000, there are 30 checks, each followed by a one-second
		// sleep, and then the final check below after about 30 seconds; an interrupted sleep only
		// shortens that step.
		for( long lWaitingTime = 30*1000 ; lWaitingTime > 0 ; lWaitingTime -= 1000 ) {
			if( conn_manager.isOnlineByName( strBrokerName ) == bOnline ) return true ;
			try {
				Thread.sleep( 1000 ) ;
			} catch( InterruptedException e ) {}
		}
		return conn_manager.isOnlineByName( strBrokerName ) == bOnline ;
	}
}
