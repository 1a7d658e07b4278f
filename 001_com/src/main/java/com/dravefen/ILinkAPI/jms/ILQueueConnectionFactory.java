/*
 * Connection factory that stores a server ip and port through ILConnectionFactory and hands out a
 * new ILQueueConnection on each call, with or without a user name and password. The factory keeps
 * no record of the connections it returns; sessions are created later on each connection.
 */
package com.dravefen.ILinkAPI.jms;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

/**
  * ILinkJMS 클라이언트 API중, <b>QueueConnectionFactory</b>객체를 구현한 클래스이다.<br>
  * 
  * @see javax.jms.QueueConnectionFactory
  */

public class ILQueueConnectionFactory extends ILConnectionFactory implements QueueConnectionFactory {

	/**
	  * 기본 생성자. default 생성자를 제거하고, ip 주소와 포트번호를 인자로 받는다<br>
	  *
	  * @param ipAddress 서버의 ip 주소
	  * @param port 서버의 port 번호
	  *
	  */

	public ILQueueConnectionFactory(String ipAddress, int port) {
		super(ipAddress, port);
	}

	/** 
	  * ILQueueConnection 객체를 만들어서 반환한다<br> 
	  *
	  * @return 생성된 ILQueueConnection
	  *
	  * @exception JMSException
	  * 
	  * @see javax.jms.QueueConnectionFactory#createQueueConnection()
	  */

	public QueueConnection createQueueConnection() throws JMSException {
		// Every call makes a separate connection object that shares only the factory's address
		// with the others.
		return new ILQueueConnection(super.ipAddress, super.port);
	}

	/** 
	  * ILQueueConnection 객체를 userName과 password정보를 가지고 만들어서 반환한다<br>
	  *
	  * @param userName ILQueueConnection의 userName 부분에 넣을 userName 정보
	  * @param password ILQueueConnection의 passwd 부분에 넣을 password 정보
	  * @return 생성된 ILQueueConnection
	  *
	  * @exception JMSException
	  *
	  * @see javax.jms.QueueConnectionFactory#createQueueConnection(String, String)
	  */

	public QueueConnection createQueueConnection(String userName, String password) throws JMSException {
		// The user name and password go unchanged to the connection constructor.
		return new ILQueueConnection(super.ipAddress, super.port, userName, password);
	}
}
