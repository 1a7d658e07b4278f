/*
 * Runs forever as a background thread, making the shared schedule manager rescan schedule files,
 * then pausing before the next scan.
 */
package com.dravefen.mi.agent.schedule;

public class ScheduleScanner extends Thread {
	public void run() {
		this.setName(this.getClass().getName());
		ScheduleManager manager = ScheduleManager.getInstance();
		
		while (true) {		
			manager.scanForRegister();
			try {
				// SCAN_TIME is 1000*60*30 ms, so scans repeat every 30 minutes; an interrupt only
				// ends the pause early and triggers an immediate rescan.
				sleep(ScheduleManager.SCAN_TIME);
			} catch (InterruptedException e) {
				//ignore.
			}
		}
	}
}
