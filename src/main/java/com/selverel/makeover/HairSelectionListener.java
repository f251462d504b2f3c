/*
 * A callback that receives the picker, the tapped HairStyle and its catalog index.
 */
package com.selverel.makeover;

public interface HairSelectionListener {
	void onHairSelected(HairPicker picker, HairStyle hair, int index);
}
