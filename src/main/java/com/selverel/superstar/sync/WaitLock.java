package com.selverel.superstar.sync;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * WaitLock: A lock that upto one thread can wait on. Other threads can signal this lock
 * which will allow the waiting thread to proceed. Similar to a condition variable in C++.
 * This class is a highly simplified wrapper on the R.L. and Condition.
 * 
 *
 */
public class WaitLock {
	ReentrantLock lock = new ReentrantLock();
	Condition condition = lock.newCondition();

	/**
	 * can only be calling and owned by one thread at a time. Owning thread must be unique.
	 */
	public void acquire() {
		lock.lock();
	}
	/**
	 *  signal the thread that's waiting.
	 */
	public void signal() {
		lock.lock();
		condition.signalAll();
		lock.unlock();
	}
	/**
	 * wait for the lock to be signaled (at which point it's unlocked)
	 * the caller must already own the lock through acquire().
	 */
	public void awaitAndUnlock() {
		// The lock is released while waiting and taken back before returning, so the unlock below
		// ends the hold from acquire(); without that hold this throws.
		condition.awaitUninterruptibly();
		lock.unlock();
	}
	
	/**
	 * same as awaitAndUnlock except we limit the max amount of time we'll wait for the signal
	 * @param sec time to wait in seconds
	 * @return true if the lock was signaled before the timeout
	 */
	public boolean awaitSeconds(double sec) {
	    boolean result = false;
		// Example: 1.5 seconds gives 1,500,000,000 nanoseconds.
		long timeoutNanos = Math.round(sec * 1000.0 *1000.0 *1000.0);
		try {
			// A remaining time of zero or less means the wait timed out; an interrupt also leaves
			// the result false.
			if(condition.awaitNanos(timeoutNanos) > 0L)
				result=true;
		} catch(InterruptedException ie) {
			// fail
		}
		lock.unlock(); // the caller of acquire() owns the lock.
		return result;
	}
	
}
