package com.selverel.libs.display;

/**
 * Callback receiving an ItemDisplay with the index of the item selected in it.
 */
public interface ItemPositionListener {
	public void onItemPosition(ItemDisplay display, int index);

}
