/*
 * Wraps a QMgrConnection to the link manager and exposes its administration calls, turning any
 * exception a call raises into an ILinkException with a fixed message. Both constructors store the
 * address and name and connect at once, so a constructed object always holds a connection object.
 * Connect, disconnect, commit, rollback and the create, remove and flush calls store the
 * connection's integer result in nResult, readable through getNResult. The create, remove and
 * flush calls also throw when that result is nonzero, while the other four only record it. The log
 * and manager setting getters fetch the whole property from the connection on every call.
 */
package com.dravefen.ILinkAPI.manager;

import java.util.LinkedList;

/**
 * Manager와의 connect 생성을 위한 QManagerAPI Class<br>
 * connect() ==> void <br>
 * disConnect() ==> void <br>
 * commit() ==> void <br>
 * ping() ==> int <br>
 * rollback() ==> void <br>
 * getQMgrProperty() ==> QMgrProperty <br>
 * setQProperty(String , QProperty) ==> void <br>
 * getQDepth(String , long) ==> long <br>
 * removeQProperty(String) ==> void <br>
 * createQProperty(QProperty) ==> void <br>
 * createChannelProperty(TransmitterChannelProperty) ==> void <br>
 * removeChannelProperty(String) ==> void <br>
 * setTChannelExcutionMode(String , String) ==> void <br>
 * startTransmitterChannel(String) ==> void <br>
 * stopTransmitterChannel(String) ==> void <br>
 * flushQueue(String) ==> void <br>
 * getQueueFullList() ==> LinkedList <br>
 * getQueueList() ==> LinkedList <br>
 * getLogLevel() ==> int <br>
 * 
 * 
 */
public class QManagerAPI {
	/**
	 * Link Manager 입력부(Listening)의 IP Address.<br>
	 */
	private String ip = null;

	/**
	 * Link Manager 입력부(Listening)의 Port Number.<br>
	 */
	private int port = 9999;

	/**
	 * Manager Name
	 */
	private String qMngrName = null;

	/**
	 * Link Manager와의 물리적 연결
	 */
	private QMgrConnection managerConnection = null;

	/**
	 * Log Level
	 */
	private int logLevel = 0;

	/**
	 * 하부에 Level에서 정의된 결과값<br>
	 */
	private int nResult = 1;

	/**
	 * QManagerAPI 생성자.<br>
	 * 주어진 IP, Port, Manager Name으로 connect()를 호출한다.<br>
	 * * @param _ip Link Manager 입력부(Listening)의 IP Address .<br>
	 * * @param _port Link Manager 입력부(Listening)의 Port Number<br>
	 * * @param _name Manager Name<br>
	 * * @throws ILinkException<br>
	 */
	public QManagerAPI(String _ip, int _port, String _name) throws ILinkException {
		ip = _ip;
		port = _port;
		qMngrName = _name;
		// Connect runs last so it sees the stored ip, port and name; if it throws, the constructor
		// throws and no object is returned.
		connect();
	}

	/**
	 * QManagerAPI Constructor
	 * 
	 * @param mngrListenIP,
	 *            Manager의 접속할 IP Address
	 * @param mngrListenPort
	 *            Manager의 접속할 Port Number
	 * @param name
	 *            Manager Name
	 * @throws NumberFormatException
	 *             Manager Port를 int로 형변환할시 예외발생
	 * @throws ILinkException
	 *             Manager IP 와 Port를 이용한 connect() method를 호출시 예외처리
	 */
	public QManagerAPI(String mngrListenIP, String mngrListenPort, String name)
			throws NumberFormatException, ILinkException {
		// The port is parsed before any connection is made, so "9999" becomes 9999 while "abc"
		// throws NumberFormatException without touching the network.
		this(mngrListenIP, Integer.parseInt(mngrListenPort), name);
	}

	/**
	 * Manager와의 connection을 생성한다.<br>
	 * 연결 결과값을 Result 상태값에 Set 하고, <br>
	 * 실패인 경우는 1을 Set 하면서 <b> ILinkException </b> 을 던진다.
	 * 
	 */
	public void connect() throws ILinkException {
		// Each call builds a fresh connection and replaces the field before trying it, so
		// getManagerConnection returns the new object even when the attempt below throws.
		managerConnection = new QMgrConnection(ip, port, qMngrName);
		try {
			// A nonzero code returned without an exception is stored but not thrown here; callers
			// must check getNResult.
			nResult = managerConnection.connect();
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException(ip + ":" + port + " connect error", e);
		}
	}

	public void disConnect() throws ILinkException {
		try {
			// Commit runs first. If it throws, this catch re-wraps it as "disconnect error" with
			// nResult 1, and the disconnect below is skipped.
			commit();
			// When the connection is already down, nResult keeps the value commit left.
			if (managerConnection.isConnected()) {
				nResult = managerConnection.disconnect();
			}
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException("disconnect error", e);
		}
	}

	public void commit() throws ILinkException {
		try {
			// As with connect, a nonzero commit code is only recorded.
			nResult = managerConnection.commit();
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException("cannot commit", e);
		}
	}

	public void rollback() throws ILinkException {
		try {
			nResult = managerConnection.rollback();
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException("cannot rollback", e);
		}
	}

	/**
	 * Returns the connection's code directly without touching nResult. This method and the
	 * one-argument getQDepth are the only synchronized ones here.
	 */
	public synchronized int ping() throws ILinkException {
		try {
			return managerConnection.ping();
		} catch (Exception e) {
			throw new ILinkException("cannot ping", e);
		}
	}

	public QMgrProperty getQMgrProperty() throws ILinkException {
		QMgrProperty qMngrProperty = null;
		try {
			qMngrProperty = managerConnection.getProperty();
		} catch (Exception e) {
			throw new ILinkException("get queue manager property error", e);
		}
		return qMngrProperty;

	}

	public QProperty getQProperty(String qName) throws ILinkException {
		QProperty queueProperty = null;
		try {
			queueProperty = managerConnection.getQProperty(qName);
		} catch (Exception e) {
			throw new ILinkException("Cannot get the queue property.", e);
		}
		return queueProperty;
	}

	/**
	 * Passes maxVal unchanged to getQueueDepthQ. Unlike the one-argument variant, this overload is
	 * not synchronized.
	 */
	public long getQDepth(String qName, long maxVal) throws ILinkException {
		long queueDepth = 0;
		try {
			queueDepth = managerConnection.getQueueDepthQ(qName, maxVal);
		} catch (Exception e) {
			throw new ILinkException("get queue depth error", e);
		}
		return queueDepth;
	}

	public synchronized long getQDepth(String qName) throws ILinkException {
		long queueDepth = 0;
		try {
			queueDepth = managerConnection.getQueueDepth(qName);
		} catch (Exception e) {
			throw new ILinkException("get queue depth error", e);
		}
		return queueDepth;
	}

	public void setQProperty(String qName, QProperty qProperty) throws ILinkException {
		try {
			managerConnection.setQProperty(qName, qProperty);
		} catch (Exception e) {
			throw new ILinkException("set queue property error", e);
		}
	}

	public void createQProperty(QProperty qProperty) throws ILinkException {
		try {

			// An exception here leaves nResult at its earlier value, unlike connect or commit,
			// which set it to 1.
			nResult = managerConnection.createQueue(qProperty);
		} catch (Exception e) {
			throw new ILinkException("create queue property error", e);
		}
		if (nResult != 0) {
			// A nonzero code carries the connection's own last error message, while an exception
			// uses the fixed text above.
			throw new ILinkException(managerConnection.getLastErrorMessage());
		}
	}

	public void removeQProperty(String qName) throws ILinkException {
		try {
			nResult = managerConnection.removeQueue(qName);
		} catch (Exception e) {
			throw new ILinkException("remove queue property error", e);
		}
		if (nResult != 0) {
			// Unlike the create calls, this nonzero case throws a fixed message without the
			// connection's error text.
			throw new ILinkException("remove queue property error");
		}
	}

	public void createChannelProperty(TransmitterChannelProperty channelProperty)
			throws ILinkException {
		try {
			nResult = managerConnection.createTransmitterChannel(channelProperty);
		} catch (Exception e) {
			throw new ILinkException("create channel property error", e);
		}
		if (nResult != 0) {
			// A nonzero result carries the connection's last error message.
			throw new ILinkException(managerConnection.getLastErrorMessage());
		}
	}

	public void removeChannelProperty(String channelName) throws ILinkException {
		try {
			nResult = managerConnection.removeTransmitterChannel(channelName);
		} catch (Exception e) {
			throw new ILinkException("Cannot remove channel", e);
		}
		if (nResult != 0) {
			// A nonzero code gives a fixed message, not the connection's last error.
			throw new ILinkException("Cannot remove channel");
		}

	}

	public TransmitterChannelProperty getChannelProperty(String channelName) throws ILinkException {
		try {
			return (managerConnection.getTransmitterChannelProperty(channelName));
		} catch (Exception e) {
			throw new ILinkException("get channel property error", e);
		}
	}

	public void setTChannelExcutionMode(String channelName, String mode)
			throws ILinkException {
		try {
			// The mode string is forwarded unchanged; whatever mode values are accepted is decided
			// by the connection.
			managerConnection.setTransmitterChannelExecutionMode(channelName, mode);
		} catch (Exception e) {
			throw new ILinkException("set channel exclude mode error", e);
		}
	}

	public void setRChannelExcutionMode(String channelName, String mode)
			throws ILinkException {
		try {
			// This applies the same forwarding to requester or receiver channels.
			managerConnection.setRequesterReceiverChannelExecutionMode(channelName,
					mode);
		} catch (Exception e) {
			throw new ILinkException("set channel exclude mode error", e);
		}
	}

	public void startTransmitterChannel(String channelName) throws ILinkException {
		try {
			managerConnection.startTransmitterChannel(channelName);
		} catch (Exception e) {
			throw new ILinkException("start channel error", e);
		}
	}

	public void startReceiverChannel(String channelName) throws ILinkException {
		try {
			managerConnection.startReceiverChannel(channelName);
		} catch (Exception e) {
			throw new ILinkException("start channel error", e);
		}
	}

	public void stopTransmitterChannel(String channelName) throws ILinkException {
		try {
			managerConnection.stopTransmitterChannel(channelName);
		} catch (Exception e) {
			throw new ILinkException("stop channel error", e);
		}
	}

	public LinkedList getTransmitterChannelList() throws ILinkException {
		try {
			// The list is returned as the connection gives it, with no copying here.
			return managerConnection.getTransmitterChannelList();
		} catch (Exception e) {
			throw new ILinkException("get channel list error", e);
		}
	}

	public LinkedList getTransmitterChannelFullList() throws ILinkException {
		try {
			return managerConnection.getTransmitterChannelFullList();
		} catch (Exception e) {
			throw new ILinkException("get channel list error", e);
		}
	}

	public LinkedList getQueueFullList() throws ILinkException {
		try {
			return managerConnection.getQueueFullList();
		} catch (Exception e) {
			throw new ILinkException("get queue list error", e);
		}
	}

	public LinkedList getReceiverChannelFullList() throws ILinkException {
		try {
			return managerConnection.getReceiverChannelFullList();
		} catch (Exception e) {
			throw new ILinkException("get receiver channel list error", e);
		}
	}

	public LinkedList getQueueList() throws ILinkException {
		try {
			return managerConnection.getQueueList();
		} catch (Exception e) {
			throw new ILinkException("get queue list error", e);
		}
	}

	public void flushQueue(String qName) throws ILinkException {
		try {
			nResult = managerConnection.flushQueue(qName);
		} catch (Exception e) {
			throw new ILinkException("flush queue error", e);
		}
		if (nResult != 0) {
			// A nonzero result is thrown with a fixed message.
			throw new ILinkException("Cannot flush the queue.");
		}
	}

	/**
	 * getLogLevel
	 */
	public int getLogLevel() throws ILinkException {
		// This goes through getQMgrProperty, so a fetch failure surfaces as "get queue manager
		// property error".
		return getQMgrProperty().getLogLevel();
	}

	public void setLogLevel(int logLevel) throws ILinkException {
		try {
			getManagerConnection().setLogLevel(logLevel);
		} catch (Exception e) {
			// Unlike most methods here, the ILinkException is built from a message alone, with no
			// cause passed.
			throw new ILinkException("Cannot change log level");
		}
	}

	public void createReceiverChannel(ReceiverChannelProperty receiverChannel) throws ILinkException {
		try {
			nResult = managerConnection.createReceiverChannel(receiverChannel);
		} catch (Exception e) {
			throw new ILinkException("create receiver channel error", e);
		}
		if (nResult != 0) {
			// A nonzero result carries the connection's last error message.
			throw new ILinkException(managerConnection.getLastErrorMessage());
		}
	}

	public ReceiverChannelProperty getReceiverChannel(String channelName) throws ILinkException {
		ReceiverChannelProperty receiverChannel = null;
		try {
			receiverChannel = managerConnection.getReceiverChannelProperty(channelName);
		} catch (Exception e) {
			throw new ILinkException("get receiver channel error", e);
		}
		return receiverChannel;
	}

	public LinkedList getReceiverChannelList() throws ILinkException {
		LinkedList channelList = null;
		try {
			channelList = managerConnection.getReceiverChannelList();
		} catch (Exception e) {
			throw new ILinkException("get receiver channel list error", e);
		}
		return channelList;
	}

	public void removeReceiverChannel(String channelName) throws ILinkException {
		try {
			nResult = managerConnection.removeReceiverChannel(channelName);
		} catch (Exception e) {
			throw new ILinkException("remove receiver channel error", e);
		}
		if (nResult != 0) {
			// The fixed text is followed by the connection's last error message.
			throw new ILinkException("remove receiver channel error. " + managerConnection.getLastErrorMessage());
		}
	}

	public QMgrConnection getManagerConnection() {
		// Calls made directly on the returned connection bypass nResult and the exception wrapping
		// done here.
		return managerConnection;
	}

	/**
	 * @return the result
	 */
	public int getNResult() {
		// Holds the latest code from connect, disconnect, commit, rollback, create, remove or
		// flush; 1 after a caught failure in connect, disconnect, commit or rollback.
		return nResult;
	}

	public int getLogFileSize() throws ILinkException {
		int nSize = 0;
		try {
			// Reads the size from the manager property, whereas getQMgrLogFileSize asks the
			// connection directly.
			nSize = managerConnection.getProperty().getLogFileSize();
		} catch (Exception e) {
			throw new ILinkException("get log file size error", e);
		}
		return nSize;
	}

	public int getNumberOfBackups() throws ILinkException {
		int nNum = 0;
		try {
			// Each call fetches the full property again before reading one field.
			nNum = managerConnection.getProperty().getLogNumberOfBackUps();
		} catch (Exception e) {
			throw new ILinkException("get number of backups error", e);
		}
		return nNum;
	}

	public String getTransLogFileDeleteMode() throws ILinkException {
		String sMode = "";
		try {
			// This again re-reads the property; sMode keeps "" only if the call is never reached.
			sMode = managerConnection.getProperty().getTransLogFileDeletionMode();
		} catch (Exception e) {
			throw new ILinkException("get trans log file delete mode error", e);

		}
		return sMode;
	}

	public int getTransLogFileCnt() throws ILinkException {
		int nCnt = 0;
		try {
			nCnt = managerConnection.getProperty().getTransLogFileTotalNumber();
		} catch (Exception e) {
			throw new ILinkException("get trans log file total number error", e);
		}
		return nCnt;
	}

	public String getDataFileDeletionMode() throws ILinkException {
		String sMode = "";
		try {
			sMode = managerConnection.getProperty().getDataFileDeletionMode();
		} catch (Exception e) {
			throw new ILinkException("get data file deletion mode error", e);
		}
		return sMode;
	}

	public String getRecoveryMode() throws ILinkException {
		String sMode = "";
		try {
			sMode = managerConnection.getProperty().getRecoveryMode();
		} catch (Exception e) {
			throw new ILinkException("get trans log file total number error", e);
		}
		return sMode;
	}

	public int getSSLPort() throws ILinkException {
		int nPort = 0;
		try {
			nPort = managerConnection.getProperty().getListeningSSLPort();
		} catch (Exception e) {
			throw new ILinkException("get trans log file total number error", e);
		}
		return nPort;
	}

	public int getNumberOfLogs() throws ILinkException {
		int nCnt = 0;
		try {
			// The count comes from the connection, not from the property object.
			nCnt = managerConnection.getNumberOfLogs();
		} catch (Exception e) {
			throw new ILinkException("get log file count error", e);
		}
		return nCnt;
	}

	public byte[] getLogFile(int nNumber) throws ILinkException {
		byte[] byLog;
		try {
			// nNumber is forwarded unchanged to select a log file on the manager.
			byLog = managerConnection.getLogFile(nNumber);
		} catch (Exception e) {
			throw new ILinkException("get log file bytes error", e);
		}
		return byLog;
	}

	public byte[] getLogFileBytes(int start, int end) throws ILinkException {
		byte[] byLog;
		try {
			// start and end are forwarded as given; their range is checked, if at all, by the
			// connection.
			byLog = managerConnection.getLogFileBytes(start, end);
		} catch (Exception e) {
			throw new ILinkException("get log file bytes error", e);
		}
		return byLog;
	}

	public int getQMgrLogFileSize() throws ILinkException {
		int nSize;
		try {
			// The size is asked of the connection directly, not read from the property.
			nSize = managerConnection.getLogFileSize();
		} catch (Exception e) {
			throw new ILinkException("get log file size error", e);
		}
		return nSize;
	}

	public void setManagerPinNumber(String pin) throws ILinkException {
		try {
			// The pin string is forwarded unchanged, and any failure is wrapped with the cause
			// attached.
			managerConnection.setManagerPinNumber(pin);
		} catch (Exception e) {
			throw new ILinkException("set manager pin number error", e);
		}
	}
}
