package com.selverel.core;

/**
 * Posted through the picker's Handler so fail runs on that handler's thread, not on the worker.
 */
class FailureRunnable implements Runnable
{
	final ImagePicker picker;
	final String message;
	
	FailureRunnable(ImagePicker picker, String message){
		this.picker = picker;
		this.message = message;
	}

	@Override
	public void run(){
		picker.fail(message);
	}
}
