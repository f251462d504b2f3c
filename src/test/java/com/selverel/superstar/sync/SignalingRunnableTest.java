/*
 * Checks that a SignalingRunnable whose task throws still releases a thread blocked in await: the
 * latch makes sure the waiter holds lock before run starts, and join waits up to 2 s for the
 * waiter to end.
 */
package com.selverel.superstar.sync;

import static org.junit.Assert.assertFalse;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class SignalingRunnableTest {

	@Test
	public void theWaiterIsReleasedWhenTheTaskThrows() throws Exception {
		SignalingRunnable run = new SignalingRunnable(() -> { throw new IllegalStateException("task failed"); });
		CountDownLatch locked = new CountDownLatch(1);
		Thread waiter = new Thread(() -> {
			run.lock();
			locked.countDown();
			run.await();
		});
		waiter.setDaemon(true);
		waiter.start();
		locked.await();
		try {
			run.run();
		} catch (IllegalStateException e) {
		}
		waiter.join(2000);
		assertFalse(waiter.isAlive());
	}
}
