/*
 * Runs one interactive text console over a socket. Each line read by the base class's loop is
 * split into a command word and arguments, dispatched to a p* method that writes its answer to the
 * shared out writer, and followed by a fresh prompt. Flow commands look up the flow manager
 * through JNDI on every call, while shutdown and show use the engine found once in the
 * constructor. Shutdown commands start a separate thread to exit the engine and mark this session
 * to quit, so the read loop ends after the current command.
 */
package com.dravefen.mi.runtime.console;

import com.dravefen.logging.Logger;
import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.runtime.Diagnostics;
import com.dravefen.mi.runtime.Engine;
import com.dravefen.mi.runtime.MIInitialContext;
import com.dravefen.mi.runtime.Product;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.FlowConstant;
import com.dravefen.mi.runtime.flow.FlowInfo;
import com.dravefen.mi.runtime.flow.FlowManager;
import com.dravefen.mi.runtime.flow.factory.TaskFactory;
import com.dravefen.mi.runtime.parser.MessageParserManager;

import java.io.File;
import java.io.FilenameFilter;
import java.net.Socket;
import java.text.SimpleDateFormat;

import javax.naming.Context;
import javax.naming.NamingException;

public class ConsoleHandler extends SocketHandler {
	
	/**
	 * Divisor that turns byte counts into kilobytes for the gc report.
	 */
	static final int KB = 1024;
	
	/**
	 * Broker name from configuration, printed as the prompt before every command.
	 */
	final String name = Configurator.getName();
	protected SimpleDateFormat formatter = new SimpleDateFormat();
	protected Parser parser = new Parser();

	/**
	 * Stays null when the lookup in the constructor fails, because that failure is only logged.
	 */
	protected Engine engine;

	public ConsoleHandler(Logger logger, Socket socket, String name, SocketHandler.ControlHandleListener listener) {
		super(socket, name, listener);
		
		// Rebinds the inherited logger to a child named after this session, so each connection
		// logs under its own name.
		this.logger = logger.getChildLogger(name);
		
		try {
			Context ctx = MIInitialContext.getInitialContext();
			engine = (Engine)ctx.lookup("mi/env/etc/engine");
		} catch (NamingException e) {
			logger.error(e.getMessage(), e);
		}
	}



	/**
	 * Called once by the read loop before the first command; it ends with the prompt and a flush
	 * because the writer auto-flushes only on println.
	 */
	protected void welcome() {
		out.println(Product.getFullVersion());
		out.println("Copyright(c) 2003-2006 Sample Corp. All rights Reserved.");
		out.print(name+">");
		out.flush();
	}
	
	
	protected void serve(String cmd) {
		Request req = parser.parsing(cmd);
		
		// Only the command word is lowercased, so "LIST flow" works but "list FLOW" falls through
		// to the usage line.
		String code = req.code.toLowerCase();

		out.println();
		if ("start".equals(code)) {
			pStart(req);
		} 
		else if ("stop".equals(code)) {
			pStop(req);
		}  		
		else if ("shutdown".equals(code)) {
			out.println("shutdown "+Product.getProductName()+"...");
			pShutdown(req);
		}
		else if ("hashutdown".equals(code)) {
			out.println("shutdown(HA) "+Product.getProductName()+"...");
			pShutdownHA(req);
		}		
		else if ("exit".equals(code)) {
			out.println("exit console...");
			setQuit(true);
		}
		else if ("list".equals(code)) {
			pList(req);
		}
		else if ("help".equals(code)||"?".equals(code)) {
			printHelp();
		}
		else if ("show".equals(code)) {
			pShow(req);
		} 
		else if ("diag".equals(code)) {
			pDiagnostics(req);
		}
		else if ("gc".equals(code)) {
			pGc(req);
		}
		else {
			out.println("Unknown command : "+code);	
		}		
	
		// The prompt is reprinted after every command, exit included, and flushed because print
		// does not auto-flush.
		out.print(name+">");
		out.flush();	
	}
	
	private void pShutdownHA(Request req) {
		// Same as pShutdown except for this extra HA property, which is set before the exit thread
		// starts.
		System.setProperty("mi.runtime.stop.ha", "true");
		System.setProperty("mi.stop.command", "true");
		
		Thread worker = new Thread() {
			public void run() {
				engine.exit(0);
			}
		};
		worker.setPriority(Thread.MAX_PRIORITY-1);//shutdown thread enough priority for final shutdowning.
		worker.start();
		// Marks the session to quit so the read loop stops without waiting for the engine exit to
		// finish.
		super.setQuit(true);
	}	
	
	private void pGc(Request req) {
		out.println("Execute gc()");
		System.gc();
		// Memory is read after the gc request and divided by KB, so 2097152 free bytes print as
		// 2048KB.
		long freeMemory  = Runtime.getRuntime().freeMemory() / KB;
		long totalMemory = Runtime.getRuntime().totalMemory() / KB;
		out.println("Total memory: " + totalMemory + "KB "
				+"Free memory: " + freeMemory + "KB");		
	}
	
	private void pDiagnostics(Request req) {
		Diagnostics.printDiagnostics(out);
		out.println();
	}
	
	private void pStop(Request req) {
		String[] args = req.args;
		// Only args[0] is used; a bare "stop" prints the usage line and returns without touching
		// the flow manager.
		if (args.length == 0) {
			out.println("  stop {bizuid}@{unituid}");
			return;
		}

		try 
		{
			FlowManager fm = null;
			try {
				Context ctx = MIInitialContext.getInitialContext();
				fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
			} catch (NamingException e) {
				// This wrapped exception is caught by the outer catch below, so a lookup failure
				// is reported on the console like any other stop failure.
				throw new RuntimeInternalException(e);
			}
			
			if (!fm.isStarted(args[0])) {
				String msg = args[0] + " is not running BizFlow.";
				logger.info(msg);
				out.println(msg);
			}
			// The code returned by stopFlow under the immediate policy is turned into text by
			// rcToString for both the console and the log.
			int rc = fm.stopFlow(args[0], FlowConstant.POLICY_IMMEDIATLEY_INT);
			String msg = args[0] + " " + FlowConstant.rcToString(rc);
			out.println(msg);
			logger.info(msg);
		} catch (Exception e) {
			out.println("Failed to stop BizFlow: " + e.toString());
			logger.error("Failed to stop BizFlow: " + e.toString(), e);
		} 
		out.println();
	}	
	
	private void pStart(Request req) {
		String[] args = req.args;
		if (args.length == 0) {
			out.println("  start {bizflowName}@{unitflowName}");
			return;
		}
		
		try 
		{
			FlowManager fm = null;
			try {
				Context ctx = MIInitialContext.getInitialContext();
				fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
			} catch (NamingException e) {
				throw new RuntimeInternalException(e);
			}
			
			// As with stop, the returned code is rendered by rcToString; any failure, a JNDI one
			// included, is printed and logged at info, with the exception itself only at debug.
			int rc = fm.startFlow(args[0]);
			String msg = args[0] + " " + FlowConstant.rcToString(rc);
			out.println(msg);
			logger.info(msg);
		} catch (Exception e) {
			out.println("Failed to start BizFlow: " + e.toString());
			logger.info("Failed to start BizFlow: " + e.toString());
			logger.debug(e);
		}
		out.println();
	}
	
	
	
	private void pShutdown(Request req) {
		System.setProperty("mi.stop.command", "true");
		
		Thread worker = new Thread() {
			public void run() {
				engine.exit(0);
			}
		};
		worker.setPriority(Thread.MAX_PRIORITY-1);//shutdown thread enough priority for final shutdowning.
		worker.start();
		super.setQuit(true);
	}
	

	
	private void pShow(Request req) {
		String[] args = req.args;
		if (args.length == 0) {
			out.println("  show [version] [started]");
			return;
		}
		
		// Subcommands are compared exactly, so "show Version" prints the usage line.
		if (args[0].equals("version")) {
			out.println(Product.getFullVersion());	
		} else if(args[0].equals("started")) {
			out.println(Product.getProductName()+" started in "+formatter.format(engine.getStartData()));	
		} else {
			out.println("  show [version] [started]");	
		}
	}

	/**
	 * Called by the read loop just before it quits after too many empty reads.
	 */
	protected void quit(String cmd) {
		out.println("bye~");
	}
	
	private void printHelp() {
		out.println("  start");
		out.println("  stop");
		out.println("  list");
		out.println("  shutdown");
		out.println("  hashutdown");
		out.println("  show");
		out.println("  help(or ?)");
		out.println("  exit");
		out.println("  diag");
		out.println("  gc");
	}


	public String getServiceName() {
		return "ConsoleHandler-1.0";
	}
	
	
	private void pList(Request req) {
		String[] args = req.args;
		if (args.length == 0) {
			out.println("  list [parser] [flow] [adapter] [deployed]");
			return;
		}
		if (args[0].equals("parser")) {
		
			out.println("PARSER LIST");
			out.println("-----------------------------");
			String[] list = MessageParserManager.getInstance().listParser();
			for (int i = 0; i < list.length; i++) {
				out.print(' ');
				out.println(list[i]);
			}
		
		} else if (args[0].equals("flow")) {
		
			out.println("BIZFLOW NAME(FLOW ID)"+'\t'+" STATUS");
			out.println("------------------------------------------------------------");				
			
			FlowManager fm = null;
			try {
				Context ctx = MIInitialContext.getInitialContext();
				fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
			} catch (NamingException e) {
				// This failure is printed and then rethrown past serve, so it reaches the read
				// loop's catch and ends the session.
				out.print("ERROR : "+e.getMessage());
				throw new RuntimeInternalException(e);
			}
			
			
			try							
			{
				// Errors while listing are caught, so one failing flow ends the listing with an
				// ERROR line but leaves the session open.
				String[] list = fm.listFlow();

				for (int i = 0; i < list.length; i++) {
					String bizflowUid = list[i];
					FlowInfo info = fm.displayFlow(bizflowUid);
					info.getBizflowMetaData();
					out.print(info.getUid());
					out.print('\t');
					out.print(info.getState());
					out.println();
				}
				
			} catch(Throwable e) {
				logger.warn("[Runner Console] failed to 'list flow' : "+e.toString());
				logger.trace("[Runner Console] failed to 'list flow' : "+e.toString(), e);
				out.print("ERROR ");
				out.println(e.toString());
			}
		
		} else if (args[0].equals("adapter")) {

			out.println("ADAPTER LIST");
			out.println("-------------------------------------------------------------");
			
			TaskFactory tf = TaskFactory.getInstance();
			tf.appendTo(out);
			
		} else if (args[0].equals("deployed")) {

			out.println("DEPLOYED FLOW LIST");
			out.println("-------------------------------------------------------------");
			
			File brxsDir = Configurator.getBrxsDir();
			// The filter accepts names ending in "xml" in any letter case.
			File[] brxs = brxsDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if(name == null) return false;					
					if (name.toLowerCase().endsWith("xml")) return true;					
						return false;
				}
			});
			StringBuffer sb = new StringBuffer();
			StringBuffer currentRec = new StringBuffer();

			for (int i=0; i < brxs.length; i++) {
				try {
					String name = brxs[i].getName();
					String tempName = null;
					// Strips the broker name plus one separator character from the front and the
					// ".xml" suffix, so for broker B1 the file B1_order.xml lists as order. A name
					// shorter than that prefix, or one without a lowercase ".xml", throws, is
					// printed as one ERROR line, and the loop goes on.
					tempName = name.substring(Configurator.getName().length()+1, name.length());
					tempName = tempName.substring(0, tempName.indexOf(".xml"));
					// Entries are joined with "\n\r" and printed in a single println after the
					// loop.
					sb.append(tempName).append("\n\r");
				} catch (Exception e) {
					out.println("ERROR "+e.toString());
				}
			}
			out.println(sb.toString());
			
		} else {
			out.println("  list [parser] [flow] [adapter]  [deployed]");
		}
	}	
}
