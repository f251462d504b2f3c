package com.selverel.superstar.layout;

import com.selverel.libs.display.ItemDisplay;
import com.selverel.libs.display.ItemSelectionListener;

/**
 * Removes the sticky note at the index of the item removed from the display.
 */
class StickyNoteRemoveListener implements ItemSelectionListener {
	final CompoundDisplayLayout layout;
	
	StickyNoteRemoveListener(CompoundDisplayLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void onItemRemoved(ItemDisplay displayView, int itemIndex) {
		layout.stickyNoteView.removeOverlay(itemIndex);
	}
}
