/*
 * A GLSurfaceView that is its own renderer and passes surface lifecycle, touch, pen and
 * acceleration input to native code through JNI. init must run first: it creates the handler and
 * the native state, and setRenderer there starts the render thread. Frames are drawn only on
 * request. onDrawFrame asks for another frame while native code is not ready or reports it needs a
 * redraw. Touch handling blocks the UI thread for up to one second for onDrawFrame to signal
 * drawWaiter. Each frame the delegate gets onPreRender on the render thread, and onPostRender is
 * posted through the handler.
 */
package com.selverel;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selverel.core.DeviceInfo;
import com.selverel.libs.nativelink.JNIHelper;
import com.selverel.libs.queue.OperationQueue;
import com.selverel.libs.signal.SignalListener;
import com.selverel.superstar.sync.WaitLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class glView extends GLSurfaceView implements GLSurfaceView.Renderer, SignalListener {
	private static String TAG = "glView";

	static {
		JNIHelper.smartLoadLibrary("gnustl_shared");
		JNIHelper.smartLoadLibrary("selverel");
	}
	
	public int surfaceWidth, surfaceHeight;
	GLViewDelegate delegate;
	/**
	 * Handle returned by newJNIState in init, available to callers through getNativeState.
	 */
	long nativeState;
	public boolean surfaceCreated = false;
	public boolean surfaceChanged = false;
	private Handler handler = null;
	
	/**
	 * Null until the first onDrawFrame, so postOnRenderThread only queues work before rendering
	 * has begun.
	 */
	Thread renderThread;
	OperationQueue renderThreadQueue = new OperationQueue();
	
	/**
	 * onTouchEvent acquires it and waits on it; onDrawFrame signals it after every frame.
	 */
	WaitLock drawWaiter = new WaitLock();
	WaitLock delegateWaiter = new WaitLock();
	
	
	/**
	 * Last position per pointer id, -1 while that pointer is up. Pointer ids index these arrays
	 * directly, so they must stay within 0..31.
	 */
	float oldX[] = new float[32];
	float oldY[] = new float[32];
	
	boolean isRendering = false;
	/**
	 * Its ready flag limits the handler queue to one pending post-render call.
	 */
	RenderDelegateRunner delegateOnRender = new RenderDelegateRunner(this);
	/**
	 * Becomes true once native code reports its root view exists and stays true. Until then the
	 * render queue does not start.
	 */
	public boolean renderReady = false;
	SignalRunnable pauseRunner = new SignalRunnable(this);
		
	public glView(Context context) {
		this(context, null);
	}
	
	public glView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	
	
	public void setglViewDelegate(GLViewDelegate delegate) {
		this.delegate = delegate;
	}
	
	protected void init() {
		handler = new Handler();
		registerNatives();
		// -1 marks every pointer slot as up before any touch arrives.
		for (int i=0; i<oldX.length; i++) {
			oldX[i] = -1;
			oldY[i] = -1;
		}
		nativeState = newJNIState();
        if (! detectOpenGLES20()) {
            throw new RuntimeException("opengl does not support 2.x. (Android Manifest filter didn't work?)");
        }
		// GLSurfaceView needs the client version and config chooser set before setRenderer, which
		// is why they come first.
		setEGLContextClientVersion(2);
        // false asks for an EGL config without a depth buffer.
        setEGLConfigChooser(false);
		setRenderer(this); // starts the render thread, which calls onDrawFrame amongst others

        // In this mode a frame is drawn only after requestRender, so every input or state change
        // below calls it.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); 
		jniSetPPC(DeviceInfo.getDpcm());
		check();
	}
	
	public void postOnRenderThread(Runnable r) {
		renderThreadQueue.add(r, 1.0, true);
		if (renderThread != null) 
			requestRender();
	}
	
	public long getNativeState() {
		return nativeState;
	}
	
	private boolean detectOpenGLES20() {
        ActivityManager am =
                (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // The required GL ES version keeps the major number in its upper 16 bits, so 0x20000 means
        // ES 2.0 or later.
        return (info.reqGlEsVersion >= 0x20000);
    }
	
	// Returns 0 for no pen, 1 for a pen, 2 for a pen with its button pressed.
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public int isPen(MotionEvent ev){
	    boolean alt = false;
	    boolean pen = false;
	    
	    // Only pointer 0's tool type is checked. Example: a stylus touching with its secondary or
	    // stylus button held returns 2, and a finger returns 0.
	    if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {	    
		    if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
			    pen = true;
			    alt = (ev.getButtonState() & (MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_STYLUS_PRIMARY)) != 0;
		    }
	    } else if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Older systems report the pen and its button as two meta-state bits; the button is
			// checked only when the pen bit is set.
			pen = ((ev.getMetaState() & 0x00000200) != 0);		
			if (pen)
				alt = ((ev.getMetaState() & 0x00000800) != 0);
	    }
	    
	    if (!alt) {
	    	return pen ? 1:0;
	    }
	    return 2;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "got keyDown event "+event.getAction());
		// Returning true consumes every key-down here, so none is passed on.
		return true;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		Log.d(TAG, "got keyPreIme "+keyCode);
		return false;
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		Log.d(TAG, "got generic event "+event.getActionMasked());
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    boolean pen = false;
		float x = 0.0f, y = 0.0f;
		int index = -1;
		int id = 0;
		check();
		int penState = isPen(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.d(TAG, "action down");
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture ends every pointer it holds, as an up would.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				Log.d(TAG, "action up");
				break;
			default:
				Log.d(TAG, "unknown event "+(ev.getAction() & MotionEvent.ACTION_MASK));
		}
				
		if (penState > 0) {
			pen = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			if (penState == 2) {
				Log.d(TAG, "button pressed detected");
			}
			jniUsingPen(ev.getPressure(), penState);
			check();
		}
					
		if (ev.getPointerCount() == 0) {
			Log.d(TAG, "WTF its 0");
		}
		// Takes the acting pointer's index from the action's high byte. Example: action 0x0106
		// (POINTER_UP) gives index 1.
		index = ((ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		double eventTimeMS = ev.getEventTime();
		double uptimeMS = SystemClock.uptimeMillis();
		double realTime = SystemClock.elapsedRealtime(); // Elapsed real time since boot in ms	
		check();
		for (int i = 0; i < ev.getPointerCount(); i++) {
			x = ev.getX(i);
			y = ev.getY(i);
			id = ev.getPointerId(i);
			// up and down events only handle the acting pointer, then end the loop
			switch (ev.getAction() & MotionEvent.ACTION_MASK) 
			{
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_POINTER_DOWN:
					x = ev.getX(index);
					y = ev.getY(index);
					id = ev.getPointerId(index);
					// Setting i to the pointer count ends the loop after this pass, so up and down
					// events send only the acting pointer.
					i = ev.getPointerCount();
					break;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					// For DOWN and UP the index is 0, so these read pointer 0.
					x = ev.getX();
					y = ev.getY();
					i = ev.getPointerCount();
					id = ev.getPointerId(index);
					break;
			}
			// Fingers always report pressure 1.0; only pen input passes the real pressure.
			double pressure = pen ? ev.getPressure() : 1.0;
			double timeSec = ev.getEventTime() / 1000.0; // convert to seconds

			// Inverting Y, as OpenGL uses 0,0 in lower left corner
			y = getHeight() - y - 1;
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:							
					jniTouchBegin(x, y, pressure, id, timeSec);
					check();
					oldX[id] = x;
					oldY[id] = y;
					break;
				case MotionEvent.ACTION_MOVE:
					// Only moves that change position reach native code, but the position is still
					// recorded.
					if (oldX[id] != x || oldY[id] != y)
					{
						jniTouchMoved(x, y, pressure, id, timeSec);
					}
					check();
					oldX[id] = x;
					oldY[id] = y;
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					jniTouchEnd(x, y, pressure, id, timeSec);
					check();
					// Resetting to -1 frees the slot, so a later down on this id starts clean.
					oldX[id] = -1.0f;
					oldY[id] = -1.0f;
					break;
				default:
					Log.d(TAG, "unknown event"+(ev.getAction() & MotionEvent.ACTION_MASK));
					break;
			}
		}
		check();
	    drawWaiter.acquire(); // syncs touch and render events
		requestRender();
		// The one-second bound keeps the UI thread from hanging when no frame is drawn.
		drawWaiter.awaitSeconds(1.0);
		return true;
	}
			
	public void check() {
		int i = this.jniCheck();
		// jniCheck must return 3. check runs after each group of JNI calls so any other value
		// throws at the step that caused it.
		if (i != 3) {
			throw new RuntimeException("jni imbalance "+i);
		}
	}
		
	public boolean isOnRenderThread() {
		return (renderThread != null && renderThread.equals(Thread.currentThread()));
	}
	
	public void onDrawFrame(GL10 gl) {
		isRendering = true;
		// Recorded before the thread check, so isOnRenderThread is true for the rest of this
		// frame.
		renderThread = Thread.currentThread();
		
		if (! isOnRenderThread()) {
			throw new RuntimeException("WTF?? calling onDrawFrame outside of renderthread");
		}
		// Native code is asked once per frame until it reports its root view, so queued work never
		// runs before then.
		if (!renderReady && this.jniRootViewCreated() == 1)
			renderReady = true;
		check();
		if (renderReady) 
			renderThreadQueue.start();
		check();
		if (delegate != null) {
			delegate.onPreRender(this);
		}
		int drf = drawFrame();
		int ngr = getNeedsRedraw();
		// The larger of the two codes decides. Example: drawFrame 0 and getNeedsRedraw 1 give 1,
		// so another frame is requested and drawing continues.
		int returnCode = drf > ngr ? drf : ngr;
		if (returnCode == 1 || !renderReady) {
			requestRender(); // continuously renders
		}
		
		// post render activity
		drawWaiter.signal(); // signal return of draw frame 
		// If the last post-render call has not run yet it is not posted again, so a slow UI thread
		// never builds a backlog of them.
		if (delegateOnRender.isReady()) {
			handler.removeCallbacks(delegateOnRender);
			delegateOnRender.setReady(false);
			handler.post(delegateOnRender);
		}		
		isRendering = false;
	}
	
	public void initGame() {

		
	}
	
	public int largestSide() {
		// Example: a 1080x1920 surface returns 1920.
		return surfaceWidth > surfaceHeight ? surfaceWidth : surfaceHeight;
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		clearGC();
		
		// This is called whenever the dimensions of the surface have changed. We need to
		// redo the OpenGL viewport since it has to be changed specifically
		// for the new surface
		GLES20.glViewport(0, 0, width, height);
		
		// Size and flags are stored before native code is told, so Java reads match what native
		// code sees.
		surfaceChanged = true;
		this.surfaceWidth = width;
		this.surfaceHeight = height;
		
		Log.d(TAG, "Surface size changed "+width+"x"+height);
		initGame();
		clearGC();
		this.jniOnSurfaceChanged(surfaceWidth, surfaceHeight);

		// Needed in draw-on-request mode; otherwise nothing is drawn at the new size until the
		// next input.
		requestRender();
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.surfaceCreated = true;
		Log.d(TAG, "Surface created");
		initGame();
		this.jniOnSurfaceCreated();
	}
	
	@Override
	public void onPause() {
		// Both flags are cleared before native code and GLSurfaceView pause, so nothing reads them
		// as still valid during the pause.
		surfaceCreated = false;
		surfaceChanged = false;
		Log.d(TAG, "Pausing surface");
		this.jniOnPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "Surface resuming");
		// GLSurfaceView resumes its render thread before native code is told to resume.
		super.onResume();
		this.jniOnResume();
	}
	
	public void onExit() {
		jniDestroyViews();
	}
	
	private void checkGlError(String op) {
	    int error;
	    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
	        Log.e(TAG, op + ": glError " + error);
	        throw new RuntimeException(op + ": glError " + error);
	    }
	}
	
	public void clearGC() {
		System.gc();
	}
	
	Runnable clickFeedBackRunnable = null;
	public void clickFeedback() {
		if (clickFeedBackRunnable == null)
			clickFeedBackRunnable = new ClickFeedbackRunnable(this);
		// Posted through the handler, so the sound plays on the thread that ran init even when
		// this is called from the render thread. The runnable is made once and reused.
		handler.post(clickFeedBackRunnable);
	}
	
	public void onAccelerationChanged(float x, float y, float z) {
		jniAccelChanged(x,y,z);
	}
	
	public void onShake(float force) {
	}
	
	@Override
	public void onSignal(Object sender, Comparable eventName, Object[] dataObjectArray) {
		// Only these three event names act; any other signal is ignored.
		if (eventName.equals("onPause-pre")) {			
			onPause();
		} else if (eventName.equals("onResume")) {
			onResume();
		} else if (eventName.equals("onDestroy")) {
			onExit();
		}		
	}
	
	//native methods
	public native static void registerNatives();
	public native void cinitGame(int width, int height);
	public native void jniDestroyViews();
	public native int jniCheck();
	public native int drawFrame();
	public native int getNeedsRedraw();
	public native void jniOnSurfaceCreated();
	public native void jniOnSurfaceChanged(float width, float height);
	public native void jniOnPause();
	public native void jniOnResume();
	public native int jniRootViewCreated();
	public native void jniSetPPC(double pixelsPerCentimeter); // pixels/cm
	public native void jniTouchBegin(float x, float y, double pressure, int id, double time);
	public native void jniTouchMoved(float x, float y, double pressure, int id, double time);
	public native void jniTouchEnd(float x, float y,  double pressure, int id, double time);
	/**
	 * onTouchEvent passes the pen state here, 1 for a pen and 2 for a pen with its button pressed.
	 */
	public native void jniUsingPen(float pressure, int isLongDuration);
	public native void jniAccelChanged(float x, float y, float z);
	native long newJNIState();

};
