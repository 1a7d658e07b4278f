package com.dravefen.mi.net;

import com.dravefen.util.StringBundle;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * 해당 클래스는 Thread를 상속받고 있음 <br>
 * Socket에서 발생하는 Reading 또는 Writing관련 에러 시 상속받은 클래스에서 stopSocket()을 호출해 주어야 함. <br>
 * 
 */
public abstract class TCPSocketBase extends Thread implements MICummunication {

	/**
	 * _DEFAULT_READ_TIMEOUT
	 * 
	 */
	public static final int DEFAULT_READ_TIMEOUT = 60 * 1000;

	/**
	 * TCPSocket
	 * 
	 */
	public final static int TCP_SOCKET = 101;

	/**
	 * SSL_TCP_SOCKET
	 * 
	 */
	public final static int SSL_TCP_SOCKET = 102;

	/**
	 * ROLE_SERVER
	 * 
	 */
	public final static int ROLE_SERVER = 201;

	/**
	 * ROLE_CLIENT
	 * 
	 */
	public final static int ROLE_CLIENT = 202;

	/**
	 * PING_CONTENT
	 * 
	 */
	public final static int PING_CONTENT = 1;

	/**
	 * DATA_CONTENT
	 * 
	 */
	public final static int DATA_CONTENT = 2;

	/**
	 * OBJ_CONTENT
	 * 
	 */
	public final static int OBJ_CONTENT = 3;

	/**
	 * A socket instance to read or write by the this class. <br>
	 */
	protected volatile SocketChannel m_socket = null;

	/**
	 * Reads and writes use separate selectors, each holding one key, so readiness in one direction
	 * is not mixed with the other.
	 */
	protected Selector ws = null;
	protected Selector rs = null;
	protected SelectionKey wsk = null;
	protected SelectionKey rsk = null;

	/**
	 * whether the socket communication loop should stop.
	 * 
	 */
	protected boolean m_bTermination = false;

	/**
	 * whether the socket communication is enable or not.
	 * 
	 */
	protected boolean m_bConnected = false;

	/**
	 * The type of the socket to communicate. directly set when corresponded socket created.
	 * 
	 */
	protected int m_nSocketType = TCP_SOCKET;

	/**
	 * m_rcvLock
	 * 
	 */
	protected Object m_rcvLock = new Object();

	/**
	 * m_sndLock
	 * 
	 */
	protected Object m_sndLock = new Object();

	/**
	 * Last time received content.
	 * 
	 */
	protected long m_lLastReceivedTime = System.currentTimeMillis();

	/**
	 * Last time sent content.
	 * 
	 */
	protected long m_lLastSentTime = System.currentTimeMillis();

	/**
	 * Buffer stream size to use
	 * 
	 */
	protected int m_nBufferStreamSize = 2 * 1024;

	/**
	 * m_strUUID
	 * 
	 */
	protected String m_strUUID = null;

	/**
	 * m_strName
	 * 
	 */
	protected String m_strName = null;

	/**
	 * m_nRole
	 * 
	 */
	protected int m_nRole = ROLE_SERVER;

	/**
	 * m_nSocketRole
	 * 
	 */
	protected int m_nSocketRole = ROLE_CLIENT;

	/**
	 * A logger instance to log exception or message
	 * 
	 */
	protected Logger m_logger = Logger.getLogger(getClass().getName());

	/**
	 * A string bundle instance to map code to string. maybe used by inherited class.
	 * 
	 */
	protected StringBundle m_bundle = null;

	/**
	 * m_bStartThread
	 * 
	 */
	protected boolean m_bStartThread = true;

	/**
	 * setThreadStartFlag
	 * 
	 * @param bStart
	 */
	public void setThreadStartFlag(boolean bStart) {
		// Only has an effect before init(). While it is off, isConnected() always returns false.
		m_bStartThread = bStart;
	}

	/**
	 * Simple Constructor of the TCPSocketBase class.
	 * 
	 */
	protected TCPSocketBase(int nSocketType) {
		m_nSocketType = nSocketType;
	}

	/**
	 * Class constructor of the TCPSocketBase class.
	 * 
	 * @param nSocketType
	 *            TCPSocketBase.TCP_SOCKET, TCPSocketBase.SSL_TCP_SOCKET
	 * @param nBufferStreamSize
	 *            buffer stream size of this socket
	 * 
	 */
	protected TCPSocketBase(int nType, int nBufferStreamSize) {
		m_nSocketType = nType;
		m_nBufferStreamSize = nBufferStreamSize;
	}

	/**
	 * Class constructor of the TCPSocketBase class. Just used in the TCPServerSocket class. directly set the these properties. when you use the TCPServerSocket class.
	 * 
	 * @param nSocketType
	 *            TCPSocketBase.TCP_SOCKET, TCPSocketBase.SSL_TCP_SOCKET
	 * @param socket
	 *            SocketChannel instance
	 */
	protected TCPSocketBase(int nSocketType, SocketChannel socket) {
		m_socket = socket;
		m_nSocketType = nSocketType;
		m_nSocketRole = ROLE_SERVER;

		// Registration needs a non-blocking channel, and an accepted one starts out blocking. A
		// failed Selector.open leaves the selectors null.
		try {
			socket.configureBlocking(false);
			ws = Selector.open();
			wsk = m_socket.register(ws, SelectionKey.OP_WRITE);

			rs = Selector.open();
			rsk = m_socket.register(rs, SelectionKey.OP_READ);
		}
		catch (IOException ie) {}
	}

	/**
	 * Class constructor of the TCPSocketBase class. Just used in the TCPServerSocket class. directly set the these properties. when you use the TCPServerSocket class.
	 * 
	 * @param nSocketType
	 *            TCPSocketBase.TCP_SOCKET, TCPSocketBase.SSL_TCP_SOCKET
	 * @param socket
	 *            SocketChannel instance
	 * @param nBufferStreamSize
	 *            buffer stream size of this socket
	 */
	protected TCPSocketBase(int nType, SocketChannel socket, int nBufferStreamSize) {
		m_socket = socket;
		m_nSocketType = nType;
		m_nBufferStreamSize = nBufferStreamSize;
		m_nSocketRole = ROLE_SERVER;

		try {
			socket.configureBlocking(false);
			ws = Selector.open();
			wsk = m_socket.register(ws, SelectionKey.OP_WRITE);

			rs = Selector.open();
			rsk = m_socket.register(rs, SelectionKey.OP_READ);
		}
		catch (IOException ie) {}
	}

	/**
	 * Sets up the connected socket.<br>
	 * Overrided this method, should be called start() method.
	 * 
	 * @throws IOException
	 */
	public abstract void init() throws IOException;

	/**
	 * Close this socket.<br>
	 * Overrided this method, should be call stopSocket().<br>
	 * In the stopSocket method, terminate run's loop.<br>
	 * ※ When the socket connection is not used anymore, then should be call this method.
	 */
	public abstract void close();

	/**
	 * Checks whether this socket connection is valid.<br>
	 * Return true if the socket is connected and the worker thread is alive. <br><br>
	 * 
	 * @return true Socket is valid.
	 */
	public boolean isConnected() {
		boolean ret_val = false;

		// True only with a live channel, a started and running worker thread and the connected
		// flag set.
		if (m_socket != null && m_socket.isConnected() && m_bStartThread && isAlive())
			ret_val = m_bConnected;

		return ret_val;
	}

	/**
	 * Send Contents.<br>
	 * Carefully Using It.<br>
	 * When using a thread, The synchronized statement is used only within the method.<br>
	 * How to use another logic of your application, Most case you should be called directly. do keep the concurrency<br>
	 * ※ Most case, you must be use a apache log4j for Exception Handling.<br>
	 * ※ If try-catch block does not exist in the method, you must be call stopSocket() Method.<br>
	 * 
	 * See also isConnected() method
	 * 
	 * @param content
	 *            MIContent to send
	 */
	public abstract void send(MIContent content) throws IOException;

	/**
	 * Receive a content<br>
	 * 콘텐츠 수신이 있으면 무조건 수신한다. run()메소드 안에서 호출된다. 수신된 유형에 따라 onReceive() 를 호출한다.<br><br>
	 * 
	 * @return MIContent
	 */
	public abstract MIContent receiveContent() throws IOException;

	/**
	 * Called when data arrived to the socket.
	 * 
	 * @param content
	 *            MIContent arrived.
	 * 
	 */
	abstract public void onReceive(MIContent content);

	/**
	 * Especially send of the worker thread or receive of worker thread Error Occur, this method is called.<br>
	 * At timeout error occurs, this method is also called.<br>
	 * Do not call this method directly from another location in the inherited class.<br>
	 * Called at the moment occurs a error on the socket.<br>
	 * Call this method if you handle errors.<br>
	 */
	public void stopSocket() {
		// The flag lets the loop end. interrupt() wakes a thread waiting in select, which
		// readBytes and sendBytes turn into InterruptedIOException.
		m_bTermination = true;

		if (m_bStartThread && isAlive()) {
			interrupt();
			try {
				// Waits at most 500 ms. When the worker thread calls this itself, as send() does
				// on failure inside run(), the join waits the full 500 ms.
				join(500);
			}
			catch (InterruptedException ie) {}
		}
	}

	/**
	 * The ip address of current connected socket.
	 * 
	 * @return String ip address of current connected socket
	 */
	public String getPeerAddress() {
		InetAddress inet = m_socket.socket().getInetAddress();
		return inet.getHostAddress();
	}

	/**
	 * The host name of current connected socket.
	 * 
	 * @return String host name of current connected socket
	 */
	public String getPeerHostName() {
		InetAddress inet = m_socket.socket().getInetAddress();
		return inet.getHostName();
	}

	/**
	 * Connects this socket to the specified host and port.
	 * 
	 * @param strAddress
	 *            connection ip address
	 * @param nPort
	 *            connection port
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public void connect(String strAddress, int nPort) throws UnknownHostException, IOException {
		InetAddress address = InetAddress.getByName(strAddress);

		connect(address, nPort, null, -1);
	}

	/**
	 * Connects this socket to the specified host and port.
	 * 
	 * @param inet
	 *            connection ip address
	 * @param nPort
	 *            connection port
	 * @throws IOException
	 */
	public void connect(InetAddress inet, int nPort) throws IOException {
		connect(inet, nPort, null, -1);
	}

	/**
	 * Connects this socket to the specified host and port.
	 * 
	 * @param inet
	 *            connection ip address
	 * @param nPort
	 *            connection port
	 * @param local
	 *            local address to bind
	 * @param nLocalPort
	 *            local port to bind
	 * @throws IOException
	 */
	public void connect(InetAddress inet, int nPort, InetAddress local, int nLocalPort) throws IOException {
		m_socket = SocketChannel.open();

		// Binds locally only when both an address and a positive port are given.
		if (local != null && nLocalPort > 0)
			m_socket.socket().bind(new InetSocketAddress(local, nLocalPort));

		switch (m_nSocketType) {
			case TCP_SOCKET:
				// A non-blocking connect returns at once; connectWait() waits up to 60 seconds for
				// completion.
				m_socket.configureBlocking(false);
				m_socket.connect(new InetSocketAddress(inet, nPort));

				if (m_socket.isConnectionPending())
					connectWait();

				m_socket.socket().setTcpNoDelay(true);
				m_socket.socket().setSoLinger(true, 1);
				m_socket.socket().setKeepAlive(false);

				// Registration needs non-blocking mode, which was set above.
				ws = Selector.open();
				wsk = m_socket.register(ws, SelectionKey.OP_WRITE);

				rs = Selector.open();
				rsk = m_socket.register(rs, SelectionKey.OP_READ);
				break;
			case SSL_TCP_SOCKET:

				// The SSLSocket closes the underlying socket when it is closed. m_socket is
				// replaced only when the SSL socket exposes a channel.
				m_socket.configureBlocking(true);
				SSLSocketFactory sslsf = (SSLSocketFactory)SSLSocketFactory.getDefault();
				SSLSocket ssls = (SSLSocket)sslsf.createSocket(m_socket.socket(), inet.getHostAddress(), nPort, true);
				if (ssls != null && ssls.getChannel() != null) m_socket = ssls.getChannel();
				break;
		}

		//Run Thread
		init();

	}

	/**
	 * Connects this socket to the specified host and port.
	 * 
	 * @param strAddress
	 *            connection ip address
	 * @param nPort
	 *            connection port
	 * @param strLocalAddress
	 *            local address to bind
	 * @param nLocalPort
	 *            local port to bind
	 * @throws IOException
	 */
	public void connect(String strAddress, int nPort, String strLocalAddress, int nLocalPort) throws IOException {
		InetAddress address = InetAddress.getByName(strAddress);
		// A null local address resolves to the loopback address.
		InetAddress localAddress = InetAddress.getByName(strLocalAddress);

		connect(address, nPort, localAddress, nLocalPort);
	}

	/**
	 * connectWait
	 * 
	 * @return
	 * @throws IOException
	 */
	private boolean connectWait() throws IOException {

		Selector selector = null;
		int num = 0;

		try {
			selector = Selector.open();

			// A temporary selector. Closing it in finally cancels this key, so the channel can
			// later be registered with the read and write selectors.
			m_socket.register(selector, SelectionKey.OP_CONNECT);

			// select returns 0 on timeout. finishConnect is called either way, throws if the
			// connection failed and returns false if it is still pending.
			num = selector.select(TCPSocketBase.DEFAULT_READ_TIMEOUT);

			if (num < 0) throw new IOException("socket connection failed.");

			if (!m_socket.finishConnect()) throw new IOException("socket connection timed out.");
		}
		finally {
			selector.close();
		}

		return true;
	}

	/**
	 * A Socket instance to read or write data.<br>
	 * To use sending or receiving data, Use send(), receive() Method.<br>
	 * Before use the socket property, carefully control the status Of Socket.
	 * 
	 * @return Socket A Socket object
	 */
	public Socket getSocketObject() {
		return m_socket.socket();
	}

	/**
	 * A SocketChannel instance to read or write data.<br>
	 * To use sending or receiving data, Use send(), receive() Method.<br>
	 * Before use the socket property, carefully control the status Of Socket.
	 * 
	 * @return SocketChannel A SocketChannel object
	 */
	public SocketChannel getSocketChannel() {
		return m_socket;
	}

	/**
	 * A type of socket.<br>
	 * set after TCPSocket object is created.
	 * 
	 * @return TCPSocketBase.TCP_SOCKET, TCPSocketBase.SSL_TCP_SOCKET
	 */
	public int getSocketType() {
		return m_nSocketType;
	}

	/**
	 * A uuid of socket's Peer.
	 * 
	 * @return String uuid of socket
	 */
	public String getPeerUUID() {
		return m_strUUID;
	}

	/**
	 * A name of socket's Peer.
	 * 
	 * @return String name of socket
	 */
	public String getPeerName() {
		return m_strName;
	}

	/**
	 * A role of socket's Peer.
	 * 
	 * @return int role of socket
	 */
	public int getPeerRole() {
		return m_nRole;
	}

	/**
	 * Set the logger instance to log exception or message.
	 * 
	 * @param logger
	 *            A apache jakarta log4j logger instance
	 * 
	 */
	public void setLogger(Logger logger) {
		m_logger = logger;

		synchronized (this) {
			notify();
		}
	}

	/**
	 * Gets the logger instance to log exception or message.
	 * 
	 * @return Logger A apache jakarta log4j logger instance
	 */
	public Logger getLogger() {
		if (m_logger == null) {
			synchronized (this) {
				try {
					wait();
				}
				catch (InterruptedException ie) {}
			}
		}

		return m_logger;
	}

	/**
	 * byte배열을 int로 변환한다. big-endian <br><br>
	 * 
	 * @param buf
	 *            byte 배열
	 * @return 변환된 Int 값
	 */
	protected int byte2int(byte[] buf) {
		int ret_val = 0;

		// A null array, or one not exactly 4 bytes long, gives 0.
		if (buf == null || buf.length != 4) return ret_val;

		// The masks stop sign extension of each byte. Example: {0x00, 0x00, 0x01, 0x02} gives 258,
		// and {0xFF, 0xFF, 0xFF, 0xFF} gives -1.
		ret_val = ((buf[0] << 24) & 0xff000000) | ((buf[1] << 16) & 0x00ff0000) | ((buf[2] << 8) & 0x0000ff00) | (buf[3] & 0x000000ff);

		return ret_val;
	}

	/**
	 * int 값을 byte[] 로 바꾼다. <br><br>
	 * 
	 * @param val
	 *            Int 값
	 * @return 변환 된 byte 배열
	 */
	protected byte[] int2byte(int val) {
		// Big-endian, the inverse of byte2int(). Example: 2 becomes {0, 0, 0, 2} and -1 becomes
		// {0xFF, 0xFF, 0xFF, 0xFF}.
		byte ret_val[] = new byte[4];

		for (int i = 0; i < ret_val.length; i++) {
			ret_val[ret_val.length - i - 1] = (byte)(val & 0xff); // extract an 8-bit byte (in reversed order)
			val = val >> 8; // shift val arithmetically by one byte
		}

		return ret_val;
	}

	/**
	 * 읽기
	 * 
	 * @param byteArray
	 *            byte 데이타
	 * @param length
	 *            길이
	 * @param timeout
	 *            타임 아웃 시간
	 * @return 받은 길이
	 * @exception IOException
	 *                예외
	 */
	protected int readBytes(byte[] byteArray, int length, long timeout) throws IOException {
		// Returns only after exactly length bytes have arrived, or throws.
		int totalBytesReceived = 0;
		int tempRet = 0;

		long start = System.currentTimeMillis();
		try {
			try {
				ByteBuffer bb = null;
				bb = ByteBuffer.wrap(byteArray, 0, length);

				// Selects without blocking first, so data already waiting is read without a wait.
				rs.selectNow();
				while (bb.hasRemaining()) {
					if (rs.selectedKeys().isEmpty() || !rsk.isReadable()) {
						long waiting = timeout - (System.currentTimeMillis() - start);
						if (waiting <= 0)
							throw new IOException("reading from socket timed out.");

						tempRet = rs.select(waiting);
						//The interrupt status of the current thread may be cleared.
						if (Thread.currentThread().isInterrupted())
							throw new InterruptedIOException("Interrupted while waiting to read from socket channel.");

						if (tempRet < 0) throw new IOException("reading from socket timed out. selecting result=[" + tempRet + "]");
					}
					else {
						//try to read more bytes
						tempRet = m_socket.read(bb);
						if (tempRet > 0) {
							totalBytesReceived += tempRet;
							// Restarting the clock makes timeout an idle limit between reads, not
							// a limit on the whole call.
							start = System.currentTimeMillis();
						}
						else {
							// A read of 0 means no data yet, so wait for readability within the
							// time left. End of stream (-1) falls to the else branch and throws.
							if (tempRet == 0) {
								long waiting = timeout - (System.currentTimeMillis() - start);
								if (waiting <= 0) throw new IOException("reading from socket timed out. remain time=[" + waiting + "]");
								tempRet = rs.select(waiting);

								//The interrupt status of the current thread may be cleared.
								if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("Interrupted while waiting to read from socket channel.");
								if (tempRet < 0) throw new IOException("reading from socket timed out. selecting result=[" + tempRet + "]");
							}
							else
								throw new IOException("reading from socket failed. reading result=[" + tempRet + "]");
						}
					}
				}
			}
			finally {
			}
		}
		catch (IOException ie) {
			throw ie;
		}
		finally {}

		return totalBytesReceived;
	}

	/**
	 * 보내기
	 * 
	 * @param data
	 *            데이타
	 * @param length
	 *            길이
	 * @param timeout
	 *            타임 아웃 시간
	 * @exception IOException
	 *                예외
	 */
	protected void sendBytes(byte[] data, int length, long timeout) throws IOException {
		// Writes the whole data array whatever length is. Each successful write restarts the
		// clock, so timeout limits stall time, not total time.
		long start = System.currentTimeMillis();

		ByteBuffer bb = null;
		try {
			bb = ByteBuffer.wrap(data);

			ws.selectNow();
			while (bb.hasRemaining()) {
				int result = 0;

				if (ws.selectedKeys().isEmpty() || !wsk.isWritable()) {
					long waiting = timeout - (System.currentTimeMillis() - start);
					if (waiting <= 0) throw new IOException("writing to socket timed out.");

					result = ws.select(waiting);
					if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("Interrupted while waiting to write to socket channel.");
					if (result < 0) throw new IOException("writing to socket timed out.");
				}
				else {
					result = m_socket.write(bb);
					if (result < 0)
						throw new IOException("writing to socket failed.");
					else if (result == 0) {
						// 0 bytes written means the send buffer is full, so wait for writability
						// within the time left.
						long waiting = timeout - (System.currentTimeMillis() - start);

						if (waiting <= 0) throw new IOException("writing to socket timed out.");

						result = ws.select(waiting);

						//The interrupt status of the current thread may be cleared.
						if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("Interrupted while waiting to write to socket channel.");
						if (result < 0) throw new IOException("writing to socket timed out.");
					}
					else {
						//java does not automatically flush
						m_socket.socket().getOutputStream().flush();
						start = System.currentTimeMillis();

						continue;
					}
				}
			}
		}
		finally {
			bb = null;
		}
	}

}
