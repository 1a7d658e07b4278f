package com.dravefen.mi.server.api;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.TCPDataSocket;

import java.io.IOException;

/**
 * Socket Connection
 */
public class ClientSocket extends TCPDataSocket {

	public ClientSocket() {
		super(TCP_SOCKET);
	}

	@Override
	public void onReceive(MIContent content) {
	}

	/*
	 * 소켓을 종료 합니다. 내부적으로 NIo의 채널을 종료하고, outputStream, inputstream도 종료하게 됩니다.
	 */
	public void close() {
		// socket이 이미 thread쪽에서 닫혀 있는 경우는 닫지 않습니다.
		// socket이 Thread를 수행하지 않는 경우는 직접 channel을 close 합니다.
		if (!m_bStartThread) {
			// Each close has its own try, so one failed close still lets the others run.
			try {
				getSocketChannel().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				rs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				ws.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		stopSocket();
	}

	/** Takes the peer's version notice (997), the first thing the peer sends on every connection. */
	public void receiveVersionInfo() throws IOException {
		readBytes(new byte[4], 4, 1000L);
		receiveContent();
	}

	/**
	 * Each pass reads a 4-byte transfer type. Type 1 means no reply yet: sleep 200 ms and retry
	 * until more than lTimeOut ms have passed, then throw. Other types read the content, reading
	 * again on null. If m_bTermination ends the loop with no content, an IOException follows.
	 */
	public MIContent getSyncReceive(long lTimeOut) throws IOException,
			MIManagerAPIException {
		MIContent content = null;
		try {
			long lStartTime = System.currentTimeMillis();
			while (!m_bTermination) {
				byte[] byteArray = new byte[4];
				readBytes(byteArray, 4, 1000L);
				int nTransType = byte2int(byteArray);
				// transfer type 1: nothing to receive yet, wait until the timeout
				if (nTransType == 1) {
					long lCurrentTime = System.currentTimeMillis();
					// Elapsed time is checked only on type-1 replies.
					if (lCurrentTime - lStartTime > lTimeOut) {
						throw new IOException("Overtime.");
					}
					try {
						Thread.sleep(200L);
					} catch (InterruptedException localInterruptedException) {
					}
				} else {
					content = receiveContent();
					if (content == null) {
						continue;
					}
					break;
				}
			}
			if (content == null) {
				throw new IOException("Received content is NULL.");
			}
			return content;
		} finally {
		}
	}
}
