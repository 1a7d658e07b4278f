package com.dravefen.mi.adapter;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream의 toByteArray()메소드에서 buffer의 복사후 데이터를 리턴하므로 불필요한 복사를
 * 배제하기 위해 복사하지 않고 현재 사용중인 버퍼를 리턴한다. 작업중인 버퍼가 있을 시에는 toByteArray()를 사용.
 */
class MIByteArrayOutputStream extends ByteArrayOutputStream {
	public MIByteArrayOutputStream(int length) {
		super(length);
	}

	/**
	 * Returns the live internal array. Its length is the capacity, which can exceed size().
	 */
	@Override
	public synchronized byte[] toByteArray() {
		return buf;
	}
}
