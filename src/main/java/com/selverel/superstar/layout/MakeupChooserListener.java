/*
 * Single callback a makeup chooser view makes to report an event.
 */
package com.selverel.superstar.layout;

public interface MakeupChooserListener {
	public void onMakeupChooserEvent(MakeupChooserView sender);
}
