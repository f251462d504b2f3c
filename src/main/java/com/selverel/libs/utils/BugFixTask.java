/*
 * AsyncTask that runs runFix in the background, which returns null here. onPostExecute then
 * requires the main thread, sets MainThread.bugFixed and clears MainThread.fixRunning.
 */
package com.selverel.libs.utils;

import android.os.AsyncTask;

class BugFixTask extends AsyncTask<Integer, Void, Integer> {
	
	@Override
	protected Integer doInBackground(Integer... integers) {
		return runFix(integers);
	}

	@Override
	public void onPostExecute(Integer res) {
		onFixDone(res);
	}
	
	protected Integer runFix(Integer... integers) {
		return null;
	}

	public void onFixDone(Integer res) {
		if(!MainThread.isMainThread()) {
			throw new RuntimeException("You have bad bug, call asyncTaskFix in the very begining to fix");
		}
		MainThread.bugFixed = true;
		MainThread.fixRunning = false;
	}

}
