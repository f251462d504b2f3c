/*
 * Runs one queued operation by calling start on a worker thread and records what the listener
 * hears. Events come from both threads, so the list is synchronized. While the worker lives, the
 * main looper is idled between short joins, so anything the queue posts there runs and the worker
 * can finish. The events must come in the order start, operation, end.
 */
package com.selverel.libs.queue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperationQueueTest {

	@Test
	public void listenersHearStartAndEndOfADrainRunOffTheOwnerThread() throws Exception {
		OperationQueue queue = new OperationQueue();
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		queue.listeners.add(new OperationListener() {
			public void onStartFailed(OperationQueue q) { events.add("start failed"); }
			public void onRunningChanged(OperationQueue q, boolean running) { events.add("running " + running); }
			public void onProgress(OperationQueue q, double progress) {}
		});
		queue.add(() -> events.add("operation"), 1, false);
		Thread worker = new Thread(queue::start);
		worker.start();
		while (worker.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			worker.join(5);
		}
		assertEquals(List.of("running true", "operation", "running false"), events);
	}
}
