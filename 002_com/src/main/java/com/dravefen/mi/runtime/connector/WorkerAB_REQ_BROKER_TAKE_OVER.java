/*
 * Starts on this runtime the flows listed for another broker named in the request. The broker name
 * must resolve inside the broker instance directory. The flow list is then loaded from that
 * broker's conf/flowlist.xml, and each entry not already started is started from its brxs
 * directory through FlowManagerImpl. A reply is sent after each start attempt and once more at the
 * end, with the request body copied in.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.FlowConstant;
import com.dravefen.mi.runtime.flow.FlowManagerImpl;
import com.dravefen.mi.runtime.flow.list.FileFlowListStorage;
import com.dravefen.mi.runtime.flow.list.FlowListEntity;
import com.dravefen.mi.runtime.flow.list.FlowListStorage;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;

public class WorkerAB_REQ_BROKER_TAKE_OVER extends Worker {
    /**
     * Constructor for WorkerAB_REQ_BROKER_TAKE_OVER
     */
    public WorkerAB_REQ_BROKER_TAKE_OVER(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
    	// One reply object is reused for every send, so a false result and message code set for
    	// one failed flow stay on all later sends, including the final one.
    	MIContent sndContent = getBasicMIContent(AB_REQ_BROKER_TAKE_OVER, rcvContent.getContentUUID(), rcvContent.getReceiverUUID());
		
		Document doc = rcvContent.getBody();
		Element rootElem = doc.getRootElement();
		
		Element brokerElem = rootElem.getChild("broker");
		String brokerName = brokerElem.getAttributeValue("name", "");
		
		if ("".equals(brokerName)){
			
		}

		logger.debug("brokerName : " + brokerName);
		
		// Both paths are canonicalized, so ".." is resolved first. With instance dir /opt/brk,
		// "B1" passes, while "../x" becomes /opt/x and is answered with a false result echoing the
		// request body.
		if (!isWithinBrkInstanceDir(brokerName)) {
			logger.info("Failed to take over broker, invalid broker name: " + brokerName);
			sndContent.setResult(false);
			sndContent.setBody(rcvContent.getBody());
			sendMessage(sndContent);
			return;
		}
		
		String flowListPath = getFlowListPath(brokerName);
		
		// A load failure is only printed, and the loop then runs over whatever the storage lists.
		FlowListStorage flowList = new FileFlowListStorage(flowListPath, "flowlist.xml");
		try {
			flowList.load();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		File brxDir = getBrxDir(brokerName);
		
		Iterator iterator = flowList.list();
		while(iterator.hasNext()){
			FlowListEntity entity = (FlowListEntity) iterator.next();
			
			// Joins the biz and unit keys: bizKey Order and unitKey U1 give Order@U1, the form
			// isStarted and startFlow take.
			String invokeName = entity.getBizKey() + "@" + entity.getUnitKey();
			
			FlowManagerImpl fm;
			
			try {
				Context ctx = getInitialContext();
				fm = (FlowManagerImpl)ctx.lookup("mi/env/etc/flowManager");
			} catch (NamingException e) {
				throw new RuntimeInternalException(e);
			}

			// Flows already running here are skipped and produce no reply.
			if( fm.isStarted(invokeName) ){
				continue;
			}
			
			try {
				int rc = fm.startFlow( brokerName, brxDir, invokeName);
				String msg = invokeName;

				boolean result = false;
				
				msg += " " + FlowConstant.rcToString(rc);
				
				logger.debug(msg);
				
				// Success only logs; the reply sent after it still carries any failure set by an
				// earlier flow.
				if (rc == FlowConstant.RC_SUCCESS) {
					logger.info(msg);
				} else {
					logger.info("Failed to start BizFlow: " + msg);
					sndContent.setResult(false);
					sndContent.setMsgCode("SBF0201E");
					sndContent.setMsgObject( Configurator.getUID(), invokeName, msg );
				}
				
				sendMessage(sndContent);
				
			} catch (Exception e) {
				// An exception from startFlow is reported like a failed return code, with the
				// exception text as the message detail.
				logger.info("Failed to start BizFlow: " + invokeName + " " + e);
				sndContent.setResult(false);
				sndContent.setMsgCode("SBF0201E");
				sndContent.setMsgObject( Configurator.getUID(), invokeName, invokeName + " " + e );
				sendMessage(sndContent);
			}
		}
	
		sndContent.setBody(rcvContent.getBody());

    	sendMessage(sndContent);
    }
    
	/**
	 * Gives <instance dir>/<brokerName>/conf; java.io.File drops the trailing slash.
	 */
	private String getFlowListPath(String brokerName){
		File brkInstanceDir = Configurator.getBrkInstanceDir();
		
		File flowListPath = new File(brkInstanceDir, brokerName + File.separator + "conf" + "/");
		
		return flowListPath.getAbsolutePath();
	}    
	
	/**
	 * A null instance directory is compared as the current directory, the same base new File(null,
	 * name) resolves against. A canonicalization IOException counts as outside.
	 */
	private boolean isWithinBrkInstanceDir(String brokerName){
		File brkInstanceDir = Configurator.getBrkInstanceDir();
		try {
			String basePath = (brkInstanceDir == null ? new File("") : brkInstanceDir).getCanonicalPath();
			String path = new File(brkInstanceDir, brokerName).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return path.equals(basePath) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Same layout as the conf path: <instance dir>/<brokerName>/brxs.
	 */
	private File getBrxDir(String brokerName){
		File brkInstanceDir = Configurator.getBrkInstanceDir();
		
		File brxDir = new File(brkInstanceDir, brokerName + File.separator + "brxs" + "/");
		
		return brxDir;
	}
	
	
}
