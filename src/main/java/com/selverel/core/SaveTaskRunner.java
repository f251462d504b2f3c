/*
 * Runnable posted to the main thread that runs a finished save task's toast and callback step.
 */
package com.selverel.core;

final class SaveTaskRunner implements Runnable
{
	final ImageSaveTask task;
	
	SaveTaskRunner( ImageSaveTask task ) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.notifySaved( null );
	}
}
