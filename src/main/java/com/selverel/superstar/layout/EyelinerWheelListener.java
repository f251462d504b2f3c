/*
 * Wheel-menu listener that reports a picked item to the makeup chooser as tool 7, which
 * ColorListCatalog.indexOfTool maps to the eyeliner list.
 */
package com.selverel.superstar.layout;

import com.selverel.makeover.BrandColor;
import com.selverel.makeup.base.widgets.wheelmenu.OnWheelItemListener;
import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;

class EyelinerWheelListener implements OnWheelItemListener {
	final MakeupChooserView view;
	
	EyelinerWheelListener(MakeupChooserView view) {
		this.view = view;
	}
	
	@Override
	public void onItemSelected(WheelMenu sender, int itemIndex, Object item) {
		// The item must be a BrandColor, or the cast throws ClassCastException.
		view.onToolSelected(7, itemIndex, (BrandColor)item);
	}
}
