package com.selverel.libs.display;

/**
 * Callback receiving the ItemDisplay an item was removed from and the index it had.
 */
public interface ItemSelectionListener {
	public void onItemRemoved(ItemDisplay display, int position);

}
