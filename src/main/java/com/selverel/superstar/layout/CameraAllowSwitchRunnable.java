/*
 * Deferred call that re-enters setCameraAllowSwitch from the render thread, so the switch flag
 * then reaches native code directly.
 */
package com.selverel.superstar.layout;

class CameraAllowSwitchRunnable implements Runnable {

	final SuperStarGLView view;
	final boolean canSwitch;
	CameraAllowSwitchRunnable(SuperStarGLView view, boolean canSwitch) {
		this.view = view;
		this.canSwitch = canSwitch;
	}


	@Override
	public void run() {
		view.setCameraAllowSwitch(canSwitch);
	}
}
