/*
 * Stacks four full-size child views into one drawing surface and switches which of them takes
 * touch input by mode: added items, polaroid photos, sticky notes drawn through a BitmapView, and
 * a crayon mask canvas on top. Mask assets are placed so that two fixed eye anchors in the mask
 * image line up with the centres of the first two curves of a DotView. That view must be given
 * through setDotView before any mask loads. Anchor offsets per mask come from a CSV asset read
 * once at construction. drawLayers composes the layers onto an outside canvas in the same order
 * they are stacked.
 */
package com.selverel.superstar.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import au.com.bytecode.opencsv.CSVReader;

import com.selverel.core.ImageLoader;
import com.selverel.geometry.PointArrays;
import com.selverel.geometry.Vector2d;
import com.selverel.libs.PhoneCameraHelper;
import com.selverel.libs.display.DisplayItem;
import com.selverel.libs.display.ItemDisplay;
import com.selverel.libs.signal.SignalHub;
import com.selverel.libs.transform.MatrixBroadcaster;
import com.selverel.libs.widget.AddonView;
import com.selverel.libs.widget.MaskPaintView;
import com.selverel.libs.widget.PhotosDisplay;
import com.selverel.libs.widget.dotview.DotView;
import com.selverel.superstar.drawable.TextOverlayDrawable;
import com.selverel.widgets.BitmapView;
import com.selverel.widgets.MatrixChangedListener;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

/*  CompoundDisplayLayout
 *  nested layout for containing the MaskPaintView,
 *  AddonView, PhotosDisplay, and BitmapView
 *  provides the same layout to every activity that uses these views
 *  
 *  layout order is:
 *  
 *  - AddonView
 *  - PhotosDisplay
 *  - BitmapView   
 *  - MaskPaintView (crayonCanvas)
 */
public class CompoundDisplayLayout extends FrameLayout
{
	public Activity activity;
	MaskPaintView crayonCanvas;
	AddonView addonView;
	PhotosDisplay photosDisplay;
	BitmapView bitmapView;
	TextOverlayDrawable stickyNoteView;
	MatrixChangedListener matrixListener;
	LayoutMatrixListener delegate;
	DotView dotView;
	/**
	 * Rows of the masks CSV: column 0 is matched against file names, and columns 3 and 4 hold the
	 * mask's anchor offsets. Stays null if the asset cannot be read.
	 */
	List<String[]> maskRows;
	int editedNoteIndex;
	/**
	 * Guards applyAccessibility so the views are registered with a broadcaster only once.
	 */
	boolean visibilityApplied = false;
		
	public CompoundDisplayLayout(Context context)
	{
		super(context);
		init();
	}
	
	public CompoundDisplayLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		crayonCanvas = new MaskPaintView(getContext());
		crayonCanvas.setLayoutParams(lp);
		matrixListener = new CompoundDisplayListener(this);

		addonView = new AddonView(getContext());
		addonView.setLayoutParams(lp);
		addonView.setOnMatrixChangedListener(matrixListener);
		addonView.setBackgroundColor(Color.TRANSPARENT);	
		addonView.setZoomEnabled(false);
		
		photosDisplay = new PhotosDisplay(getContext());
		photosDisplay.setLayoutParams(lp);
		photosDisplay.setBackgroundColor(Color.TRANSPARENT);
		photosDisplay.setZoomEnabled(false);
		// A static field, so every PhotosDisplay in the process shares this default photo.
		PhotosDisplay.defaultPhotoUrl = "asset://others/ss_image_polaroidbg.png";
		
		bitmapView = new BitmapView(getContext());
		bitmapView.setLayoutParams(lp);
		bitmapView.setOnMatrixChangedListener(matrixListener);
		bitmapView.setBackgroundColor(Color.TRANSPARENT);

		stickyNoteView = new TextOverlayDrawable(getResources());
		bitmapView.setDrawable(stickyNoteView);
		// The sticky-note drawable receives the BitmapView's touches itself, so selection and
		// removal go through the two listeners set below.
		bitmapView.setOnTouchListener(stickyNoteView);
		stickyNoteView.setSelectListener(new StickyNoteClickListener(this));
		stickyNoteView.setRemoveListener(new StickyNoteRemoveListener(this));
		
		// Add order is stacking and touch order, with crayonCanvas on top; drawLayers and
		// applyAccessibility follow the same order.
		addView(addonView);
		addView(photosDisplay);
		addView(bitmapView);
		addView(crayonCanvas);	
		
		//mask anchors from masks.csv
		InputStream maskCsvIs = null;
		try {
			maskCsvIs = getContext().getAssets().open("addons/masks/masks.csv");
			InputStreamReader r = new InputStreamReader(maskCsvIs);
			maskRows = new CSVReader(r).readAll();
		}
		catch (IOException e) {
		}
		// Runs whether or not the open or read succeeded, including when the stream is still null.
		IOUtils.closeQuietly(maskCsvIs);
		setCurrentMode(LayoutMode.MAIN);
	}
	
	public void setImage(Bitmap bitmap)
	{
		addonView.addBitmap(bitmap);
	}
	
	public void loadImage(String assetName) {
		Bitmap bitmap = null;
		try {
			bitmap = ImageLoader.decodeAsset(getContext().getAssets(), assetName, Bitmap.Config.ARGB_8888, PhoneCameraHelper.maxSize);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap==null)
			return;
		// Any asset path containing "/masks/" is aligned as a mask; other assets are just added as
		// items. A failed decode adds nothing.
		if (assetName.contains("/masks/"))	
			applyMask(assetName, bitmap);
		else
			setImage(bitmap);
	}
	
	public void applyMask(String filename, Bitmap bitmap) {
		//Mask's anchors
		double magScale = 4.0; 
		String[] match = null;
		final int drawingWidth = 1042;
		final int maskViewSize = 768;
		if (maskRows != null) {
			for (int i = 0; i < maskRows.size(); i++) {
				// The first row whose lowercased name occurs in the file name wins. The file name
				// itself is not lowercased.
				if (filename.contains(maskRows.get(i)[0].toLowerCase(Locale.US))) {
					match = maskRows.get(i);
					break;
				}
			}
		}
		if (match==null) {
			setImage(bitmap);
		} else {
			// The CSV offsets are multiplied by 4, and dy is shifted up another 96. E.g. offsets
			// 10 and 5 give dx = -40 and dy = -116.
			double dx = -Double.parseDouble(match[3]) * magScale;
			double dy = (-Double.parseDouble(match[4]) * magScale) - 96;
			// Fits the drawing width, less the offset, to the bitmap. A 1000-px bitmap with dx -40
			// gives 1000/1002 ≈ 0.998, and the offsets are rescaled by it too.
			double scale = bitmap.getWidth() / (double)(drawingWidth + dx);
			dx *= scale; 
			dy *= scale;
			double viewScale = addonView.getContentWidth()/(double)maskViewSize;
			
			//Target's anchors
			RectF rect1 = dotView.getCurveBounds(0);
			RectF rect2 = dotView.getCurveBounds(1);
			
			Vector2d[] from = new Vector2d[2];
			Vector2d[] to = new Vector2d[2];
			PointArrays.initPoints(from);
			PointArrays.initPoints(to);
			
			
			//Positions of the masks anchors (in bitmap coordinates)
			from[0].set(288, 301);
			// Both anchors share y = 301 in drawing coordinates, 462 units apart.
			from[1].set(750, 301);

			
			//Modify mask's anchors to fit the bitmap
			from[0].scale(scale);
			from[1].scale(scale);
			from[0].x += dx; from[1].x += dx;
			from[0].y += dy; from[1].y += dy;
			
			to[0].set(rect1.centerX(), rect1.centerY());
			to[1].set(rect2.centerX(), rect2.centerY());
			
			// Uniform scale taken from horizontal anchor distance only. Target centres 231 apart
			// against anchors 462 apart gives 0.5.
			double maskScale = (to[1].x - to[0].x)/(from[1].x - from[0].x);
			Log.d("CompoundDisplayLayout", "mask scale = " + maskScale);
			//Map the mask's anchors onto the target's anchors
			Matrix matrix = new Matrix();
			matrix.reset();
			// Pre-multiplied steps run in reverse on a point: subtract from[0], scale, then add
			// to[0], so from[0] lands exactly on to[0]. With no rotation, from[1] lands at to[1].x
			// on to[0]'s height.
			matrix.preTranslate((float)to[0].x, (float)to[0].y);
			matrix.preScale((float)maskScale, (float)maskScale);
			matrix.preTranslate((float)-from[0].x, (float)-from[0].y);

			//Check if there is already a mask bitmap
			DisplayItem item = getMaskItem();
			// Reusing the tagged item keeps at most one mask in the view; a new mask replaces its
			// bitmap and matrix.
			if (item == null) 
				item = addonView.addBitmap(bitmap);
			
			item.setTag("mask");
			item.setBitmap(bitmap);
			item.setMatrix(matrix);
		} 
	}

	public DisplayItem getMaskItem() {
		ItemDisplay display = addonView.getItemDisplay();
		for (int n = 0; n < display.getItemCount(); n++) {
			DisplayItem item = display.getItem(n);
			// Returns the first item tagged "mask", or null when none exists.
			if (item.getTag() != null && item.getTag().equals("mask"))
				return item;
		}
		return null;
	}
	
	public void clearPhotos()
	{
		photosDisplay.addDefaultPhoto();
	}
	
	public void addStickynote(Bitmap overlay, String topString, String bottomString)
	{
		// The note frame lives in a square sized by the smaller side. For 700 it is Rect(70, 100,
		// 630, 630); the bottom inset uses dw, not dh.
		int w = Math.min(overlay.getWidth(), overlay.getHeight());
		int dw = w/10;
		int dh = w/7;
		Rect frame = new Rect(dw, dh, w-dw, w-dw);
		stickyNoteView.addOverlay(overlay, topString, bottomString, null, frame);
	}
	
	public boolean hasCrayonMarks() {
		return crayonCanvas.isBitmapValid();
	}
	
	public void clearAll() {
		crayonCanvas.updateValues();
		addonView.updateValues();
		photosDisplay.clearPhotos();
		stickyNoteView.clearItems();
	}
	
	public void drawLayers(Canvas canvas)
	{
		addonView.drawItems(canvas);
		photosDisplay.drawItems(canvas);
		stickyNoteView.drawItems(canvas);
		crayonCanvas.drawMask(canvas);
	}
	
	public void undo()
	{
		addonView.resetScale(); 
	}
	
	public int getNumberOfStickynotes() {
		return stickyNoteView.getItemCount();
	}
	
	public boolean hasPhotos()
	{
		return ((ItemDisplay) photosDisplay.getDrawable()).getItemCount() > 0;
	}
	
	public void visit(SignalHub signalHub) {
		signalHub.attachListener(photosDisplay);
	}
	
	/**
	 * Clears all layers before resizing them, then returns to MAIN so no layer keeps taking
	 * touches.
	 */
	public void resize(int w, int h) {
		clearAll();
		crayonCanvas.resize(w, h);
		addonView.setContentSize(w, h);
		photosDisplay.setContentSize(w, h);
		stickyNoteView.setSize(w, h);
		setCurrentMode(LayoutMode.MAIN);
		this.invalidate();
	}
	
	private void setAddonViewAccessibility(boolean accessibility)
    {    	
    	addonView.setAllowMovement(accessibility);
    }
    
    private void setCrayonCanvasAccessibility(boolean accessibility)
    {
    	crayonCanvas.setZoomEnabled(accessibility);
    }
    
    public void setDelegate(LayoutMatrixListener delegate)
    {
    	this.delegate = delegate;
    }
    
    private void setPolaroidViewAccessibility(boolean accessibility) {
    	photosDisplay.setAllowMovement(accessibility);
    }
    
    private void setStickynoteViewAccessibility(boolean accessibility) {
    	bitmapView.setZoomEnabled(accessibility);
    	stickyNoteView.setActive(accessibility);
    }
    
    public void setBrush(int size, int color) {
    	crayonCanvas.setBrushColor(color);
		crayonCanvas.setBrushSize(size);
		// Colour 0 switches the crayon canvas to erasing; any other colour draws.
		if (color == 0) 
			crayonCanvas.setErase(true);
		else
			crayonCanvas.setErase(false);
    }
    
    public void setCurrentMode(LayoutMode mode)
    {
    	// MAIN enables no layer; every other mode enables exactly its own layer and disables the
    	// other three.
    	switch (mode)
    	{
    		case MAIN:
    			setCrayonCanvasAccessibility(false);
    			setAddonViewAccessibility(false);	
    			setPolaroidViewAccessibility(false);
    			setStickynoteViewAccessibility(false);
    			break;
    		case CRAYON:
    	    	setCrayonCanvasAccessibility(true);
    	    	setAddonViewAccessibility(false);
    	    	setPolaroidViewAccessibility(false);
    	    	setStickynoteViewAccessibility(false);
    	    	break;
    		case ADDON:
    			setCrayonCanvasAccessibility(false);
    			setAddonViewAccessibility(true);
    			setPolaroidViewAccessibility(false);
    			setStickynoteViewAccessibility(false);
    			break;
    		case STICKY_NOTE:
    			setCrayonCanvasAccessibility(false);
    			setAddonViewAccessibility(false);
    			setPolaroidViewAccessibility(false);
    			setStickynoteViewAccessibility(true);
    			break;
    		case POLAROID:
    			setCrayonCanvasAccessibility(false);
    			setAddonViewAccessibility(false);
    			setPolaroidViewAccessibility(true);
    			setStickynoteViewAccessibility(false);
    			break;
    		default:
    			Log.d("CompoundDisplayLayout", "Need to write a case to handle a new ECDLayoutMode");
    			break;
    	}
    }
    
    public void setDisplayAnchors(boolean displayPolicy)
    {
    	// Applies the same flag to all four views so they scroll together.
    	crayonCanvas.scrollVertically = displayPolicy;
		addonView.scrollVertically = displayPolicy;
		photosDisplay.scrollVertically = displayPolicy;
		bitmapView.scrollVertically = displayPolicy;
    }
    
    public void setMaxZoom(float maxzoom)
	{
		crayonCanvas.setMaxZoom(maxzoom);
		addonView.setMaxZoom(maxzoom);
		photosDisplay.setMaxZoom(maxzoom);
		bitmapView.setMaxZoom(maxzoom);
	}
	
	public void setMinZoom(float minzoom)
	{
		crayonCanvas.setMinZoom(minzoom);
		addonView.setMinZoom(minzoom);
		photosDisplay.setMinZoom(minzoom);
		bitmapView.setMinZoom(minzoom);
	}
	
	public void setStealSingleTouch(boolean stealSingleTouch)
	{
		// Only the crayon canvas takes this flag.
		crayonCanvas.scrollLocked = stealSingleTouch;
		
	}
	
	public DotView getDotView() {
		return dotView;
	}
	
	public void setDotView(DotView dotView) {
		this.dotView = dotView;
	}
	
	public void applyAccessibility(MatrixBroadcaster broadcaster)
	{
		//register in specific order if visibility has not been applied	
		if (!visibilityApplied)
		{	
			broadcaster.register(addonView);
			broadcaster.register(photosDisplay);
			broadcaster.register(bitmapView);
			broadcaster.register(crayonCanvas);
			visibilityApplied = true;
		}
	}
}
