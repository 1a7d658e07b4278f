/*
 * Turns MessageQueue's single timed reads into waits bounded by one fixed deadline: each method
 * computes endTime once and, after every null result, retries with endTime minus the current time,
 * ending when that reaches zero or below. A read that returns null early therefore does not
 * shorten the caller's total wait. The name-based overloads fetch the queue from
 * MessageQueueManager first, and the gets methods gather several contents for one UUID instead of
 * one.
 */
package com.dravefen.mi.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Waits on a MessageQueue for messages, retrying until the given time has passed.
 * <br>
 * <b>Blocks the caller for up to the given waiting time.</b>
 *
 */

public class MessageGetter {
	
	public MessageGetter() {;
	}
	
	/**
	 * Waits for the head content of any UUID. With nMilliSec 500 and a null after 200 ms, the next
	 * try waits 300 ms; a first argument of 0 goes to getInTime unchanged, where Object.wait(0)
	 * has no time limit.
	 */
	public MIContent get(MessageQueue queue, long nMilliSec) {
		
		MIContent content = null;
		long startTime = System.currentTimeMillis(); 
		long elapseTime = 0;
		long endTime = startTime + nMilliSec;

		do {
			content = queue.getInTime(nMilliSec);
			if ( content != null ) break;
			
			elapseTime = endTime - System.currentTimeMillis();
			nMilliSec = elapseTime;
			
		} while ( nMilliSec > 0 );

		return content;
	}
	
	public MIContent get(String strQueueName, long nMilliSec) {
		MessageQueue queue = MessageQueueManager.getInstance().getQueue(strQueueName);
		if ( queue == null ) return null;
		return get(queue, nMilliSec);
	}

	
	/**
	 * Waits only for contents with this UUID, until one arrives or the time runs out.
	 */
	public MIContent get(MessageQueue queue, String strContentUUID, long nMilliSec) {
		MIContent content = null;
		long startTime = System.currentTimeMillis(); 
		long elapseTime = 0;
		long endTime = startTime + nMilliSec;

		do {
			content = queue.get(strContentUUID, nMilliSec);
			if ( content != null ) break;
			
			elapseTime = endTime - System.currentTimeMillis();
			nMilliSec = elapseTime;
			
		} while ( nMilliSec > 0 );

		return content;
	}
	
	/**
	 * lPollTime caps each single wait: with lMaxWait 1000 and lPollTime 300, the tries wait 300,
	 * 300, 300 and then the remaining 100 ms if nothing arrives.
	 */
	public MIContent get(MessageQueue queue, String strContentUUID, long lMaxWait, long lPollTime) {
		MIContent content = null;
		long startTime = System.currentTimeMillis(); 
		long elapseTime = 0;
		long endTime = startTime + lMaxWait;
		long lWait = 0;
		do {
			lWait = lMaxWait > lPollTime ? lPollTime : lMaxWait;
			content = queue.get(strContentUUID, lWait);
			if ( content != null ) break;
			
			elapseTime = endTime - System.currentTimeMillis();
			lMaxWait = elapseTime;
			
			
		} while ( lMaxWait > 0 );

		return content;
	}
	
	public MIContent get(String strQueueName, String strContentUUID, long nMilliSec) {
		MessageQueue queue = MessageQueueManager.getInstance().getQueue(strQueueName);
		if ( queue == null ) return null;
		return get(queue, strContentUUID, nMilliSec);
	}
	
	/**
	 * A count of 0 sets no limit, so the loop gathers every matching content until the deadline;
	 * otherwise it returns as soon as the count is reached. The list comes back empty, not null,
	 * when nothing arrives.
	 */
	public List gets(MessageQueue queue, String strContentUUID, int nExpectedContentCount ,long nMilliSec) {
		ArrayList list = new ArrayList();
		
		long startTime = System.currentTimeMillis(); 
		long elapseTime = 0;
		long endTime = startTime + nMilliSec;
		do {
			MIContent content = queue.get(strContentUUID,nMilliSec);
			if ( content != null ) {
				list.add(content);
				if ( nExpectedContentCount != 0 ) {
					if ( list.size() >= nExpectedContentCount ) break;
				}
			}
			
			elapseTime = endTime - System.currentTimeMillis();
			nMilliSec = elapseTime;
		} while ( nMilliSec > 0 );

		return list;
	}
	
	public List gets(MessageQueue queue, String strContentUUID, int nExpectedContentCount, long nMaxWait,  long nPollTime) {
		ArrayList list = new ArrayList();
		
		long startTime = System.currentTimeMillis(); 
		long elapseTime = 0;
		long endTime = startTime + nMaxWait;
		long lWait = 0;
		
		do {
			lWait = nMaxWait > nPollTime ? nPollTime : nMaxWait;
			MIContent content = queue.get(strContentUUID, lWait);
			if ( content != null ) {
				list.add(content);
				if ( nExpectedContentCount != 0 ) {
					if ( list.size() >= nExpectedContentCount ) break;
				}
			}
			
			elapseTime = endTime - System.currentTimeMillis();
			nMaxWait = elapseTime;
		} while ( nMaxWait > 0 );

		return list;
	}
	
	public List gets(String strQueueName, String strContentUUID, int nExpectedContentCount, long nMilliSec) {
		MessageQueue queue = MessageQueueManager.getInstance().getQueue(strQueueName);
		if ( queue == null ) return null;
		return gets(queue, strContentUUID, nExpectedContentCount, nMilliSec);
	}
	
}
