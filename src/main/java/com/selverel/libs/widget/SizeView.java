package com.selverel.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view that like a frame layout but which only offers spaces based
 * on the passed in size limits
 *
 */
public class SizeView extends FrameLayout{

	int maxWidth=Integer.MAX_VALUE, maxHeight=Integer.MAX_VALUE;
	
	public SizeView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	public SizeView(Context context){
		this(context,null);
	}
	public SizeView(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}
	/**
	 * Specs that are not EXACTLY become AT_MOST, no larger than the limit; EXACTLY passes
	 * unchanged, so a parent's exact size wins. Example: AT_MOST 800 with limit 500 gives AT_MOST
	 * 500. UNSPECIFIED has no size to keep: it becomes AT_MOST the limit, or stays as it is with no
	 * limit.
	 */
	public static int clampMeasureSpec(int measureSpec, int limit){
		if(MeasureSpec.getMode(measureSpec)==MeasureSpec.UNSPECIFIED)
			return limit==Integer.MAX_VALUE ? measureSpec : MeasureSpec.makeMeasureSpec(limit,MeasureSpec.AT_MOST);
		if(MeasureSpec.getMode(measureSpec)!=MeasureSpec.EXACTLY)
			return MeasureSpec.makeMeasureSpec(
					Math.min(MeasureSpec.getSize(measureSpec),limit)
					,MeasureSpec.AT_MOST);
		else
			return measureSpec;
	}
	@Override
	protected void onMeasure(int widthSpec, int heightSpec){
		super.onMeasure(clampMeasureSpec(widthSpec,maxWidth), clampMeasureSpec(heightSpec,maxHeight));
	}
	
}
