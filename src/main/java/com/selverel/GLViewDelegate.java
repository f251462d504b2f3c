/*
 * Hooks that glView calls around drawing each frame.
 */
package com.selverel;

public interface GLViewDelegate {
	public void onPreRender(glView view);
	public void onPostRender(glView view);
};
