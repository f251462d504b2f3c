/*
 * Shows photo items in an ItemDisplay over a BitmapView. When the display reports an item
 * position, a dialog offers to choose a new photo or delete that item. The chosen index is kept in
 * selectedItemIndex. Picking starts through ImagePicker from the activity, and the result arrives
 * as an "onActivityResult" signal whose arguments go to a fresh ImagePicker with a
 * PhotoPathHandler. setPhoto decodes a file, frames it and puts it on the selected item. New items
 * use a default asset bitmap held through a weak reference shared by all instances.
 */
package com.selverel.libs.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.selverel.core.DialogUtils;
import com.selverel.core.ImageLoader;
import com.selverel.core.ImagePicker;
import com.selverel.libs.display.ItemDisplay;
import com.selverel.libs.display.ItemPositionListener;
import com.selverel.libs.signal.SignalListener;
import com.selverel.widgets.BitmapView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PhotosDisplay extends BitmapView implements ItemPositionListener, SignalListener {

	public static String defaultPhotoUrl = "asset://polarbg.png";
	/**
	 * Weak, so the default bitmap can be reclaimed when nothing else holds it; getDefault then
	 * loads it again.
	 */
	static WeakReference<Bitmap> defaultPhotoCache = null;
	
	ImagePicker photoPicker;
	ItemDisplay itemDisplay;
	Activity activity;
	/**
	 * Stays -1 until an item is reported; setPhoto uses it as the target item.
	 */
	int selectedItemIndex = -1;
	boolean movementAllowed;
	public PhotosDisplay(Context context, AttributeSet attrs) {
		super(context,attrs);
		itemDisplay = new ItemDisplay(getResources());
		this.setDrawable(itemDisplay);
		setOnTouchListener(itemDisplay);
		itemDisplay.setSelectListener(this);
		if (context instanceof Activity) {
			setActivity((Activity)context);
		}
	}
	public PhotosDisplay(Context context) {
		this(context,null);
	}
	@Override
	public void setContentSize(int width, int height) {
        super.setContentSize(width, height);
        itemDisplay.setSize(width, height);
	}
	
	@Override
	public void onMatrixChanged(Matrix m) {
		super.onMatrixChanged(m);
		itemDisplay.setTransform(m);
		itemDisplay.setViewSize(getWidth(), getHeight());
	}
	
	@Override
	public void onItemPosition(ItemDisplay source, int pos) {
		// Item movement is switched off while the dialog is open.
		itemDisplay.setActive(false);
		AlertDialog.Builder build = new AlertDialog.Builder(getContext());
		build.setTitle("Photo select");
		String[] items = new String[] {"Choose Photo","Delete","Cancel"};
		selectedItemIndex = pos;
		
		build.setItems(items, new DeleteDialogListener(this, pos));
		AlertDialog selectDialog = build.show();
		selectDialog.setOnDismissListener(new DialogDismissListener(this));
	}
	public void updateValues(){
		ImagePicker.pickImage(activity, this);
	}
	public void setPhoto(String path) {
		Bitmap bmp = null;
		try {
			bmp = ImageLoader.decodeFilePath(path, null, 300);
			Bitmap newbmp = addBorder(bmp);
			// The unframed original is recycled once the framed copy exists. If addBorder runs out
			// of memory, the unframed decoded bitmap is still set on the item after the message.
			bmp.recycle();
			bmp = newbmp;
		} catch (FileNotFoundException e) {
			DialogUtils.showMessage(getContext(), "File not found");
		} catch (IOException e) {
			DialogUtils.showMessage(getContext(), "Could not read file");
		} catch (OutOfMemoryError e) {
			DialogUtils.showMessage(getContext(), "Not enough memory to load picture");
		}
		if (bmp!=null) {
			itemDisplay.getItem(selectedItemIndex).setBitmap(bmp);
		}
	}
	public void setActivity(Activity act) {
		this.activity = act;
	}
	@Override
	public void onSignal(Object source, Comparable signal, Object[] args) {
		if (signal.equals("onActivityResult")) {
			if (activity==null)
				activity = (Activity) source;
			// A new picker is made for each result; photoPicker is non-null only during this call,
			// which is what isPickerOpen reports.
			photoPicker = new ImagePicker(activity,this);
			// Arguments are read in order: request code, result code, returned intent.
			final int requestCode = (Integer)args[0];
			final int resultCode = (Integer)args[1];
			final Intent imageReturnedIntent = (Intent)args[2];
			PhotoPathHandler handler = new PhotoPathHandler(this);
			photoPicker.onActivityResult(requestCode, resultCode, imageReturnedIntent, handler);
			this.photoPicker = null;
		}
	}
	public void drawItems(Canvas canvas) {
		itemDisplay.drawItems(canvas);
	}
	public Bitmap getDefault() {
		Bitmap returnVal = null;
		if (defaultPhotoCache!=null)
			returnVal = defaultPhotoCache.get();
		// A first call or a cleared reference leads to a new load from the asset.
		if (returnVal==null) {
			try {
				returnVal = ImageLoader.decodeAsset(getContext().getAssets(), defaultPhotoUrl, null, 400);
			} catch (IOException e) {
				throw new RuntimeException("could not load "+defaultPhotoUrl,e);
			}
			if (returnVal==null)
				throw new RuntimeException("could not load "+defaultPhotoUrl);
			defaultPhotoCache = new WeakReference<Bitmap>(returnVal);
		}
		return returnVal;
	}
	public static Bitmap addBorder(Bitmap bmp) {
		// Adds 20 pixels on each side. A 100x80 photo becomes 140x120 with a 2-pixel black edge
		// and a white mat, and the photo sits at 20,20.
		int width = bmp.getWidth() + 40;
		int height = bmp.getHeight() + 40;
		Bitmap returnVal = Bitmap.createBitmap(width, height, bmp.getConfig());
		Canvas c = new Canvas(returnVal);
		c.drawARGB(255, 0, 0, 0);
		Rect borderRect = new Rect();
		borderRect.set(2, 2, width-2, height-2);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		c.drawRect(borderRect, p);
		c.drawBitmap(bmp, 20, 20, null);
		return returnVal;
	}
	public void clearPhotos() {
		itemDisplay.clearItems();
	}
	public void addDefaultPhoto() {
		Bitmap bmp;
		try {
			bmp = getDefault();
		} catch (OutOfMemoryError e) {
			DialogUtils.showMessage(this.getContext(), "Not enough memory to add photo");
			return;
		}
		// getDefault can return the same cached bitmap instance for repeated adds.
		this.itemDisplay.addItem(bmp);
	}


	public void setAllowMovement(boolean movement){
		movementAllowed = movement;
		itemDisplay.setActive(movement);
	}
	public boolean isPickerOpen(){
		return photoPicker != null;
	}
}
