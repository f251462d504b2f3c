/*
 * Per-view widget record: an id starting at 1, taken under a lock so constructors on different
 * threads never share one, plus an enabled flag that starts true.
 */
package com.selverel.libs.widget;

public class WidgetState {
	static int nextId = 1;
	static Object lock = new Object();
	
	int id;
	boolean enabled = true;
	
	public WidgetState(){
		this.id = allocateId();
	}
	
	static int allocateId(){
		synchronized(lock){
			int result = nextId;
			nextId++;
			return result;
		}
	}
}
