/*
 * Notifications a SuperStarGLView sends, including when makeup is applied or reset, a filter is
 * applied, or the camera closes.
 */
package com.selverel.superstar.layout;

public interface SuperStarDelegate {
	public abstract void onViewNotified();
	public abstract void onCameraClosed();
	public abstract void onMakeupApplied(SuperStarGLView view); // Makeup applied
	public abstract void onMakeupReset(SuperStarGLView view);
	public abstract void onFilterApplied(SuperStarGLView view); // Image filtered
}
