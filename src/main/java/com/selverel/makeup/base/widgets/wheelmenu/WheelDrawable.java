/*
 * A Drawable that paints a wheel of sectors around the bottom-right corner (or bottom center) of
 * its bounds and turns it with touch drags and flings. onTouchEvent turns each touch into an angle
 * and feeds it to motion, a SlideValue; it also tracks the pressed sector and reports taps to
 * listener. scheduleFrame posts this drawable as a Runnable. run steps motion, copies its value
 * into rotation, lays the sectors out at the new angles and invalidates. draw posts another frame
 * while motion is still animating. Each setter that changes sectors, angle or bounds lays them out
 * again.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.selverel.core.DeviceInfo;
import com.selverel.geometry.Vector2;
import com.selverel.superstar.R;

import java.lang.ref.WeakReference;

public class WheelDrawable extends Drawable implements Runnable
{	
	/**
	 * Shared by all instances, so the background bitmap is decoded once and reused while it stays
	 * reachable. setWheelType decodes it again after it has been collected.
	 */
	static WeakReference<Bitmap> cachedBitmap = new WeakReference<Bitmap>(null);
	/**
	 * Stays -1 until the first touch sets it to 0.2 × getDpcm(); e.g. 160 gives 32.
	 */
	static double dragThreshold = -1;
	
	/**
	 * The source of rotation; run and syncRotation copy its value into the rotation field.
	 */
	SlideValue motion = new SlideValue();

	WheelSegment[] sectors;

	/**
	 * The default π/5 (36°) fits 2.5 sectors into the visible quarter.
	 */
	double sectorAngle = Math.PI / 5;
	/**
	 * Radians added to every sector's start angle, in both layoutSectors and draw.
	 */
	double rotation;
	
	Drawable backgroundDrawable;
	
	public OnSegmentSelectedListener listener;
	
	Callback callback;
	
	double innerRadius = 0;
	double outerRadius = 100;
	
	int sectorGap = 0;
	
	/**
	 * -1 means no selection.
	 */
	int selectedIndex = -1;
	
	public final int TYPE_LEFT = 1, TYPE_RIGHT = 2, TYPE_CENTER = 3;
	public int wheelType = TYPE_RIGHT;
	
	public boolean clickable = true;
	
	private boolean reversed = false;
	
	int colorIdle = 0xff555555;
    int colorFocus = 0xff707077;
    int colorPressed = 0xff666666;
	
	Matrix savedMatrix = new Matrix();
	Matrix tempMatrix = new Matrix();
	
	Paint linePaint = new Paint();
	int strokeWidth = 0;
	Paint guidePaint = new Paint();

	int highlightWidth = -1;
	SolidWheelSegment highlight = new SolidWheelSegment();
	public boolean highlightVisible = true;
	Path highlightPath = new Path();

	/**
	 * Keeps scheduleFrame from posting twice; run clears it.
	 */
	boolean frameScheduled = false;
	
	Context context;
	
	public WheelDrawable(Context context)
	{
		this(context, false);
	}
	
	public WheelDrawable(Context context, boolean reversed)
	{
		this.context = context;
		
		this.reversed = reversed;
		
		// setWheelType needs context to load the bitmap, so context is assigned first.
		setWheelType(TYPE_RIGHT);
	}
	
	public void setSectorAngle(double sectorAngle)
	{
		// Sectors must already be set, since layoutSectors walks them.
		this.sectorAngle = sectorAngle;
		this.updateRange();
		this.layoutSectors();
	}
	
	// resets the rotation and the selection
	public void clearSelection()
	{
		// Stops motion at 0; rotation picks this up on the next run or syncRotation.
		motion.setValue(0);
		selectedIndex = -1;
	}
	
	public static LayeredWheelSegment createGroup(WheelSegment a, WheelSegment b)
	{
		WheelSegment[] sectorList = {a, b};
		return new LayeredWheelSegment(sectorList);
	}
	
	public static LayeredWheelSegment createGroup(WheelSegment a, WheelSegment b, WheelSegment c)
	{
		WheelSegment[] sectorList = {a, b, c};
		return new LayeredWheelSegment(sectorList);
	}

	/**
	 * Created lazily; one callback is shared by every sector.
	 */
	public Callback getSectorCallback()
	{
		if (callback == null)
		{
			callback = new WheelMenuItemDrawableCallback(this);
		}
		return callback;
	}
	
	/**
	 * Detaches the sectors about to be replaced so they no longer report to this wheel's callback.
	 */
	public void clearCallbacks()
	{
		if (this.sectors != null)
		{
			for (WheelSegment sector : sectors)
			{
				if (sector != null)
				{
					sector.setCallback( null );
				}
			}
		}
	}
	
	// builds a colored text sector for each label
	public void setLabels(String[] labels)
	{
		clearCallbacks();
		sectors = new WheelSegment[labels.length];
	
		// generate a list of color + text drawables
		for (int i=0; i<labels.length; i++)
		{
			TextArcDrawable textSector = new TextArcDrawable();
			textSector.setText( labels[i] );
			textSector.setTypeface( Typeface.DEFAULT_BOLD );
			textSector.setAlign( Paint.Align.LEFT );
			
			ColorWheelSegment colorSector = new ColorWheelSegment();
			colorSector.segments = 32;
			colorSector.colorState.baseColor = colorIdle;
			colorSector.colorState.glowColor = colorFocus;	
			
			// The color segment comes first in the group and the text second.
			sectors[i] = createGroup(colorSector, textSector);
			
			// these are the drawables (the label text and the color)
			sectors[i].setCallback( getSectorCallback() );
		}
		
		updateRange();
		layoutSectors();
	}
	
	public void setSingleSector(WheelSegment s)
	{
		clearCallbacks();
		this.sectors = new WheelSegment[1];
		
		ColorWheelSegment colorSector = new ColorWheelSegment();
		colorSector.segments = 32;
		colorSector.colorState.baseColor = colorIdle;
		colorSector.colorState.glowColor = colorFocus;	
		
		sectors[0] = createGroup(colorSector, s);
		
		updateRange();
		
		layoutSingleSector();
	}
	
	public void setSectors(WheelSegment[] array)
	{		
		this.setShadedSectors(array, false);
	}
	
	/**
	 * sectors is the caller's array itself, so shading also replaces the caller's elements with
	 * the wrapped groups.
	 */
	public void setShadedSectors(WheelSegment[] array, boolean shaded)
	{		
		clearCallbacks();
		this.sectors = array;
		
		for (int i=0; i<sectors.length; i++)
		{	
			if (shaded)
			{
				ColorWheelSegment m = new ColorWheelSegment();
				m.segments = 32;
				m.colorState.baseColor = 0x00000000;
				m.colorState.glowColor = 0x7f000000;
				
				sectors[i] = createGroup(sectors[i], m);
			}
			
			sectors[i].setCallback( getSectorCallback() );
		}
		
		updateRange();
		layoutSectors();
	}
	
	// a reversed wheel skips the background bitmap and uses a smaller gap
	public void setReversed(boolean r)
	{		
		if (reversed != r)
		{
			reversed = r;
			updateRange();
			layoutSectors();
			invalidateSelf();
		}
	}
	
	// limits the rotation range to the number of sectors
	public void updateRange()
	{
		// Bounds run from 0 to π/2 − n·sectorAngle, and setBounds orders them. E.g. 5 sectors of
		// π/5 give [−π/2, 0], so turning by −π/2 brings the last ones into view. Only TYPE_RIGHT
		// updates the bounds.
		if (wheelType == TYPE_RIGHT)
		{
			if (this.sectors != null)
			{
				double upperBound = Math.PI / 2.0;
				upperBound -= this.sectorAngle * sectors.length;
				this.motion.setBounds(0, upperBound);
			}
		}
	}
	
	void setWheelType(int type)
	{
		this.wheelType = type;
		
		Bitmap bitmap = this.cachedBitmap.get();
		if (bitmap == null)
		{			
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.colorrightcorner);		
			
			this.cachedBitmap = new WeakReference<Bitmap>( bitmap );
		}
		
		// A new BitmapDrawable is made on each call but shares the cached bitmap.
		backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
		
		updateRange();
	}
	
	public void draw(Canvas canvas)
	{		
		// Saved so the translate below can be undone at the end.
		canvas.getMatrix(savedMatrix);
		
		Rect b = getBounds();	
		
		// draw the background bitmap first
		if (!reversed)
		{
			backgroundDrawable.draw(canvas);
		}
		
		if (wheelType == TYPE_RIGHT)
		{
			// With the origin at the corner, angles from π to 3π/2 point left and up, into the
			// bounds.
			canvas.translate(b.right, b.bottom);
		}
		else if (wheelType == TYPE_CENTER)
		{
			canvas.translate((b.left + b.right) / 2f, b.bottom);
		}
		else
		{
			throw new RuntimeException("type of wheel not set");
		}
	
		linePaint.setColor(Color.CYAN);
		
		int skipped = 0;
		
		boolean outlineSelected = false;
		
		for (int i = 0, len = sectors.length; i < len; i++)
		{
			// A sector is skipped only when neither edge lies in (π, 3π/2]. E.g. with rotation 0
			// and π/5 sectors, sector 3 runs from 1.6π to 1.8π and is skipped.
			double angle0 = i * sectorAngle + (Math.PI + rotation);
			
			// do not draw sectors off-screen
			if (!(angle0 > Math.PI && angle0 <= 3 * Math.PI / 2))
			{
				double angle1 = angle0 + sectorAngle;
				
				if (!(angle1 > Math.PI && angle1 <= 3 * Math.PI / 2))
				{
					skipped++;
					continue;
				}
			}
			
			double angleInDegrees = angle0 * (180 / Math.PI);

			WheelSegment drawable = sectors[i % sectors.length];
			
			// this is where sectors are drawn
			drawable.draw(canvas);

			if (i == selectedIndex && highlightVisible && sectors.length > 1)
			{
				highlight.setColor(0x30ffffff);
				highlight.draw(canvas);
			}
			
			// draw the guide lines on top of the sectors
			
			int guideColor = 0xff111111;
			
			// Each drawn sector gets a radial guide line along its start edge, drawn on the
			// rotated x axis and then rotated back.
			canvas.rotate((float) angleInDegrees);

			linePaint.setColor(guideColor);
			
			linePaint.setStrokeWidth(DeviceInfo.dpToPx(1));
			linePaint.setAntiAlias(true);
			
			// the selected sector gets an outline after the loop
			if (selectedIndex >= 0 && sectors.length > 1 && !highlightVisible && i == selectedIndex)
			{
				outlineSelected = true;
			}
			
			// draw the line
			canvas.drawLine((float) innerRadius, 0, (float) (outerRadius - sectorGap), 0, this.linePaint);
			
			canvas.rotate((float) -angleInDegrees);
		}
		
		if (outlineSelected)
		{
			// draw the highlight on top
			ArcGeometry g = sectors[selectedIndex].getGeometry();
			
			highlightPath.rewind();
			
			g.buildPath(highlightPath, 32);
			
			// use 1 dp on small displays, 2 dp on larger ones
			if (highlightWidth == -1 )
			{
				if (DeviceInfo.getScreenDiagonal() < 18) {
					highlightWidth = DeviceInfo.dpToPx(1);
				} else {
					highlightWidth = DeviceInfo.dpToPx(2);
				}
			}		
			
			linePaint.setColor(Color.RED);
			linePaint.setStrokeWidth(highlightWidth);
			linePaint.setStyle(Paint.Style.STROKE);
			
			canvas.drawPath(highlightPath, linePaint);
			
		}
		
		canvas.setMatrix(savedMatrix);

		// if there are still frames then ask for another frame
		if (motion.isAnimating())
		{
			this.scheduleFrame();
		}
	}
	
	/**
	 * Uses the same start-angle formula as draw, so the geometry matches what draw checks. Only
	 * TYPE_RIGHT and TYPE_CENTER are accepted.
	 */
	public void layoutSectors()
	{
		if (wheelType != TYPE_RIGHT && wheelType != TYPE_CENTER)
		{
			throw new RuntimeException("type of wheel not set");
		}		
		
		sectorGap = reversed ? DeviceInfo.dpToPx(3) : DeviceInfo.dpToPx(10);
		sectorGap *= 1f;

		int skipped = 0;
	
		for (int i=0; i < sectors.length; i++)
		{
			double startAngle = i * sectorAngle + (rotation + Math.PI);
			
			// count the sectors that are off-screen
			if (!(startAngle > Math.PI && startAngle <= 3 * Math.PI / 2))
			{
				double endAngle = startAngle + sectorAngle;
				
				if (!(endAngle > Math.PI && endAngle <= 3 * Math.PI / 2))
				{
					skipped++;
				}
			}
			
			double startAngleInDegrees = (180 / Math.PI) * startAngle;			

			WheelSegment s = sectors[i % sectors.length];			
			
			double startOutwardsFromCenter = innerRadius;
			double endOutwardsFromCenter = outerRadius - sectorGap;
			
			s.setGeometryValues
			(
				startAngle,
				startAngle + sectorAngle,
				startOutwardsFromCenter,
				endOutwardsFromCenter
			);
			
			// The highlight copies the selected sector's arc at 64 segments. When nothing is
			// selected it keeps its old geometry, but draw skips it.
			if (i == selectedIndex)
			{
				highlight.segments = 64;
				highlight.setGeometryValues
				(
					startAngle,
					startAngle + sectorAngle,
					startOutwardsFromCenter,
					endOutwardsFromCenter
				);
			}
		}
	}
	
	/**
	 * The one sector fills the whole quarter, from π to 1.5π, trimmed 5 dp from the rim.
	 */
	public void layoutSingleSector()
	{
		if (wheelType != TYPE_RIGHT)
		{
			throw new RuntimeException("type of wheel not set");
		}
		
		WheelSegment s = sectors[0];			
		
		s.setGeometryValues
		(
			Math.PI,
			Math.PI*1.5,
			innerRadius,
			outerRadius - DeviceInfo.dpToPx(5)
		);
	}

	public void scheduleFrame()
	{
		if (!frameScheduled)
		{
			// 1000/60 rounds to 17 ms.
			int framePeriod = (int) Math.round(1000.0 / 60.0);
			
			unscheduleSelf(this);
			scheduleSelf(this, SystemClock.uptimeMillis() + framePeriod);
			
			frameScheduled = true;
		}
	}

	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	public void setAlpha(int alpha)
	{
	}

	public void setColorFilter(ColorFilter cf)
	{
	}

	/**
	 * Returns an angle in [0, 2π) picked by quadrant; e.g. (−1, −1) gives π + π/4 = 5π/4. At the
	 * origin r is 0 and the result is NaN, and NaN coordinates fail every test and reach the
	 * exception.
	 */
	public double angleOf(double x, double y)
	{
		double r = Math.sqrt(x * x + y * y);
		double angle = 0;
		
		if (x >= 0 && y >= 0)
		{
			angle = Math.asin(y / r);
		}
		else if (x <= 0 && y >= 0)
		{
			angle = Math.PI / 2 + Math.acos(y / r);
		}
		else if (x <= 0 && y <= 0)
		{
			angle = Math.PI + Math.acos(-x / r);
		}
		else if (x >= 0 && y <= 0)
		{
			angle = 2 * Math.PI - Math.acos(x / r);
		}
		else
		{
			throw new RuntimeException("unhandled case for " + x + ", " + y);
		}
		
		return angle;
	}

	public double angleOf(Vector2 vec)
	{
		return angleOf(vec.x, vec.y);
	}

	Vector2 origin = new Vector2();
	Vector2 touch = new Vector2();
	Vector2 dragStart = new Vector2();
	Vector2 dragDelta = new Vector2();
	
	double touchAngle = 0;
	double previousAngle = 0;
	boolean dragging = false;
	
	// shows the sector as pressed or idle
	public boolean setSectorState(int index, boolean pressed)
	{
		// Out-of-range indices do nothing, so setPressed can pass -1 freely.
		if (sectors == null || index < 0 || index >= sectors.length)
		{
			return false;
		}
		
		int[] pressedState = {
			android.R.attr.state_focused,
			android.R.attr.state_pressed,
			android.R.attr.state_enabled
		};
        int[] idleState = {
                android.R.attr.state_focused,
                android.R.attr.state_enabled
        	};

        if (pressed)
        {
        	sectors[index].setState(pressedState);
        }
		else
		{
        	sectors[index].setState(idleState);
		}
		
		return true;
	}
	
	int pressedIndex = -1;
	/**
	 * Pressing the same index again is ignored. Otherwise the old press is released, and the new
	 * one is kept only if its index is valid.
	 */
	public void setPressed(int index, boolean pressed)
	{
		if (pressedIndex == index && pressed)
		{
			return;
		}
		
		setSectorState(pressedIndex, false);
		
		pressedIndex = -1;
		
		if (pressed)
		{
			if (setSectorState(index, true))
			{
				pressedIndex = index;
			}
		}
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean consumed = true;
		
		// touch position relative to the bottom right corner
		touch.set(event.getX(), event.getY());

		touch.x -= getBounds().right;
		touch.y -= getBounds().bottom;
		
		if (event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			// The gesture ends here as on ACTION_UP, with no selection.
			dragging = false;
			setPressed(pressedIndex, false);
			this.motion.startFling();
			scheduleFrame();
		}
		else
		{			
			
			double mag = touch.length();
			
			if (WheelDrawable.dragThreshold < 0)
			{
				// Scaled by getDpcm(), so the threshold stays the same physical size on any
				// screen.
				WheelDrawable.dragThreshold = 0.2 * DeviceInfo.getDpcm();
			}
			
			if (!dragging)
			{
				Log.d("WheelDrawable", "mag = "+mag+" end = "+this.outerRadius);
				// A gesture starts only inside the ring. Outside, startFling changes nothing
				// unless motion was still in drag mode.
				if (mag < innerRadius || mag > outerRadius)
				{
					this.motion.startFling();
					return false;
				}

				dragging = true;
				dragStart.setFrom(touch);
			}
			
			previousAngle = touchAngle;
			touchAngle = this.angleOf(touch);
			dragDelta.setDifference(touch, dragStart);
			
			if (!clickable)
			{
				motion.setValue(0);
			}
			else
			{
				// Event time is turned from ms to seconds, so SlideValue works in radians per
				// second with its 0.2 s history.
				this.motion.dragTo(event.getEventTime() / 1000.0, touchAngle);
			}
	
			// index of the sector under the touch
			int i = (int) ((touchAngle - this.motion.getValue() - Math.PI) / sectorAngle);
			
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				setPressed(i, true);
			}
			
			// too much movement, not a click
			if (dragStart.distanceSquaredTo(touch) > dragThreshold * dragThreshold)
			{
				setPressed(pressedIndex, false);
			}
			
			// up
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				dragging = false;
				this.motion.startFling();
				
				if (dragDelta.length() < dragThreshold)
				{
					// a short drag stops the wheel where it is
					motion.setValue(motion.getValue());
				}
				
				// A tap selects only when the wheel has stopped and a listener is set.
				if ( !this.motion.isMoving() && pressedIndex >= 0 && this.listener != null )
				{
					setSelectedIndex(pressedIndex); 
				}
				
				setPressed(pressedIndex, false);
			}
	
			scheduleFrame();
		}
		
		return consumed;
	}
	
	public void setSelectedIndex(int index)
	{
		// The highlight follows on the next layoutSectors.
		selectedIndex = (index < 0) ? -1 : index;
		
		if (listener != null)
		{
			listener.onSegmentSelected(this, selectedIndex); 
		}
	}
	
	public void settleMotion()
	{
		this.motion.snapToCurrent();
	}
	
	public void syncRotation()
	{
		this.rotation = motion.getValue();
	}

	@Override
	public void onBoundsChange(Rect bounds)
	{
		// The radius equals the bounds width, measured from the corner.
		outerRadius = bounds.width();
		
		if (backgroundDrawable != null)
		{
			backgroundDrawable.setBounds(bounds);
		}	

		layoutSectors();
	}

	public void run()
	{
		// Cleared first so the draw caused by invalidateSelf can post the next frame.
		frameScheduled = false;
		
		motion.advanceFrame();
		rotation = motion.getValue();

		this.layoutSectors();
		this.invalidateSelf();
	}
}
