/*
 * Click handler that passes a tap on the close button on to the layout's closeListener, with the
 * layout itself as the argument.
 */
package com.selverel.superstar.widget;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final CloseButtonLayout closeLayout;

	CloseClickListener(CloseButtonLayout layout) {
		closeLayout = layout;
	}

	@Override
	public void onClick(View v) {
		closeLayout.closeListener.onCloseClicked(closeLayout);
	}
}
