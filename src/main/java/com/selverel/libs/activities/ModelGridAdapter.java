/*
 * Wraps another BaseAdapter so that each of its item views sits centered in a FrameLayout, passing
 * count, items and ids through unchanged. The shared ModelPickerActivity supplies edit mode and
 * wiggleStart, and it recognizes its private adapter by reference. As a result, only private
 * thumbnails at or past wiggleStart start the wiggle as they are built.
 */
package com.selverel.libs.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

class ModelGridAdapter extends BaseAdapter {
	
	final ModelPickerActivity activity;
	
	Context context;
	
	BaseAdapter wrappedAdapter;
	
	public ModelGridAdapter(ModelPickerActivity activity, Context context, BaseAdapter adapter){
		super();
		this.activity = activity;
		wrappedAdapter = adapter;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return wrappedAdapter.getCount();
	}

	@Override
	public Object getItem(int location) {
		return wrappedAdapter.getItem(location);
	}

	@Override
	public long getItemId(int position) {
		return wrappedAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View wrappedConvertView = null;
		FrameLayout frame;
		if(convertView!=null){
			frame = (FrameLayout)convertView;
			// A recycled frame holds the previous wrapped view as child 0, which is offered back
			// to the wrapped adapter for reuse.
			wrappedConvertView = frame.getChildAt(0);
		}else{
			frame = new FrameLayout(context);
		}
		
		View wrappedView = wrappedAdapter.getView(position, wrappedConvertView, frame);
        
		ViewGroup.LayoutParams lp = wrappedView.getLayoutParams();
		// Copies width and height into FrameLayout params with centre gravity; the wrapped view
		// must already have layout params here.
		FrameLayout.LayoutParams newLP = new FrameLayout.LayoutParams(lp.width, lp.height);
		newLP.gravity = Gravity.CENTER;
		wrappedView.setLayoutParams(newLP);
        
        // A recycled child is already attached, so the view is added only when there was no child
        // to reuse.
        if(wrappedConvertView==null) frame.addView(wrappedView);

        if(activity.editMode&&activity.privateGridAdapter==this&&activity.wiggleStart<=position)
        	wrappedView.startAnimation(AnimationUtils.loadAnimation(context, AnimationResources.mf_widget_wiggle));
        
		return frame;
	}

	/**
	 * Used for bulk toggles from wiggleAllItems: starts the wiggle in edit mode, otherwise clears
	 * any running animation.
	 */
	public void startWiggle(View view){
		if(activity.editMode)
			view.startAnimation(AnimationUtils.loadAnimation(context, AnimationResources.mf_widget_wiggle));
		else
			view.clearAnimation();
	}
}
