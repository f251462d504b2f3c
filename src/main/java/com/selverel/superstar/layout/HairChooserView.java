/*
 * Builds a three-ring hair chooser with a horizontal strip of hair-style thumbnails. The innermost
 * ring is a fixed wheel with a centre image option, the middle ring carries six text options, and
 * the outer ring holds hair-color photos described by a plist in the assets. The constructor
 * inflates the layout, sizes the rings from screen density clamped to 40–50% of screen width, then
 * calls loadHairColors to fill the outer ring. Choices go out through colorChangeListener:
 * onHairSelected resets the color choice to index 0, and selectHairColor reports the histogram for
 * an outer-ring index, sharing selectedIndex so a repeated pick is not reported again.
 */
package com.selverel.superstar.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.selverel.core.DeviceInfo;
import com.selverel.core.ImageLoader;
import com.selverel.haircolor.ColorHistogram;
import com.selverel.haircolor.HistogramHandler;
import com.selverel.libs.PhoneCameraHelper;
import com.selverel.libs.widget.WidgetViews;
import com.selverel.makeover.HairColor;
import com.selverel.makeover.HairLength;
import com.selverel.makeover.HairPicker;
import com.selverel.makeover.HairSelectionListener;
import com.selverel.makeover.HairStyle;
import com.selverel.makeup.base.widgets.wheelmenu.BitmapWheelSegment;
import com.selverel.makeup.base.widgets.wheelmenu.CenterLabelDrawable;
import com.selverel.makeup.base.widgets.wheelmenu.ColorWheelSegment;
import com.selverel.makeup.base.widgets.wheelmenu.WheelDrawable;
import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;
import com.selverel.makeup.base.widgets.wheelmenu.WheelSegment;
import com.selverel.superstar.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HairChooserView extends FrameLayout implements HairSelectionListener {
	
	public HairChooserListener			colorChangeListener;
	HorizontalScrollView				hairScrollView;
	HairPicker							hairItemList;
	/**
	 * Index 0 is the inner ring, 1 the middle and 2 the outer, sized 0.3, 0.7 and 1.0 of the wheel
	 * size in the constructor.
	 */
	WheelMenu[]							wheelMenus						= new WheelMenu[3];
	/**
	 * Holds ColorHistogram objects; outer-ring index i maps to element i-1, because index 0 is the
	 * no-color segment.
	 */
	List								mHairColors						= null;
	/**
	 * Last outer-ring index reported; it starts at 0, so picking index 0 first reports nothing.
	 */
	int									selectedIndex;

	@TargetApi(11)
	public HairChooserView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// setLayerType exists only from API 11, hence the SDK check.
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WidgetViews.ensureState(this);
		
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.layout_hairchooser, this, true);
		
		// save references to our wheels
		wheelMenus[0] = (WheelMenu) WidgetViews.findWidgetById(this, R.id.ss_wheel_all);
		wheelMenus[1] = (WheelMenu) WidgetViews.findWidgetById(this, R.id.ss_wheel_filter);
		wheelMenus[2] = (WheelMenu) WidgetViews.findWidgetById(this, R.id.ss_wheel_color);
		hairScrollView = (HorizontalScrollView) WidgetViews.findWidgetById(this, R.id.ss_hsv_hair);
		/**
		 * set up wheel layouts
		 */
		float wheelSize = (float) DeviceInfo.getDpcm() * 3;
		// Example: a dpcm of 100 gives 300 px; on a 720 px wide screen the bounds are 288 and 360,
		// so 300 stays, while a dpcm of 50 (150 px) would be raised to 288.
		float wheelMin = DeviceInfo.getScreenWidth() * 0.4f;
		float wheelMax = DeviceInfo.getScreenWidth() * 0.5f;
		if (wheelSize > wheelMax) wheelSize = wheelMax;
		else if (wheelSize < wheelMin) wheelSize = wheelMin;
		
		// Thumbnails are 60% of the wheel size, e.g. 180 px for a 300 px wheel.
		hairItemList = new HairPicker((LinearLayout)WidgetViews.findWidgetById(this, R.id.ss_container_hairitem), (int)(0.6f*wheelSize));
		hairItemList.listener = this;
		
		wheelMenus[0].setImageOption(new CenterLabelDrawable());
		wheelMenus[0].setRotatable(false);
		wheelMenus[0].setIsInnerWheel(true);
		
		// The same six texts and HairOption values are given to both the middle and the outer
		// ring.
		String[] lengthTexts = { "Short", "Medium", "Long", "Blonde", "Red", "Brown" };
		wheelMenus[1].setTexts(lengthTexts, HairOption.values());
		
		wheelMenus[2].setTexts(lengthTexts, HairOption.values());
		
		int sizeWidth = 0;
		float[] sizeFactors = new float[]{.3f, .7f, 1.0f};
		// Each ring's start radius is the previous ring's layout size, so the rings nest: for 300
		// px the sizes are 90, 210 and 300 with start radii 0, 90 and 210.
		for (int i=0; i < wheelMenus.length; ++i) {
			float sizeFactor = sizeFactors[i];
			int sizeLayout = (int)(sizeFactor*wheelSize);
			ViewGroup.LayoutParams currLayout = wheelMenus[i].getLayoutParams();
			wheelMenus[i].getLayoutParams().height = sizeLayout;
			currLayout.width = sizeLayout;
			wheelMenus[i].setStartRadius(sizeWidth);
			sizeWidth = sizeLayout;
		}
		wheelMenus[2].updateArcLength();
		wheelMenus[2].setArcLengthForSegments(4);
		wheelMenus[1].setArcLengthForSegments(5);
		wheelMenus[0].updateArcLength();
		wheelMenus[2].setHightlightSelected(false);
		// One pixel wider than the wheel, e.g. 301 for a 300 px wheel.
		hairItemList.setSpacerWidth((int) wheelSize + 1);
		
		loadHairColors();
	}

	/**
	 * Parses the plist, gives each histogram a photo path, builds one outer-ring segment per photo
	 * behind a no-color segment, and installs the click listeners; parse errors are only printed.
	 */
	void loadHairColors() {
		// create a haircolor xml histogram handler
		final HistogramHandler hairHandler = new HistogramHandler();
		 InputStream hairPlist = null;
		try {
			XMLReader hairReader = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();
			// HistogramHandler matches on localName, which only a namespace-aware reader fills in.
			hairReader.setFeature("http://xml.org/sax/features/namespaces", true);
			hairReader.setContentHandler(hairHandler);
			
			final AssetManager assets = getContext().getAssets();
			hairPlist = assets.open("HairColors/haircolor.plist");
			hairReader.parse(new InputSource(hairPlist));
		} catch (final SAXException e) {
			e.printStackTrace();
		} catch (final ParserConfigurationException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Runs whether or not parsing succeeded; closeQuietly accepts the null left when the asset
		// could not be opened.
		IOUtils.closeQuietly(hairPlist);
		
		mHairColors = hairHandler.getHistograms();
		

		// Counters start at 1, so file names are 1-based per type: the first blond becomes
		// HairColors/Blond1.png, the second Blond2.png, and the first red Red1.png. A colorType
		// outside 0–2 would index past the counters.
		final int numBlonds = 1;
		final int numReds = 1;
		final int numBrowns = 1;
		final int[] counters = new int[3];
		counters[0] = numBlonds;
		counters[1] = numReds;
		counters[2] = numBrowns;
		for (final Object o : mHairColors) {
			final ColorHistogram curH = (ColorHistogram) o;
			curH.photoPath = "HairColors"; // placing them all in the hair
											// color folder
			if (curH.colorType == 0) curH.photoPath += "/Blond";
			if (curH.colorType == 1) curH.photoPath += "/Red";
			if (curH.colorType == 2) curH.photoPath += "/Brown";

			curH.photoPath += counters[curH.colorType] + ".png";
			counters[curH.colorType]++;
		}
		
		// One slot more than there are colors, because slot 0 holds the no-color image.
		WheelSegment[] groups = new WheelSegment[mHairColors.size()+1];
		final AssetManager assets = getContext().getAssets();
		
		BitmapWheelSegment img;
		try {
			Bitmap bm = ImageLoader.decodeAsset(assets, "asset://HairColors/nocolor.png",
					null, 256);
			img = new BitmapWheelSegment(bm);
		} catch (final IOException e) {
			// A missing no-color image aborts construction of the view.
			throw new RuntimeException("Could not load ../assets/HairColors/nocolor.png");
		}
		img.centered = true;
		img.curved = true;
		
		groups[0] = WheelDrawable.createGroup(img, new ColorWheelSegment());
		
		for (int j = 0; j < mHairColors.size(); j++) {
			Bitmap cbm;
			final ColorHistogram curH = (ColorHistogram) mHairColors.get(j);

			try {
				// Landscape images are turned 90 degrees so every segment is portrait; a 256×128
				// image becomes 128×256.
				Bitmap bm = ImageLoader.decodeAsset(assets, curH.photoPath,
						null, 256);
				// rotate the bitmap
				if (bm.getHeight() < bm.getWidth())
					cbm = PhoneCameraHelper.rotateBitmap(bm, 90);
				else
					cbm = bm;
			} catch (final IOException e) {
				throw new RuntimeException("Could not load " + curH.photoPath, e);
			}
			groups[j+1] = new BitmapWheelSegment(cbm);
			groups[j+1] = WheelDrawable.createGroup(groups[j+1], new ColorWheelSegment());
		}
		
		
		// Holds n histograms beside n+1 segments; slot 0 has no histogram of its own.
		final ColorHistogram[] colorArr = new ColorHistogram[mHairColors.size()];
		mHairColors.toArray(colorArr);
		
		wheelMenus[2].setImages(groups, colorArr);

		wheelMenus[2].setOnClickListener(new HairChooserFirstListener(this));
		wheelMenus[1].setOnClickListener(new HairStyleWheelListener(this));
		wheelMenus[0].setOnClickListener(new HairColorWheelListener(this));
	}
	
	/**
	 * The thumbnail strip is rebuilt so the new height takes effect.
	 */
	public void setImageSize(final int size) {
		hairItemList.setThumbHeight(size);
		hairItemList.rebuild();
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the outer ring's layout space, and the middle ring's
	 * inner-wheel flag is switched in step with it.
	 */
	public void setHairColorWheelVisibility(final boolean visible) {
		if (visible) {
			wheelMenus[1].setIsInnerWheel(true);
			wheelMenus[2].setVisibility(View.VISIBLE);
		}else {
			wheelMenus[1].setIsInnerWheel(false);
			wheelMenus[2].setVisibility(View.INVISIBLE);
		}
	}
	
	public void resetHairItems() {
		hairItemList.showAllThumbs();
	}

	public void filterByColor(final HairColor hairColor) {
		hairItemList.filterByColor(hairColor);
	}
	
	public void filterByLength(final HairLength length) {
		hairItemList.filterByLength(length);
	}
	
	public void selectHairColor(final int index) {
		if (index != selectedIndex) {
			selectedIndex = index;
			ColorHistogram histogram;
			// Index 0 yields a new empty histogram for "no color"; index 3 yields the third loaded
			// histogram.
			if (index == 0) histogram = new ColorHistogram();
			else histogram = (ColorHistogram) mHairColors.get(index-1);
			if(colorChangeListener != null) {
				colorChangeListener.onHairColorChosen(this, histogram);
			}
		}
	}

	public HairChooserView(final Context context) {
		this(context, null, 0);
	}
	
	public HairChooserView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * click callback on a new HairStyle (or 'none' hair item)
	 */
	@Override
	public void onHairSelected(HairPicker hairChooserView, HairStyle hair, int hairId) {
		// The outer ring is reset to the no-color segment and selectedIndex to 0, so the next pick
		// of a real color is reported; the ring is shown only for a positive hairId, so hairId 0
		// hides it.
		boolean visible = false;
		selectedIndex = 0;
	
		wheelMenus[2].setSelectedIndex(0);
	
		if (hairId > 0)
			visible = true;
	
		setHairColorWheelVisibility(visible);
		
		if (visible)
			wheelMenus[2].invalidate();
	
		if (colorChangeListener != null)
			colorChangeListener.onHairStyleChosen(this, hair, hairId);
	}
}
