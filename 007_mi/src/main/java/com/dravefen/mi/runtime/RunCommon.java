/*
 * Names the system properties that hold the runtime's bin and data directories and reads them;
 * each getter returns null when its property is unset.
 */
package com.dravefen.mi.runtime;

public class RunCommon {

	public static final String BIN_DIR = "mi.runtime.bin"; // ${runtime.bin}
															// SystemProperties
	public static final String DATA_DIR = "mi.runtime.data";

	protected static final String getBinDir() {
		return System.getProperty(BIN_DIR);
	}

	protected static final String getDataDir() {
		return System.getProperty(DATA_DIR);
	}

}
