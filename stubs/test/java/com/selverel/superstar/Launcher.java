// Starts the app in Robolectric as a user does (`mvn -q test -Dtest=Launcher`): the phone reports
// OpenGL ES 2.0, the manifest's launcher activity starts with its Application, the logo runs out
// (the screen is redrawn and the main looper and GL thread given time as on a phone), then the
// view tree (class, id, visibility, text) and the renderer's calls are printed and the window is
// written to target/screen.png. The face-point service stand-in is started first.
package com.selverel.superstar;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selverel.net.FacePointService;
import com.selverel.shadows.ShadowGLSurfaceView;
import com.selverel.shadows.ShadowGlView;
import com.selverel.shadows.ShadowSuperStarGLView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/** Starts MainActivity and returns once the logo is gone and the GL thread has settled. */
	public static MainActivity start() throws IOException, InterruptedException {
		FacePointService.start();
		ShadowGLSurfaceView.reportGlEs20();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (int ms = 0; ms < 20000 && (!activity.layoutReady || activity.logoView.getParent() != null); ms += 50)
			frame(decor, screen);
		for (int i = 0; i < 20; i++)
			frame(decor, screen);
		return activity;
	}

	static void frame(View decor, Bitmap screen) throws InterruptedException {
		decor.draw(new Canvas(screen));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(20);
	}

	@Test
	public void launch() throws Exception {
		MainActivity activity = start();
		View decor = activity.getWindow().getDecorView();
		print(decor, "");
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.type >= Log.WARN || (item.tag.equals(ShadowGlView.TAG) && item.type >= Log.INFO))
				System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
		System.out.println("image placement (model px -> view px): " + activity.imageMatrix.toShortString());
		// As the phone composes it: the GL surface under the window, the window's views over it.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(Color.BLACK);
		int[] at = new int[2];
		activity.glView.getLocationInWindow(at);
		canvas.translate(at[0], at[1]);
		((ShadowSuperStarGLView) Shadow.extract(activity.glView)).drawShown(canvas);
		canvas.translate(-at[0], -at[1]);
		// the surface view's hole: what lies under it in the window (its parents' backgrounds) is cleared
		activity.getWindow().setBackgroundDrawable(null);
		for (View v = activity.glView; v != decor; v = (View) v.getParent())
			v.setBackground(null);
		decor.draw(canvas);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window " + screen.getWidth() + "x" + screen.getHeight() + " written to target/screen.png");
	}

	static void print(View v, String indent) {
		StringBuilder s = new StringBuilder(indent).append(v.getClass().getName());
		if (v.getId() != View.NO_ID) {
			try {
				s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Resources.NotFoundException e) {
				s.append(" #0x").append(Integer.toHexString(v.getId()));
			}
		}
		s.append(' ').append(v.getWidth()).append('x').append(v.getHeight());
		if (v.getVisibility() != View.VISIBLE)
			s.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			s.append(" \"").append(((TextView) v).getText()).append('"');
		System.out.println(s);
		if (v instanceof ViewGroup && v.getVisibility() != View.GONE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
