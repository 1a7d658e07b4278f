package com.dravefen.mi.server.api;

import java.util.Properties;

/**
 * MI version information
 */
public final class Version {
	private static String major = "0";
	private static String minor = "0";
	private static String build = "0";

	private Version() {
	}

	static {
		try {
			Properties ver = new Properties();
			// Loads version.txt from this class's package path, e.g.
			// /com/dravefen/mi/server/api/version.txt.
			ver.load(Version.class.getResourceAsStream("/"
					+ Version.class.getPackage().getName().replaceAll("\\.",
							"/") + "/version.txt"));
			// A key missing from the file falls back to "0".
			major = ver.getProperty("ver.major", "0");
			minor = ver.getProperty("ver.minor", "0");
			build = ver.getProperty("ver.build", "0");
		} catch (Exception e) {
			// Any failure ends class initialization with an Error, so Version cannot be used. This
			// includes an absent file, since load throws on a null stream.
			throw new Error(
					"The Version construction failed, check version.txt");
		}
	}

	/**
	 * Returns the major version
	 */
	public static final String getMajor() {
		return major;
	}

	/**
	 * Returns the minor version
	 */
	public static final String getMinor() {
		return minor;
	}

	/**
	 * Returns the build number
	 */
	public static final String getBuild() {
		return build;
	}

	/**
	 * Returns the version string
	 */
	public static final String getVersion() {
		// E.g. major 1, minor 2, build 30 gives "1.2.30".
		return new StringBuffer().append(getMajor()).append(".").append(
				getMinor()).append(".").append(getBuild()).toString();
	}

	/**
	 * Display the version information
	 */
	public static void main(String[] args) {
		System.out.println(new StringBuffer().append("MI Server API V").append(
				getVersion()).toString());
	}
}
