package com.dravefen.mi.net;

import com.dravefen.util.UUID;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLSocket;

import org.jdom.Element;

/**
 * Every message starts with a 4-byte big-endian transfer type. 1 is a ping with nothing after it,
 * and 2 is followed by a serialized MIContent. Content with header 997 carries the peer's content
 * version.
 */
public abstract class TCPDataSocket extends TCPSocketBase {
	protected volatile String m_strPeerContentVersoin = null; //Socket에 따라 다르게 적용
	protected boolean m_bSending = false;

	/**
	 * Creates an instance of this class by setting the given parameters.
	 * 
	 * @param nSocketType
	 *            TCPDataSocket.TCP_SOCKET, TCPDataSocket.SSL_TCP_SOCKET
	 * 
	 */
	protected TCPDataSocket(int nSocketType) {
		super(nSocketType);
	}

	/**
	 * Creates an instance of this class by setting the given parameters.
	 * 
	 * @param nBufferStreamSize
	 *            Small or large > 0, Default 2K,
	 * 
	 */
	protected TCPDataSocket(int nSocketType, int nBufferStreamSize) {
		super(nSocketType, nBufferStreamSize);
	}

	/**
	 * Creates an instance of this class by setting the given parameters.
	 * 
	 * @param nSocketType
	 *            TCPDataSocket.TCP_SOCKET, TCPDataSocket.SSL_TCP_SOCKET
	 * @param socket
	 *            A SocketChannel object
	 */
	protected TCPDataSocket(int nSocketType, SocketChannel socket) throws IOException {
		super(nSocketType, socket);
		// init() runs after the base constructor, so the selectors are already registered on the
		// accepted channel.
		init();
	}

	/**
	 * Creates an instance of this class by setting the given parameters.
	 * 
	 * @param nSocketType
	 *            TCPDataSocket.TCP_SOCKET, TCPDataSocket.SSL_TCP_SOCKET
	 * @param socket
	 *            A SocketChannel object
	 * @param nBufferStreamSize
	 *            Small or large > 0, Default 2K,
	 */
	protected TCPDataSocket(int nSocketType, SocketChannel socket, int nBufferStreamSize) throws IOException {
		super(nSocketType, socket, nBufferStreamSize);
		init();
	}

	/**
	 * Sets up the socket options and starts the worker thread.
	 * 
	 * @throws IOException
	 */
	public void init() throws IOException {
		try {
			// The SSL handshake finishes before the socket options are set and before the
			// connection is marked connected. A failed handshake throws out of init() and the
			// thread is not started.
			if (m_nSocketType == TCPDataSocket.SSL_TCP_SOCKET) {
				((SSLSocket)m_socket.socket()).addHandshakeCompletedListener(new SimpleHandshakeListener(this));
				((SSLSocket)m_socket.socket()).startHandshake();
			}

			// No Nagle delay, so the small 4-byte type frames go out at once. Close lingers up to
			// 5 seconds.
			m_socket.socket().setTcpNoDelay(true);
			m_socket.socket().setKeepAlive(false);
			m_socket.socket().setSoLinger(true, 5);

			// Set before start() so the worker thread and send() already see the connection as
			// usable.
			m_bConnected = true;

			// With the start flag off no thread reads the socket, and isConnected() stays false.
			if (m_bStartThread)
				start();
		} catch (IOException ie) {
			throw ie;
		}
	}

	/**
	 * Send senario: send trans type -> send content <br>
	 * 
	 * @param content
	 *            보낼 MIContent(null이면 Ping전송) <br>
	 * 
	 */
	public void send(MIContent content) throws IOException {
		// The lock keeps a type prefix and its body together when pings from the worker thread and
		// application sends overlap.
		synchronized (m_sndLock) {
			// A closed or stopping socket drops the content silently instead of throwing.
			if (!m_bConnected || m_bTermination)
				return;

			try {

				//null이 들어오면 ping 전송
				if (content != null) {
					//content 전송
					//전송할 content 종류를 설정한다.
					byte[] buffer = int2byte(2);
					// The type goes first. The receiving loop reads these 4 bytes before deciding
					// whether a body follows.
					sendBytes(buffer, buffer.length, 60000);

					//Content version이 설정되어 있지 않으면 현재 버전으로 적용
					//Peer가 설정되어 있으면 Peer에서 송신한 버전과 동일하게 설정
					//send 시 content version이 설정한 version이 되므로 아래와 같이 설정
					if (m_strPeerContentVersoin == null) {
						// The version must be set before content.send() serializes. Once a peer
						// version has arrived through header 997, it replaces the default.
						content.setContentVersion("V5.1"); //현재 버전 교체
					}
					else {
						content.setContentVersion(m_strPeerContentVersoin);
					}

					// The whole content is serialized in memory first and then written with a
					// single sendBytes call.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					content.send(dos);
					dos.close();
					baos.close();
					buffer = baos.toByteArray();
					sendBytes(buffer, buffer.length, 60000);

					baos = null;
					dos = null;
				}
				else { //ping 전송(4Byte전송)
					// A ping is only the value 1, with no body.
					byte[] buffer = int2byte(1);
					sendBytes(buffer, buffer.length, 60000);
				}
			}
			catch (IOException e) {
				// Any write failure ends the worker loop before the exception reaches the caller.
				stopSocket();

				throw e;
			}
			finally {
				m_bSending = false;
			}

			// Only the plain TCP loop uses m_lLastSentTime to schedule pings. The SSL path starts
			// an SSLPingThread instead.
			if (m_nSocketType == TCPDataSocket.TCP_SOCKET) {
				//send end
				m_lLastSentTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Close this socket. 해당 소켓을 사용하지 않으므로 추상함수로 정의한다.
	 */
	public abstract void close();

	/**
	 * 컨텐츠를 수신한다.
	 * 
	 * @return MIContent
	 */
	public MIContent receiveContent() throws IOException {
		// The version is set before receive() so the body is read with the agreed version.
		MIContent content = new MIContent();

		//Content version이 설정되어 있지 않으면 현재 버전으로 적용
		//Peer가 설정되어 있으면 Peer에서 송신한 버전과 동일하게 설정
		if (m_strPeerContentVersoin == null) {
			content.setContentVersion("V5.1"); //콘텐츠 버전 수정
		}
		else {
			content.setContentVersion(m_strPeerContentVersoin);
		}

		content.receive(this);

		int nHeader = content.getHeader();

		//버전 정보 content
		if (nHeader == 997) {
			Element rootEl = content.getBody().getRootElement();
			m_strPeerContentVersoin = rootEl.getAttributeValue("version");
			return null;
		}

		return content;
	}

	public void setPeerContentVersion(String strVersion) {
		m_strPeerContentVersoin = strVersion;
	}

	/**
	 * Called when data arrived to the socket.
	 * 
	 * @param content
	 *            MIContent arrived. 을 상속받은 MIContentListener 클래스들 <br>
	 *            For error handling, should be call this method. parent.stopSocket();<br>
	 * 
	 */
	abstract public void onReceive(MIContent content);

	/**
	 * Send the information about myself to the socket.
	 * 
	 * @exception IOException
	 */
	public void sendVersionInfo() throws IOException {
		MIContent v_content = null;
		Element rootEl = null;

		// Sent once by run() before the receive loop starts. The attribute value "V5.1.1" is what
		// the peer stores as its peer version.
		v_content = MIContent.getBasicContent(997, UUID.next(), UUID.next(), true);

		rootEl = v_content.getBody().getRootElement();
		rootEl.setAttribute("version", "V5.1.1");

		// send() sets the content version again, to the peer's version once one is known.
		v_content.setContentVersion("V5.1"); //현재 version으로 변경

		send(v_content);
	}

	/**
	 * Transfer the data to this socket.<br>
	 * When you want to send, should be declare a inner class of MIContentListener. <br>
	 * For error handling, should be call this method. parent.stopSocket();<br>
	 */
	public void run() {
		SSLPingThread ping = null;

		m_bTermination = false;

		// For SSL socket
		if (m_nSocketType == TCPDataSocket.SSL_TCP_SOCKET) {
			// Under SSL a blocking read fails after 60 seconds of silence, and the ping thread
			// keeps traffic flowing. If the timeout cannot be set, the loop is skipped but cleanup
			// still runs.
			try {
				//1분동안 아무 통신이 없으면 소켓 관련 Exception을 발생 시킨다.
				m_socket.socket().setSoTimeout(60 * 1000);

				//Ping Thread실행
				ping = new SSLPingThread(this);
				ping.start();
			}
			catch (SocketException se) {
				getLogger().debug(se);
				m_bTermination = true;
			}
		}

		try {
			// The version content is the first thing sent on every connection. If it fails, the
			// loop is skipped and the socket is closed.
			sendVersionInfo();
		}
		catch (IOException ioe) {
			getLogger().debug(ioe);
			m_bTermination = true;
		}
		catch (Exception e) {
			getLogger().debug(e);
			m_bTermination = true;
		}

		while (!m_bTermination) {
			try {
				if (m_nSocketType == TCPDataSocket.SSL_TCP_SOCKET) {
					int nTransType = 0;
					//Sender thread와 Receiver thread가 같기 때문에 동기화 객체를 이용해 동기화를 시킨다.
					synchronized (m_rcvLock) {
						//1. get transfer type
						ByteBuffer buffer = null;
						buffer = ByteBuffer.allocate(4);
						// getInt() is big-endian, matching int2byte(). A read of nothing leaves
						// nTransType at 0.
						int nRead = m_socket.read(buffer);
						while (nRead > 0 && buffer.hasRemaining()) {
							int n = m_socket.read(buffer);
							if (n < 0)
								nRead = n;
						}
						if (nRead > 0) {
							buffer.flip();
							nTransType = buffer.getInt();
						}
						else if (nRead < 0) { //end of stream
							nTransType = -1;
						}

						// 0 and 1 are skipped; only a received value of -1 leaves the loop.
						if (nTransType <= 0 || nTransType == 1) {
							//Keep alive(4 byte후에 아무 내용 없음)
							if (nTransType == -1) { //상대가 소켓 종료 또는 통신 오류
								break;
							}
							continue;
						}
						else { //2. get content
							// Unlike the TCP path, content goes straight to onReceive without the
							// header-997 check in receiveContent().
							MIContent content = new MIContent();
							content.receive(this);
							onReceive(content);
						}
					}
				}
				else { //TCP socket
					try {
						int nTransType = 0;

						//1. get transfer type
						byte[] tempBuf_in = new byte[4];
						// Blocks for up to 60 seconds. An idle minute surfaces as an IOException
						// whose message contains "timed out".
						readBytes(tempBuf_in, 4, 60000);
						nTransType = byte2int(tempBuf_in);

						//2. get content
						if (nTransType != 1) {
							MIContent rcvContent = receiveContent();
							if (rcvContent != null) {
								onReceive(rcvContent);
							}
						}

						// Pings count as received traffic too, which keeps the idle check below
						// from closing the link.
						m_lLastReceivedTime = System.currentTimeMillis();
					}
					catch (IOException ie) {
						// readBytes() messages start with "reading from socket", so "timed out" is
						// found past index 0. A timeout sends a ping and keeps looping. Any other
						// error goes to the outer catch and ends the loop.
						if (ie.getMessage() != null && ie.getMessage().indexOf("timed out") > 0) {
							//Ping 전송
							//현재 Ping을 onReceive에서 처리하지 않으므로 Send시 전송 처리한다.
							send(null);
						}
						else
							throw ie;
					}

					//Client로 ping전송(ping을 받았을때 send을 하는게 아닌 타이머를 이용해 전송)
					long lElasedTime = System.currentTimeMillis() - m_lLastSentTime;
					// Pings go out on a timer, not in reply to the peer's pings.
					if (lElasedTime > 60000) {
						send(null);
					}

					//소켓이 열려 있는지 여부 확인
					lElasedTime = System.currentTimeMillis() - m_lLastReceivedTime;
					//300초(5분) 이상이면 Peer에서 수신이 없으면 즉 Ping이 없으면 닫는다.
					//1번 Ping에 60초단위로 오기 때문에 총 5번 이상 수신이 없으면 닫는다.
					if (lElasedTime > (1000 * 60 * 5) && !m_bSending) {
						getLogger().debug("Overtime. Connection will be closed.");
						break;
					}
				}
			}
			catch (IOException e) {
				getLogger().error("Socket communication error.", e);
				break;
			}
		}

		// Cleared first so isConnected() turns false and send() stops writing while the channel is
		// torn down.
		m_bConnected = false;

		if (ping != null) ping.stopThread();

		try {
			try {
				// Each selector is closed in its own try, so one failure does not stop the other
				// or the channel from closing.
				rsk.cancel();
				rs.close();
			}
			catch (IOException e) {}
			try {
				wsk.cancel();
				ws.close();
			}
			catch (IOException e) {}

			m_socket.close();
		}
		catch (IOException e) {
			getLogger().debug(" Connection Release Error. Cause, " + e.toString(), e);
		}
		finally {
			// Runs even when closing fails, so m_socket is null after the loop and close() is
			// always called.
			m_socket = null;

			close();
		}

	}
}
