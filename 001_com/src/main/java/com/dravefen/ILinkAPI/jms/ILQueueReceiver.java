/*
 * Queue receiver that passes its session, queue and optional message selector straight to
 * ILMessageConsumer, which does the receiving. It only adds getQueue, which exposes the stored
 * destination as a Queue.
 */
package com.dravefen.ILinkAPI.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

/**
  * ILinkJMS 클라이언트 API중, <b>QueueReceiver</b>객체를 구현한 클래스이다<br>
  *
  * @see com.dravefen.ILinkAPI.jms.ILMessageConsumer
  * @see javax.jms.QueueReceiver
  *
  */

public class ILQueueReceiver extends ILMessageConsumer implements QueueReceiver {

	/**
	  * 기본 생성자<br>
	  *
	  * @param session receiver가 속한 세션
	  * @param queue 메시지를 받을 큐
	  *
	  */

	protected ILQueueReceiver(ILSession session, Queue queue) {
		super(session, queue);
	}

	/**
	  * 메시지 선택자를 함께 받는 생성자<br>
	  *
	  * @param session receiver가 속한 세션
	  * @param queue 메시지를 받을 큐
	  * @param messageSelector 메시지 선택자
	  *
	  */

	protected ILQueueReceiver(ILSession session, Queue queue, String messageSelector) {
		super(session, queue, messageSelector);
	}

	/**
	  * getQueue method 이다<br>
	  * 이 receiver 에 할당되어 있는 queue 정보를 가져와서 return 한다<br>
	  *
	  * @return 이 receiver 의 Queue
	  * 
	  * @exception JMSException
	  *
	  * @see   javax.jms.QueueReceiver#getQueue()
	  */

	public Queue getQueue() throws JMSException {
		// Returns the superclass's mDestination cast to Queue; both constructors here hand a Queue
		// to the superclass.
		return (Queue)super.mDestination;
	}
}
