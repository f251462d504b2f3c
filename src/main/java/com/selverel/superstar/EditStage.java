/*
 * Screen stages that the editor switches between through setScreenState.
 */
package com.selverel.superstar;

enum EditStage {
  MAIN, ADJUST, FINALIZE;
}
