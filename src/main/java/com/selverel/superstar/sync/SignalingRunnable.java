package com.selverel.superstar.sync;

/**
 * A Runnable that runs an optional task and then signals the thread waiting in await().
 * The waiting thread calls lock() before the run can happen, then await().
 *
 */
public class SignalingRunnable implements Runnable {
	Runnable task;
	WaitLock waitLock = new WaitLock();
	public SignalingRunnable() { super(); }
	public SignalingRunnable(Runnable task) {
		this.task = task;		
	}

	public void run() {
		try {
			if(task!=null)
				task.run();
		} finally {
			// signal() waits for the lock, which the waiter holds until await() releases it, so a
			// waiter that called lock() first cannot miss the signal, even when the task throws.
			waitLock.signal();
		}
	}
	
	public void lock() { waitLock.acquire(); }
	public void await() { waitLock.awaitAndUnlock(); }
	
	
}
