/*
 * Byte-array input stream whose getBodyLength gives the whole buffer length (count), however much
 * has already been read.
 */
package com.dravefen.ILinkAPI.jms;

import java.io.ByteArrayInputStream;

class ILByteArrayInputStream extends ByteArrayInputStream {
	protected ILByteArrayInputStream(byte[] buf) {
		super(buf);
	}

	protected int getBodyLength() {
		return count;
	}
}
