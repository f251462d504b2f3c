package com.selverel.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.selverel.core.AppConfig;
import com.selverel.core.DialogUtils;
import com.selverel.core.FilePaths;
import com.selverel.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

public class PhoneCameraHelper {

	/**
	 * Shared by every instance and fixed at class load; handleResult ignores results carrying any
	 * other code.
	 */
	static public int requestCode = IdGenerator.nextId();
	
	private long startTime;
	private Uri imageUri = null;
	public int rotationDegrees;
	Bitmap pendingBitmap = null;
	/**
	 * Size bound passed to every decode in this class; static, so one value for all instances.
	 */
	public static int maxSize = 1200;
	
	public Bitmap takeBitmap(){
		// Hands the bitmap to the caller and clears the field, so a second call returns null until
		// a new result loads.
		Bitmap b = pendingBitmap;
		pendingBitmap = null;
		return b;
	}
	
	public int getRotation(){
		return rotationDegrees;
	}
	
	public void markStartTime() {
		startTime = System.currentTimeMillis();
	}
	
	public PhoneCameraHelper() {
	}
	
	/** Setup the camera to be ready to receive an image. If no uri is provided,
	 * then it will put the picture in the external file path in cam.jpg
	 * @param data
	 */
	public void resolveImageUri(Intent data) {
		if (imageUri == null){
			if (data != null)
				imageUri = data.getData();
			// A missing or too-short uri falls back to cam.jpg, the same file startCamera asks the
			// camera to write.
			if(imageUri == null || imageUri.toString().length() <= 3){
				// something is really wrong, take a normal picture
				imageUri = Uri.fromFile(FilePaths.getExternalFile("cam.jpg")); 
			}
		}	
	}

	/** Try to start activity for a camera picture. Does not handle any results. 
	 * @param activity parent -- must override onActivityResult
	 * @return true if successful
	 */
	public boolean startCamera(Activity activity) {
		boolean ret = false;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photo = FilePaths.getExternalFile("cam.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		// in case the result doesn't give a URL, we need to be prepared
		imageUri = Uri.fromFile(photo);
		try {
			activity.startActivityForResult(intent, PhoneCameraHelper.requestCode);
			ret = true;
		} catch (Exception e) { 
			DialogUtils.showToast("Camera not supported");
		}
		// Marked even when launching fails; queryOrientation returns -1 while startTime is still
		// 0.
		markStartTime();
		return ret;
	}

	/**
	 * Used to query the orientation from the media store, matching the picture by file size
	 * @param filepath
	 * @param activityContext
	 * @return orientation or -1 on failure
	 */
	public int queryOrientation(String filepath, final Activity activityContext) {
		long filesize = new File(filepath).length();
		Cursor cursor;

		// date_added is in seconds and startTime in milliseconds, so one second is taken off as
		// margin: startTime 5,500 ms queries date_added >= 4. Newest rows come first.
		cursor = activityContext.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE },
				"date_added>=?", new String[] { String
						.valueOf(startTime / 1000 - 1) },
				"date_added desc");
		if (cursor == null || startTime == 0 || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			return -1;
		}
		while (cursor.moveToNext()) {
			// Rows are matched by exact file size and the newest match wins. Its orientation is in
			// degrees, which orientationToDegrees passes through.
			if (cursor.getLong(1) == filesize) {
				int orientation = cursor.getInt(0);
				cursor.close();
				return orientation;
			}
		}

		cursor.close();
		return -1;
	}

	// rotated pictures are decoded with the default bitmap config
	private Bitmap loadBitmap(final File imageFile) throws IOException {
		Bitmap.Config bitmapType = Bitmap.Config.ARGB_8888;
		Bitmap tempBitmap = getRotation() != 0 ? ImageLoader.decodeFile(imageFile, null, maxSize) : ImageLoader.decodeFile(imageFile,bitmapType, maxSize);
		if (tempBitmap == null) { 
			return null; 
		}
		
		return tempBitmap;
	}
		
		// rotates by a multiple of 90 degrees and recycles the source bitmap
		public static Bitmap rotateBitmap(Bitmap bmp, int deg) {
			// Brings the angle into 0..359: -90 becomes 270 and 450 becomes 90.
			while(deg < 0){
				deg += 360;
			}
			while(deg >= 360){
				deg -= 360;
			}
			// An angle of 0 returns the input as it is, null included; otherwise a null input
			// gives a toast and null.
			if(deg != 0){
				if (deg%90 != 0){
					throw new InvalidParameterException("degrees = " + deg + " rotate() only supports multiples of 90");
				}
				
				if (deg != 90 && deg != 180 && deg != 270){
					throw new RuntimeException("invalid angle " + deg + " expected multiple of 90");
				}
				int width;
				int height;
				if(bmp != null){
					// 90 and 270 swap the sides: 800x600 becomes 600x800.
					if (deg%180 == 0){
						width		= bmp.getWidth();
						height		= bmp.getHeight();
					} // 180 rotation 
					else {
						width		= bmp.getHeight();
						height		= bmp.getWidth();
					}
					Bitmap rotated = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(rotated);
					
					if (deg == 90){
						// Rotating about the origin moves the image off the canvas; this
						// translation brings it back, so for 90 the content spans x from 0 to
						// width.
						canvas.translate(width, 0);
					} else if (deg == 180){
						canvas.translate(width, height);
					} else if (deg == 270){
						canvas.translate(0, height);
					}
					
					canvas.rotate(deg, 0, 0);
					canvas.drawBitmap(bmp, 0, 0, null);
					// The source is recycled; callers must use only the returned bitmap.
					bmp.recycle();
					bmp = rotated;
				} else{
					DialogUtils.showToast("Could not rotate picture");
					bmp = null;
				} 
			} 
			return bmp;
		}
		
		/**rotateBitmapSafely uses a downsampled bmp when running out of memory while rotating *
		 * @param bmp
		 * @param deg
		 * @param context
		 * @return
		 */
		public static Bitmap rotateBitmapSafely(Bitmap bmp, Context context,  int deg) {
			while(deg < 0){
				deg += 360;
			}
			while(deg >= 360){
				deg -= 360;
			}
			if(deg != 0){
				//check if it's a multiple of 90
				if (deg!= 90 && deg != 180 && deg != 270){
					throw new RuntimeException("invalid angle " + deg + " expected multiple of 90");
				}

				// make a empty bitmap
				Bitmap rotated;
				int width;
				int height;
				// If allocating the rotated bitmap runs out of memory, bmp is still the original
				// and is downscaled below.
				try{
					if(bmp == null){
						DialogUtils.showToast("Could not rotate picture");
						return null;
					}
					if (deg%180 == 0){
						width	= bmp.getWidth();
						height	= bmp.getHeight();
					} // 180 rotation 
					else {
						width	= bmp.getHeight();
						height	= bmp.getWidth();
					}
					rotated = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					// try to put the bmp into rotated.  
					try{
						Canvas canvas = new Canvas(rotated);
			
						if (deg == 90){
							canvas.translate(width, 0);
						} else if (deg == 180){
							canvas.translate(width, height);
						} else if (deg == 270){
							canvas.translate(0, height);
						}
						canvas.rotate(deg, 0, 0);// deg in degrees about the 
												//origin (0,0)
						canvas.drawBitmap(bmp, 0, 0, null);
						bmp.recycle();
						bmp = rotated;
						return bmp;
					}
					catch (OutOfMemoryError e) {
						bmp = rotated;
					}
				} catch (OutOfMemoryError e) {
					// the rotated bitmap could not be allocated, downsample below
				}
				// if the first attempt to rotate the bitmap failed, we try to downsample
				try {
					if(bmp.isRecycled()){
						Log.e("PhoneCameraHelper", "theFace.isRecycled()!!");
					}
					System.gc();
					
					// downscaleBitmap recycles bmp and halves each side; the smaller copy is
					// rotated by a recursive call, which downscales again if memory still runs
					// out.
					bmp = rotateBitmapSafely(downscaleBitmap(bmp, context , 2), context, deg);
				}
				catch(IOException ex) {
					Log.e("PhoneCameraHelper", ex.getMessage());
					bmp = null;
				}
			} 
			return bmp;
		}
		
		// saves the bmp to a private file and reloads it downsampled; on a retry the saved file is decoded again
		public static Bitmap downscaleBitmap(Bitmap bmp, Context context, int scaleDown ) throws IOException{
			FileOutputStream fOut;
			int JPEG_QUALITY = 90;
			Log.d("PhoneCameraHelper", "scaleDown = " + scaleDown);
			//copy the image
			if(scaleDown == 2){
				// Only the first pass at factor 2 writes the file, replacing any earlier one, and
				// recycles bmp; later retries decode that same file at a larger factor.
				fOut = context.openFileOutput("resizingTheFace",  Context.MODE_PRIVATE);
				bmp.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fOut);
				fOut.close();
				bmp.recycle();
			} else {
				bmp = null;
			}
			
			FileInputStream fIn;
			fIn = context.openFileInput("resizingTheFace");
			Bitmap smallBitmap = null;
			
			BitmapFactory.Options bopt = new BitmapFactory.Options();
			bopt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Each side is divided by the factor: 4000x3000 becomes 2000x1500 at 2 and 1000x750 at
			// 4.
			bopt.inSampleSize = scaleDown;
			
 			try{
 				smallBitmap = BitmapFactory.decodeStream(fIn, null, bopt);
				fIn.close();
 			} catch (OutOfMemoryError e) {
				Log.d("PhoneCameraHelper", "handled OutOfMemoryError: " + e.getMessage());
				fIn.close();
				System.gc();
				
				// Doubles the factor on each failed decode, 2, 4, 8 and so on, until a decode fits
				// in memory.
				smallBitmap = downscaleBitmap(bmp, context, scaleDown *= 2);
			}
			return smallBitmap;

		}

		
		/**
		 * Reads the orientation attribute from a JPEG file
		 * @param imagePath
		 * @return
		 */
		public static int readExifOrientation(String imagePath){
			// -1 when the file cannot be read; a missing tag gives ORIENTATION_NORMAL.
			int ret = -1;
			try {
				ExifInterface exif = new ExifInterface( imagePath);
				ret = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
				exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			} catch (IOException e) { 
				//-1 is our default 
			}
			return ret;
		}
		public static int orientationToDegrees(int exifOrientation){
			int ret = 0;
			// values already given in degrees are passed through
			switch(exifOrientation){
			case ExifInterface.ORIENTATION_NORMAL:
				ret = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
			case 180:
				ret = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
			case 270:
				ret = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
			case 90:
				ret = 90;
				break;
			// Anything else, including -1 and the mirrored EXIF codes, is treated as no rotation.
			default:
				ret = 0;
			}
			return ret;
		}
		public static int getExifRotation(String imagePath){
			return orientationToDegrees(readExifOrientation(imagePath));
		}
		public static Bitmap correctOrientation(Bitmap bitmap, String imagePath){
			int degrees = getExifRotation(imagePath);
			// Uses the application context because no caller context is passed in.
			return degrees != 0 ? rotateBitmapSafely(bitmap, AppConfig.getContext(), degrees) : bitmap;
		}
		
		public static Bitmap loadCorrectedBitmap(String imagePath) throws IOException{
			Bitmap b;
			if(getExifRotation(imagePath) == 0){
				b = ImageLoader.decodeSampledPath(imagePath, Bitmap.Config.ARGB_8888, maxSize);
			}else{
				b = correctOrientation(ImageLoader.decodeSampledPath(imagePath, Bitmap.Config.ARGB_8888,maxSize), imagePath);
			}
			return b;
		}

		/**
		 * Call after the camera app has returned results. 
		 * @param activity
		 * @param requestCodeIn
		 * @param resultCodeIn
		 * @param data
		 * @return true if successful
		 */
		public boolean handleResult(Activity activity, int requestCodeIn, int resultCodeIn, Intent data) {
			boolean pictureTaken = false;
			// Other request codes or a cancelled capture return false and leave the helper's state
			// untouched.
			if (requestCodeIn == requestCode && resultCodeIn == Activity.RESULT_OK) {
				resolveImageUri(data); // if data is bogus, uri will also be resolved
				String filePath = FilePaths.getPathFromUri(imageUri,activity);
				File photo = new File(filePath);
				Log.d("PhoneCameraHelper", "filepath = " + filePath);
				ExifInterface exif = null;
				int orient = -1;
				String orientationTag = null; 
				activity.getContentResolver().notifyChange(imageUri, null);
				try {
					exif = new ExifInterface(filePath);
					orient = queryOrientation(filePath, activity);
					// A MediaStore value of 0 or a failed lookup (-1) falls back to the EXIF tag;
					// orientationToDegrees accepts both forms.
					if (orient <= 0){
						orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
					}
					// Read only for the log line below.
					orientationTag = exif.getAttribute(ExifInterface.TAG_ORIENTATION) ;
				} catch (IOException e) { 
				}
				
				if (orientationTag == null){
					 orientationTag = "(null)";
				}
				// If the ExifInterface cannot be opened, orient stays -1 and the rotation becomes
				// 0.
				rotationDegrees = orientationToDegrees(orient);
				
				Log.d("PhoneCameraHelper", "rotate orientation " + orient + " = " + orientationTag);
				Log.d("PhoneCameraHelper", "photo is rotated by " + rotationDegrees);
				
				try {
					// Must follow the rotation update, because loadBitmap picks the decode config
					// from rotationDegrees.
					pendingBitmap = loadBitmap(photo);
					pictureTaken = pendingBitmap != null;
				} catch (Exception e) {
					Toast.makeText(activity, "Failed to load", Toast.LENGTH_SHORT).show();
					Log.e("Camera", e.toString());
				}
			}
			return pictureTaken;   
		}
		
		/** Handles the photo result and returns that photo with the correct rotation. This is the usual path 
		 * when dealing with obtaining photos from the camera. See handleResult to get the image separately and deal with 
		 * the rotation yourself. 
		 * @param activity
		 * @param requestCodeIn
		 * @param resultCodeIn
		 * @param data
		 * @return Bitmap Returns null on some sort of failure. 
		 */
		public Bitmap getPhotoFromResult(Activity activity, int requestCodeIn, int resultCodeIn, Intent data) {
			// The pending bitmap is taken, so this helper no longer holds it after rotation.
			return handleResult(activity, requestCodeIn, resultCodeIn, data) ? rotateBitmapSafely(takeBitmap(), activity, getRotation()) : null; 
		}
}
