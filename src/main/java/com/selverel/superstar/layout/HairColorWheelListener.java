/*
 * Wheel-menu listener that, on a real selection, resets the hair chooser's items and the second
 * wheel menu.
 */
package com.selverel.superstar.layout;

import com.selverel.makeup.base.widgets.wheelmenu.OnWheelItemListener;
import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;

class HairColorWheelListener implements OnWheelItemListener {
	final HairChooserView view;

	HairColorWheelListener(HairChooserView view) {
		this.view = view;
	}

	@Override
	public void onItemSelected(WheelMenu sender, int itemIndex,
			Object item) {
		// Negative indexes are ignored, so neither reset happens for them.
		if (itemIndex >= 0) {
			view.resetHairItems();
			view.wheelMenus[1].reset();
		}
	}
}
