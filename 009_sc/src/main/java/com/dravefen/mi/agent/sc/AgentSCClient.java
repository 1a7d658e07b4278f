package com.dravefen.mi.agent.sc;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MessageQueue;
import com.dravefen.mi.net.MessageQueueManager;
import com.dravefen.mi.net.TCPDataSocket;

import org.apache.log4j.Logger;

/**
 * 연결에 성공한 이후 생성되어 Socket 연결의 기본 형태를 내부적으로 유지하고
 * 모든 전송과 수신을 담당하는 Class
 *
 */
public class AgentSCClient extends TCPDataSocket {
	
	/**
	 * This is the same "default" queue that AgentScriptMain reads, where replies are picked out by
	 * content UUID rather than by arrival order.
	 */
	MessageQueue queue = MessageQueueManager.getInstance().getQueue("default");
	
	private AgentScriptMain m_main = null;
	
	public AgentSCClient(AgentScriptMain main) {
		super(TCP_SOCKET);
		m_main = main;
	}

	/* 
	 * 클라이언트 프로그램이 중지되었을 때 Socket에 대해 필요한 처리를 수행합니다.
	 */
	public void close() {
	}

	/* 
	 * 서버로부터 메시지가 수신되었을 때 기본 큐에 넣어
	 * 메시지를 수신할 수 있도록 처리합니다. 
	 */
	public void onReceive(MIContent content) {
		// Nothing is handled on the receiving thread. Every message, expected or not, waits in the
		// queue.
		queue.put(content);
	}
	
	public AgentScriptMain getContainer() {
		return m_main;
	}
	
	public Logger getLogger() {
		return m_logger;
	}
	
}
