package com.selverel.superstar.layout;

/**
 * Applies one makeup item with three amounts and a variant, then notifies the delegate if one is
 * set.
 */
class ApplyMakeupTask implements Runnable {
	final SuperStarGLView view;
	final int category;
	final int index;
	final float amount1, amount2, amount3;
	final int variant;

	ApplyMakeupTask(SuperStarGLView view, int category, int index, float amount1,
			float amount2, float amount3, int variant) {
		this.view = view;
		this.category = category;
		this.index = index;
		this.amount1 = amount1;
		this.amount2 = amount2;
		this.amount3 = amount3;
		this.variant = variant;
	}

	@Override
	public void run() {
		view.applyMakeup_(category, index, amount1, amount2, amount3, variant);
		if (view.delegate != null)
			view.delegate.onMakeupApplied(view);
	}
}
