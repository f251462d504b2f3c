/*
 * Writes a Bitmap as a JPEG under the external storage Pictures folder, choosing a numbered file
 * name unless the given name ends in .jpg, then asks the media scanner to index it. Callers set
 * the public fields first, then run it as an AsyncTask or call saveInBackground and notifySaved
 * themselves; savedFile carries the outcome from the save step to the notify step.
 */
package com.selverel.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveTask extends AsyncTask<Integer, Void, Integer>
{
	// parameters
	public Bitmap bitmap;
	/**
	 * Used for the toast and the media scanner, so it must stay usable until notifySaved has run.
	 */
	public Context context;
	/**
	 * Used as a numbering prefix unless it ends in .jpg, in which case that exact name is written
	 * and an existing file of that name is overwritten.
	 */
	public String fileName = "MakeupPhoto";
	public String folderName;
	public SaveCallback callback;
	
	/**
	 * Set before writing starts and cleared on IOException by saveInBackground, so after that
	 * method it is non-null only when the write succeeded.
	 */
	public File savedFile;
	
	@Override
	protected Integer doInBackground( Integer ... params )
	{
		return saveInBackground( params );
	}
	
	@Override
	protected void onPostExecute(Integer result)
	{
		notifySaved( result );
	}
			
	/**
	 * An IOException is printed and clears savedFile, so the callback then gets null and no saved
	 * toast is shown; the result is 1 then, else 0.
	 */
	protected Integer saveInBackground( Integer ... params )
	{
		// params --- not used
		try {
			saveBitmap();
		} catch( IOException e ) {
			e.printStackTrace();
			savedFile = null;
			return 1;
		}
		return 0;		
	}
	
	protected void notifySaved( Integer result )
	{
		// The result code is not read; savedFile alone decides whether the toast shows, and the
		// toast drops each .jpg from the name, so photo3.jpg shows as photo3.
		if( savedFile != null ) {
			String filename = savedFile.getName().replace(".jpg", "");
			String msg = "File saved as "+filename+" in "+folderName+" folder.";
			Toast.makeText( context, msg, Toast.LENGTH_SHORT ).show();
		}
		if( callback != null ) {
			callback.onSaved( savedFile );
		}
	}
	
	public void saveBitmap() throws IOException
	{
    	File folder = new File(Environment.getExternalStorageDirectory().getPath()+"/Pictures/"+folderName+"/");
    	// Missing parent folders are created too; if that fails, opening the output stream throws
    	// FileNotFoundException, which is an IOException.
    	if (!folder.exists() || !folder.isDirectory()) {
    		folder.mkdirs();
    	}
    	File file;
    	if( fileName.endsWith(".jpg") ) {
    		// use the file name verbatim
    		file = new File( folder, fileName );
    	} else {
    		file = nextAvailableFile( folder, fileName, ".jpg" );
    	}
    	savedFile = file;
    	
    	String filepath = file.getPath();
    	Log.d( "FinAct", "filepath: " + filepath );
    	FileOutputStream fos = new FileOutputStream(file);
    	// Quality 95; the stream is closed before the result is checked, and a false return
    	// becomes an IOException so saveInBackground reports it.
    	boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
    	fos.close();
    	if( !written ) {
    		throw new IOException( "could not write " + filepath );
    	}
    	
    	// The path goes to MediaScanner with a null MIME type, and the scan starts only after the
    	// connection comes up, after this method returns.
    	MediaScanner scanner = new MediaScanner( context, file.getAbsolutePath(), null );
    	scanner.disconnect();
	}
	
	public static File nextAvailableFile( File parentDirectory, String filePrefix, String fileExtension )
	{		
		int nextNum = 0;
		// Only names starting with the prefix and ending with the extension are counted; a null
		// listing, as for a missing folder, leaves the count at 0.
		File[] existingFiles = parentDirectory.listFiles( new FileNameFilter(filePrefix,fileExtension) );
		if( existingFiles != null ) {
			for( File file : existingFiles ) {
				String fileName = file.getName();
				
				fileName = fileName.replaceAll( "/", "" );
				fileName = fileName.replace( filePrefix, "" );
				// What remains must be a plain integer: photo3.jpg and photo10.jpg give 3 and 10,
				// while photo_old.jpg fails to parse and is skipped.
				fileName = fileName.replace( fileExtension, "" );
				
				try {
					int num = Integer.parseInt( fileName );
					nextNum = Math.max( nextNum, num );
				} catch( NumberFormatException e ) {
					// ignored
				}
			}
		}
		
		// One past the highest number found, so the examples above yield photo11.jpg and an empty
		// folder yields photo1.jpg; gaps in the numbering are not refilled.
		nextNum++;
		
		return new File( parentDirectory.getAbsolutePath() + "/" + filePrefix + nextNum + fileExtension );
				
	}
}
