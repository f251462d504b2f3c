/*
 * Hosts a camera preview inside a relative layout. The preview starts one second after the view
 * becomes visible or the host resumes, and is torn down when the view is hidden or paused.
 * Starting builds the preview, inflates the control overlay and positions the switch-camera
 * button. Stopping releases the camera and removes every child view, so each start rebuilds the
 * whole overlay. Measurement follows the preview's computed size, and switching cycles the camera
 * index through the device's cameras.
 */
package com.selverel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.selverel.core.DeviceInfo;
import com.selverel.core.DialogUtils;
import com.selverel.libs.signal.SignalListener;
import com.selverel.superstar.R;

public class CameraView extends RelativeLayout implements PreviewHook, 
																		 PreviewFrameListener,
																		 SignalListener {

  /**
   * Read once at construction; screenHeight sets the switch button's bottom margin.
   */
  int screenWidth, screenHeight;
  public CameraPreview preview = null;
  public Activity activity;
  boolean attached = false;
  /**
   * When true, onMeasure shrinks the view to 1x1 while a preview size is known.
   */
  public boolean collapsed = false;

  /**
   * Chooses the switch-button placement in startCamera and whether the close button is bound or
   * hidden; hideCloseButton clears it.
   */
  public boolean topAligned = true;
  Runnable startRunnable;
  
  private boolean hasMultipleCameras = false;
  /**
   * -1 means not yet chosen, and startCamera then falls back to defaultCameraNumber.
   */
  int cameraNumber = -1;
  
  /**
   * Read only in startCamera, so a change takes effect on the next start.
   */
  public boolean forwardEvents = false;
  
  /**
   * Last isShown value seen, so onVisibilityChanged reacts only to real transitions.
   */
  boolean wasShown = false;
 
  Handler handler;
  public  CameraListener listener;
  
  /**
   * Last exact size applied by onMeasure; -1 means none yet. While the preview is rebuilt, the
   * view keeps this size.
   */
  int lastWidth = -1, lastHeight;
  
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public CameraView(Context context) {
    super(context);
    activity = (Activity) context;
    handler = new Handler();
    if(! (activity instanceof Activity)) {
      Log.e("CameraView", "Context is not an activity class");
    } else {
    	Log.v("CameraView", "same class");
    }
    
    this.setBackgroundColor(Color.BLUE);
    
    WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();

    this.screenWidth = display.getWidth();
    this.screenHeight = display.getHeight();
    // The short-circuit keeps getNumberOfCameras from being called below Gingerbread. This must
    // run before defaultCameraNumber, which reads the flag.
    hasMultipleCameras = (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD && Camera.getNumberOfCameras() >= 2); 
    cameraNumber = defaultCameraNumber();
  }
  
  /**
   * The button exists only after startCamera inflates the overlay, so an earlier call does
   * nothing.
   */
  public void bindCloseButton() {
	  ImageButton btn = (ImageButton) this.findViewById(R.id.ss_camera_close);
	  if(btn != null) {
	  btn.setOnClickListener(new CloseButtonListener(this));
	  btn.invalidate();
	  }
  }

  /**
   * Clearing topAligned also moves the switch button to the bottom on the next startCamera.
   */
  public void hideCloseButton() {
  Log.d("CameraView","close button");
	  topAligned = false;
	  ImageButton btn = (ImageButton) this.findViewById(R.id.ss_camera_close);
	  if(btn != null) {
		  Log.d("CameraView","closeButton gone");
		  btn.setVisibility(View.GONE);
	  }
  }
  
  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
	  
    // isShown also depends on ancestors, so act only when it differs from the last value seen.
    if(isShown() != wasShown) {
      wasShown = isShown();
      if(wasShown) {
        // An existing preview is kept; only a missing one is scheduled.
        if(preview == null) {
        	stopCamera();
        	scheduleStart();
        }
        
      } else {
        stopCamera();
      }
    }

  }

  @Override
  protected void onAttachedToWindow() {
	  super.onAttachedToWindow();
	  Log.i("CameraView", "onAttachedToWindow"); 
    if(!attached) {
        attached = true;
    }
  }
  
  
  public void scheduleStart() {

	  if (!DeviceInfo.hasCamera()) {
	        Log.e("CameraView", "There is no camera supported on this device");
	  } else {
	  
      if(startRunnable == null) {
    	  startRunnable = new StartCameraRunnable(this);
      }
    
      if(preview == null) {
    	  // stopCamera removes any pending start first, so repeated calls restart the one-second
    	  // delay instead of queueing several starts.
    	  stopCamera();
    	  handler.postDelayed(startRunnable, 1000);
      }
	  }
  }

  public void pauseCamera() {
    stopCamera();
  }
  
  public int getCameraNumber() {
    return cameraNumber;
  }
  
  @SuppressLint("NewApi")
public void startCamera() {
    
    // Does nothing while a preview exists; stopCamera must clear it first.
    if(this.preview == null) {
      
      if(cameraNumber < 0) {
        cameraNumber = defaultCameraNumber();
      }

      this.preview = new CameraPreview(activity, cameraNumber);
      this.preview.previewHook = this;
      
      if(forwardEvents) {
        this.preview.frameListener = this;
      }

      RelativeLayout.LayoutParams params;
      
      // Width comes from layoutHeight and height from layoutWidth, the same swap onMeasure uses.
      // For example, layoutWidth 1280 and layoutHeight 720 give a 720x1280 view.
      if (this.preview.sizeComputed) {
          params = new RelativeLayout.LayoutParams(this.preview.layoutHeight, this.preview.layoutWidth);
      } else {
    	  params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  	 
      }
      
      this.preview.setLayoutParams(params);
          
      // Seeding lastWidth lets onMeasure size the view exactly before the preview reports started.
      if(preview.sizeComputed) {
        this.lastWidth = preview.layoutHeight;
        this.lastHeight = preview.layoutWidth;
      }

      this.addView(this.preview);
       
      LayoutInflater inflater = this.activity.getLayoutInflater();

      // Inflated after the preview is added, so the overlay draws on top of it.
      inflater.inflate(R.layout.layout_camera, this);
      
      final ToggleButton flashToggleButton = (ToggleButton) findViewById(R.id.ss_camera_flash);
      flashToggleButton.setOnClickListener(new FlashToggleListener(this,flashToggleButton));
      
      flashToggleButton.setVisibility(View.GONE);

      ImageButton switchCamera = (ImageButton) this.findViewById(R.id.switch_cam);
      RelativeLayout.LayoutParams newParams;
      newParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if(topAligned){
	          newParams.setMargins(20,0,20,0);
	          newParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	          newParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
	          // Bottom placement lifts the button by 35% of screen height; a 1920 px screen gives
	          // a 672 px bottom margin.
	          newParams.setMargins(20, 0, 20, (int) (this.screenHeight * 0.35));
	          newParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	          newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
      switchCamera.setLayoutParams(newParams);
      
	  // With one camera, the button stays hidden and gets no click handler.
	  if (hasMultipleCameras) {
		  switchCamera.setOnClickListener(new SwitchCameraListener(this));
	      switchCamera.setVisibility(View.VISIBLE);
	  } else {
		  switchCamera.setVisibility(View.GONE);
	  }
	  
	  // A full-width image view 1000 px high, pinned to the bottom and added last, so it sits
	  // above the overlay.
	  newParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000);
	  newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            
      ImageView imv = new ImageView(getContext());
      imv.setLayoutParams(newParams);
      
      this.addView(imv);

		if(!topAligned){
		hideCloseButton();
		} else {
		bindCloseButton();
		}


    }
  }
  
  /**
   * Advances to the next camera index, wrapping to 0, and schedules a restart. Returns the new
   * index, 0 with a single camera, or -1 if stopping or scheduling threw. With two cameras, index
   * 1 becomes 2, which wraps to 0.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
public int switchCamera() {

    int result = 0;
    
		if (!hasMultipleCameras) {
		// With a single camera, the index is reset without restarting the preview.
		cameraNumber = 0;
		} else {
			try {

				this.stopCamera();
				cameraNumber++;
			    int numCameras = Camera.getNumberOfCameras();
				
				if(cameraNumber >= numCameras) {
				cameraNumber = 0;
				}
                
                scheduleStart();
                result = cameraNumber;
	        } catch (Exception e) {
	          Log.d("CV", Log.getStackTraceString(e));
	          DialogUtils.showToast(activity.getString(R.string.take_picture_fail));
	          result = -1;
	      }
		}
	return result;

  }
  
 
  
  public boolean hasMultipleCameras() {
	 return hasMultipleCameras;
  }
  
  /**
   * Cancels any pending delayed start, then releases the camera and drops every child including
   * the overlay, so startCamera can rebuild from scratch.
   */
  public void stopCamera() {
    if(startRunnable != null) {
     handler.removeCallbacks(startRunnable);
    }
    if(preview != null) {
      preview.releaseCamera();
      this.removeAllViews();
      preview = null;
    }
  } 
  
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public int defaultCameraNumber() {
    return this.hasMultipleCameras ? 1:0;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	  int useWidthSpec, useHeightSpec;
	  
	// Custom sizing applies once a size has been remembered, or once the running preview has
	// computed one; otherwise normal measuring is used.
	if(lastWidth > 0 || (preview != null && preview.started && preview.sizeComputed)) {
		
		int width, height;
		
		// A live preview supplies the swapped size; without one, the remembered size is reused.
		if(preview != null) {
			width = preview.layoutHeight;
			height = preview.layoutWidth;
		} else {
			width = lastWidth;
			height = lastHeight;
		}
		
		// Non-positive values, which include the MATCH_PARENT and WRAP_CONTENT constants, fall
		// back to default measuring.
		if(!(width > 0 && width != RelativeLayout.LayoutParams.MATCH_PARENT && width != RelativeLayout.LayoutParams.WRAP_CONTENT)
				|| !(height > 0 && height != RelativeLayout.LayoutParams.MATCH_PARENT && height != RelativeLayout.LayoutParams.WRAP_CONTENT)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		// The 1x1 size is also remembered, so with no preview the view stays 1x1 until a new
		// preview supplies a size.
		if(collapsed) {
		  width = 1;
		  height = 1;
		}
		
		lastWidth = width;
		lastHeight = height;
		
	    // EXACTLY specs make children measure against this size regardless of the parent's
	    // request.
	    useWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	    useHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

	} else {

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    return;
	}
	  
    super.onMeasure(useWidthSpec, useHeightSpec);
    
  }

  @Override
  public void onFrame(byte[] data, int width, int height) {

    // Frames arrive only if forwardEvents was true at start; with no listener they are dropped.
    if(listener != null) {
      listener.onFrame(data, width, height);
    }
    
  }

  @Override
  public void onSignal(Object sender, Comparable signal, Object[] args) {
	// Signals are compared as strings. onResume restarts only while the view is shown, replacing
	// any pending start.
	if(signal.equals("onPause")) {
		pauseCamera();
  }
  
  if(signal.equals("onResume")) {

	  if(this.isShown()) {
	  		stopCamera();
	  		scheduleStart();
	  }
  }

  }
  
  
}
