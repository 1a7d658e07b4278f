package com.dravefen.ILinkAPI.manager;

/**
 * Stand-in for the ILink server (stubs/ilink-server): gives the stand-in, which lives in another
 * package, the record layouts of the manager API (their byte constructors and writers are
 * protected), so its replies use the same bytes the client reads.
 */
public class ILinkStubRecords {

    public static byte[] toBytes(QProperty property) throws Exception {
	return property.getByteArray();
    }

    public static byte[] toBytes(QMgrProperty property) {
	return property.getByteArray();
    }

    public static byte[] toBytes(TransmitterChannelProperty property) {
	return property.getByteArray();
    }

    public static QMgrProperty managerProperty(byte[] array) {
	return new QMgrProperty(array);
    }

    public static TransmitterChannelProperty transmitterProperty(byte[] array) {
	return new TransmitterChannelProperty(array);
    }

    public static int managerPropertyLength() {
	return QMgrProperty.getByteArrayLength();
    }

    /**
     * ILinkServerProperty has no writer: the slots are laid out in the order its byte
     * constructor reads them.
     */
    public static byte[] serverProperty(String ip, int port, int logLevel, int logFileSize, int backups) {
	byte[] array = new byte[ILinkServerProperty.getByteArrayLength()];
	int current = 0;
	current = put(array, current, ip, ILinkServerProperty.listeningIPCLength);
	current = put(array, current, Integer.toString(port), ILinkServerProperty.listeningPortCLength);
	current = put(array, current, Integer.toString(logLevel), ILinkServerProperty.logLevelCLength);
	current = put(array, current, Integer.toString(logFileSize), ILinkServerProperty.logFileSizeCLength);
	put(array, current, Integer.toString(backups), ILinkServerProperty.logNumberOfBackUpsCLength);
	return array;
    }

    private static int put(byte[] array, int current, String value, int width) {
	byte[] bytes = value.getBytes();
	System.arraycopy(bytes, 0, array, current, Math.min(bytes.length, width));
	return current + width;
    }
}
