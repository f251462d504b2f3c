/*
 * Wheel-menu listener that reports a picked item to the makeup chooser as tool 0, which
 * ColorListCatalog.indexOfTool maps to the foundation list.
 */
package com.selverel.superstar.layout;

import com.selverel.makeover.BrandColor;
import com.selverel.makeup.base.widgets.wheelmenu.OnWheelItemListener;
import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;

class FoundationWheelListener implements OnWheelItemListener {
	final MakeupChooserView view;
	
	FoundationWheelListener(MakeupChooserView view) {
		this.view = view;
	}

	@Override
	public void onItemSelected(WheelMenu sender, int itemIndex, Object item) {
		// The item must be a BrandColor, or the cast throws ClassCastException.
		view.onToolSelected(0, itemIndex, (BrandColor)item);
	}
}
