/*
 * Routes a drawable's animation scheduling through the view's Handler, with the drawable as token,
 * and makes each invalidation refresh the view's content size and redraw.
 */
package com.selverel.widgets;

import android.graphics.drawable.Drawable;

class BitmapDrawableCallback implements Drawable.Callback {
	final BitmapView view;
	
	BitmapDrawableCallback(BitmapView view){
		this.view = view;
	} 
	
	@Override
	public void unscheduleDrawable(Drawable who, final Runnable what ) {
		view.handler.removeCallbacks(what, who);
	}
	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		view.handler.postAtTime(what, who, when);
	}
	@Override
	public void invalidateDrawable(Drawable who) {
		// The drawable can change its intrinsic size between frames, so the size is read again
		// here.
		view.setContentSize(view.drawable.getIntrinsicWidth(), view.drawable.getIntrinsicHeight());
		view.matrixDirty = true;
		view.invalidate();
	}			
}
