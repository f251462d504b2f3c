/*
 * Six make-up color wheels (eyeshadow, mascara, liner, lipstick, foundation, blush) sit around a
 * small close wheel, and showTool makes at most one of them visible at a time. Construction loads
 * swatches, inflates the layout and sizes the close wheel to 40% of the clamped wheel size, with
 * the tool wheels at full size starting at its edge. It then reads every "_data.txt" product list
 * under assets into productCollection and builds each wheel's segments. Segment 0 of each wheel is
 * a rainbow custom-color entry that opens a ColorPickerDialog, and other segments set a preset in
 * tracker. previousIndex, currentTool and ignoreNextClick are shared by onToolSelected, showTool
 * and the dialog callbacks, so a canceled dialog can restore the wheel's earlier selection.
 */
package com.selverel.superstar.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selverel.core.DeviceInfo;
import com.selverel.core.ImageLoader;
import com.selverel.libs.display.HighlightDrawable;
import com.selverel.libs.widget.WidgetViews;
import com.selverel.makeover.BrandColor;
import com.selverel.makeover.BrandColorList;
import com.selverel.makeup.base.widgets.wheelmenu.BitmapWheelSegment;
import com.selverel.makeup.base.widgets.wheelmenu.ColorWheelSegment;
import com.selverel.makeup.base.widgets.wheelmenu.LayeredWheelSegment;
import com.selverel.makeup.base.widgets.wheelmenu.SwatchWheelSegment;
import com.selverel.makeup.base.widgets.wheelmenu.WheelDrawable;
import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;
import com.selverel.makeup.base.widgets.wheelmenu.WheelSegment;
import com.selverel.superstar.R;
import com.selverel.superstar.helper.ToolSettings;
import com.selverel.superstar.widget.ColorPickerDialog;
import com.selverel.superstar.widget.ColorPickerListener;

import java.io.IOException;
import java.io.InputStream;

public class MakeupChooserView extends FrameLayout implements ColorPickerListener {

	public MakeupChooserListener	listener;
	public ToolSettings				tracker;

	/**
	 * Fixed order: 0 eyeshadow (tool 11), 1 mascara (8), 2 liner (7), 3 lipstick (3 and 4), 4
	 * foundation (0), 5 blush (1); setupWheels, toolToWheelIndex and showTool all rely on it.
	 */
	WheelMenu[]						wheelMenus	= new WheelMenu[6];
	WheelMenu						closeWheel;

	// our collections of data for the picker views
	ColorListCatalog	productCollection;

	/**
	 * Stays -1 until showTool is called.
	 */
	int					currentTool			= -1;
	/**
	 * Selection to restore when the color dialog is canceled; a negative value means none.
	 */
	int					previousIndex		= -1;

	/**
	 * Set by onCancel when it restores index 0, and consumed by the next index-0 call to
	 * onToolSelected.
	 */
	boolean				ignoreNextClick		= false;

	@TargetApi(11)
	public MakeupChooserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Created before setupViews, because setupWheels loads the product lists into it.
		productCollection = new ColorListCatalog();

		setupViews();
	}

	public MakeupChooserView(Context context) {
		this(context, null, 0);
	}

	public MakeupChooserView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(11)
	void setupViews() {
		// Swatches are loaded first; setupWheels later creates SwatchWheelSegments.
		SwatchWheelSegment.loadSwatches(getContext());

		tracker = new ToolSettings();
		
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WidgetViews.ensureState(this);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.layout_makeupchooser, this, true);

		// save references to our wheels
		wheelMenus[0] = (WheelMenu) WidgetViews.findWidgetById(this, R.id.ss_wheel_shadow);
		wheelMenus[1] = (WheelMenu) WidgetViews.findWidgetById(this, R.id.ss_wheel_mascara);
		wheelMenus[2] = (WheelMenu) WidgetViews.findWidgetById(this, R.id.ss_wheel_liner);
		wheelMenus[3] = (WheelMenu) WidgetViews.findWidgetById(this, R.id.ss_wheel_lipstick);
		wheelMenus[4] = (WheelMenu) WidgetViews.findWidgetById(this, R.id.ss_wheel_foundation);
		wheelMenus[5] = (WheelMenu) WidgetViews.findWidgetById(this, R.id.ss_wheel_blush);

		closeWheel = (WheelMenu) WidgetViews.findWidgetById(this, R.id.ss_wheel_close);
		
		float wheelSize = (float) DeviceInfo.getDpcm() * 3;
		float wheelMin = DeviceInfo.getScreenWidth() * 0.4f;
		float wheelMax = DeviceInfo.getScreenWidth() * 0.5f;
		if (wheelSize > wheelMax) wheelSize = wheelMax;
		else if (wheelSize < wheelMin) wheelSize = wheelMin;
		int sizeWidth = 0;
		double sizeFactor = 0.4;
		// Example: a 300 px wheel size gives a 120 px close wheel.
		int sizeLayout = (int)(sizeFactor*wheelSize);
		
		Resources res = getResources();
		Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.ss_icon_close_white);
		BitmapWheelSegment mImageOptions = new BitmapWheelSegment(bm);
		mImageOptions.scale = .3f;
		mImageOptions.centered = true;
		mImageOptions.curved = true;
		
		closeWheel.getLayoutParams().width = sizeLayout;
		closeWheel.getLayoutParams().height = sizeLayout;
		closeWheel.setRotatable(false);
		closeWheel.setIsInnerWheel(true);
		closeWheel.setImageOption(mImageOptions);
		closeWheel.updateArcLength();
		
		// the tool wheels start where the close wheel ends
		sizeWidth = sizeLayout;
		// The tool wheels take the full wheel size and start at radius 120 in that example.
		sizeLayout = (int)(wheelSize);
		
		// One LayoutParams instance is shared by all six wheels, so changing it later affects
		// every wheel.
		LayoutParams layoutParams = new LayoutParams(sizeLayout, sizeLayout);
		for (int i = 0; i < wheelMenus.length; i++) {
			wheelMenus[i].setLayoutParams(layoutParams);
			wheelMenus[i].setStartRadius(sizeWidth);
			wheelMenus[i].setArcLengthForSegments(6);
			wheelMenus[i].setHightlightSelected(false);
		}

		setupWheels();
		setupClickListeners();
	}

	/**
	 * Two passes, one to count and one to fill, keep the original order in an exactly sized array.
	 * matches must fit the whole name, so "lipstick_data.txt" is kept and "readme.txt" is dropped.
	 */
	String[] filterDataFiles(String[] dataPaths) {
		int dataFileCount = 0;
		for (int i = 0; i < dataPaths.length; i++) if (dataPaths[i].matches(".*_data.txt")) dataFileCount++;

		String[] dataFilePaths = new String[dataFileCount];
		for (int i = 0, idx = 0; i < dataPaths.length; i++)
			if (dataPaths[i].matches(".*_data.txt")) dataFilePaths[idx++] = dataPaths[i];

		return dataFilePaths;
	}

	/**
	 * Unknown tool types return -1; tools 3 and 4 both map to wheel 3.
	 */
	public int toolToWheelIndex(int i_toolType) {
		int res = -1;

		switch (i_toolType) {
			case 8: // mascara
				res = 1;
				break;

			case 3: // lipstick
			case 4:
				res = 3;
				break;

			case 0: // foundation
				res = 4;
				break;

			case 11: // eyeshadow
				res = 0;
				break;
			case 7: // liner
				res = 2;
				break;
			case 1: // blush
				res = 5;
				break;
		}

		return res;
	}

	/**
	 * Adds a custom color pick option
	 */
	LayeredWheelSegment getCustomColorDrawable() {
		Bitmap placeHolder = null;
		try {
			placeHolder = ImageLoader.decodeSampledPath("asset://others/rainbow.jpg", Bitmap.Config.RGB_565, 256);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return WheelDrawable.createGroup(new BitmapWheelSegment(placeHolder), 
				new ColorWheelSegment(), new SwatchWheelSegment());
	}

	/**
	 * With the rainbow, the array holds n+1 entries and color i lands at i+1; for example 5 colors
	 * give 6 segments.
	 */
	WheelSegment[] buildWheelItems(BrandColorList brandColors, boolean addRainbow) {
		WheelSegment[] segments;
		int baseIdx = 0;

		if (addRainbow) {
			segments = new WheelSegment[brandColors.brandColors.size() + 1];
			segments[baseIdx] = getCustomColorDrawable();
			baseIdx = 1;
		} else {
			segments = new WheelSegment[brandColors.brandColors.size()];
		}

		for (int i = 0; i < brandColors.brandColors.size(); i++) {
			BrandColor c = (BrandColor) brandColors.brandColors.get(i);

			
			// opaque color swatch with a darker highlight
			ColorWheelSegment dr = new ColorWheelSegment();
			// The alpha is forced to 255, and the highlight is the color blended toward black with
			// weight 127.
			int colorOp = c.color | 0xff000000;
			int colorHighlightOp = HighlightDrawable.blendColors(colorOp, Color.BLACK, 127);
			dr.setColor(colorOp);
			dr.setHighlightColor(colorHighlightOp);
			
			segments[i + baseIdx] = WheelDrawable.createGroup(dr, new SwatchWheelSegment());
		}
		
		return segments;
	}

	public void hideWheels() {
		for (WheelMenu w : wheelMenus) {
			w.setVisibility(View.GONE);
		}
	}

	/**
	 * Every matching file under ProductLists is loaded in listing order and added with its path; a
	 * missing directory or an unreadable file throws and aborts construction.
	 */
	void loadProductLists() {
		AssetManager assetManager = getContext().getAssets();
		String dataDir = "ProductLists";
		String[] dataPaths;

		try {
			dataPaths = filterDataFiles(assetManager.list(dataDir));
		} catch (IOException e) {
			throw new RuntimeException("Could find 'assets/" + dataDir + "' directory");
		}

		productCollection.allocate(dataPaths.length);

		// load all the data
		for (int dataIdx = 0; dataIdx < dataPaths.length; dataIdx++) {
			String curDataPath = dataDir + "/" + dataPaths[dataIdx];
			BrandColorList brandData = new BrandColorList();

			InputStream dataStream = null;
			try {
				dataStream = assetManager.open(curDataPath);
				brandData.load(dataStream);
				dataStream.close();
			} catch (IOException e) {
				throw new RuntimeException("Could not open color data file " + curDataPath);
			} catch (Exception e) {
				throw new RuntimeException("Could not open color data file " + curDataPath);
			}

			productCollection.add(brandData, curDataPath);
		}
	}

	/**
	 * The product lists must load first, because setupWheel looks up tools in productCollection.
	 */
	void setupWheels() {

		loadProductLists();
		
		setupWheel(11, wheelMenus[0]);
		setupWheel(8, wheelMenus[1]);
		setupWheel(7, wheelMenus[2]);
		setupCombinedWheel(new int[] { 3, 4 }, wheelMenus[3]);
		setupWheel(0, wheelMenus[4]);
		setupWheel(1, wheelMenus[5]);
	}

	void setupWheel(int toolType, WheelMenu menu) {
		int toolIdx = productCollection.indexOfTool(toolType);
		BrandColorList toolColors = productCollection.tools[toolIdx];

		WheelSegment[] segments = buildWheelItems(toolColors, true);

		BrandColor cur;
		// Holds one extra record: the empty BrandColor at 0 pairs with the rainbow segment, so
		// segment and record indices line up.
		BrandColor[] records = new BrandColor[toolColors.brandColors.size() + 1];
		// create leading element for void color record
		records[0] = new BrandColor();

		for (int recIdx = 0; recIdx < toolColors.brandColors.size(); recIdx++) {
			cur = (BrandColor) toolColors.brandColors.get(recIdx);
			records[recIdx + 1] = cur;
		}

		menu.setImages(segments, records);
	}

	/**
	 * Concatenates the tools' colors after a single rainbow entry. For example, tool 3 with 4
	 * colors and tool 4 with 2 give 7 segments: 0 is the rainbow, 1–4 belong to tool 3 and 5–6 to
	 * tool 4.
	 */
	void setupCombinedWheel(int[] toolTypes, WheelMenu menu) {

		// use single tool if only one
		if (toolTypes.length == 1) {
			setupWheel(toolTypes[0], menu);
			return;
		}

		int totalColors = 0;

		// gather up total colors for array size
		for (int i = 0; i < toolTypes.length; i++) {
			int toolIdx = productCollection.indexOfTool(toolTypes[i]);
			BrandColorList toolColors = productCollection.tools[toolIdx];
			totalColors += toolColors.brandColors.size();
		}

		// prepare our segment drawables and record storage
		WheelSegment[] allDrawables = new WheelSegment[totalColors + 1];
		BrandColor[] allBrandColors = new BrandColor[totalColors + 1];

		// add first custom color swatch in with the rest of the colors
		allDrawables[0] = getCustomColorDrawable();
		allBrandColors[0] = new BrandColor();
		int baseIdx = 1;

		// fill in drawables and records
		for (int i = 0; i < toolTypes.length; i++) {
			int toolIdx = productCollection.indexOfTool(toolTypes[i]);
			BrandColorList toolColors = productCollection.tools[toolIdx];
			WheelSegment[] segments = buildWheelItems(toolColors, false);

			// copy our drawables and record references for swatch storage
			for (int j = 0; j < segments.length; j++) {
				allDrawables[baseIdx] = segments[j];
				allBrandColors[baseIdx] = (BrandColor) toolColors.brandColors.get(j);
				baseIdx++;
			}
		}

		menu.setImages(allDrawables, allBrandColors);
	}

	/**
	 * A negative index records that nothing is selected. Index 0 opens the picker unless
	 * ignoreNextClick is set, and it leaves previousIndex unchanged so a cancel can restore it. A
	 * positive index stores the brand color as the tool's preset. The dialog's tag carries
	 * toolType back to onDone.
	 */
	void onToolSelected(int toolType, int index, BrandColor brandColor) {
		// if the index is 0, open the color picker
		if (index < 0) {
			// no selection
			previousIndex = index;
		} else if (index == 0) {
			// do nothing if this is the click after dialog canceled
			if (ignoreNextClick) {
				ignoreNextClick = false;
			} else {
				ColorPickerDialog dialog = new ColorPickerDialog(getContext());
				dialog.setTag(toolType);
				dialog.setListener(this);
				dialog.show();
			}
		} else {
			tracker.setPreset(toolType, brandColor);

			previousIndex = index;
		}
	}

	public void resetSelections() {
		// clear selection from each wheel
		for (int i = 0; i < wheelMenus.length; i++) {
			resetWheel(i);
		}
	}

	/**
	 * -1 clears the wheel's selection.
	 */
	public void resetWheel(final int index) {
		wheelMenus[index].setSelectedIndex(-1);
		wheelMenus[index].invalidate();
	}

	// called to reset all wheels back to the default
	public void clearWheels() {
		for (WheelMenu element : wheelMenus) {
			element.reset();
		}
	}

	void setupClickListeners() {
		wheelMenus[0].setOnClickListener(new EyeshadowWheelListener(this));
		wheelMenus[1].setOnClickListener(new MascaraWheelListener(this));
		wheelMenus[2].setOnClickListener(new EyelinerWheelListener(this));
		wheelMenus[3].setOnClickListener(new LipColorWheelListener(this));
		wheelMenus[4].setOnClickListener(new FoundationWheelListener(this));
		wheelMenus[5].setOnClickListener(new BlushWheelListener(this));
		closeWheel.setOnClickListener(new MakeupWheelDismissListener(this));
	}

	/**
	 * previousIndex is taken from the wheel just shown; an unknown tool type leaves every wheel
	 * hidden but still sets currentTool and shows this view.
	 */
	public void showTool(final int tooltype) {
		// hide all views (only one visible at a time)
		hideWheels();

		switch (tooltype) {
			case 11: // eyeshadow
				wheelMenus[0].setVisibility(View.VISIBLE);
				previousIndex = wheelMenus[0].getClickedIndex();
				break;

			case 8: // mascara
				wheelMenus[1].setVisibility(View.VISIBLE);
				previousIndex = wheelMenus[1].getClickedIndex();
				break;

			case 7: // liner
				wheelMenus[2].setVisibility(View.VISIBLE);
				previousIndex = wheelMenus[2].getClickedIndex();
				break;

			case 3: // lipstick
			case 4:
				wheelMenus[3].setVisibility(View.VISIBLE);
				previousIndex = wheelMenus[3].getClickedIndex();
				break;

			case 0: // foundation
				wheelMenus[4].setVisibility(View.VISIBLE);
				previousIndex = wheelMenus[4].getClickedIndex();

				break;

			case 1: // blush
				wheelMenus[5].setVisibility(View.VISIBLE);
				previousIndex = wheelMenus[5].getClickedIndex();
				break;
		}

		currentTool = tooltype;
		setVisibility(View.VISIBLE);
	}

	public void resetAllWheels() {
		// reset all wheels visually
		for (WheelMenu wm : wheelMenus) {
			wm.updateMotion();
			wm.invalidate();
		}
	}

	/**
	 * The color goes to the tool stored in the dialog tag, while the wheel is chosen from
	 * currentTool.
	 */
	@Override
	public void onDone(ColorPickerDialog dialog, int color) {
		// store the picked color for the tool the dialog was opened for
		int tool = Integer.valueOf(dialog.getTag().toString());
		tracker.setColor(tool, color);

		// remember the current selection of the active wheel
		int wheelIndex = toolToWheelIndex(currentTool);
		// A later cancel will restore to this clicked index.
		previousIndex = wheelMenus[wheelIndex].getClickedIndex();
	}

	@Override
	public void onCancel(ColorPickerDialog dialog) {
		// set the wheel back to its selection before the custom color segment was picked
		int wheelIndex = toolToWheelIndex(currentTool);

		Log.d("MakeupChooserView", "mCurrentTool = " + currentTool + " wheelIndex= " + wheelIndex + " mPrevIndex = " + previousIndex);

		// Example: with previousIndex -1 the wheel is cleared, and with 3 the wheel returns to
		// segment 3.
		if (previousIndex < 0) {
			resetWheel(wheelIndex);
		} else {
			// returning to index zero, so ignore the next click on the custom color segment
			if (previousIndex == 0) ignoreNextClick = true;
			wheelMenus[wheelIndex].setSelectedIndex(previousIndex);
			wheelMenus[wheelIndex].invalidate();
		}
	}
	
	
}
