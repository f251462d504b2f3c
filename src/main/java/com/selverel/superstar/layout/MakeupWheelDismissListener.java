/*
 * Wheel-menu listener that ignores which item was picked and relays the selection as a chooser
 * event to the view's listener.
 */
package com.selverel.superstar.layout;

import com.selverel.makeup.base.widgets.wheelmenu.OnWheelItemListener;
import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;

class MakeupWheelDismissListener implements OnWheelItemListener {
	final MakeupChooserView view;
	
	MakeupWheelDismissListener(MakeupChooserView view) {
		this.view = view;
	}
	
	@Override
	public void onItemSelected(WheelMenu sender, int itemIndex, Object item) {
		// Nothing happens when no listener is set.
		if (view.listener != null)
			view.listener.onMakeupChooserEvent(view);
	}
}
