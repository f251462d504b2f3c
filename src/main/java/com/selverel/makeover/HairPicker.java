/*
 * Fills an empty LinearLayout with one clickable thumbnail per AssetCatalog entry, followed by a
 * spacer view, and reports taps to a HairSelectionListener through ThumbClickListener and
 * notifySelected. Each thumb view is tagged with its catalog entry, which the filter methods read
 * to show or hide thumbs by color or length. Every thumb uses the aspect ratio of the first
 * thumbnail created.
 */
package com.selverel.makeover;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selverel.asset.AssetCatalog;
import com.selverel.asset.AssetKind;
import com.selverel.core.DeviceInfo;
import com.selverel.core.ImageSource;
import com.selverel.libs.display.HighlightDrawable;
import com.selverel.libs.display.ReloadableBitmapDrawable;

import java.util.ArrayList;

public class HairPicker {
	ViewGroup container;
	AssetCatalog source;
	
	public HairSelectionListener listener;
	
	View spacer = null;
	int spacerWidth = 0;
	
	int thumbHeight;
	
	ArrayList thumbViews = new ArrayList(); // views
	
	double aspectRatio = -1.0;

	
	public HairPicker(LinearLayout container, int thumbHeight) {
		this.container = container;
		// The container must be empty on entry, and rebuild removes all children before adding
		// thumbs.
		if (container.getChildCount() != 0) {
			throw new RuntimeException(
					"Wrong number of children " +
					container.getChildCount() +
					".  It should be 0.");
		}
		
		source = new AssetCatalog(container.getContext().getAssets());
		
		spacer = new View(container.getContext());
		// Height 0 keeps the spacer from taking vertical space. Its width starts at 0 and is
		// changed later through setSpacerWidth.
		spacer.setLayoutParams(new LinearLayout.LayoutParams(spacerWidth, 0));
		
		this.thumbHeight = thumbHeight;
		
		rebuild();
	}
	
	
	public void rebuild() {
		container.removeAllViews();
		
		for (int i=0; i<source.getCount(); ++i) {
			ImageView iv = createThumb(i);
			container.addView(iv);
			thumbViews.add(iv);
		}
		
		// The spacer is added after the thumbs, so it always sits at the end of the row.
		container.addView(spacer);

		ReloadableBitmapDrawable.disableScrollCaching(container);
	}
	
	public ImageView createThumb(int index) {
		ImageSource asset = source.getImage(index, AssetKind.thumb);
		ReloadableBitmapDrawable drawable = new ReloadableBitmapDrawable(asset);
		
		ImageView view = new ImageView(container.getContext());
		Drawable wrappedDrawable = HighlightDrawable.wrapDrawable(drawable); 
		view.setImageDrawable(wrappedDrawable);
		
		int h = thumbHeight;
		
		// Computed once, from the first thumbnail, and reused for every later thumb. For example,
		// a 200x300 image gives 0.667, so thumbHeight 150 yields width 100.
		if (aspectRatio < 0) {
			aspectRatio = (double)drawable.getIntrinsicWidth() / (double)drawable.getIntrinsicHeight();
		}
		
		// set layout parameters
		int w = (int)Math.round(h*aspectRatio);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		
		// Leaves a 5dp gap below and to the right of each thumb.
		lp.bottomMargin = lp.rightMargin = DeviceInfo.dpToPx(5);
		
		view.setLayoutParams(lp);
		
		// set click
		view.setClickable(true);
		view.setOnClickListener(new ThumbClickListener(this, index));
		
		// The tag lets getHairStyle and the filters recover the style from the view alone.
		view.setTag(source.getEntry(index));
		return view;
	}
	
	public static HairStyle getHairStyle(View view) {
		Object tag = view.getTag();
		if (tag instanceof HairStyle) {
			return (HairStyle)tag;
		}
		
		return null;
	}
	
	
	/**
	 * The index is the catalog position captured when the thumb was created. With no listener set,
	 * the tap has no effect.
	 */
	public void notifySelected(int index) {
		HairStyle hair = source.getEntry(index);
		if (listener != null) {
			listener.onHairSelected(this, hair, index);
		}
	}
	
	
	public void setSpacerWidth(int w) {
		ViewGroup.LayoutParams lp = spacer.getLayoutParams();
		spacerWidth = w;
		// Only the width changes, and the height is kept at 0.
		lp.width = w;
		lp.height = 0;
		spacer.setLayoutParams(lp);
	}
	
	
	public void setThumbHeight(int h) {
		// Affects only thumbs created by later createThumb calls.
		thumbHeight = h;
	}
	
	
	public void showAllThumbs() {
		for (int i=0; i < thumbViews.size(); ++i) {
			ImageView view = (ImageView)thumbViews.get(i);
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Every thumb's visibility is reset on each call, so filters do not combine. Styles coded
	 * nocolor stay visible for every color, and the others use GONE so they take no layout space.
	 */
	public void filterByColor(HairColor color) {
		for (int i=0; i < thumbViews.size(); ++i) {
			HairStyle style = getHairStyle((View)thumbViews.get(i));			
			if ((style.hairColor == HairColor.nocolor) ||
				(style.hairColor == color)) {
				((ImageView)thumbViews.get(i)).setVisibility(View.VISIBLE);
			} else {
				((ImageView)thumbViews.get(i)).setVisibility(View.GONE);
			}			
		}
	}
	
	/**
	 * Like filterByColor: nohair styles always stay visible, and each call overrides any earlier
	 * filter.
	 */
	public void filterByLength(HairLength length) {
		for (int i=0; i < thumbViews.size(); ++i) {
			HairStyle style = getHairStyle((View)thumbViews.get(i));			
			if ((style.hairLength == HairLength.nohair) ||
				(style.hairLength == length)) {
				((ImageView)thumbViews.get(i)).setVisibility(View.VISIBLE);
			} else {
				((ImageView)thumbViews.get(i)).setVisibility(View.GONE);
			}			
		}
	}

	
}
