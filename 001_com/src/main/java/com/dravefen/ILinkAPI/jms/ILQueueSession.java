/*
 * Queue session that groups the receivers and senders made through one connection.
 * ILQueueConnection builds it with its own ip, port, transacted flag and acknowledge mode, then
 * calls connect, so this constructor itself does no server work. The factory methods create
 * ILQueueReceiver or ILQueueSender objects bound to this session and return them without keeping
 * them in any list here.
 */
package com.dravefen.ILinkAPI.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

/**
  * ILinkJMS 클라이언트 API중, <b>QueueSession</b>객체를 구현한 클래스이다<br>
  * 세션이란 JMSSession을 구현한 것이다<br>
  * 실질적으로 Message의 흐름을 컨트롤하는 것은 아니고,<br>
  * 단지 connection 하나의 connection을 통해서 생성된 object들을 그루핑하는 역할을 할 뿐이다<br>
  *
  */

public class ILQueueSession extends ILSession implements QueueSession {

	/** 
	  * 기본 생성자. 서버에 로그인을 시도하지 않고<br>
	  * 단순히 인스턴스만을 생성한다<br>
	  * 
	  * @param parentConnection 세션을 만든 ILConnection
	  *
	  */

	protected ILQueueSession(ILConnection parentConnection, String ipAddress, int port, boolean transacted, int acknowledgeMode) {
		// No acknowledge-mode check happens here; ILQueueConnection.createQueueSession validates
		// the mode before calling this constructor.
		super(parentConnection, ipAddress, port, transacted, acknowledgeMode);
	}

	/** 
	  * 큐 receiver를 생성해준다<br> 
	  * 이 메소드로는 선택자를 넣을 수 없다<br>
	  *
	  * @return 생성된 ILQueueReceiver 객체
	  *
	  * @exception JMSException 
	  *
	  * @see javax.jms.QueueSession#createReceiver(Queue)
	  */

	public QueueReceiver createReceiver(Queue queue) throws JMSException {
		return new ILQueueReceiver(this, queue);
	}

	/** 
	  * 메시지 선택자를 가진 큐 receiver를 생성해준다<br> 
	  *
	  * @return 생성된 ILQueueReceiver 객체
	  *
	  * @exception JMSException 
	  *
	  * @see javax.jms.QueueSession#createReceiver(Queue, String)
	  */

	public QueueReceiver createReceiver(Queue destination, String messageSelector) throws JMSException {
		// The selector string is passed to the receiver unchanged.
		return new ILQueueReceiver(this, destination, messageSelector);
	}

	/** 
	  * 큐 sender를 생성해준다<br> 
	  *
	  * @param queue sender가 메시지를 전달할 큐
	  *
	  * @return 생성된 ILQueueSender 객체
	  *
	  * @exception JMSException 
	  *
	  * @see javax.jms.QueueSession#createSender(Queue)
	  */

	public QueueSender createSender(Queue queue) throws JMSException {
		return new ILQueueSender(this, queue);
	}
}
