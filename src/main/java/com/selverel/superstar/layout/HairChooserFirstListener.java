/*
 * Wheel-menu listener that passes only the picked index to the hair chooser's selectHairColor and
 * ignores the item object.
 */
package com.selverel.superstar.layout;

import com.selverel.makeup.base.widgets.wheelmenu.OnWheelItemListener;
import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;

class HairChooserFirstListener implements OnWheelItemListener {
	final HairChooserView view;

	HairChooserFirstListener(HairChooserView view) {
		this.view = view;
	}

	@Override
	public void onItemSelected(WheelMenu sender, int itemIndex, Object item) {
		// The index is passed on unchecked, including negative values.
		view.selectHairColor(itemIndex);
	}
}
