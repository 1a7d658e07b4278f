/*
 * Queue-flavoured connection built on ILConnection's server address and session list.
 * createQueueSession checks the acknowledge mode, builds an ILQueueSession aimed at the same ip
 * and port, connects it, records it in sessionList and starts it if the connection is already
 * started. The state it shares with the parent is ipAddress, port, sessionList and mIsStarted.
 * Session creation is synchronized on the connection, so adding to the list and checking the
 * started flag happen together. Connection consumers are not supported and raise an unchecked
 * exception.
 */
package com.dravefen.ILinkAPI.jms;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;

/**
  * ILinkJMS 클라이언트 API중, <b>QueueConnection</b>객체를 구현한 클래스이다.<br>
  * 
  * @see javax.jms.QueueConnection
  */

public class ILQueueConnection extends ILConnection implements QueueConnection {

	/**
	  * 기본 생성자<br>
	  *
	  * @param ipAddress 서버의 ip 주소
	  * @param port 서버의 접속 포트 번호
	  *
	  */
	protected ILQueueConnection(String ipAddress, int port) {
		super(ipAddress, port);
	}

	/**
	  * 사용자 정보를 함께 받는 생성자<br>
	  *
	  * @param ipAddress 서버의 ip 주소
	  * @param port 서버의 접속 포트 번호
	  * @param userName JMSXUserID에 기록할 userName
	  * @param passwd 사용자의 password
	  *
	  */

	protected ILQueueConnection(String ipAddress, int port, String userName, String passwd) {
		super(ipAddress, port, userName, passwd);
	}

	/**
	  * 큐 세션을 만드는 메소드이다<br>
	  * Queue session에서는 Transacted session을 지정할 수 있다<br>
	  * 따라서 transacted인 경우는 무조건 세션을 만들고<br>
	  * Transacted session이 아닌 경우에는 acknowledgeMode값이 AUTO, CLIENT, DUPS_OK 중 하나일 때만 세션을 만든다<br>
	  * 만든 세션은 서버에 접속시킨 뒤 member variable sessionList에 저장해 놓는다<br>
	  *
	  * @param transacted 만들고자하는 세션이 transacted인지 아닌지를 지정한다
	  * @param acknowledgeMode 만들고자하는 세션의 acknowledgeMode를 지정한다
	  * @return 생성된 QueueSession
	  * @exception JMSException 주어지는 acknowledgeMode값이 올바르지 않은 경우<br>
	  *            세션을 만드는 것과 관련된 내부 문제가 생긴 경우
	  *
	  * @see javax.jms.QueueConnection#createQueueSession(boolean, int)
	  */

	public synchronized QueueSession createQueueSession(boolean transacted, int acknowledgeMode) throws JMSException {
		// The mode is checked only for non-transacted sessions; a transacted session is accepted
		// with any value. For example, transacted=true with mode 0 passes, while transacted=false
		// with mode 0 throws.
		if ((transacted == false) && (acknowledgeMode != Session.AUTO_ACKNOWLEDGE) && (acknowledgeMode != Session.CLIENT_ACKNOWLEDGE) && (acknowledgeMode != Session.DUPS_OK_ACKNOWLEDGE)) {
			throw new JMSException("Please check the acknowledgeMode field value.");
		}

		ILQueueSession newILQueueSession = new ILQueueSession(this, super.ipAddress, super.port, transacted, acknowledgeMode);
		// Any failure while connecting is rethrown as a JMSException with a fixed message, and the
		// session is then never added to sessionList.
		try {
			((ILSession)newILQueueSession).connect();
		}
		catch(Exception e) {
			throw new JMSException("Cannot create the session.");
		}
		super.sessionList.add(newILQueueSession);
		// A session created after the connection was started is started at once so its state
		// matches the connection's.
		if (super.mIsStarted) newILQueueSession.start();
		return newILQueueSession;
	}

	/**
	  * ILinkJMS API에서는 구현하지 않으므로 예외를 발생시킨다<br>
	  *
	  * @param queue 사용하지 않음
	  * @param messageSelector 사용하지 않음
	  * @param sessionPool 사용하지 않음
	  * @param maxMessages 사용하지 않음
	  *
	  * @exception java.lang.UnsupportedOperationException 항상 예외를 발생시킨다
	  *
	  * @see javax.jms.QueueConnection#createConnectionConsumer(Queue, String, ServerSessionPool, int)
	  */

	public synchronized ConnectionConsumer createConnectionConsumer(Queue queue, String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException {
		// This throws an unchecked exception, not a JMSException, so callers catching only
		// JMSException will not see it.
		throw new UnsupportedOperationException();
	}
}
