/*
 * Thread that logs its own name with a millisecond timestamp about once a second until shutdown
 * sets the stop flag.
 */
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ¹«ÇÑ·çÇÁ¸¦ µ¹¸é¼­ ÀÏÁ¤ÇÑ ½Ã°£ ÁÖ±â·Î ÀÏÇÑ´Ù.
 */
class Timer extends Thread {
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	private boolean shouldStop = false;
	/**
	 * Static, so every Timer shares one lock and the three print calls of a log line never
	 * interleave with another timer's.
	 */
	private static Object logger_lock = new Object();

	public void printTime() {
		log("print time");
	}

	public void run() {
		while (!shouldStop) {
			printTime();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void shutdown() {
		shouldStop = true;
	}

	public void log(String msg) {
		synchronized (logger_lock ) {
	    	System.out.print("[" + format.format(new Date(System.currentTimeMillis()))+"] ");
	    	System.out.print(" : "+Thread.currentThread().getName());
	    	System.out.println(" : "+msg);
		}
    }

	
}
