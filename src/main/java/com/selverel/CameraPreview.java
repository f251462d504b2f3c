/*
 * Shows a camera preview in a SurfaceView rotated 90 degrees, and can hand each preview frame to a
 * PreviewFrameListener. The camera opens at construction and, after a release, again in
 * surfaceCreated. Opening also sizes the view from the chosen preview size. surfaceChanged applies
 * the preview size, flash and focus settings and starts the preview, and surfaceDestroyed releases
 * the camera. When a listener is set, frames arrive in one buffer that onPreviewFrame hands back
 * to the camera after each frame.
 */
package com.selverel;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.selverel.core.DeviceInfo;
import com.selverel.core.DialogUtils;

import java.util.List;

@SuppressWarnings("deprecation")
class CameraPreview extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
	SurfaceHolder holder;
	/**
	 * Null before opening, after releaseCamera, and after a failed surfaceCreated; every camera
	 * method here checks it first.
	 */
	public Camera camera;
	/**
	 * True from the start of a preview in surfaceChanged until releaseCamera. It makes
	 * surfaceChanged stop a running preview before changing its parameters.
	 */
	public boolean started = false;
	public boolean previewing = false;
	int screenHeight=0, screenWidth=0;
	public boolean paused = false;
		
	/**
	 * Picked by computeLayoutSize and later passed to setPreviewSize in surfaceChanged, so the
	 * layout and the camera use the same size.
	 */
	Camera.Size optimalSize = null;
	
	boolean sizeComputed = false;
	int bufferCount = 1;

	/**
	 * Sizes in view orientation: layoutHeight goes to the view's width and layoutWidth to its
	 * height, because the preview is rotated 90 degrees.
	 */
	int layoutHeight;
	int layoutWidth;
	
	public PreviewFrameListener frameListener = null;
	
	public PreviewHook previewHook = null;

	public int cameraIndex = -1; // a negative index lets openCamera() pick the camera
	
	CameraPreview(Context context, int desiredCameraIndex) {
		super(context);
		cameraIndex = desiredCameraIndex;
		
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		holder = getHolder();
		// Registering the callback makes the surfaceCreated, surfaceChanged and surfaceDestroyed
		// methods below receive this surface's events.
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// Opening here lets computeLayoutSize set the view's size before the surface exists.
		openCamera();
	}
	
	public void openCamera() {
		// Does nothing if a camera is already open, so the second call from surfaceCreated only
		// reopens after surfaceDestroyed has released it.
		if (camera == null) {
			if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
				int cameraCount = Camera.getNumberOfCameras();
				// With no index given, the facing constant itself is used as the index: FRONT when
				// at least two cameras exist, otherwise BACK.
				if (cameraIndex < 0) {
					if (cameraCount >= 2) {
						cameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
					} else {
						cameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
					}
				}
				// Checked after the index is chosen but before opening, so a device with no camera
				// fails here with a clear message.
				if (cameraCount == 0) {
					throw new RuntimeException("there are no cameras");
				}
				camera = Camera.open(cameraIndex); // Version 9
			} else {
				cameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
				// Before Gingerbread there is no index to pass, so cameraIndex is set to BACK to
				// match the default camera Camera.open returns.
				camera = Camera.open(); // Version 8, Support only 1
			}
			// Rotates the preview by 90 degrees, which is why computeLayoutSize swaps the width
			// and height when it writes the layout.
			camera.setDisplayOrientation(90);
		}
		// Needs an open camera to read the supported sizes, so it runs after the opening block.
		if (!sizeComputed) {
			computeLayoutSize();
		}
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			openCamera();
			camera.setPreviewDisplay(holder);
		} catch (Exception exception) {
			// Releasing and clearing the camera on any failure makes surfaceChanged return at
			// once, so no preview starts on a half-set-up camera.
			if (camera != null)
				camera.release();
			camera = null;
			Log.d("CameraPreview", Log.getStackTraceString(exception));
			DialogUtils.showToast("???");
		}
	}
	
	public void stop() {
		releaseCamera();
	}
		
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}
	
	
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		  Log.i("Camera Preview", "starting getOptimalPreviewSize");
		  
		  //just for log reporting
		  for (Camera.Size size : sizes) 
		  {
		      Log.i("Camera Preview", "sizes dump:"+size.width+", "+size.height);
		  }
		  
		  double targetRatio = -1;
		  if (w>0 && h>0) 
		  {
		      targetRatio = (double) w / h;
		  } 
		  
		  //begin actual calculation
		  double minDiffRatio = Double.MAX_VALUE;
		  double minDiffHeight = Double.MAX_VALUE;
		  
		  for (Camera.Size size : sizes) 
		  {
		     
		      double ratio = (double) size.width / size.height; 
		      if (Math.abs(size.height - h) < minDiffHeight) 
		      {
		          minDiffHeight = Math.abs(size.height - h);
		      }
		  }
		  
		    if (true)
		    {
			    for (Camera.Size size : sizes) 
				{
				    
				    double ratio = (double) size.height / size.width; 
				    if (Math.abs(ratio - targetRatio) < minDiffRatio) 
				    {
				        minDiffRatio = Math.abs(ratio - targetRatio); 
				    }
				}
				    
		    }

		  // The chosen size is the first one with the highest height/width ratio.
		  Camera.Size optimalSize = null;
		  // Double.MIN_VALUE is the smallest positive double, so any real ratio beats it. The
		  // strict > keeps the first of equal ratios. Example: 1280x720 (0.5625), 640x480 (0.75),
		  // 320x240 (0.75) gives 640x480. An empty list returns null.
		  double prevRatio = Double.MIN_VALUE;
		  for (Camera.Size size : sizes) 
		  {
		     
		      double ratio = (double) size.height / size.width; 
		      
		      if (ratio > prevRatio) 
		      {
		          optimalSize = size;
		          prevRatio = ratio;
		      }
		  }
		  
		  return optimalSize;
		}
	public boolean computeLayoutSize() {
		if (camera == null) return false;
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		// Both dimensions are passed as 0.
		optimalSize = getOptimalPreviewSize(previewSizes,0,0);
		
		// A null size is reported with a toast. Returning false makes surfaceChanged skip setting
		// up the preview.
		if (optimalSize == null) {
			DialogUtils.showToast("Could not get optimal size for camera");
			return false;
		}
		Log.i("CameraPreview", "optimal size: "+optimalSize.width+", "+optimalSize.height);
		int prefWidth = DeviceInfo.getScreenWidth();
		// Scales the preview so its short side fills the screen width. Example: preview 640x480
		// and screen width 720 give scale 0.667, layoutHeight 720 and layoutWidth 960.
		float scale = (float)(optimalSize.height) / prefWidth; 
		ViewGroup.LayoutParams params = getLayoutParams();
		layoutHeight = Math.round((float)(optimalSize.height) / scale);
		layoutWidth = Math.round((float)(optimalSize.width) / scale);
		// Set before the params check, so the size counts as computed even when the view has no
		// layout params yet. Later calls to openCamera and surfaceChanged then skip it.
		sizeComputed = true;
		if (params != null) {
			// The layout params are rewritten only when both view dimensions differ from the
			// computed ones. The parent is then asked to lay out again so the new size takes
			// effect.
			if (layoutHeight != params.width && layoutWidth != params.height) {
				sizeComputed = true;
				params.width = layoutHeight;
				params.height = layoutWidth;
				getParent().requestLayout();
				((View)getParent()).forceLayout();			
			}
		}
		Log.d("CameraPreview", "Computed size = "+layoutHeight+", "+layoutWidth);
		return true;
	}
	
	/**
	 * A running preview is stopped before its parameters are set again and then restarted. All
	 * parameters must be set before startPreview.
	 */
	public void surfaceChanged(SurfaceHolder surfaceHolder, int formatIn, int w, int h) {
		if (camera == null) {
			return;
		}
		if (!sizeComputed) {
			if (! computeLayoutSize()) {
				return;
			}
		}
		// Stopping first lets setParameters below change the preview size while no preview is
		// running.
		if (started) {
			camera.stopPreview();
			started = false;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(optimalSize.width, optimalSize.height);
		parameters.setJpegQuality(100);
		List<String> supportedModes = parameters.getSupportedFlashModes();
		// In order of preference. The first mode the camera supports wins, and a null list keeps
		// the camera's default flash mode.
		String flashModes[] = {Camera.Parameters.FLASH_MODE_ON,
				Camera.Parameters.FLASH_MODE_AUTO};
		if (supportedModes!=null) {
			for (String s: flashModes) {
				if (supportedModes.contains(s)) {
					Log.d("CameraPreview", "flash mode = "+s);
					parameters.setFlashMode(s);
					break;
				}
			}
		}
		// Same rule as flash: continuous video focus is preferred, then EDOF, then infinity, and
		// the first supported mode is set.
		String focusModes[] = {
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
				Camera.Parameters.FOCUS_MODE_EDOF,
				Camera.Parameters.FOCUS_MODE_INFINITY,
		};
		supportedModes = parameters.getSupportedFocusModes();
		if (supportedModes!=null) {
			for (String s: focusModes) {
				if (supportedModes.contains(s)) {
					Log.d("CV", "focus mode = "+s);
					parameters.setFocusMode(s);
					break;
				}
			}
		}
		// Applied before startPreview, so the preview starts with the chosen size and modes.
		camera.setParameters(parameters);

		if (!started) {
			startPreview();
			started = true;
		}
	}
	
	public byte[] createPreviewBuffer() {
		if (camera == null) {
			return null;
		}
	    Camera.Parameters params = camera.getParameters();
	    Camera.Size size = params.getPreviewSize();
	    int format = params.getPreviewFormat();
	    int bits = ImageFormat.getBitsPerPixel(format);
	    // Two bytes per pixel of the current preview size. Example: 640x480 gives 614400 bytes.
	    int bufSize = 2 * size.width * size.height;
	    Log.i("CameraPreview", "new buffer created bits = "+bits+" for format "+format);
		return new byte[bufSize];
	}
	
	public void startPreview() {
		if (camera != null) {
			// Frames are delivered only when a listener is set at start time. A listener set later
			// receives nothing until the preview is started again.
			if (frameListener != null) {
				camera.setPreviewCallbackWithBuffer(null);
				// The callback is reset before one new buffer is queued. onPreviewFrame hands that
				// buffer back after each frame.
				camera.setPreviewCallbackWithBuffer(this);
				camera.addCallbackBuffer(createPreviewBuffer());
			}
			camera.startPreview();			
			previewing = true;
		}
	}
	
	
	public void releaseCamera() {
		if (camera != null) {
			// Clearing started makes the next surfaceChanged start a new preview. Callbacks are
			// removed and the preview stopped before release, and the field is nulled so
			// openCamera opens a fresh camera.
			started = false;
			camera.setPreviewCallbackWithBuffer(null);
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}
			
	public void onPreviewFrame(byte[] bytes, Camera acamera) {
		if (frameListener != null) {
			// Reads the preview size from the camera's parameters on every frame, so the listener
			// gets the size the camera is currently using.
			Camera.Parameters params = acamera.getParameters();
			Camera.Size size = params.getPreviewSize();
			frameListener.onFrame(bytes, size.width, size.height);
		} 
		// Queues the same buffer again. With a single buffer and no return, the camera would have
		// nowhere to write the next frame.
		camera.addCallbackBuffer(bytes);
	}
}
