/*
 * Sends flow-tracking data as JMS bytes messages through a transacted session on a connection made
 * by the ILConnectionFactory. init only reads settings; the first fire opens the connection. Each
 * fire copies the first RFH2 part of the message set and sends it to every configured queue. It
 * then commits once. The shared session is guarded by a single-permit semaphore. On a JMS failure,
 * fire reconnects and resends once. terminate closes the session and then the connection.
 */
package com.dravefen.mi.runtime.tracker;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.dravefen.ILinkAPI.jms.ILConnectionFactory;
import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.adapter.MessageSet;
import com.dravefen.mi.util.Semaphore;
import com.dravefen.util.Properties;
import com.dravefen.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

/**
 * 이 클래스는 설정 속성을 통해 다음과 같은 인자를 받습니다.<br>
 * queueMgrName : iLink Queue Manager 이름<br>
 * queueMgrAddr : iLink Queue Manager 주소<br>
 * queueMgrPort : iLink Queue Manager 포트<br>
 * queueName : DTT Queue 이름 (쉼표로 구분)<br>
 * <br>
 *
 */
public class DTTFlowTrackerForILink implements FlowTracker {

	private String queueMgrName;
	private String queueMgrAddr;
	private int queueMgrPort;
	/**
	 * Any presistent setting other than "PERSISTENT" switches sends to non-persistent delivery.
	 */
	private int persistentInt = DeliveryMode.PERSISTENT;
	private Connection con = null;
	private Session session;
	private Logger logger = LoggerManager.getLogger("DTTFlowTrackerForILink");

	private Sync semaphore = new Semaphore(1);

	/**
	 * Is false until the first connect and after a failed reconnect; fire then connects again on
	 * its next call.
	 */
	private volatile boolean connected = false;

	private String[] queueNameList;

	/**
	 * Closes any existing connection and session before opening new ones, so a reconnect leaves no
	 * old session behind. Sends on this transacted session take effect only when sendMessage
	 * commits.
	 */
	private void connectToILink(String queueMgrName, String queueMgrAddr,
			int queueMgrPort) throws JMSException {
		
		if (con != null) {
			try {
				con.close();
			} catch (JMSException e1) {
				logger.trace("[DTTFlowTrackerForILink] connection.close "
						+ e1.toString());
			}
			con = null;
		}
		if (session != null) {
			try {
				session.close();
			} catch (Exception e2) {
				logger.trace("[DTTFlowTrackerForILink] session.close"
						+ e2.toString());
			}
			session = null;
		}

		ConnectionFactory factory = new ILConnectionFactory(queueMgrAddr,
				queueMgrPort);
		con = factory.createConnection();
		
		// transacted session; the acknowledge mode is not used
		session = con.createSession(true, 0);
		con.start();
		connected = true;
		logger.debug("[DTTFlowTrackerForILink] Connection established");
	}

	/**
	 * Returns the provider's linked cause when present; otherwise it returns ex itself, and null
	 * for a null input.
	 */
	private Exception getJMSLinkedException(JMSException ex) {
		if (ex == null) return null;
		
		if (ex.getLinkedException() != null) {
			return ex.getLinkedException();
		}
		
		return ex;
	}
	
	/**
	 * Drops pieces that are null or empty after trimming and copies the rest into an array of
	 * exactly count entries. For example, the pieces "A", "" and "B" give count 2 and the result
	 * {"A", "B"}.
	 */
	public String[] getQueueNames(String queueNameParam) {
		String[] slpits = StringUtils.split(queueNameParam, ",");
		String[] tmp = new String[slpits.length];
		
		int count = 0;
		for (int i = 0; i < slpits.length; i ++) {
			slpits[i] = StringUtils.trim(slpits[i]);
			if (slpits[i] != null && slpits[i].length() > 0) tmp[count ++] = slpits[i];
		}
		
		String[] res = new String[count];
		System.arraycopy(tmp, 0, res, 0, count);
		
		return res;
	}

	/**
	 * The address defaults to localhost and the port to 9999. queueNameList can end up empty, and
	 * then a send reaches no queue but still commits.
	 */
	public void init(com.dravefen.util.Properties config) throws Exception {
		queueMgrName = config.getProperty("queueMgrName", "");
		queueMgrAddr = config.getProperty("queueMgrAddr", "localhost");
		queueMgrPort = config.getIntProperty("queueMgrPort", 9999);
		
		String queueName = config.getProperty("queueName", "");
		queueNameList = getQueueNames(queueName);
		
		String persistent = config.getProperty("presistent", "PERSISTENT");
		if (!persistent.equals("PERSISTENT")) persistentInt = DeliveryMode.NON_PERSISTENT;
		
		if (queueMgrName.length() == 0)
			throw new Exception("Must define queue manager name.");

		// the connection is made when the first message is sent.
	}

	/**
	 * msgSet에서 RFH2 format을 찾아서 설정된 모든 큐로 전송한다. RFH2 format이 없는 경우
	 * 전송하지 않는다.
	 * 
	 * @param msgSet com.dravefen.mi.adapter.msgSet type
	 */
	public void fire(MessageSet msgSet) {
		logger.debug("Fire tracking data.");
		ByteArrayOutputStream outputStream = null;
		boolean fireSignal = false;
		boolean acquired = false;
		
		try {
			// Taken before the connection check, so only one caller at a time connects or uses the
			// shared session.
			semaphore.acquire();
			acquired = true;
			if (!connected) {
				try {
					connectToILink(queueMgrName, queueMgrAddr, queueMgrPort);
				} catch (JMSException ex) {
					loggingException(ex);
					connected = false;
					return;
				}
			}

			outputStream = new ByteArrayOutputStream();
			DataOutput dataOutput = new DataOutputStream(outputStream);

			msgSet.getRootElement();
			// Only the first RFH2 format is written, because the loop breaks after it. Without an
			// RFH2 part, nothing is sent.
			for (int i = 0; i < msgSet.getFormatCount(); i++) {
				if (msgSet.getFormat(i).equals("RFH2")) {
					msgSet.getBytes(i, dataOutput, false);
					outputStream.flush();

					fireSignal = true;
					break;
				}
			}
			if (fireSignal) {
				sendMessage(outputStream);
			}
		} catch (JMSException ex) {
			// reconnect once and resend
			loggingException(ex);
			try {
				connectToILink(queueMgrName, queueMgrAddr, queueMgrPort);
				connected = true;
				if (fireSignal) {
					sendMessage(outputStream);
				}
			} catch (JMSException ex1) {
				loggingException(ex1);
				connected = false;
				return;
			}
		} catch (Throwable e) {
			logger.error("[DTTFlowTrackerForILink]fire: " + e.toString(), e);
			if (logger.isTraceEnabled()) {
				logger.trace(
						"[DTTFlowTrackerForILink]fire: " + e == null ? ""
								: e.toString(), e);
			}
		} finally {
			// Runs on every return path, including the early returns above, once the permit is
			// taken.
			if (acquired)
				semaphore.release();
		}
	}

	/**
	 * Logs the linked provider exception when there is one, at error level, and again at trace
	 * level with its stack.
	 */
	private void loggingException(JMSException ex) {
		Exception e = getJMSLinkedException(ex);
		logger.error("[DTTFlowTrackerForILink]fire: " + e == null ? ""
				: e.toString());
		if (logger.isTraceEnabled()) {
			logger.trace("[DTTFlowTrackerForILink]fire: " + e == null ? ""
					: e.toString(), e);
		}
	}

	/**
	 * The same byte array goes to each queue. A single commit after all sends makes the message
	 * appear on every queue together, or on none if a send throws first.
	 */
	private void sendMessage(ByteArrayOutputStream outputStream)
			throws JMSException {
		
		byte[] putData = outputStream.toByteArray();
		for (int i = 0; i < queueNameList.length; i ++) {
			sendMessage0(putData, queueNameList[i]);			
		}
		session.commit();
	}
	
	/**
	 * A producer is made per queue and closed in finally. A close failure is only warned about, so
	 * it does not replace an exception from send.
	 */
	private void sendMessage0(byte[] putData, String queueNameParam)
	throws JMSException {
		MessageProducer producer = null;
		try {
			Queue queue = session.createQueue(queueNameParam);
			producer = session.createProducer(queue);
			producer.setDeliveryMode(persistentInt);

			BytesMessage bytesMessage = session.createBytesMessage();
			bytesMessage.writeBytes(putData);
			producer.send(bytesMessage);
		} finally {
			try {
				if (producer != null) {
					producer.close();
				}
			} catch (Exception ex) {
				logger.warn("[DTTFlowTrackerForILink]fire:producer.close "
						+ ex.toString(), ex);
			}
		}
	}

	/** 
	 * 지정되어 있는 Queue Manager와의 세션과 연결을 종료한다. 
	 */
	public void terminate() throws Exception {
		try {
			if (session != null) {
				session.close();
			}
			logger.debug("[DTTFlowTrackerForILink] closed queue session.");
		} catch (JMSException e) {
			logger.error("[DTTFlowTrackerForILink] Error in closing session.",
					e);
		}

		try {
			if (con != null) {
				con.close();
			}
			logger.debug("[DTTFlowTrackerForILink] closed queue connection.");
		} catch (JMSException e) {
			logger.error(
					"[DTTFlowTrackerForILink] Error in closing connection.", e);
		}

		logger.debug("[DTTFlowTrackerForILink] Terminated");
	}
}
