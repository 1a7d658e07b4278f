/*
 * Writes a plain-text runtime report to a PrintWriter. The report holds the product name and full
 * version, the configured home, adapter, working, log, error and BRXs directories, the adapter
 * details the task factory writes, and, when called through printDiagnostics, every JVM system
 * property sorted by key. Each section starts with a heading set between dashed rule lines.
 * Nothing is flushed or closed here, so the caller owns the stream.
 */
package com.dravefen.mi.runtime;

import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.factory.TaskFactory;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * 런타임 정보 제공
 * 
 */
public final class Diagnostics {

	static final String LINE_SEP = "---------------------------------------------------------";
	static final String PRE_MSG = "  ";

	public final static void printDiagnostics(PrintWriter out)  {
		printProductDiagnostics(out);
		out.println();
		out.println(LINE_SEP);
		out.println(PRE_MSG + Product.getProductName() + " System properties");
		out.println(LINE_SEP);
		out.println();
		printSystemProperties(out);
	}

    public final static void printProductDiagnostics(PrintWriter out) {
        out.println("-------------- " + Product.getProductName() + " diagnostics report --------------");
        out.print(PRE_MSG);
        out.println(Product.getFullVersion());
        out.print(PRE_MSG);
        out.println("Copyright(c) 2003-2006 Example Corp. All rights Reserved.");
        out.println();
        out.println(LINE_SEP);
        out.println(PRE_MSG + Product.getProductName() + " Directory infomation");
	    out.println(LINE_SEP);
	    // Each directory prints as its path, or "not detected" when Configurator returns null or
	    // the path does not exist on disk.
	    out.println("Home    Dir = " + printDir(Configurator.getHomeDir()));
		out.println("Adapter Dir = " + printDir(Configurator.getAdapterDir()));
		out.println("Working Dir = " + printDir(Configurator.getWorkingDir()));
		out.println("Log     Dir = " + printDir(Configurator.getLogDir()));
		out.println("Error   Dir = " + printDir(Configurator.getErrorDir()));
		out.println("BRXs    Dir = " + printDir(Configurator.getBrxsDir()));
		out.println();
	    out.println(LINE_SEP);
	    out.println(PRE_MSG + Product.getProductName() + " Adapter infomation");
	    out.println(LINE_SEP);
	    TaskFactory tf = TaskFactory.getInstance();
	    // The task factory singleton writes the adapter section directly to the same stream, so
	    // this class does not control its format.
	    tf.appendTo(out);
	}

    /**
     * 디렉토리 리턴
     * @param file
     * @return
     */
    private static String printDir(File file) {
        return (file == null || !file.exists())?"not detected":file.toString();
    }

	/**
	 * 지원되는 TimeZoneID 출력
	 * @param out
	 */
	private final static void printAvailableTimeZoneID(PrintWriter out) {
		// The list is backed by the array from TimeZone, and sorting it in place works because
		// sorting only reorders elements.
		List list = Arrays.asList(TimeZone.getAvailableIDs());
		Collections.sort(list);
		for(int i=0;i<list.size();i++) {
			out.print(list.get(i));
			out.print("  ");
			// A newline follows index 0 and then every fourth index. The first line therefore
			// holds one ID and later lines hold four, for example indices 1 to 4 and then 5 to 8.
			if ( i%4 == 0 ) {out.println();};
		}
		out.println();
	}

	/**
	 * 시스템 프로퍼티를 출력한다.
	 * @param out
	 */
	private final static void printSystemProperties(PrintWriter out) {
		Properties prop = System.getProperties();
		// The keys are copied into a list so they can be sorted, which gives the same alphabetical
		// order on every run.
		ArrayList keys = new ArrayList(prop.keySet());
		Collections.sort(keys);
		for(int i=0;i<keys.size();i++) {
			String key = (String)keys.get(i);
			out.print(key);
			out.print(" = ");
			out.print(prop.getProperty(key));
			out.println();
		}
	}
}
