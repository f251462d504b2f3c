// Stand-in for the legacy AdMob SDK (com.google.ads), which can't be had: the banner sizes the app names.
package com.google.ads;

public final class AdSize {
	/** Full width, height by screen size; -1 means "match the parent". */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	public final int width;
	public final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
