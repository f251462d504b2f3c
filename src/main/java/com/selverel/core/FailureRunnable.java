package com.selverel.core;

/**
 * Posted through the picker's Handler so deliverResult runs on that handler's thread, not on the
 * worker.
 */
class FailureRunnable implements Runnable
{
	final ImagePicker picker;
	final String filename;
	
	FailureRunnable(ImagePicker picker, String filename){
		this.picker = picker;
		this.filename = filename;
	}

	@Override
	public void run(){
		picker.deliverResult(filename);
	}
}
