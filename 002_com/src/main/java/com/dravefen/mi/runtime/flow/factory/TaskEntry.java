/*
 * Holds one adapter's description as read from its adapter.xml: the name used as lookup key, the
 * implementing class, the version, the adapter directory and the descriptor's modification time.
 * TaskFactory fills the package-private fields directly and builds its class loaders from the
 * directory.
 */
package com.dravefen.mi.runtime.flow.factory;

import java.io.File;
import java.io.PrintWriter;

public class TaskEntry implements com.dravefen.util.Appendable {

	/**adapter module name*/
	String name;
	/**adapter module implement class name*/
	String implementClass;

	/**directory*/
	File directory;

	/**adapter.xml*/
	File ddXml;
	/**adapter.xml modified time*/
	long lastModified;
	String version;
	
	public String getImplementClass() {
		return implementClass;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Drops only the file references. Name, class and version stay readable, but toString needs
	 * both directory and ddXml to be set.
	 */
	public void clear() {
		directory = null;
		ddXml = null;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{TaskEntry: name(").append(name).append(") ");
		sb.append("imlemanetClass(").append(implementClass).append(") ");
		sb.append("directory(").append(directory.toString()).append(") ");
		sb.append("xml(").append(ddXml.exists()).append(") ");
		sb.append("version(").append(version).append(") ");
		sb.append("lastModified(").append(lastModified).append(")}");
		return sb.toString();
	}
	
	/**
	 * @see com.dravefen.util.Appendable#appendTo(java.io.PrintWriter)
	 */
	public void appendTo(PrintWriter w) {
		// Name and version are printed with no separator, so name ftp with version 1.0 gives
		// ftp1.0 = followed by the class name.
		w.print(name);
		w.print(version);
		w.print(" = ");
		w.print(implementClass);
	}
}
