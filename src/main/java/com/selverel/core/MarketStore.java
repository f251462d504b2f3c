/*
 * Lists five store choices; AppConfig.store holds one of them and starts as null.
 */
package com.selverel.core;

public enum MarketStore
{
	GooglePlay,
	Amazon,
	Samsung,
	SlideME,
	GetJar,	
}
