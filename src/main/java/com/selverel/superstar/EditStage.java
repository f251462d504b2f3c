package com.selverel.superstar;

enum EditStage {
  MAIN, ADJUST, FINALIZE;
}
