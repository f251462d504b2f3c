// Stand-in for the phone's GPU and the GL thread of android.opengl.GLSurfaceView (Robolectric's own
// shadow never creates a surface nor draws): a daemon thread of its own creates the surface once the
// view is attached, sizes it from the view (measured or display size until laid out), runs queued
// events, and calls onDrawFrame once per requested render (or continuously). GLES20 calls are no-ops
// under Robolectric. The thread ends when the view is detached or its test's application is replaced.
package com.selverel.shadows;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.util.LinkedList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
	@RealObject GLSurfaceView view;
	GLSurfaceView.Renderer renderer;
	final LinkedList<Runnable> events = new LinkedList<>();
	int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	boolean requested = true, paused, created;
	int width, height;

	/** The phone reports OpenGL ES 2.0; call before the activity is built. */
	public static void reportGlEs20() {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		Application app = RuntimeEnvironment.application;
		// Each call starts another thread; GLSurfaceView throws IllegalStateException on a second
		// call.
		Thread thread = new Thread(() -> run(app), "GLThread (stand-in)");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * No range check; GLSurfaceView throws IllegalArgumentException for an unknown mode.
	 */
	@Implementation
	protected synchronized void setRenderMode(int mode) { renderMode = mode; notifyAll(); }

	@Implementation
	protected synchronized int getRenderMode() { return renderMode; }

	@Implementation
	protected synchronized void requestRender() { requested = true; notifyAll(); }

	/**
	 * Null is queued and later read as an empty queue; GLSurfaceView throws
	 * IllegalArgumentException.
	 */
	@Implementation
	protected synchronized void queueEvent(Runnable r) { events.add(r); notifyAll(); }

	/** The surface and its context are lost on pause, as without setPreserveEGLContextOnPause. */
	@Implementation
	protected synchronized void onPause() { paused = true; created = false; notifyAll(); }

	/**
	 * Returns at once, like onPause; GLSurfaceView's versions wait for the GL thread.
	 */
	@Implementation
	protected synchronized void onResume() { paused = false; requested = true; notifyAll(); }

	void run(Application app) {
		boolean attached = false;
		try {
			while (RuntimeEnvironment.application == app && (!attached || view.isAttachedToWindow())) {
				Runnable event;
				boolean create = false;
				synchronized (this) {
					attached |= view.isAttachedToWindow();
					event = events.poll();
					if (event == null) {
						if (!attached || paused || !(requested || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
							wait(100);
							continue;
						}
						create = !created;
						created = true;
						requested = false;
					}
				}
				if (event != null) {
					event.run();
					continue;
				}
				int w = view.getWidth(), h = view.getHeight();
				if (w <= 0 || h <= 0) { w = view.getMeasuredWidth(); h = view.getMeasuredHeight(); }
				if (w <= 0 || h <= 0) {
					DisplayMetrics dm = view.getResources().getDisplayMetrics();
					w = dm.widthPixels;
					h = dm.heightPixels;
				}
				if (create) {
					// GLSurfaceView passes a GL10 and EGLConfig here; this stub's renderer calls
					// all get null.
					renderer.onSurfaceCreated(null, null);
					width = height = 0;
				}
				if (w != width || h != height) {
					width = w;
					height = h;
					renderer.onSurfaceChanged(null, w, h);
				}
				renderer.onDrawFrame(null);
				Thread.sleep(16); // a frame's time, as vsync would pace it
			}
		} catch (Throwable e) {
			// The GL thread dying takes the app down: rethrown on the main thread.
			if (RuntimeEnvironment.application == app)
				new Handler(Looper.getMainLooper()).post(() -> { throw new RuntimeException("GL thread died", e); });
		}
	}
}
