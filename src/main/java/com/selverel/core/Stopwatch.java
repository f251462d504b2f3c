/*
 * Measures time since construction or the last reset with elapsedRealtime, which keeps counting
 * through deep sleep and ignores wall clock changes.
 */
package com.selverel.core;

import android.os.SystemClock;

public class Stopwatch
{
	private long startTime;
	
	public Stopwatch() {
		reset();
	}
	
	public void reset()	{
		this.startTime = SystemClock.elapsedRealtime();
	}
	
	public long elapsedMillis() {
		return SystemClock.elapsedRealtime() - this.startTime;
	}

	public double elapsedSeconds() {
		return elapsedMillis() / 1000.0;
	}
}
