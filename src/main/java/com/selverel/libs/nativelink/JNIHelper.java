/*
 * Gives native code a single Java-side helper bound to an Activity: it loads native libraries,
 * reads assets as bitmaps, text or bytes, shows a loading dialog and renders wrapped text into
 * bitmaps. init creates the instance and shared fetches it through a weak reference, so it lives
 * only while some caller holds it. Each asset loader first opens the exact path and, if that
 * fails, retries once with the path found by findAsset, which can also match a bare file name
 * against the last segment of entries in assetsArray. The dialog methods move onto the UI thread
 * before touching the shared loading field.
 */
package com.selverel.libs.nativelink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.selverel.core.DeviceInfo;
import com.selverel.libs.utils.CpuInfo;
import com.selverel.libs.utils.MainThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JNIHelper {
	
	static private String TAG = "JNIHelper";
	
	private Activity mContext;
	
	/**
	 * Optional list of full asset paths that findAsset searches by last segment, in the form
	 * allAssets returns; stays null until a caller fills it.
	 */
	public String[] assetsArray;
	
	public ProgressDialog loading = null;
	
	/**
	 * Throws while a live instance is still reachable, so only one helper exists at a time, then
	 * registers itself in self.
	 */
	private JNIHelper(Activity act){
		
		if(self.get() != null)
			throw new RuntimeException("Only one instance of JNIHelper is allowed");
		
		mContext = act; 
		
		assetsArray = null;
		
		self = new WeakReference<JNIHelper>(this);
		
		clearGC();
	}
	
	public Context getContext(){
		if(mContext==null)
			throw new RuntimeException("You forgot to call JNIHelper.init(Activity)");
		return mContext;
	}
	
	
	
	/**
	 * Tries the architecture-specific build first, so lib "game" with an arch of "x" loads
	 * "game-x", and falls back to the plain name when that link fails.
	 */
	public static void smartLoadLibrary(String lib){
		String smarterlib = lib + "-" + CpuInfo.getArch();
		try{
			System.loadLibrary(smarterlib);
		}catch(UnsatisfiedLinkError e){
			System.loadLibrary(lib);
		}
	}
	
	public int nop(){
		return 42;
	}
	
	/**
	 * Weak, so the helper can be collected once no caller holds it, after which shared throws and
	 * init builds a new one.
	 */
	static WeakReference<JNIHelper> self = new WeakReference<JNIHelper>(null);
	
	/**
	 * Creates the helper only when none is live and act is non-null, then always rebinds its
	 * context to act; passing null to a live helper clears its context, and with none live it
	 * returns null.
	 */
	public static JNIHelper init(Activity act){
		JNIHelper j = self.get();
		if(j==null && act!=null){
			JNIHelper j2 = new JNIHelper(act);
			j2.nop();
			j =  self.get();
		}
		if(j!=null)
			j.mContext = act;
		return j;
	}
	
	public static JNIHelper shared(){
		
		if(self.get()==null)
			throw new RuntimeException("Forgot to call JNIHelper.init(); on activity init call JNIHelper.init(Activity); be sure to keep a reference of JNIHelper for activities lifetime");
		return self.get();
	}
	
	
	/**
	 * Probes by opening and closing a stream, so any IO failure, not only a missing file, yields
	 * false.
	 */
	public boolean assetExists(String a){
		boolean rt = false;
		try {
			InputStream t = getContext().getAssets().open(a);
			t.close();
			rt = true;
		} catch ( FileNotFoundException e ) {
			Log.w( "IOUtilities", "assetExists failed: " + e.toString() );
		} catch ( IOException e ) {
			Log.w( "IOUtilities", "assetExists failed: " + e.toString() );
		}
		return rt;
	}
	
	
	public String findAsset(String tex){
		
		// Captures the text after the last slash, so "img/ui/a.png" yields "a.png".
		Pattern remove_preslashes = Pattern.compile("([^/]+)$");
		
		// An exact asset path wins; otherwise the first entry of assetsArray that equals tex or
		// whose last segment equals tex is returned.
		if(assetExists(tex)) return tex;
		
		if(assetsArray!=null){
			for(int i = 0; i < assetsArray.length; i++){
				String s = assetsArray[i];
				if(s.equals(tex)) {
					return s;
				}
				// haven't found tex yet, lets see if we can split using  /
				Matcher m = remove_preslashes.matcher(s);
				m.find();
				
				String match = m.group(1);
				if(match != null && match.equals(tex)){
					return s;
				}
			}
		}
		
		Log.e(TAG, "asset "+tex+"Not found");
		
		return null;
	}
	
	/**
	 * Walks the asset tree depth-first, treating names with a dot as files and the rest as
	 * folders: for dir "" with a folder "img" holding "a.png" it returns "img/a.png". Returns null
	 * rather than an empty array when nothing is found, and an IO error stops the walk with
	 * whatever was gathered.
	 */
	public String[] allAssets(String dir){
		AssetManager m = mContext.getAssets();
		ArrayList<String> paths = new ArrayList<String>();
		try {
			if (dir == null) dir = "";
			String[] names = m.list(dir);
			for(int i = 0; i < names.length; i++){
				if(names[i].lastIndexOf('.')>=0){
					if(dir.equals(""))
						paths.add(names[i]);
					else
						paths.add( dir + "/" + names[i]);
				}else{
					String[] rec;
					if(dir.equals(""))
						rec = allAssets(names[i]);
					else
						rec = allAssets(dir + "/" + names[i]);
					// Recursive calls return null for empty folders, hence the guard.
					for(int j=0; rec!=null && j < rec.length; ++j){
						if(rec[j] != null)
							paths.add(rec[j]);
					}
				}
			
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(paths.size() == 0) return null;
		String [] set = new String[paths.size()];
		paths.toArray(set);
		return set;
	}
	
	/**
	 * Decodes at full size in ARGB_8888 with density scaling off, so pixel size matches the file.
	 * After a failed open it retries once through findAsset, passing false so the retry cannot
	 * recurse again.
	 */
	public Bitmap loadBitmap(String fname,boolean allowrecurse){
		AssetManager m = mContext.getAssets();
		Bitmap bmp = null;
		try{
			Log.d(TAG, "openning asset file " + fname);
			InputStream is = m.open(fname);
			BitmapFactory.Options bo = new BitmapFactory.Options();
			bo.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bo.inScaled = false;
			bmp = BitmapFactory.decodeStream(is, null, bo);
			is.close();
		}catch(IOException e){
			Log.e(TAG, e.getMessage());
			if(allowrecurse){
				clearGC();
				String fixedfname = findAsset(fname);
				clearGC();
				bmp = loadBitmap(fixedfname,false);
			}
		}
		
		return bmp;
	}
	
	/**
	 * Inserts "~ipad" before a png extension, splitting at the first dot: "ui/a.png" gives
	 * "ui/a~ipad.png", while "a.b.png" has extension "b.png" and yields null.
	 */
	public String padString(String fname){
		int i = fname.indexOf('.');
		String front = fname.substring(0,i);
		String ext = fname.substring(i+1);
		String nf = null;
		if(ext.equals("png"))
			nf = front  +"~ipad.png";
		else
			Log.d(TAG, "ext = "+ext);
		
		return nf;
	}
	
	public int largestSide(){
	    return 12;
	}
	
	/**
	 * Tries the ~ipad variant only when largestSide exceeds 1000, then falls back to the plain
	 * name.
	 */
	public String findPNGAsset(String fname){
		if(largestSide()>1000){
			String nname = padString(fname);
			if(nname!=null){
				String padded = findAsset(nname);
				if(padded != null) return padded;
				Log.d(TAG, "NO " + padded +" found");
			}
		}
		return findAsset(fname);
	}
		
	/**
	 * Resolves the name before opening and catches any exception, so native callers get null
	 * instead of a Java throw.
	 */
	public Bitmap loadBitmap(String fname){
		Bitmap bmp = null;
		Log.d(TAG, "in Java loadBitmap " + fname);
		
		String f = findPNGAsset(fname);
		if(f!=null){
			try{
				bmp = loadBitmap(f,true);
			}catch(Exception e){
				Log.e(TAG, "loadBitmap exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		
		return bmp;
	}
	
	/**
	 * Copies in 1 KB chunks until read returns zero or less; an IO error is swallowed and the
	 * bytes read so far are returned. The string uses the platform default charset, and the stream
	 * is closed here.
	 */
	String readStream(InputStream is) {
	    ByteArrayOutputStream bo = new ByteArrayOutputStream();
	    byte[] buf = new byte[1024];
	    int r = 0;
	    try {
		    while(true){
		    	r = is.read(buf);
		    	if(r <= 0 )
		    		break;
		    	bo.write(buf,0,r);
		    }
		    bo.close();
		    is.close();
	    } catch (IOException e) {
	    }
	    
	    return bo.toString();
	}
	
	byte[] readStreamBinary(InputStream is) {
	    ByteArrayOutputStream bo = new ByteArrayOutputStream();
	    byte[] buf = new byte[1024];
	    int r = 0;
	    try {
		    while(true){
		    	r = is.read(buf);
		    	if(r <= 0 )
		    		break;
		    	bo.write(buf,0,r);
		    }
		    bo.close();
		    is.close();
	    } catch (IOException e) {
	    }
	    
	    return bo.toByteArray();
	}
	
	/**
	 * A failed open retries once with the findAsset path, and that retry's result is returned
	 * directly, skipping the logging below.
	 */
	public String loadString(String fname,boolean allowrecurse){
		AssetManager m = mContext.getAssets();
		String text = null;
		
		Log.d(TAG, "LoadingString "+fname);
		try{
			InputStream is = m.open(fname);
			text = readStream(is);
			is.close();
		}catch(IOException e){
			if(allowrecurse){
					String ff = findAsset(fname);
					return loadString(ff,false);
			}
		}
		if(text == null)
			Log.e(TAG, "filenot found "+fname);
		Log.d(TAG, "found "+fname);
		
		return text;
	}

	public String loadString(String fname){
		String rt = null;
		try{
			rt = loadString(fname,true);
		}catch(Exception e){
			Log.e(TAG, "loadString exception: "+ e.getMessage());
			e.printStackTrace();
		}
		return rt;
	}
	
	/**
	 * Unlike loadString, a null name skips the open and returns null.
	 */
	public byte[] loadBinary(String fname,boolean allowrecurse){
		AssetManager m = mContext.getAssets();
		byte[] data = null;
		
		Log.d(TAG,"Loading Binary "+fname);
		if(fname!=null){
			try{
				InputStream is = m.open(fname);
				data = readStreamBinary(is);
				is.close();
			}catch(IOException e){
				if(allowrecurse){
					String ff = findAsset(fname);
					return loadBinary(ff,false);
				}
			}
		}
		if(data == null)
			Log.e(TAG, "filenot found "+fname);
		else
			Log.d(TAG, "found "+fname);
		
		return data;
	}
	public byte[] loadBinary(String fname){
		byte[] rt = null;
		try{
			rt = loadBinary(fname,true);
		}catch(Exception e){
			Log.e(TAG, "loadBinary Exception: "+ e.getMessage());
			e.printStackTrace();
		}
		return rt;
	}
	
	public void vibrate(){
		Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(500);
	}
	
	public void clearGC()
	{
		System.gc();
	}
	
	public String getDocumentsDir()
	{
		File dir = mContext.getFilesDir();
		String strDir = dir.getAbsolutePath();
		assert(strDir != null) : "couldn't get documents dir!!!";
		
		Log.d(TAG, "docdir = "+strDir);
		return strDir;
	}	
	
	/**
	 * Clears loading even when no dialog was showing, so loaderShow will create a fresh one.
	 */
	void loaderDismissOnUI(){
		if(!MainThread.isMainThread())
			throw new RuntimeException("loaderDismissOnUI should only be called on UI Thread");
		if(loading!=null)
			loading.dismiss();
		loading = null;
	}
	
	/**
	 * Off the UI thread it reposts itself; on it, any existing dialog is dismissed first, so
	 * repeated calls leave one indeterminate, non-cancelable dialog.
	 */
	public void loaderShow(){
		if(MainThread.isMainThread()){
			loaderDismiss();
			
			if(loading == null)
				loading = ProgressDialog.show(mContext, "Loading...", "Thank you for your patience :)", true,false);
		}else{
			mContext.runOnUiThread(new Runnable(){
				public void run()
				{
					loaderShow();
				}	
			});
		}
	}
	
	public void loaderDismiss(){
		if(MainThread.isMainThread()){
			loaderDismissOnUI();
		}else{
			mContext.runOnUiThread(new Runnable(){
				public void run()
				{
					loaderDismissOnUI();
				}	
			});
		}
	}
	
	/**
	 * Text size is 8% of the device dpi, truncated to int, so 320 dpi gives 25 pixels. Lines wrap
	 * at texwidth, and text taller than texheight is cut off by the bitmap.
	 */
	public Bitmap drawText(String text, int texwidth, int texheight){
		Bitmap rt = Bitmap.createBitmap(texwidth, texheight, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(rt);
		
		TextPaint textPaint = new TextPaint();
		
		double dpi = DeviceInfo.computeDpi(mContext);
		
		textPaint.setTextSize((int) (dpi*.08));
		
		StaticLayout sl = new StaticLayout(text, textPaint, texwidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		
		sl.draw(canvas);

		return rt;
	}
	
	/**
	 * Uses the same paint and layout settings as drawText, so the result tells a caller how tall a
	 * drawText bitmap must be for this text and width.
	 */
	public int getTextHeight(String text, int texwidth){
		TextPaint textPaint = new TextPaint();
		
		double dpi = DeviceInfo.computeDpi(mContext);
		
		textPaint.setTextSize((int) (dpi*.08));
		
		StaticLayout sl = new StaticLayout(text, textPaint, texwidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		
		return sl.getHeight();
	}
	
	public double getDPI(){
		return DeviceInfo.computeDpi(mContext);
	}
	
	
}
