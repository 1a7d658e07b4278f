/*
 * Sends flow-tracking data over an IBM MQ queue-manager connection that init opens. Each fire
 * copies the message set's RFH2 parts into one MQ message. It then puts that message on the
 * configured queue under syncpoint and commits. All fires share one queue manager and one
 * single-permit semaphore, so init must succeed before fire. terminate closes the connection.
 */
package com.dravefen.mi.runtime.tracker;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.adapter.MessageSet;
import com.dravefen.mi.runtime.util.ThreadPool;
import com.dravefen.mi.util.Semaphore;

import java.io.IOException;
import java.io.InputStream;

public class DTTFlowTracker implements FlowTracker {
	private String queueMgrName;
	private String queueName;
	private MQQueueManager queueMgr;
	private java.util.Properties mqrc;
	/**
	 * This one permit serialises the open, put and commit steps, because callers share a single
	 * queue-manager connection.
	 */
	private Semaphore semaphore = new Semaphore(1);
	private Logger logger = LoggerManager.getLogger("FlowTracker");
	private com.dravefen.util.Properties config;

	private boolean initialed;

	private ThreadGroup tg = new ThreadGroup("DTTTracker_POOL");
	private ThreadPool pools;
	private static final int DEFAULT_POOL_SIZE = 50;

	protected MQQueue openQueue(String qname, int option) throws MQException {
		MQQueue queue = null;

		queue = queueMgr.accessQueue(qname, option);
		return queue;
	}

	/**
	 * Requires a non-empty queueMgrName; queueName defaults to empty. mqrc maps MQ reason codes,
	 * held as strings, to messages. If the resource is missing, mqrc is an empty map, so error
	 * logs then carry a null message.
	 */
	public void init(com.dravefen.util.Properties config) throws Exception {
		this.config = config;

		this.pools = new ThreadPool("DTTTracker_POOL", this.tg, config.getIntProperty("maxPoolSize", DEFAULT_POOL_SIZE), true);

		queueMgrName = config.getProperty("queueMgrName", "");
		queueName = config.getProperty("queueName", "");

		if (queueMgrName.length() == 0)
			throw new Exception("Must define queue manager name.");

		try {
			mqrc = new java.util.Properties();
			InputStream mqrcIs =
				this.getClass().getResourceAsStream("mqrc.properties");
			if (mqrcIs == null)
				throw new IOException("mqrc.properties not found");
			mqrc.load(mqrcIs);
		} catch (IOException e) {
			logger.warn("Can't load mqrc.properties");

			mqrc = new java.util.Properties();
		}

		// If the connection fails, this throws out of init and initialed stays false.
		queueMgr = new MQQueueManager(queueMgrName);
		logger.debug("Connected to event queue manager: " + queueMgrName);
		initialed = true;
	}

	/**
	 * The worker runs on the calling thread, so fire returns only after the put and commit have
	 * finished or failed.
	 */
	public void fire(MessageSet msgSet) {
		SendWorker worker = new SendWorker(msgSet);
		
		worker.run();
		
		logger.debug("Fire tracking data.");
	}

	public void terminate() {
		try {
			if (queueMgr != null)
				queueMgr.close();
		} catch (MQException ex) {
			int reasonCode = ex.reasonCode;
			String errorMsg = 
				mqrc.getProperty(String.valueOf(reasonCode));
			logger.error(errorMsg, ex);
		} catch (Exception ex) {
			logger.error("DTTFlowTracker:terminate: " + ex.toString(), ex);
		}
	}

	class SendWorker implements Runnable {
		private MessageSet msgSet;

		SendWorker(MessageSet msgSet) {
			this.msgSet = msgSet;
		}

		public void run() {
			MQQueue eventQueue = null;
			boolean acquired = false;

			try {
				MQMessage mqMsg = new MQMessage();

				msgSet.getRootElement();
				
				boolean fireSignal = false;
				// Every RFH2 format is written into the same message by getBytes. fireSignal
				// becomes true if at least one such format is found.
				for (int i = 0; i < msgSet.getFormatCount(); i++) {
					if (msgSet.getFormat(i).equals("RFH2")) {
						// RFH2 header format
						if (mqMsg.format.compareTo("MQHRF2  ") != 0) {
							mqMsg.format = "MQHRF2  ";
						}
						msgSet.getBytes(i, mqMsg, false);
						fireSignal = true;
					}
				}
				
				if (fireSignal) {
					// acquired records whether the permit was taken, so the finally block releases
					// only a permit this call holds.
					semaphore.acquire();
					acquired = true;
			
					// open for output
					int optionOutputq = 16;
			
					eventQueue = openQueue(queueName, optionOutputq);
			
					MQPutMessageOptions pmo = new MQPutMessageOptions();
					// put under syncpoint, committed below
					pmo.options |= 2;

					mqMsg.format = "MQHRF2  ";
					
					eventQueue.put(mqMsg, pmo);
					eventQueue.close();
			
					// The put was made under syncpoint, so it becomes visible only after this
					// commit.
					queueMgr.commit();
				}
			} catch (MQException ex) {
				int reasonCode = ex.reasonCode;
				String errorMsg = mqrc.getProperty(String.valueOf(reasonCode));
				logger.error(errorMsg, ex);
				return;
			} catch (Throwable err) {
				logger.error("DTTFlowTracker::fire: "+err.toString(), err);

				return;
			} finally {
				// The queue is still open here only when a step after the open failed.
				if (eventQueue != null && eventQueue.isOpen()) {
					try {
						eventQueue.close();
					} catch (MQException e) {
						logger.warn("DTTFlowTracker:fire:eventQueue.close", e);						
					}
				}

				if (acquired)
					semaphore.release();
			}
		}
	}
}
