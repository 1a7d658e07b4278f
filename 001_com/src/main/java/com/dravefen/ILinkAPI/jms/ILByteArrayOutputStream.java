/*
 * Byte-array output stream whose getBodyLength gives the number of bytes written so far (count).
 */
package com.dravefen.ILinkAPI.jms;

import java.io.ByteArrayOutputStream;

class ILByteArrayOutputStream extends ByteArrayOutputStream {
	protected ILByteArrayOutputStream() {
		super();
	}

	protected int getBodyLength() {
		return count;
	}

}
