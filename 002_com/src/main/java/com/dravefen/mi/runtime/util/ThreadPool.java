/*
 * Starts size worker threads at construction, named name-0, name-1 and so on. They share one FIFO
 * queue guarded by that queue's monitor. enqueueWork adds at the tail and wakes one waiting
 * worker.
 */
package com.dravefen.mi.runtime.util;

import java.util.LinkedList;

/**
 * A fixed number of worker threads in one thread group, taking the queued work in order.
 */
public class ThreadPool {

	private final LinkedList queue = new LinkedList();

	public ThreadPool(String name, ThreadGroup group, int size, boolean daemon) {
		for (int i = 0; i < size; i++) {
			Thread worker = new Thread(group, new Runnable() {
				public void run() {
					work();
				}
			}, name + "-" + i);
			worker.setDaemon(daemon);
			worker.start();
		}
	}

	public void enqueueWork(Runnable work) {
		synchronized (queue) {
			queue.addLast(work);
			queue.notify();
		}
	}

	void work() {
		while (true) {
			Runnable work;
			synchronized (queue) {
				// Emptiness is checked again after each wake-up; an interrupt while waiting ends
				// that worker for good.
				while (queue.isEmpty()) {
					try {
						queue.wait();
					}
					catch (InterruptedException e) {
						return;
					}
				}
				work = (Runnable) queue.removeFirst();
			}
			// Work runs outside the lock so other workers can take items meanwhile; any Throwable
			// is printed and the worker carries on.
			try {
				work.run();
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
