/*
 * Receives a callback from FadeDrawable's draw once a fade out reaches zero.
 */
package com.selverel.superstar.drawable;

public interface FadeListener {
    public void onFadeFinished(FadeDrawable drawable);
}
