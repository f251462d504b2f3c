/*
 * Callback receiving the ItemDisplay passed to onItemChanged.
 */
package com.selverel.libs.display;

public interface ItemListener {
	public void onItemChanged(ItemDisplay display);
}
