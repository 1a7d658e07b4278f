/*
 * run passes the two shell forms to one handler and the file form to process_SA_REQ_SEND_FILE,
 * then hands the reply to returnContent; the reply is null for 16003. The shell handler first
 * finds the command, turning any missing part into PTCL00002. Only then does it run the command,
 * and an IOException becomes EXSH00002 with the command and the error.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.FileUtils;
import com.dravefen.util.ShellExecutor;

import java.io.File;
import java.io.IOException;

import org.jdom.Element;

/**
 * Runs a shell command for the server: 913 runs the text of <shell>, 916 runs the attached
 * script file; both answer 914 with the command's output (as ShellExecutor returns it) in
 * <shell>. 16003 stores the attached files in the directory named by <file path>, or in the
 * agent's temp directory, and answers nothing.
 */
public class ExecuteShellAWorker extends AgentWorker {
	public void run() {
		Thread.currentThread().setName("ExecuteShellAWorker") ;
		
		MIContent retContent = null ;
		
		int nHeader = m_content.getHeader() ;
		switch( nHeader ) {
		case MIProtocol2.SA_REQ_EXECUTE_SHELL:
		case MIProtocol2.SA_REQ_EXECUTE_SHELL_WITH_FILE:
			retContent = process_SA_REQ_EXECUTE_SHELL( m_content ) ;
			break ;
		case MIProtocol2.SA_REQ_SEND_FILE:
			process_SA_REQ_SEND_FILE( m_content ) ;
			break ;
		}
		
		returnContent( retContent ) ;
	}
	
	private MIContent process_SA_REQ_EXECUTE_SHELL( MIContent rcvContent ) {
		MIContent retContent = MIContent.getBasicContent( MIProtocol2.AS_RES_EXECUTE_SHELL, rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true ) ;
		String strCommand = null ;
		try {
			if( rcvContent.getHeader() == MIProtocol2.SA_REQ_EXECUTE_SHELL ) {
				strCommand = rcvContent.getBody().getRootElement().getChildText( "shell" ) ;
				// getChildText gives null when <shell> is absent, and the NullPointerException
				// thrown here takes the same PTCL00002 path as a missing body.
				if( strCommand == null ) throw new NullPointerException() ;
			} else {
				if( rcvContent.getFileCount() == 0 ) throw new NullPointerException() ;
				// For the script form the file name is only the command text shown in an error
				// message; the attached file is what runs.
				strCommand = rcvContent.getFileName( 0 ) ;
			}
		} catch( NullPointerException ex ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "PTCL00002" ) ;
			retContent.setMsgObject( rcvContent.toString() ) ;
			m_logger.debug( retContent.getMessage() ) ;
			return retContent ;
		}
		
		// The <shell> element is attached before the command runs, so a failed run still answers
		// with an empty <shell>.
		Element shellEl = new Element( "shell" ) ;
		retContent.getBody().getRootElement().addContent( shellEl ) ;
		try {
			// shellExecute4 deletes the script file when it is done.
			if( rcvContent.getHeader() == MIProtocol2.SA_REQ_EXECUTE_SHELL )
				shellEl.setText( ShellExecutor.shellExecute2( strCommand, true ) ) ;
			else
				shellEl.setText( ShellExecutor.shellExecute4( rcvContent.getFile( 0 ), true ) ) ;
		} catch( IOException e ) {
			retContent.setResult( false ) ;
			retContent.setMsgCode( "EXSH00002" ) ;
			retContent.setMsgObject( strCommand, e.toString() ) ;
			m_logger.error( retContent.getMessage() ) ;
		}
		return retContent ;
	}
	
	private void process_SA_REQ_SEND_FILE( MIContent rcvContent ) {
		String strPath = null ;
		try {
			strPath = rcvContent.getBody().getRootElement().getChild( "file" ).getAttributeValue( "path" ) ;
		} catch( NullPointerException ex ) {
			// no target named: the temp directory
		}
		// An empty path attribute also falls back to the temp directory.
		if( strPath == null || strPath.length() == 0 ) strPath = System.getProperty( "agent.temp.path" ) ;
		
		File dir = new File( strPath ) ;
		dir.mkdirs() ;
		for( int x = 0 ; x < rcvContent.getFileCount() ; x++ ) {
			File file = rcvContent.getFile( x ) ;
			try {
				// Each file keeps its own name in the target directory. The received file is
				// deleted in finally whether or not the copy worked, so a failed file is only
				// logged.
				FileUtils.copyFile( file, new File( dir, file.getName() ).getAbsolutePath() ) ;
				m_logger.info( m_bundle.getStringFormat( "EXSH00003", file.getName(), dir.getAbsolutePath() ) ) ;
			} catch( IOException e ) {
				m_logger.error( m_bundle.getStringFormat( "EXSH00001", file.getName(), e.toString() ) ) ;
			} finally {
				file.delete() ;
			}
		}
	}
}
