/*
 * Turns path strings into ImageSource objects and decodes them into Bitmaps held under a pixel
 * budget. Every decode entry point funnels into decodeSampled, which opens the source twice, once
 * for bounds and once for pixels, so each source must be reopenable. It also converts bitmaps to
 * mutable ARGB_8888 copies and hands bitmaps to ImageSaveTask, saving inline and notifying on the
 * main thread when called from another thread.
 */
package com.selverel.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;

import com.selverel.libs.utils.MainThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader
{
	/**
	 * Shared by all ensureMutable calls, which retarget it at each new bitmap before drawing.
	 */
	static Canvas scratchCanvas = new Canvas();
	
	//////////////////////////////////////////////////
	
	public static ImageSource loadImageSource( String path ) {
		return loadImageSourceFromAssets( path, AppConfig.getContext().getAssets() );
	}
	
	public static ImageSource loadImageSourceFromAssets( String path, AssetManager assets )
	{
		final String assetPrefix = "asset://";
		String filePrefix = "file://";
		ImageSource imgSrc;
		
		if( path.startsWith(assetPrefix) ) {
			imgSrc = new AssetImageSource( assets, path );
		} else if( path.startsWith(filePrefix) ) {
			path = path.substring( filePrefix.length() );
			imgSrc = new FileImageSource( path );
		} else {
			// raw unix path must be file path
			imgSrc = new FileImageSource( path );
		}
		return imgSrc;
	}
	
	//////////////////////////////////////////////////
	
	public static Bitmap decodeFilePath( String path, Bitmap.Config config, int maxWidth ) throws IOException
	{
		File file = new File( path );
		return decodeFile( file, config, maxWidth );
	}
	
	public static Bitmap decodeFile( File file, Bitmap.Config config, int maxWidth ) throws IOException {
		FileImageSource fileSrc = new FileImageSource( file );
		return decodeSource( fileSrc, config, maxWidth );
	}
	
	public static Bitmap decodeAsset( AssetManager assets, String assetName, Bitmap.Config config, int maxWidth ) throws IOException {
		AssetImageSource assetSrc = new AssetImageSource( assets, assetName );
		return decodeSource( assetSrc, config, maxWidth );
	}
	
	//////////////////////////////////////////////////
	
	public static Bitmap decodeSampledPath( String path, Bitmap.Config config, int maxWidth ) throws IOException
	{
		ImageSource source = loadImageSource( path );
		return decodeSource( source, config, maxWidth );
	}
	
	/**
	 * maxWidth 1000 gives a budget of 1,000,000 pixels; a maxWidth above 46340 overflows int into
	 * a negative budget, which decodeSampled rejects.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Bitmap decodeSource( ImageSource source, Bitmap.Config config, int maxWidth ) throws IOException
	{
		// the pixel budget is the square of the given width
		return decodeSampled( source, config, maxWidth * maxWidth );
	}
	
	/**
	 * @param PIXEL_COUNT
	 *   maximum number of pixels to load; -1 loads at full resolution
	 */
	public static Bitmap decodeSampled( ImageSource source, Bitmap.Config config, int PIXEL_COUNT ) throws IOException
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Fills outWidth and outHeight without allocating pixels, so a large image is measured
		// cheaply.
		options.inJustDecodeBounds = true;
		
		InputStream in = source.open();
		BitmapFactory.decodeStream( in, null, options );
		in.close();
		
		// Calculate inSampleSize
		int infactor = 1;
		// The factor grows by 1 until the subsampled area fits: 4000x3000 with budget 1,000,000
		// gives 12,000,000, 3,000,000 and 1,333,000 at factors 1 to 3, and 750,000 at 4, so 4 is
		// used.
		if( PIXEL_COUNT != -1 ) {
			infactor = 1;
			if( PIXEL_COUNT < 0 ) {
				throw new RuntimeException( "negative PIXEL_COUNT? " + PIXEL_COUNT );
			} else {
				int pixels;
				do {
					pixels = (options.outWidth/infactor)*(options.outHeight/infactor);
					if( pixels > PIXEL_COUNT ) {
						infactor++;
					}
				} while( pixels > PIXEL_COUNT );
			}
		}
		
		// Decode bitmap with inSampleSize set... not all factors are valid!
		if( infactor > 1 && (infactor & 1) == 1 ) {
			// if odd and above 1, increase by 1 to make it even
			infactor += 1;
		}
		// A new Options drops the bounds-only flag for the real decode; with budget 1,500,000 the
		// same 4000x3000 image stops at 3, which the odd check raises to 4.
		options = new BitmapFactory.Options();
		options.inSampleSize = infactor;
		options.inPreferredConfig = config;

		// inMutable is only set from Honeycomb on, so older devices may get an immutable bitmap,
		// which ensureMutable can convert.
		if( DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB ) {
			options.inMutable = true;
		}
		in = source.open();
		// The source is reopened because the first stream was consumed and closed; a null result
		// means the data could not be decoded and becomes an IOException.
		Bitmap orig = BitmapFactory.decodeStream( in, null, options );
		in.close();
		if( orig == null ) {
			throw new IOException( "Bitmap failed to decode" );
		}
		return orig;
	}
	
	//////////////////////////////////////////////////
	// misc.
	
	/**
	 * return Options with width/height filled (reading bitmap bounds)
	 */
	public static BitmapFactory.Options readBounds( ImageSource path ) {
		return readBoundsInto( path, null );
	}

	public static BitmapFactory.Options readBoundsInto( ImageSource source, BitmapFactory.Options opts ) {
		// The caller's Options is reused when given, keeping its other settings, but
		// inJustDecodeBounds is forced true either way, so a caller decoding with it later must
		// reset that flag.
		if( opts == null ) {
			opts = new BitmapFactory.Options();
		}
		opts.inJustDecodeBounds = true;
		InputStream in;
		// Open and read failures are ignored, and the Options comes back with its bounds fields
		// left as they were.
		try {
			in = source.open();
			BitmapFactory.decodeStream( in, null, opts );
			in.close();
		} catch( FileNotFoundException e ) {
			// NOOP
		} catch( IOException e ) {
			// NOOP
		}
		return opts;
	}
	
	/**
	 * recycles the passed in image if it has to be redrawn into a new one
	 */
	public static Bitmap ensureMutable( Bitmap bmp )
	{
		if( bmp == null ) {
			throw new NullPointerException( "trying to make a null bmp mutable" );
		}
		// convert 'bmp' into an "isMutable" bitmap
		if( !bmp.isMutable() || bmp.getConfig() != Bitmap.Config.ARGB_8888 || 
			(DeviceInfo.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB_MR1 && !bmp.hasAlpha()) ) 
		{
			// A copy is made when the bitmap is immutable, not ARGB_8888, or, below Honeycomb MR1,
			// has no alpha; the copy has the same size and the original is drawn at the origin.
			Bitmap tmp = Bitmap.createBitmap( bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888 );
			scratchCanvas.setBitmap( tmp );
			scratchCanvas.drawBitmap( bmp, 0, 0, null );
			// The input is recycled, so callers must use only the returned bitmap; when no copy is
			// needed the same object comes back untouched.
			bmp.recycle();
			bmp = tmp;
		}
		return bmp;
	}
	
	//////////////////////////////////////////////////
	// save bitmap to gallery
	
	public static void saveToGallery( Activity act, Bitmap bmp, String path, SaveCallback callback )
	{
		ImageSaveTask saveTask = new ImageSaveTask();
		saveTask.context = act;
		saveTask.bitmap = bmp;
		
		String folder = act.getString( act.getApplicationInfo().labelRes );
		folder = folder.replaceAll("\\s+", "-");
		folder = "StudioPhotos";
		
		String filename = path;
		
		// An @ path names the folder up to its first slash, so @Album/sub/pic gives folder Album
		// and leaves sub/pic; an @ path without a slash makes indexOf return -1 and substring
		// throw.
		if( filename.startsWith( "@" ) ) {
			filename = filename.substring( 1 );
			int pathIdx = filename.indexOf( "/" );
			folder = filename.substring( 0, pathIdx );
			filename = filename.substring( pathIdx + 1 );
		}
		
		// Remaining directories join the folder: sub/pic turns Album into Album/sub with file pic,
		// and a leading slash, as in /sub/pic, supplies its own separator.
		if( filename.indexOf( "/" ) >= 0 ) {
			int filenameBegin = filename.lastIndexOf( "/" );
			int subfolderEnd = filename.indexOf( "/" );
			
			String subfolder = filename.substring( 0, filenameBegin );
			if( subfolderEnd > 0 ) {
				folder = folder + "/" + subfolder;
			} else {
				folder += subfolder;
			}
			filename = filename.substring( filenameBegin + 1 );
		}
		saveTask.fileName = filename;
		saveTask.folderName = folder;
		saveTask.callback = callback;
		
		// AsyncTask.execute is only called on the main thread; on the other path the save's result
		// code is dropped, since SaveTaskRunner passes null to notifySaved.
		if( MainThread.isMainThread() ) {
			// simple case: just go
			saveTask.execute();
		} else {
			// not on the main thread: save here, then notify on the main thread
			saveTask.saveInBackground( (Integer[]) null );
			MainThread.getHandler().post( new SaveTaskRunner(saveTask) );
		}
	}
}
