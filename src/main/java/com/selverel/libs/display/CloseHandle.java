/*
 * Shows a close button for one target item and removes that item from the owning display when it
 * is tapped. setTarget and updatePosition place the handle over the target's top-right corner, and
 * handleTouch reacts only while the target's gestureActive flag is set, calling owner.removeItem
 * when an ACTION_UP arrives while the handle is still pressed.
 */
package com.selverel.libs.display;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selverel.geometry.Vector2;
import com.selverel.libs.stabilizer.PointerTracker;

class CloseHandle extends ScalableItem{
	final ItemDisplay owner;
	public DisplayItem   target=null;
	boolean       pressed = false; // set while the close handle is held down
	
	RectF  bounds  = new RectF();
	RectF  itemBounds = new RectF();
	Vector2 offset= new Vector2();
	int activeIndex=-1;
	
    Vector2 dragPoint = new Vector2();
	
	public CloseHandle(ItemDisplay holder, ItemDisplay parent, Bitmap bm){
		super(parent, bm, null);
		owner = holder;
	}
	
	public void setTarget( DisplayItem item ){
		target = item;
		if ( target != null ){
			updatePosition();
		}
	}
	
	public void updatePosition(){ 
		// determine location relative to scaled image
		mapBounds( bounds );
		if (target!=null){
			target.mapBounds( itemBounds );
			// The reset keeps translations from piling up across calls. Example: item right 300,
			// top 100 and a 40 by 40 handle give (280, 60), so the handle is centred on the right
			// edge with its bottom on the item's top.
			matrix.reset();
			offset.set( itemBounds.right  - getDisplayWidth()*0.5f, 
					    itemBounds.top    - getDisplayHeight());
			matrix.preTranslate(offset.x, offset.y);
			invalidateMatrix();
		}
	}
	
	@Override
	public boolean handleTouch(PointerTracker tracker){
		boolean touchHandled = false;
		if (target==null) return false;
		if (target.gestureActive){
			boolean onHandle;
			mapBounds( bounds );
			if (tracker.getPointerCount()==1){
				tracker.getPointerPosition( 0, dragPoint );
				onHandle = hitTest(dragPoint);
			}else{
				pressed = false;
				onHandle = false;
			}
			if (!onHandle) pressed = false;
			// pressed starts only with an ACTION_DOWN on the handle. Sliding off, adding a finger
			// or ending the gesture clears it again.
			if (onHandle && (tracker.getAction()==MotionEvent.ACTION_DOWN)){
				pressed = true;
			}
			if (tracker.isEnded()){
				pressed = false;
			}
			if (pressed){
				if ( tracker.getAction() == MotionEvent.ACTION_UP ){
					owner.removeItem( target );
				}
				touchHandled = true;
			}
		}
		return touchHandled;
	}

}
