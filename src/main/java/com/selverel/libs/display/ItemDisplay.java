/*
 * Keeps an ordered list of bitmap items and draws them in list order, so later items sit on top,
 * with move, scale and close handles overlaid on the one selected item. onTouch feeds every event
 * to a shared PointerTracker, which is given the inverse of the transform passed to setTransform;
 * handles get the touch first, then items from the topmost down. Adding, selecting and removing
 * items keep the handles' item references in step, and listeners hear about selection, removal and
 * changes.
 */
package com.selverel.libs.display;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selverel.core.DeviceInfo;
import com.selverel.geometry.MatrixMath;
import com.selverel.geometry.Vector2;
import com.selverel.libs.stabilizer.PointerTracker;
import com.selverel.libs.widget.DrawableIds;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemDisplay extends Drawable implements View.OnTouchListener{
	
	static int   instanceCount = 0;
	RectF debugRect;
	/**
	 * Holds DisplayItem objects. The index is both the draw order and the index passed to
	 * listeners.
	 */
	ArrayList items = new ArrayList();
	boolean   enabled;   // whether it's visible / active
	                     // if items exist, close button and handles visible as well
	
	public Matrix  transform = new Matrix();  // transforms the display to screen space
            
	public 	   Matrix inverseTransform = new Matrix(); // transforms the touch points 
		                                                // to the space of the items
	int width , height;  // bounds of the display
	float offsetX, offsetY;  // offset used to center a new item
	
	float maxScale = 5;
	float minScale = 2;
	float  scale = 1;
	Paint paint = new Paint();
	
	int viewWidth = 0;   // size of the view
	int viewHeight = 0;
	
	public     boolean interactive=true;  // if false, the handles are neither drawn nor updated.
	public     boolean closeEnabled  = true;
	public     boolean scaleEnabled  = true;  // determine which handles are visible.
	public     boolean moveEnabled = false;
	public     boolean twoFingerMode = false;
	int        alpha = 255;
	double     itemSize = 30; // size of items and handles
	
	
	ItemListener changeListener = null;
	ItemPositionListener       selectListener = null;
	ItemSelectionListener      removeListener = null;
	
	CenteredDisplay  moveHandle;
	RotatingDisplay  scaleHandle;
	CloseHandle      closeHandle;
	
	public    int    backgroundColor = 0;
	Resources resources;  // used for creating handles
	Bitmap    closeIcon;
	
	boolean   dragging = false;
	
	
	PointerTracker gestureTracker = new PointerTracker();
	Vector2        touchPoint = new Vector2();
	
	public  ItemDisplay(Resources res){
		resources = res;
        closeIcon = BitmapFactory.decodeResource(resources, DrawableIds.closeicon);
        
		Bitmap wheelImage = BitmapFactory.decodeResource(resources, DrawableIds.adjustgoodie);
		moveHandle      = new CenteredDisplay(this, wheelImage);
		scaleHandle     = new RotatingDisplay(this, wheelImage);
		closeHandle     = new CloseHandle( this, this, closeIcon);
		instanceCount++;
		Log.d("ItemDisplay","init count = "+instanceCount);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setAntiAlias(true);
	}
	
	public void setSize(int w, int h){
		if (w!=width || h!=height){
			width = w; height = h;
			invalidateSelf();
		}
	}
	
	public void drawItems( Canvas canvas ){
		for (int i=0; i< items.size(); i++){
			DisplayItem item = (DisplayItem)items.get(i);
			paint.setColor(Color.WHITE);
			paint.setAlpha(alpha);
			canvas.drawBitmap( item.bitmap, item.matrix, paint );
		}
	}
	
	@Override
	public void draw(Canvas canvas){
		
		// draw the background
		if ((((backgroundColor >>> 24) & 0xFF)>0)){
			   paint.setColor(backgroundColor);
			   paint.setStyle(Paint.Style.FILL);
			   canvas.drawRect(0, 0, width, height, paint);
		}
		
		// Index 0 is drawn first, so the last item ends up on top. Hidden items and items without
		// a bitmap are skipped.
		for (int i=0; i< items.size(); i++){
			DisplayItem item = (DisplayItem)items.get(i);
			if (item.bitmap!=null && item.visible){
				paint.setColor(Color.WHITE);
				paint.setAlpha(alpha);
				canvas.drawBitmap( item.bitmap, item.matrix, paint );
			}
		}
		
		// draw the handles
		if (enabled && interactive && (items.size()>0)){
			if (closeEnabled && (closeHandle.target!=null) && (closeHandle.bitmap != null)){
				canvas.drawBitmap(closeHandle.bitmap, closeHandle.getScaledMatrix(), null);
			}
			if (moveEnabled && (moveHandle.item !=null) && (moveHandle.bitmap!=null)){
				canvas.drawBitmap(moveHandle.bitmap, moveHandle.getScaledMatrix(), null);
			}
			if (scaleEnabled && (scaleHandle.item !=null) && (scaleHandle.bitmap!=null)){
				  canvas.drawBitmap(scaleHandle.bitmap, scaleHandle.getScaledMatrix(), null);
			}
		}
		if (debugRect!=null){
			Paint red = new Paint();
			red.setColor(Color.GREEN);
			canvas.drawRect( debugRect, red);
		}
	}
	
	/**
	 * Centres the bitmap in view coordinates, maps that rectangle into item space, then shifts it
	 * by up to 15% of its larger side each way so repeated adds do not stack exactly. Example: if
	 * the larger side is 200, the rectangle moves by -30 to +30 on each axis. viewWidth and
	 * viewHeight come from setViewSize and are 0 until it is called.
	 */
	public DisplayItem addItem(Bitmap bitmap){
		
		getBounds();
		float bmHeight = bitmap.getHeight();
		float bmWidth = bitmap.getWidth();

		offsetX = ((float)viewWidth - bmWidth)/2.0f;
		offsetY = ((float)viewHeight- bmHeight)/2.0f;
		
		RectF bounds = new RectF( offsetX, offsetY, offsetX + bmWidth, offsetY + bmHeight);
		this.inverseTransform.mapRect( bounds );
		Log.d("ItemDisplay", "rect left = " + bounds.left + " rect right = " + bounds.right
				+ " rect top = " + bounds.top + " rect bottom = " + bounds.bottom);
		float margin;
		if (bounds.width() < bounds.height()){
			margin = bounds.height();
		}else{
			margin = bounds.width();
		}
		
		float randX = (float)((Math.random() - 0.5) * (double)margin * 0.3);
		float randY = (float)((Math.random() - 0.5) * (double)margin * 0.3);
		
		bounds.left  += randX;
		bounds.right += randX;
		bounds.top   += randY;
		bounds.bottom+= randY;
		
		
		return addItemAt(bitmap, bounds );
	}
	
	/**
	 * The new item is appended, so it is drawn on top, and it is selected at once, which moves the
	 * handles onto it.
	 */
	private DisplayItem addItemAt(Bitmap bitmap, RectF bounds){
		DisplayItem h = new DisplayItem( this, bitmap, bounds );
		items.add(h);
		invalidateSelf();
		selectItem(items.size()-1);
		return h;
	}
	
	public DisplayItem getItem(int index){
		return (DisplayItem)items.get(index);
	}
	
	public int getItemCount(){
		return items.size();
	}
	
	/**
	 * Clears gestureActive on every other item. The handles are re-pointed only when the chosen
	 * item was not already active, and passing -1 deselects all items while leaving the handles
	 * where they were.
	 */
	public void selectItem(int index){
		for (int i=0; i<items.size();i++){
			if (i!=index){
				((DisplayItem)items.get(i)).gestureActive = false;
			}
		}
		if ( (index >=0) && !((DisplayItem)items.get(index)).gestureActive ){
			
			((DisplayItem)items.get(index)).gestureActive = true;
			
			moveHandle.setItem((DisplayItem)items.get(index));
			scaleHandle.setItem((DisplayItem)items.get(index));
			closeHandle.setTarget((DisplayItem)items.get(index));
		}
	}
	
	public void setSelectListener(ItemPositionListener listener){
		selectListener = listener;
	}
	
	public void setRemoveListener(ItemSelectionListener listener){
		removeListener = listener;
	}
	
	void notifyChangeListener(){
		if ( changeListener !=null ){
			changeListener.onItemChanged(this);
		}
	}
	
	/**
	 * Reports the item's current index. An item that is no longer in the list produces no call.
	 */
	void notifySelected( DisplayItem item ){
		if (selectListener!=null){
			int index = indexOf(item);
			if (index!=-1){
				selectListener.onItemPosition(this,index);
			}
		}
	}
	
	/**
	 * Compares by identity, not by equals.
	 */
	public int indexOf(DisplayItem item){
		for (int i=0; i<items.size(); i++){
			if (items.get(i)==item)
				return i;
		}
		return -1;
	}
	
	/**
	 * An out-of-range index throws from ArrayList. Handles attached to the removed item are
	 * cleared so they stop drawing and reacting, and the listener receives the index the item had
	 * before removal.
	 */
	public boolean removeItemAt(int index){
		DisplayItem item = (DisplayItem)items.get(index);
		items.remove(index);
		if (moveHandle.item==item) moveHandle.item=null;
		if (scaleHandle.item==item) scaleHandle.item=null;
		if (closeHandle.target==item) closeHandle.target=null;
		if (removeListener!=null){
			removeListener.onItemRemoved(this, index);
		}
		invalidateSelf();
		return true;	
	}
	
	/**
	 * Returns false when the item is not in the list.
	 */
	public boolean removeItem(DisplayItem item){
		boolean result = false;
		for (int i=0; i<items.size(); i++){
			if (items.get(i)==item){
				result = removeItemAt(i);
				break;
			}
		}
		return result;
	}
	
	/**
	 * Only handles attached to this item are repositioned, and the display redraws only if one of
	 * them was.
	 */
	public void placeHandlesFor(DisplayItem item ){
		boolean needInvalidate = false;
		if (moveHandle.item==item){ 
			moveHandle.fitToItem(); 
			needInvalidate = true;
		}
		if (scaleHandle.item==item){ 
			scaleHandle.placeItem(); 
			needInvalidate = true;
		}
		if (closeHandle.target==item){
			closeHandle.updatePosition();
			needInvalidate = true;
		}
		if (needInvalidate) invalidateSelf();
	} 
	
	
	@Override 
	public boolean onTouch( View view, MotionEvent event ){
		boolean touchHandled = false;
		if (event.getActionMasked()==MotionEvent.ACTION_POINTER_UP){
			Log.d("ItemDisplay","pointer up in itemdisplay");
		}
		// The tracker sees every event, even while the display is disabled or empty, so its
		// pointer state stays in step with the real gesture.
		gestureTracker.onTouchEvent( event );
		if ( (items.size()==0) || (!enabled) ) return false;
        // Three or more pointers, or two in twoFingerMode, reset the tracker before any handle or
        // item sees this event.
        if ( event.getPointerCount() >=3 ){
        	gestureTracker.reset();
        }
        if ( event.getPointerCount() >=2 ){
        	if ( twoFingerMode){
        		gestureTracker.reset();
        	}
        }
		
		gestureTracker.getPointerPosition( 0, touchPoint );
		if ( interactive ){  //  handle the interactive elements if allowed.
		    // Handles get first claim in the order scale, move, close, so a touch on a handle
		    // never reaches an item beneath it.
		    touchHandled = (scaleEnabled && (scaleHandle.handleTouch(gestureTracker))); 
		    if (!touchHandled && moveEnabled){
		    	touchHandled = moveHandle.handleTouch(gestureTracker);
		    }
		    if ( !touchHandled && closeEnabled ){
		    	touchHandled = closeHandle.handleTouch(gestureTracker);
		    }
		    // After a handle acts, all three handles are refitted to the selected item's new
		    // geometry.
		    if (touchHandled){
		    	moveHandle.fitToItem();
		    	scaleHandle.placeItem();
		    	closeHandle.updatePosition();
		    }
		}
		// now handle touches that pertain to the items.
		for (int i=items.size()-1; (i>=0) && !touchHandled; i--){
			touchHandled = ((DisplayItem)items.get(i)).handleTouch(gestureTracker);
			// ===== check for item selection =====
			if ( gestureTracker.getAction() == MotionEvent.ACTION_DOWN){
				if (((DisplayItem)items.get(i)).hitTest( touchPoint )){
					selectItem(i);
					touchHandled = true;
				}
			}
		}
		
		if (touchHandled){ 
			moveHandle.fitToItem();
		    scaleHandle.placeItem();
		    closeHandle.updatePosition();
		}
		// The change listener and a redraw run on every event that reaches this point, whether or
		// not it was handled.
		notifyChangeListener();
		invalidateSelf();
		
		// When the gesture ends, the event is reported as not handled and the handles are refitted
		// once more.
		if (gestureTracker.isEnded()){
			touchHandled = false;
			moveHandle.fitToItem();
		    scaleHandle.placeItem();
		    closeHandle.updatePosition();
		}
		return touchHandled;
	}
	
	


	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}


	@Override
	public void setAlpha(int alpha) {
		// applied to all items when they are drawn
		this.alpha = alpha;
	}


	@Override
	public void setColorFilter(ColorFilter cf) {
		// not supported
	}
	
	
	@Override 
	public int getIntrinsicHeight(){
		return height;
	}
	
	@Override 
	public int getIntrinsicWidth(){
		return width;
	}


	public void setActive(boolean state){
		if (enabled != state){
			enabled = state;
			invalidateSelf();
		}
	}
	
	/**
	 * The inverse is handed to the tracker so touch positions are mapped into item space. The
	 * handles are scaled by s, the factor MatrixMath reports for the inverse, and itemSize becomes
	 * getDpcm() * 0.4 times s. Each item then invalidates its matrix.
	 */
	public void setTransform(Matrix m ){
		transform.set(m);
		m.invert( inverseTransform );
		gestureTracker.setTransform( inverseTransform );
		float s = MatrixMath.getScaleFactor(inverseTransform);
		itemSize = DeviceInfo.getDpcm() * 0.4;
		itemSize *= s;
		moveHandle.setScale( s );
		scaleHandle.setScale(s);
		closeHandle.setScale(s);
		Iterator i = items.iterator();
		while (i.hasNext()){
			((DisplayItem)i.next()).invalidateMatrix();
		}
	}

	public void setViewSize(int w, int h){
		viewWidth = w;
		viewHeight= h;
	}

	/**
	 * Removes from the end so the indices still waiting for removal stay valid, and removeListener
	 * is called once per item. The handles are then detached explicitly.
	 */
	public void clearItems(){
		while ( items.size()>0 ){
			removeItemAt(items.size()-1);
		}
		moveHandle.setItem(null);
		scaleHandle.setItem(null);
		closeHandle.setTarget(null);
		invalidateSelf();
	}
}
