/*
 * Lookup tables that map MakeupTool and EditStage ordinals to fixed case numbers starting at 1, so
 * a switch can branch on stable ints. Any constant not listed here, such as NONE, maps to 0.
 */
package com.selverel.superstar;

class EnumSwitchMaps {
  /**
   * Example: SHADOW has ordinal 1 and maps to 1, CRAYON has ordinal 7 and maps to 7, and NONE at
   * ordinal 0 keeps the default 0.
   */
  static final int[] TOOL_MODE_MAP = new int[MakeupTool.values().length];
  static final int[] SCREEN_STATE_MAP;
  static
  {
    // Each entry has its own try, so a missing enum constant skips only that entry instead of
    // failing class initialization.
    try
    {
      TOOL_MODE_MAP[MakeupTool.SHADOW.ordinal()] = 1;
    }
    catch (NoSuchFieldError e1)
    {
      // ignore
    }
    try
    {
      TOOL_MODE_MAP[MakeupTool.MASCARA.ordinal()] = 2;
    }
    catch (NoSuchFieldError e1)
    {
      // ignore
    }
    try
    {
      TOOL_MODE_MAP[MakeupTool.LINERS.ordinal()] = 3;
    }
    catch (NoSuchFieldError e1)
    {
      // ignore
    }
    try
    {
      TOOL_MODE_MAP[MakeupTool.LIPSTICK.ordinal()] = 4;
    }
    catch (NoSuchFieldError e1)
    {
      // ignore
    }
    try
    {
      TOOL_MODE_MAP[MakeupTool.FOUNDATION.ordinal()] = 5;
    }
    catch (NoSuchFieldError e1)
    {
      // ignore
    }
    try
    {
      TOOL_MODE_MAP[MakeupTool.BLUSH.ordinal()] = 6;
    }
    catch (NoSuchFieldError e1)
    {
      // ignore
    }
    try
    {
      TOOL_MODE_MAP[MakeupTool.CRAYON.ordinal()] = 7;
    }
    catch (NoSuchFieldError e1)
    {
      // ignore
    }
    SCREEN_STATE_MAP = new int[EditStage.values().length];
    try
    {
      // MAIN's ordinal 0 maps to 1, so no listed stage maps to 0.
      SCREEN_STATE_MAP[EditStage.MAIN.ordinal()] = 1;
    }
    catch (NoSuchFieldError e1)
    {
      // ignore
    }
    try
    {
      SCREEN_STATE_MAP[EditStage.ADJUST.ordinal()] = 2;
    }
    catch (NoSuchFieldError e1)
    {
      // ignore
    }
    try
    {
      SCREEN_STATE_MAP[EditStage.FINALIZE.ordinal()] = 3;
    }
    catch (NoSuchFieldError e1)
    {
      // ignore
    }
  }

  EnumSwitchMaps() {
  }
}
