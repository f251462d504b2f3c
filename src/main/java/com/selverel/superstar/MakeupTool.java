package com.selverel.superstar;

// Makeup Tool modes
enum MakeupTool {
  /**
   * Ordinals index EnumSwitchMaps.TOOL_MODE_MAP, where NONE has no entry.
   */
  NONE, SHADOW, MASCARA, LINERS, LIPSTICK, FOUNDATION, BLUSH, CRAYON;
}
