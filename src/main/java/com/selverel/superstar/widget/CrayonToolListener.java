package com.selverel.superstar.widget;

/**
 * brushSize is 0, 1 or 2 for small, medium and large. onToolReset follows a close.
 */
public interface CrayonToolListener {
	/**
	 * Called when the eraser state, brush size or color changed
	 * @param layout the tool layout
	 * @param isEraser boolean
	 * @param brushSize int
	 * @param color int
	 */
	public void onToolChanged(CrayonToolLayout layout, boolean isEraser, int brushSize, int color);
	
	/**
	 * Called when tool has been closed
	 * @param layout the tool layout
	 */
	public void onToolReset(CrayonToolLayout layout);
}
