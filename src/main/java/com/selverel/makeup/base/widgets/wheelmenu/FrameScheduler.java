/*
 * Lets a SlideValue ask its owner to run its next step later.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

public interface FrameScheduler
{
	public void postFrame(SlideValue slideValue, Runnable r, long delay);
}
