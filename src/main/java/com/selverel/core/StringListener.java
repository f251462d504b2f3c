/*
 * Single-method listener notified with one String value per call.
 */
package com.selverel.core;

public interface StringListener
	{
		void onNotify( String value );
	}
