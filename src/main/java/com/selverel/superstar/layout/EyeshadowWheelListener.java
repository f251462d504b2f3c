/*
 * Wheel-menu listener that reports a picked item to the makeup chooser as tool 11, one of four
 * tools that ColorListCatalog.indexOfTool maps to eyeshadow.
 */
package com.selverel.superstar.layout;

import com.selverel.makeover.BrandColor;
import com.selverel.makeup.base.widgets.wheelmenu.OnWheelItemListener;
import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;

class EyeshadowWheelListener implements OnWheelItemListener {
	final MakeupChooserView view;
	
	EyeshadowWheelListener(MakeupChooserView view) {
		this.view = view;
	}
	
	@Override
	public void onItemSelected(WheelMenu sender, int itemIndex, Object item) {
		// The item must be a BrandColor, or the cast throws ClassCastException.
		view.onToolSelected(11, itemIndex, (BrandColor)item);
	}
}
