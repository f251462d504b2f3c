/*
 * When run, takes its lock and signals its condition, waking one thread waiting on it.
 */
package com.selverel;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class SignalRunnable implements Runnable {
	final glView view;

	SignalRunnable(final glView view) {
		this.view = view;
		lock = new ReentrantLock();
	}
	
	Condition condition;
	ReentrantLock lock;
	
	public void run() {
		lock.lock();
		condition.signal();
		lock.unlock();
	}
}
