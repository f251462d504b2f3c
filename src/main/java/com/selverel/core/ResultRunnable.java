package com.selverel.core;

/**
 * Posted through the picker's Handler so deliverResult runs on that handler's thread, not on the
 * worker.
 */
class ResultRunnable implements Runnable
{
	final ImagePicker picker;
	final String filename;
	
	ResultRunnable(ImagePicker picker, String filename){
		this.picker = picker;
		this.filename = filename;
	}

	@Override
	public void run(){
		picker.deliverResult(filename);
	}
}
