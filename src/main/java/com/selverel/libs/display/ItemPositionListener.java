package com.selverel.libs.display;

/**
 * Callback receiving an ItemDisplay with an event type code.
 */
public interface ItemPositionListener {
	public void onItemPosition(ItemDisplay item, int eventType);

}
