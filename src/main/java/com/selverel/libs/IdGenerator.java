/*
 * Hands out process-wide integer ids: nextId counts up from 0x1313 under a lock on the single
 * instance, and idFor gives every object of one class the same id, cached by class name.
 */
package com.selverel.libs;

import java.util.HashMap;

public class IdGenerator {
	static IdGenerator instance = null;
	private static int counter = 0x1313;
	
	private IdGenerator() {
	}
	
	static void ensureInstance()
	{
		if(instance==null)
			instance = new IdGenerator();
	}
	
	public static int nextId()
	{
		ensureInstance();
		synchronized (instance)
		{
			int ret = counter++;
			// Skips 0xFACE: after 0xFACD is returned, counter is bumped on to 0xFACF.
			if (counter == 0xFACE)
				counter++;
			return ret;
		}
	}
	
	static HashMap<String, Integer> idsByName = new HashMap<String, Integer>();
	private static int idForName(String name) {
		ensureInstance();
		synchronized (instance)
		{
			if (idsByName.containsKey(name))
				return idsByName.get(name);
			int id = nextId();
			idsByName.put(name, id);
			return id;
		}
	}
	
	public static int idFor(Object object) {
		return idForName(object.getClass().getName());
	}

}
