/*
 * Keeps one process-wide IndexedTransform in a static field; callDelegate forwards an argument and
 * index to it, returning null while none is set.
 */
package com.selverel.libs.activities;

import com.selverel.core.IndexedTransform;

public class DelegateHolder {
	static IndexedTransform delegate;
	
	public static void setDelegate(IndexedTransform del){
		delegate = del;
	}
	
	public static Object callDelegate(Object argument, int index){
		if(delegate!=null)return delegate.transform(argument, index);
		else return null;
	}
}
