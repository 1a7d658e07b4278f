/*
 * Formats bytes as uppercase hex pairs joined by single spaces, so {0x0A, (byte) 0xFF} gives "0A
 * FF"; an empty array gives an empty string.
 */
package xml.test;

/**
 * Hex dump of a byte array, two digits per byte separated by spaces.
 */
public class BytesUtil {

	public static String getDump(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) sb.append(' ');
			// Masking with 0xff stops sign extension, so (byte) 0xFF yields FF, not FFFFFFFF.
			String hex = Integer.toHexString(bytes[i] & 0xff).toUpperCase();
			if (hex.length() < 2) sb.append('0');
			sb.append(hex);
		}
		return sb.toString();
	}
}
