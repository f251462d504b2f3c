/*
 * Binds one thumbnail's catalog index to its picker, so a click calls notifySelected with that
 * index.
 */
package com.selverel.makeover;

import android.view.View;

class ThumbClickListener implements View.OnClickListener {
	ThumbClickListener(HairPicker owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		owner.notifySelected(index);
	}

	final HairPicker owner;
	final int index;

}
