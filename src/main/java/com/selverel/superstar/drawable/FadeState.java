/*
 * States of FadeDrawable's fade, each one moved forward inside draw.
 */
package com.selverel.superstar.drawable;

enum FadeState {
    idle,
    animatingBegin,
    animatingIn,
    animatingOut,
};
