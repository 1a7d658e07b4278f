/*
 * Background thread that calls ScheduleManager.pick() forever, sleeping PICK_TIME between rounds;
 * an interrupt only cuts the current sleep short.
 */
package com.dravefen.mi.agent.schedule;

public class SchedulePicker extends Thread {
	public void run() {
		this.setName(this.getClass().getName());
		ScheduleManager manager = ScheduleManager.getInstance();
		
		// Picks every PICK_TIME; register() interrupts the sleep so a new entry is picked at once.
		while (true) {		
			manager.pick();
			try {
				sleep(ScheduleManager.PICK_TIME);
			} catch (InterruptedException e) {
				//ignore.
			}
		}
	}
}
