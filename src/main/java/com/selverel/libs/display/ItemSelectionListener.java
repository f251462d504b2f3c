package com.selverel.libs.display;

/**
 * Callback receiving the selected ItemDisplay and a position.
 */
public interface ItemSelectionListener {
	public void onItemSelected(ItemDisplay display, int position);

}
