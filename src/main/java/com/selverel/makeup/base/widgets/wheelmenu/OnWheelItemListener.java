/*
 * Callback receiving the wheel menu, the chosen index and the custom data attached to that item.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

public interface OnWheelItemListener {
  void onItemSelected(WheelMenu wheelMenu, int index, Object customData);
}
