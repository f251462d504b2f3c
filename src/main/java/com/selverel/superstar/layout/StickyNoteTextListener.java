/*
 * Dialog callback that writes the entered text into the sticky note whose index the click listener
 * stored on the layout.
 */
package com.selverel.superstar.layout;

import com.selverel.superstar.widget.TextInputCallback;
import com.selverel.core.DialogUtils;

class StickyNoteTextListener implements TextInputCallback {
	final StickyNoteClickListener parent;
	
	StickyNoteTextListener(StickyNoteClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onDone(String text) {
		try {
			parent.layout.stickyNoteView.setText(parent.layout.editedNoteIndex, text);
		} catch(OutOfMemoryError e) {
			DialogUtils.showToast("Sorry! Not enough memory to modify this stickynote.");
		}
	}

	@Override
	public void onCancel() {
	}
}
