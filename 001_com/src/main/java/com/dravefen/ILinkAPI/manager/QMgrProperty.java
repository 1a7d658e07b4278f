package com.dravefen.ILinkAPI.manager;

import com.dravefen.ILinkAPI.jms.ILinkMessage;

/**
 * QMgrProperty.java
 * Property of QMgr  - 666 bytes
 */

public class QMgrProperty {
    /**
     * Each constant is the byte width of one fixed slot in the serialized record. The slots sit
     * back to back in the order declared here: state at offsets 0-5, queue manager name at 6-65,
     * home directory at 66-165, and so on up to the reserved slot at 366-665. Changing a width
     * shifts every later offset, so the byte-array constructor and getByteArray must both be
     * changed to match.
     */
    protected static final int stateCLength = 6;
    protected static final int queueManagerNameCLength = 60;
    protected static final int homeDirectoryCLength = 100;
    protected static final int listeningIPCLength = 100;
    protected static final int listeningPortCLength = 6;
    protected static final int listeningSSLPortCLength = 6;
    protected static final int logLevelCLength = 3;

    protected static final int logFileSizeCLength = 15;
    protected static final int logNumberOfBackUpsCLength = 5;
    protected static final int executionModeCLength = 20;
    protected static final int transLogFileDeletionModeCLength = 10;
    protected static final int transLogFileTotalNumberCLength = 15;
    protected static final int dataFileDeletionModeCLength = 10;
    protected static final int recoveryModeCLength = 10;

    /**
     * The reserved slot ends the record. The byte-array constructor reads it into the reserved
     * field and getByteArray writes it back out. No setter touches it, so a new instance writes
     * 300 zero bytes there.
     */
    protected static final int reservedCLength = 300;

    /**
     * Integer fields are held as numbers but travel as decimal text in their slots, so each one
     * must parse back with Integer.parseInt when a record is read.
     */
    private int mState;
    private String mQueueManagerName;
    private String mHomeDirectoryName;
    private String mListeningIP;
    private int mListeningPort;
    private int mListeningSSLPort;
    private int mLogLevel;
    private int mLogFileSize;
    private int mLogNumberOfBackUps;
    private String mExecutionMode;
    private String mTransLogFileDeletionMode;
    private int mTransLogFileTotalNumber;
    private String mDataFileDeletionMode;
    private String mRecoveryMode;

    private String reserved;

    /**
     * Sums the widths of all fifteen slots. getByteArray allocates exactly this many bytes, and
     * the byte-array constructor reads this many from the front of its input.
     */
    protected static int getByteArrayLength() {
        return stateCLength + queueManagerNameCLength + homeDirectoryCLength + listeningIPCLength
                + listeningPortCLength + listeningSSLPortCLength
                + logLevelCLength + logFileSizeCLength
                + logNumberOfBackUpsCLength + executionModeCLength
                + transLogFileDeletionModeCLength
                + transLogFileTotalNumberCLength + dataFileDeletionModeCLength
                + recoveryModeCLength + reservedCLength;
    }

    /**
     * Builds a record with defaults. Every string field starts empty, so serializing a fresh
     * instance leaves those slots as zero bytes. The log file size of 1000000 becomes seven digits
     * in its 15-byte slot.
     */
    public QMgrProperty() {
        mState = 1;
        mQueueManagerName = "";
        mHomeDirectoryName = "";
        mListeningIP = "";
        mListeningPort = 0;
        mListeningSSLPort = 0;
        mLogLevel = -1;
        mLogFileSize = 1000000;
        mLogNumberOfBackUps = 5;
        mExecutionMode = "";
        mTransLogFileDeletionMode = "";
        mTransLogFileTotalNumber = 0;
        mDataFileDeletionMode = "";
        mRecoveryMode = "";
        reserved = "";

    }

    /**
     * Parses a record laid out as getByteArray writes it. Each slot is copied into its own buffer
     * at a running offset, decoded with the platform default charset and passed through
     * ILinkMessage.truncateCString. The input must hold at least getByteArrayLength() bytes, or
     * System.arraycopy throws IndexOutOfBoundsException. Bytes past that length are ignored.
     */
    protected QMgrProperty(byte[] byteArray) {

        byte[] stateBArray = new byte[stateCLength];
        byte[] queueManagerNameBArray = new byte[queueManagerNameCLength];
        byte[] homeDirectoryNameBArray = new byte[homeDirectoryCLength];
        byte[] listeningIPBArray = new byte[listeningIPCLength];
        byte[] listeningPortBArray = new byte[listeningPortCLength];
        byte[] listeningSSLPortBArray = new byte[listeningSSLPortCLength];
        byte[] logLevelBArray = new byte[logLevelCLength];
        byte[] logFileSizeBArray = new byte[logFileSizeCLength];
        byte[] logNumberOfBackUpsBArray = new byte[logNumberOfBackUpsCLength];
        byte[] executionModeBArray = new byte[executionModeCLength];
        byte[] transLogFileDeletionModeBArray = new byte[transLogFileDeletionModeCLength];
        byte[] transLogFileTotalNumberBArray = new byte[transLogFileTotalNumberCLength];
        byte[] dataFileDeletionModeBArray = new byte[dataFileDeletionModeCLength];
        byte[] recoveryModeBArray = new byte[recoveryModeCLength];
        byte[] reservedBArray = new byte[reservedCLength];

        // This is the running offset. Each copy must advance it by exactly the width of the slot
        // it read, or every later field is taken from the wrong bytes.
        int currentPosition = 0;

        System.arraycopy(byteArray, currentPosition, stateBArray, 0,
                stateCLength);
        currentPosition += stateCLength;
        System.arraycopy(byteArray, currentPosition, queueManagerNameBArray, 0,
                queueManagerNameCLength);
        currentPosition += queueManagerNameCLength;
        System.arraycopy(byteArray, currentPosition,
                homeDirectoryNameBArray, 0, homeDirectoryCLength);
        currentPosition += homeDirectoryCLength;
        System.arraycopy(byteArray, currentPosition, listeningIPBArray, 0,
                listeningIPCLength);
        currentPosition += listeningIPCLength;
        System.arraycopy(byteArray, currentPosition, listeningPortBArray, 0,
                listeningPortCLength);
        currentPosition += listeningPortCLength;
        System.arraycopy(byteArray, currentPosition, listeningSSLPortBArray, 0,
                listeningSSLPortCLength);
        currentPosition += listeningSSLPortCLength;
        System.arraycopy(byteArray, currentPosition, logLevelBArray, 0,
                logLevelCLength);
        currentPosition += logLevelCLength;

        System.arraycopy(byteArray, currentPosition, logFileSizeBArray, 0,
                logFileSizeCLength);
        currentPosition += logFileSizeCLength;
        System.arraycopy(byteArray, currentPosition,
                logNumberOfBackUpsBArray, 0, logNumberOfBackUpsCLength);
        currentPosition += logNumberOfBackUpsCLength;
        System.arraycopy(byteArray, currentPosition, executionModeBArray, 0,
                executionModeCLength);
        currentPosition += executionModeCLength;
        System.arraycopy(byteArray, currentPosition,
                transLogFileDeletionModeBArray, 0,
                transLogFileDeletionModeCLength);
        currentPosition += transLogFileDeletionModeCLength;
        System.arraycopy(byteArray, currentPosition,
                transLogFileTotalNumberBArray, 0,
                transLogFileTotalNumberCLength);
        currentPosition += transLogFileTotalNumberCLength;
        System.arraycopy(byteArray, currentPosition,
                dataFileDeletionModeBArray, 0, dataFileDeletionModeCLength);
        currentPosition += dataFileDeletionModeCLength;
        System.arraycopy(byteArray, currentPosition, recoveryModeBArray, 0,
                recoveryModeCLength);
        currentPosition += recoveryModeCLength;
        System.arraycopy(byteArray, currentPosition, reservedBArray, 0,
                reservedCLength);
        currentPosition += reservedCLength;


        // Numeric slots go through Integer.parseInt. It throws NumberFormatException when the text
        // left after truncateCString is empty or is not a plain decimal integer, so a record with
        // such a numeric slot cannot be constructed.
        mState = Integer.parseInt(ILinkMessage.truncateCString(new String(
                stateBArray)));
        // String slots keep whatever truncateCString returns, with no parsing or range check.
        mQueueManagerName = ILinkMessage.truncateCString(new String(
                queueManagerNameBArray));

        mHomeDirectoryName = ILinkMessage.truncateCString(new String(
                homeDirectoryNameBArray));
        mListeningIP = ILinkMessage.truncateCString(new String(
                listeningIPBArray));
        mListeningPort = Integer.parseInt(ILinkMessage.truncateCString(new String (
                listeningPortBArray)));

        mListeningSSLPort = Integer.parseInt(ILinkMessage.truncateCString(new String (
 listeningSSLPortBArray)));
        mLogLevel = Integer.parseInt(ILinkMessage.truncateCString(new String (
 logLevelBArray)));
        mLogFileSize = Integer.parseInt(ILinkMessage.truncateCString(new String(
                logFileSizeBArray)));
        mLogNumberOfBackUps = Integer.parseInt(ILinkMessage.truncateCString(new String (
 logNumberOfBackUpsBArray)));
        mExecutionMode = ILinkMessage.truncateCString(new String(
                executionModeBArray));
        mTransLogFileDeletionMode = ILinkMessage
                .truncateCString(new String(transLogFileDeletionModeBArray));
        mTransLogFileTotalNumber = Integer.parseInt(ILinkMessage.truncateCString(new String (
 transLogFileTotalNumberBArray)));
        mDataFileDeletionMode = ILinkMessage.truncateCString(new String(
                dataFileDeletionModeBArray));
        mRecoveryMode = ILinkMessage.truncateCString(new String(recoveryModeBArray));

        // Keeping the reserved text lets getByteArray write it back into the same slot.
        reserved = ILinkMessage.truncateCString(new String(reservedBArray));
    }


    /**
     * Builds the 666-byte record. Each field's text is encoded with the platform default charset
     * and copied to the start of its slot. The new array starts zero-filled, so any byte a value
     * does not cover stays 0. For example, state 1 writes the byte '1' at offset 0 and leaves
     * offsets 1-5 zero, and log level -1 fills offsets 278-279 and leaves 280 zero.
     */
    protected byte[] getByteArray() {
        // Numbers are turned into decimal text before copying. For example, port 8080 becomes
        // "8080" and fills four of its six bytes.
        String stateString = Integer.toString(mState);
        String listeningPortString = Integer.toString(mListeningPort);
        String listeningSSLPortString = Integer.toString(mListeningSSLPort);
        String logLevelString = Integer.toString(mLogLevel);
        String logFileSizeString = Integer.toString(mLogFileSize);
        String logNumberOfBackUpsString = Integer.toString(mLogNumberOfBackUps);
        String transLogFileTotalNumberString = Integer.toString(mTransLogFileTotalNumber);

        byte[] resultByteArray = new byte[getByteArrayLength()];
        int currentPosition = 0;

        System.arraycopy(stateString.getBytes(), 0, resultByteArray,
                currentPosition, stateString.getBytes().length);

        // The offset advances by the slot width, not by the bytes written, which keeps every slot
        // at a fixed position whatever its value's length. If a value's bytes are longer than its
        // slot, they run into the start of the next slot, and the next copy overwrites only as
        // many bytes as its own value has. A null string field throws NullPointerException at
        // getBytes.
        currentPosition += stateCLength;

        System.arraycopy(mQueueManagerName.getBytes(), 0, resultByteArray,
                currentPosition, mQueueManagerName.getBytes().length);
        currentPosition += queueManagerNameCLength;
        System.arraycopy(mHomeDirectoryName.getBytes(), 0,
                resultByteArray, currentPosition, mHomeDirectoryName.getBytes().length);
        currentPosition += homeDirectoryCLength;
        System.arraycopy(mListeningIP.getBytes(), 0, resultByteArray,
                currentPosition, mListeningIP.getBytes().length);
        currentPosition += listeningIPCLength;
        System.arraycopy(listeningPortString.getBytes(), 0, resultByteArray,
                currentPosition, listeningPortString.getBytes().length);
        currentPosition += listeningPortCLength;
        System.arraycopy(listeningSSLPortString.getBytes(), 0,
                resultByteArray, currentPosition, listeningSSLPortString
                        .getBytes().length);
        currentPosition += listeningSSLPortCLength;
        System.arraycopy(logLevelString.getBytes(), 0, resultByteArray,
                currentPosition, logLevelString.getBytes().length);
        currentPosition += logLevelCLength;

        System.arraycopy(logFileSizeString.getBytes(), 0,
                resultByteArray, currentPosition, logFileSizeString.getBytes()
                        .length);
        currentPosition += logFileSizeCLength;
        System.arraycopy(logNumberOfBackUpsString.getBytes(), 0,
                resultByteArray, currentPosition, logNumberOfBackUpsString
                        .getBytes().length);
        currentPosition += logNumberOfBackUpsCLength;
        System.arraycopy(mExecutionMode.getBytes(), 0,
                resultByteArray, currentPosition, mExecutionMode.getBytes().length);
        currentPosition += executionModeCLength;
        System.arraycopy(mTransLogFileDeletionMode.getBytes(), 0,
                resultByteArray, currentPosition, mTransLogFileDeletionMode
                        .getBytes().length);
        currentPosition += transLogFileDeletionModeCLength;
        System.arraycopy(transLogFileTotalNumberString.getBytes(), 0,
                resultByteArray, currentPosition, transLogFileTotalNumberString
                        .getBytes().length);
        currentPosition += transLogFileTotalNumberCLength;
        System.arraycopy(mDataFileDeletionMode.getBytes(), 0,
                resultByteArray, currentPosition, mDataFileDeletionMode.getBytes().length);
        currentPosition += dataFileDeletionModeCLength;
        System.arraycopy(mRecoveryMode.getBytes(), 0,
                resultByteArray, currentPosition,
                mRecoveryMode.getBytes().length);
        currentPosition += recoveryModeCLength;

        // Nothing follows the reserved slot, so reserved text longer than 300 bytes makes
        // System.arraycopy throw IndexOutOfBoundsException rather than spill.
        System.arraycopy(reserved.getBytes(), 0, resultByteArray,
                currentPosition, reserved.getBytes().length);
        currentPosition += reservedCLength;

        return resultByteArray;
    }

    /**
     * Returns the state as last set or parsed. A new instance returns 1.
     */
    public int getState() {
        return mState;
    }

    public String getQueueManagerName() {
        return mQueueManagerName;
    }

    public String getHomeDirectoryName() {
        return mHomeDirectoryName;
    }



    /**
     * Returns the listening IP text. Text that came from a record is cut to at most its 100-byte
     * slot.
     */
    public String getListeingIP() {
        return mListeningIP;
    }

    /**
     * Returns the plain listening port, set through setListeningPort, not the SSL port.
     */
    public int getPort() {
        return mListeningPort;
    }

    public int getListeningSSLPort() {
        return mListeningSSLPort;
    }

    /**
     * Returns the log level. A new instance returns -1.
     */
    public int getLogLevel() {
        return mLogLevel;
    }

    public int getLogFileSize() {
        return mLogFileSize;
    }

    public int getLogNumberOfBackUps() {
        return mLogNumberOfBackUps;
    }

    public String getExecutionMode() {
        return mExecutionMode;
    }

    public String getTransLogFileDeletionMode() {
        return mTransLogFileDeletionMode;
    }

    public int getTransLogFileTotalNumber() {
        return mTransLogFileTotalNumber;
    }

    public String getDataFileDeletionMode() {
        return mDataFileDeletionMode;
    }

    public String getRecoveryMode() {
        return mRecoveryMode;
    }

    /**
     * The value is not range-checked. Its decimal text must fit in 6 bytes, so from -99999 to
     * 999999, to stay inside its slot.
     */
    public void setState(int state) {
        mState = state;
    }

    /**
     * The name's encoded bytes must fit the 60-byte slot to serialize cleanly.
     */
    public void setQueueManagerName(String queueManagerName) {
        mQueueManagerName = queueManagerName;
    }

    public void setHomeDirectoryName(String homeDirectoryName) {
        mHomeDirectoryName = homeDirectoryName;
    }

    /**
     * The IP text's encoded bytes must fit the 100-byte slot.
     */
    public void setListeingIP(String ip) {
        mListeningIP = ip;
    }

    /**
     * The port's decimal text must fit in 6 bytes. A port of 65535 takes five.
     */
    public void setListeningPort(int port) {
        mListeningPort = port;
    }

    public void setListeningSSLPort(int port) {
        mListeningSSLPort = port;
    }

    /**
     * The log level slot holds 3 bytes, so from -99 to 999 fits.
     */
    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    /**
     * The 15-byte slot holds any int, since the longest, "-2147483648", is 11 characters.
     */
    public void setLogFileSize(int logFileSize) {
        mLogFileSize = logFileSize;
    }

    /**
     * The backup count slot holds 5 bytes, so from -9999 to 99999 fits.
     */
    public void setLogNumberOfBackUps(int count) {
        mLogNumberOfBackUps = count;
    }

    /**
     * The execution mode text must fit in 20 encoded bytes.
     */
    public void setExecutionMode(String executionMode) {
        mExecutionMode = executionMode;
    }

    /**
     * The transaction log deletion mode text must fit in 10 encoded bytes.
     */
    public void setTransLogFileDeletionMode(String mode) {
        mTransLogFileDeletionMode = mode;
    }

    /**
     * The 15-byte slot holds any int value's decimal text.
     */
    public void setTransLogFileTotalNumber(int number) {
        mTransLogFileTotalNumber = number;
    }

    /**
     * The data file deletion mode text must fit in 10 encoded bytes.
     */
    public void setDataFileDeletionMode(String mode) {
        mDataFileDeletionMode = mode;
    }

    /**
     * The recovery mode text must fit in 10 encoded bytes. It is the last named slot before the
     * reserved tail.
     */
    public void setRecoveryMode(String mode) {
        mRecoveryMode = mode;
    }


}
