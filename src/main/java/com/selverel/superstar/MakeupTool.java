package com.selverel.superstar;

// Makeup Tool modes
enum MakeupTool {
  NONE, SHADOW, MASCARA, LINERS, LIPSTICK, FOUNDATION, BLUSH, CRAYON;
}
