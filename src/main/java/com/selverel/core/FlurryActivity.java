/*
 * Activity base class that opens an analytics session through FlurrySession in onStart and closes
 * it in onStop, so each visible period of a subclass is one session. Once finish() has been
 * called, touch, trackball and generic motion events are dropped instead of dispatched.
 */
package com.selverel.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

//An activity that has support for flurry automatically built-in.
public class FlurryActivity extends Activity
{
	
    @Override
    protected void onStart()
    {
        super.onStart();
        FlurrySession.startSession(this);
        Log.d("FlurryHelper", "flurry started");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurrySession.endSession(this);
    }
    
    @Override
    public boolean dispatchTouchEvent (MotionEvent event) {
    	// Returning false without calling super keeps input from reaching the views of an activity
    	// that is already finishing, e.g. a second tap after an exit button.
    	if(isFinishing()){
    		return false;
    	}else{
    		return super.dispatchTouchEvent(event);
    	}
    }
    
    @Override
    public boolean dispatchTrackballEvent (MotionEvent event) {
    	if(isFinishing()){
    		return false;
    	}else{
    		return super.dispatchTrackballEvent(event);
    	}
    }

    /**
     * dispatchGenericMotionEvent exists only from API 12, which the TargetApi annotation declares
     * to lint.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public boolean dispatchGenericMotionEvent (MotionEvent event) {
    	if(isFinishing()){
    		return false;
    	}else{
    		return super.dispatchGenericMotionEvent(event);
    	}
    }
    
}
