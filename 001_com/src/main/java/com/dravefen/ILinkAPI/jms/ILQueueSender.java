/*
 * Queue-side sender of the ILink JMS client that adds nothing to ILMessageProducer; its protected
 * constructor only passes the owning session and target queue up.
 */
package com.dravefen.ILinkAPI.jms;

import javax.jms.Queue;
import javax.jms.QueueSender;

/**
  * ILinkJMS 클라이언트 API중, <b>QueueSender</b>객체를 구현한 클래스이다<br>
  *
  * @see com.dravefen.ILinkAPI.jms.ILMessageProducer
  * @see javax.jms.QueueSender
  *
  */

public class ILQueueSender extends ILMessageProducer implements QueueSender {

	/**
	  * 기본 생성자<br>
	  *
	  * @param session sender가 속한 세션
	  * @param queue 메시지를 보낼 큐
	  *
	  */

	protected ILQueueSender(ILSession session, Queue queue) {
		super(session, queue);
	}
}
