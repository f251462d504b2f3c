/*
 * Item-position listener that lets the user edit a sticky note's text in a dialog filled in with
 * the note's current text.
 */
package com.selverel.superstar.layout;

import com.selverel.libs.display.ItemDisplay;
import com.selverel.libs.display.ItemPositionListener;
import com.selverel.superstar.widget.TextInputDialog;

class StickyNoteClickListener implements ItemPositionListener {
	final CompoundDisplayLayout layout;
	
	StickyNoteClickListener(CompoundDisplayLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void onItemPosition(ItemDisplay displayView, int itemIndex) {
		// Remember the note being edited and open a dialog with its current text
		layout.editedNoteIndex = itemIndex;
		String inputText = layout.stickyNoteView.getText(itemIndex);
		TextInputDialog dialog = new TextInputDialog(
				layout.getContext(), "Edit text", inputText);
		// The text listener reads the note index back from the layout when editing ends, so the
		// index must be stored before the dialog opens.
		dialog.setListener(
				new StickyNoteTextListener(this));
		dialog.show();
	}
}
