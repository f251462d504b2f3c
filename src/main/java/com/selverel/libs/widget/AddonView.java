/*
 * Shows bitmap items over a BitmapView by giving one ItemDisplay two jobs, the drawn content and
 * the touch handler. Content-size and matrix changes from the base view are passed on, so the
 * display's size, view size and transform follow the view. The other methods hand their calls
 * straight to that ItemDisplay.
 */
package com.selverel.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.selverel.libs.display.DisplayItem;
import com.selverel.libs.display.ItemDisplay;
import com.selverel.widgets.BitmapView;

public class AddonView extends BitmapView {

	ItemDisplay itemDisplay;
	public AddonView(Context context) {
		this(context,null);
	}
	public AddonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemDisplay = new ItemDisplay(getResources());
		setDrawable(itemDisplay);
		this.setOnTouchListener(itemDisplay);
	}
	@Override
	public void onMatrixChanged(Matrix m) {
		super.onMatrixChanged(m);
		// The view's current width and height are sent with every matrix change, together with the
		// transform itself.
		itemDisplay.setViewSize(this.getWidth(), this.getHeight());
		itemDisplay.setTransform(m);
	}
	@Override
	public void setContentSize(int width,int height) {
		super.setContentSize(width,height);
		itemDisplay.setSize(width, height);
	}
	public void drawItems(Canvas canvas){
		itemDisplay.drawItems(canvas);
	}
	public void updateValues(){
		// Only clears the items; bitmaps must be added again through addBitmap.
		itemDisplay.clearItems();
	}
	public DisplayItem addBitmap(Bitmap bmp){
		return itemDisplay.addItem(bmp);
	}
	public void setAllowMovement(boolean movement){
		itemDisplay.setActive(movement);
	}
	/** @return object that controls addon effects on the screen */
	public ItemDisplay getItemDisplay(){
		return itemDisplay;
	}
}
