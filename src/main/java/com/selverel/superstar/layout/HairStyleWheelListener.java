/*
 * Wheel-menu listener that turns a picked HairOption into a color or length filter on the hair
 * chooser view, then resets the first wheel menu.
 */
package com.selverel.superstar.layout;

import com.selverel.makeover.HairColor;
import com.selverel.makeover.HairLength;
import com.selverel.makeup.base.widgets.wheelmenu.OnWheelItemListener;
import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;

class HairStyleWheelListener implements OnWheelItemListener {
	final HairChooserView view;

	HairStyleWheelListener(HairChooserView view) {
		this.view = view;
	}

	@Override
	public void onItemSelected(WheelMenu sender, int itemIndex, Object item) {
		// A negative index skips both the filter and the reset; otherwise the item must be a
		// HairOption, or the cast fails.
		if (itemIndex >= 0) {
			HairOption option = (HairOption) item;
			// Color options go to filterByColor and length options go to
			// filterByLength.
			switch (option) {
			case blonde:
				view.filterByColor(HairColor.blonde);
				break;
			case brown:
				view.filterByColor(HairColor.brown);
				break;
			case red:
				view.filterByColor(HairColor.red);
				break;
			case longv:
				view.filterByLength(HairLength.longSize);
				break;
			case medium:
				view.filterByLength(HairLength.mediumSize);
				break;
			case shortv:
				view.filterByLength(HairLength.shortSize);
				break;
			}
			// This runs after every option. For example, picking medium filters by mediumSize and
			// then resets wheel menu 0.
			view.wheelMenus[0].reset();
		}
	}
}
