package com.selverel.superstar.layout;

/**
 * Applies one makeup category's color, intensity, gloss, glitter and tool, then notifies the
 * delegate if one is set.
 */
class ApplyMakeupTask implements Runnable {
	final SuperStarGLView view;
	final int category;
	final int color;
	final float intensity, gloss, glitter;
	final int toolId;

	ApplyMakeupTask(SuperStarGLView view, int category, int color, float intensity,
			float gloss, float glitter, int toolId) {
		this.view = view;
		this.category = category;
		this.color = color;
		this.intensity = intensity;
		this.gloss = gloss;
		this.glitter = glitter;
		this.toolId = toolId;
	}

	@Override
	public void run() {
		view.applyMakeup_(category, color, intensity, gloss, glitter, toolId);
		if (view.delegate != null)
			view.delegate.onMakeupApplied(view);
	}
}
