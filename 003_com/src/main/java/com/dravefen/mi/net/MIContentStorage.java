package com.dravefen.mi.net;

import java.io.ByteArrayOutputStream;

/**
 * <pre>
 * Class for storing attached files.
 * 
 * </pre>
 */
public class MIContentStorage {

	private String name = null;
	private int size = 0;
	private byte[] buf = null;
	ByteArrayOutputStream m_bos = null;
	
	/**
	 * Stores the array reference as given. The size is whatever the caller passes and is not
	 * checked against buf.length.
	 */
	public MIContentStorage(String name, int size, byte[] buf) {
		this.name = name;
		this.size = size;
		this.buf = buf;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return Returns the size.
	 */
	public int getSize() {
		return size;
	}
	
	/**
	 * @return Returns the buf.
	 */
	public byte[] getBytes() {
		return buf;
	}
}
