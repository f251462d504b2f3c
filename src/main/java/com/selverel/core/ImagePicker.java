/*
 * Lets an activity pick an image and hands the caller a local file path. pickImage launches a
 * gallery, the activity forwards its result to onActivityResult, and handleResult resolves the
 * returned Uri. A readable path or DATA column is delivered at once, while other content goes to a
 * worker thread under a progress dialog. Results reach the StringListener saved by
 * onActivityResult through deliverResult or complete, and worker results come back through
 * postResult so deliverResult runs on the Handler's thread.
 */
package com.selverel.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.selverel.libs.IdGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;

/***
 * A class that helps start an activity that gets a URI for images.
 * 
 * You must call onActivityResult once your activity has received the result 
 * of the image gallery picker.
 */
public class ImagePicker
{
	ReadyCallback listener;
	StringListener callback;
	
	/**
	 * Overwritten in the constructor with the owner's id.
	 */
	public int requestCode = IdGenerator.idFor(this);
	
	public boolean showErrors = true;
	
	Intent resultIntent;
	
	Activity activity;
	 ProgressDialog progressDialog;	
	 
	/**
	 * pickImage uses IdGenerator.idFor(owner) as its request code, so passing the same owner here
	 * lets onActivityResult recognise the reply, provided idFor gives the same id for the same
	 * owner.
	 */
	public ImagePicker(Activity activity, Object owner) {
		this.activity = activity;
		this.requestCode = IdGenerator.idFor(owner);
	}
	
    public static void pickImage(Activity activity, Object owner) {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Zero handlers shows a toast and starts nothing; more than one opens a chooser; exactly
        // one is launched directly.
        int pckCount = DeviceInfo.countIntentHandlers(pickIntent);
        if( pckCount==0 ){
        	DialogUtils.showToast("Oh no :O! You don't have a gallery app");
        }else if( pckCount>1 ){
        	//Choice. Let the user pick which one
            Intent chooser = Intent.createChooser(pickIntent, activity.getString(StringResources.select_picture));
            activity.startActivityForResult(chooser, IdGenerator.idFor(owner));
        }else{
        	//No choice to be had between gallery apps.
        	activity.startActivityForResult(pickIntent, IdGenerator.idFor(owner));
        }

    }
    
    //call me after onActivityResult of Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data, StringListener callback) {
    	// Cancelled pickers and replies with another request code are ignored, and the callback is
    	// not called for them.
    	if( resultCode != Activity.RESULT_OK ){
            return;
        }else if( requestCode == this.requestCode ){
        	// The callback is stored because the result may arrive later from a worker thread
        	// through postResult.
        	this.callback = callback;
        	this.resultIntent= data;
            handleResult(data);
        }
    }
    
    void showProgress(Runnable cancelCallback)
    {
        // Only one progress dialog may be shown at a time; hideProgress clears the field so the
        // next showProgress can run.
        if (progressDialog != null)
            throw new RuntimeException("progress dialog should be null");

        String msg = AppConfig.getContext().getString(StringResources.loading);
        boolean cancelable = true;
        // Without a cancel callback the user cannot cancel the dialog.
        if( cancelCallback==null ){
        	cancelable = false;
        }
        progressDialog = ProgressDialog.show(activity, "", msg, true, cancelable, new CancelListener(this, cancelCallback));
    }    

	void hideProgress()
	{
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

	/**
	 * Dismisses any progress dialog before reporting; onActivityResult must have set callback
	 * first.
	 */
	void deliverResult(String filename){
		hideProgress();
		callback.onNotify(filename);
	}

	/**
	 * The Handler binds to the constructing thread, which needs a Looper for postResult to
	 * deliver.
	 */
	Handler handler = new Handler();

	//use this when delivering a result from another thread.
	void postResult(String filename){
		handler.post(new FailureRunnable(this, filename));
	}

    /**
     * Reports a null result to the callback after notifying the ready listener, each only if set.
     */
    public void complete() {
    	if( listener!=null )
    		listener.onReady(this);
    	if( callback!=null )
    		callback.onNotify(null);
    }
    
    /**
     * Toggles between the two gallery authorities: a com.android.gallery3d.provider Uri gets the
     * com.google form, and any other Uri has com.google.android.gallery3d replaced by
     * com.android.gallery3d, so a Uri naming neither comes back unchanged.
     */
    public static Uri swapGalleryAuthority(Uri uri) {
        Uri nextUri;
        if(uri.toString().startsWith("content://com.android.gallery3d.provider")){
            nextUri = Uri.parse(uri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
        }else{
            nextUri = Uri.parse(uri.toString().replace("com.google.android.gallery3d", "com.android.gallery3d"));
        }
        return nextUri;
    }
    
	/**
	 * Prefers the intent's data Uri; otherwise takes EXTRA_STREAM as a single Uri or the first
	 * element of a list, and returns null for any other extra type or when that element is not a
	 * Uri.
	 */
	public static Uri getUriFromIntent(Intent data){
		if( data==null ) return null;

        Uri uri = data.getData();
        if (uri==null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Object uri_object = extras.get(Intent.EXTRA_STREAM);
                try {
                    if (uri_object instanceof Uri) {
                        uri = (Uri)uri_object;
                    }else if (uri_object instanceof List){
                        uri = (Uri)(((List)uri_object).get(0));
                    } else {
                        uri = null; //just to point out that this case is unknown.
                    }
                } catch (ClassCastException e) {
                    uri = null;
                }
            }
        }
        
        return uri;
	}
	
	void handleResult(Intent data) {
		
		Cursor cursor = null;
		Context context = AppConfig.getContext();
        String path;

		Uri uri = getUriFromIntent(data);
		if( uri==null ){
			if( showErrors )
				DialogUtils.showToast("error getting file");
			complete();
			return;
		}

        // Opening and closing a stream only tests that the path is a readable file; if it is, the
        // path is delivered straight away.
        path = FilePaths.getPathFromUri(uri,activity);
        try {
            InputStream test_stream = new  FileInputStream(path);
            test_stream.close();
            deliverResult(path);
            return;
            
        } catch(FileNotFoundException notfound) {
        } catch(IOException error) {}       
   
        String colDataArray[] = {
        	MediaStore.Images.Media.DATA,
        	MediaStore.Images.Media.DISPLAY_NAME
        	};
        // Reached only when the path could not be opened; the content resolver is then asked for
        // the Uri's DATA and DISPLAY_NAME.
        cursor = context.getContentResolver().query(uri, colDataArray, null, null, null);
        if ( cursor!=null ) {
            boolean hasRow = cursor.moveToFirst();

            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            
            //gallery content has to be fetched on a background thread.
            if (uri.toString().startsWith("content://com.google.android.gallery3d")
            		|| uri.toString().startsWith("content://com.android.gallery3d.provider")) {
            	
                int displayName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                // With a DISPLAY_NAME column the gallery content is handed to a worker thread;
                // without one, null is delivered.
                if(displayName!=-1){
                	Thread thread = new Thread(new ImageFileSaveTask(this, uri));
                	// The progress dialog is shown before the thread starts, so it is in place
                	// before the worker can report and deliverResult can hide it;
                	// ThreadInterrupter becomes the dialog's cancel callback.
                	showProgress(new ThreadInterrupter(this, thread));
                	thread.start();
                }else{
                	deliverResult(null);
                }
            }else{
            	// Non-gallery content is resolved through its DATA column; no row or no such column
            	// gives null.
            	String filename = (hasRow && pathColumn != -1) ? cursor.getString(pathColumn) : null;
            	cursor.close();
            	deliverResult(filename);
            	return;
            }
            
        }
        else
        {
        	// With no cursor, a non-empty Uri is still handed to a worker thread, and an empty one
        	// gives null.
        	if (uri==null || uri.toString().length() <= 0)
        	{
                deliverResult(null);
        	}
        	else
        	{
        		Thread thread = new Thread(new ImageFileSaveTask(this, uri));
        		showProgress(new ThreadInterrupter(this, thread));
        		thread.start();
        	}
        }
        // Closes the cursor on the gallery path. The DATA-column branch closed it itself.
        if (cursor != null)
            cursor.close();
	}
	
	  /**
	   * Copies the content at uri into filename inside the cache folder and returns its absolute
	   * path, or null on failure, passing the same value to callback. Gallery Uris are opened
	   * through the content resolver, others as URLs. A nested retry call reports to callback
	   * itself, and its result is returned straight up, so callback runs once.
	   */
	  public static String downloadFile(String filename, Uri uri, int retry, StringCallback callback) {
	        String actualFilename = null;
	        File cache = FilePaths.getCacheDirectory();
	        
	        Context context = AppConfig.getContext();
	        // An interrupted thread stops before any work and reports null.
	        if(Thread.currentThread().isInterrupted()){
				//wait, I have been interrupted so why keep going?
				if(callback!=null){
					callback.onMessage(null);
				}
				return actualFilename;
	        }

	        if(!cache.exists()){
	            cache.mkdirs();
	        }
	        
	        File cachedFile = new File(cache, filename);
	        
	    	if (retry < 0){
	    		//retry is never supposed to be negative.
	    		throw new IndexOutOfBoundsException("retry is negative? " + retry);
	    	}
	    	InputStream is = null;
	    	OutputStream os = null;
	    	// FileNotFoundException extends IOException, so its catch comes first and takes the
	    	// authority-swap path, which tries once more with retry 0; other IOExceptions retry
	    	// with one fewer, so downloadToCache's 3 allows four attempts.
	    	try {
	    		if(uri.toString().startsWith("content://com.google.android.gallery3d")
	    				|| uri.toString().startsWith("content://com.android.gallery3d.provider")){
	    			is = context.getContentResolver().openInputStream(uri);
	    		}else{
	    			URL downloadFromUrl = new URL(uri.toString());	    		
	    			is = downloadFromUrl.openStream();
	    		}
				//open file to write.
                os = new FileOutputStream(cachedFile);
                IOUtils.copy(is, os);
                
    			//clean up
    			os.close();
    			is.close();
    			actualFilename = cachedFile.getAbsolutePath();
			} catch (FileNotFoundException e) {
				// With no retries left, a missing file throws instead of returning null.
				if(retry == 0){
	    			throw new RuntimeException("file not found " + uri.toString(), e);
				}else{
					uri = swapGalleryAuthority(uri);
					if(uri!=null){
						return downloadFile(filename, uri, 0, callback);
					}else{
						return downloadFile(filename, uri, retry/2, callback);
					}
				}
			} catch (MalformedURLException e) {
				throw new RuntimeException("Malformed " + uri.toString(), e);
			} catch (IOException e) {//covers UnknownHostException (no Internet, etc)
				// With retry 0 the failure falls through, and null is reported and returned.
				if(retry > 0){
					return downloadFile(filename, uri, retry-1, callback);
				}
			} finally {
				// Closing in finally releases both streams when the copy fails; after success they
				// are already closed, and closeQuietly ignores any exception from closing again.
				IOUtils.closeQuietly(os);
				IOUtils.closeQuietly(is);
			}
	    	
			if(callback!=null){
				callback.onMessage(actualFilename);
			}
			
			return actualFilename;

	    }

	    /**
	     * Starts with three retries.
	     */
	    String downloadToCache(String filename, Uri uri) {
	    	return downloadFile(filename, uri, 3, new StringCallbackAdapter(this));
	    }
}
