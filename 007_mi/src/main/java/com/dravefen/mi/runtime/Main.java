/*
 * Bootstraps the runtime either as a service-wrapper listener or directly from main. start parses
 * the flags and resolves a working directory: a matching instance folder under the data dir, with
 * its lib, adapter and parser folders first mirrored from the bin dir, or else the bin dir itself.
 * It publishes that directory as mi.runtime.working. It then builds a class loader over the
 * working directory's lib tree and makes it the thread's context loader. Finally it reflectively
 * calls start(String[]) on the Engine class with the same arguments.
 */
package com.dravefen.mi.runtime;

import com.dravefen.loader.ClassLoaderFactory;
import com.dravefen.mi.util.LogLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.tanukisoftware.wrapper.WrapperListener;

/**
 * Bootstrap loader for Mi Runtime. <br>
 * 
 */
public final class Main implements WrapperListener {

	/**
	 * The com.dravefen.mi.runtime.Engine class, which is to be loaded.
	 */
	private final static String LOAD_CLASS = "com.dravefen.mi.runtime.Engine";

	/**
	 * Set by start from the -verbose flag and read throughout start to gate INFO logging.
	 */
	private static boolean verbose;

	public static void main(String args[]) {
		Main main = new Main();
		main.start(args);
	}

	/**
	 * Returns null on success, 1010 when class-loader creation fails and 1 when Engine cannot be
	 * loaded or started. A missing bin dir or a failed copy ends the process with status 1
	 * instead.
	 */
	public Integer start(final String[] args) {

		verbose = false;
		boolean clverbose = false;

		// find verbose option
		String instanceName = "";
		// Unrecognised arguments are skipped here but still reach Engine.start. -name consumes the
		// next argument only if there is one, so a trailing -name leaves the instance name empty.
		for (int i = 0; i < args.length; i++) {
			// -verbose Option ${--> LogLog.log()}
			if ("-verbose".equals(args[i])) {
				// The system property, not the static field, is what FileUtil checks before
				// logging.
				System.setProperty("mi.verbose", "true"); // for FileUtil class
				verbose = true;
			}
			else if ("-clverbose".equals(args[i])) {
				clverbose = true;
			}
			// -name <instance name>
			else if ("-name".equals(args[i]) && i + 1 < args.length) {
				instanceName = args[++i];
			}
		}

		// Debug Option
		if (verbose) {
			LogLog.log("INFO Starting Main");
		}

		// Find ${runtime.bin} Directory
		if (RunCommon.getBinDir() == null) {
			LogLog.log("Can't found mi.runtime.bin environment variable.");
			System.exit(1);
		}

		if (verbose) {
			LogLog.log("INFO mi.runtime.bin = " + RunCommon.getBinDir());
		}

		// Copy to the /<runtime-install>/data/instance/<-name instance>
		if (verbose) {
			LogLog.log("INFO Copy library file to instance directory");
			LogLog.log("INFO Runner name = " + instanceName);
		}

		// find instance folder
		final String target = instanceName;
		// Matches a directory whose name equals the instance name exactly. If the instance folder
		// is absent, listFiles gives null and the bin dir fallback below is used.
		File instanceDir = new File(RunCommon.getDataDir(), "instance");
		File[] candidacyFile = instanceDir.listFiles(new FileFilter() {

			public boolean accept(File pathname) {
				return pathname.isDirectory() && target.equals(pathname.getName());
			}
		});

		// if instance folder exist then copy
		File workingDir = null;
		if (candidacyFile != null && candidacyFile.length != 0) {

			workingDir = candidacyFile[0];
			try {
				File fromDir = new File(RunCommon.getBinDir(), "lib");
				File toDir = new File(workingDir, "lib");
				// Each copyAll makes the instance folder mirror bin's, including deleting instance
				// files that bin lacks.
				FileUtil.copyAll(fromDir, toDir);

				fromDir = new File(RunCommon.getBinDir(), "adapter");
				toDir = new File(workingDir, "adapter");
				FileUtil.copyAll(fromDir, toDir);

				fromDir = new File(RunCommon.getBinDir(), "parser");
				toDir = new File(workingDir, "parser");
				FileUtil.copyAll(fromDir, toDir);
			}
			catch (FileNotFoundException e) {
				LogLog.log(e.getMessage());
				System.exit(1);
			}
			catch (IOException e) {
				LogLog.log(e.getMessage());
				System.exit(1);
			}
		}
		// if instance folder not exist then dirctly use ${runtime.bin} dir
		else {
			// Without a matching instance the runtime runs straight from the bin dir and nothing
			// is copied.
			workingDir = new File(RunCommon.getBinDir());
		}

		// Set ${runtime.working.dir} for SystemProperties
		System.setProperty("mi.runtime.working", workingDir.getAbsolutePath());

		if (verbose) {
			LogLog.log("INFO working dir = " + workingDir.getAbsolutePath());
		}

		// Initialize the class loaders
		if (verbose) {
			LogLog.log("INFO Creating Classloader");
		}
		ClassLoader cl = null;
		try {
			// Level 2 is passed to ClassLoaderFactory only when -clverbose was given.
			if (clverbose) {
				ClassLoaderFactory.setDebug(2); // DEBUG Parameter
			}

			// unpacked
			List unpacked = new ArrayList();
			// Leading separators are harmless here: new File(parent, child) joins them onto
			// workingDir, giving workingDir/lib/classes.
			unpacked.add(new File(workingDir, File.separator + "lib" + File.separator + "classes"));

			// packed
			List packed = new ArrayList();
			// The packed locations are lib, lib/ext and lib/shared, in that order. The previous
			// context loader becomes the new loader's parent.
			packed.add(new File(workingDir, File.separator + "lib"));
			packed.add(new File(workingDir, File.separator + "lib" + File.separator + "ext"));
			packed.add(new File(workingDir, File.separator + "lib" + File.separator + "shared"));

			if (verbose) {
				for (int i = 0; i < unpacked.size(); i++) {
					LogLog.log("INFO unpacked[" + i + "] = " + unpacked.get(i));
				}
				for (int i = 0; i < packed.size(); i++) {
					LogLog.log("INFO packed[" + i + "] = " + packed.get(i));
				}
			}

			// create classloader
			cl = ClassLoaderFactory.createClassLoader((File[]) unpacked.toArray(new File[0]), (File[]) packed.toArray(new File[0]), Thread.currentThread().getContextClassLoader());

			// set on thread
			Thread.currentThread().setContextClassLoader(cl);
		}
		catch (Throwable t) {
			LogLog.log("ERROR Classloader creation threw exception...", t);
			// 1010 keeps class-loader failures distinct from the code 1 used for Engine failures.
			return new Integer(1010);
		}

		// Load the main runtime engine class
		if (verbose) {
			LogLog.log("INFO Load Startup Class");
		}
		Class bootstrapClass = null;
		try {
			// Engine is loaded through the new loader so it sees the working directory's lib tree.
			bootstrapClass = cl.loadClass(LOAD_CLASS);
		}
		catch (ClassNotFoundException e) {

			LogLog.log("ERROR Startup Class not found");
			if (verbose) {
				LogLog.log("EOROR exception stack trace : ", e);
			}
			return new Integer(1);
		} // catch

		// Instantiate a startup class instance
		try {
			if (verbose) {
				LogLog.log("INFO Invoke Startup Class start() method");
			}
			// Engine needs a public no-argument constructor and a public start method taking
			// String[]; the parameter type is taken from args' own class.
			Object container = bootstrapClass.newInstance();
			String methodName = "start";
			Class paramTypes[] = new Class[1];
			paramTypes[0] = args.getClass();
			Object paramValues[] = new Object[1];
			paramValues[0] = args;
			Method method = container.getClass().getMethod(methodName, paramTypes);
			method.invoke(container, paramValues);
		}
		catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside Engine.start so the log shows its cause rather
			// than the reflection wrapper.
			LogLog.log("ERROR Starting Startup Class threw exception ", e.getTargetException());
			return new Integer(1);
		}
		catch (Exception e) {
			LogLog.log("ERROR Starting Startup Class threw exception ", e);
			return new Integer(1);
		}
		return null;
	} // start()

	/**
	 * Only logs; it returns 0 whatever exitCode is passed in.
	 */
	public int stop(final int exitCode) {
		LogLog.log("Runner Stopped.");
		return 0;
	}

	/**
	 * Wrapper control events are ignored.
	 */
	public void controlEvent(int event) {

	}
}
