package com.selverel.superstar.layout;

import com.selverel.libs.display.ItemDisplay;
import com.selverel.libs.display.ItemRemoveListener;

/**
 * Removes the sticky note at the index of the item removed from the display.
 */
class StickyNoteRemoveListener implements ItemRemoveListener {
	final CompoundDisplayLayout layout;
	
	StickyNoteRemoveListener(CompoundDisplayLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void onItemRemoved(ItemDisplay displayView, int itemIndex) {
		layout.stickyNoteView.removeOverlay(itemIndex);
	}
}
