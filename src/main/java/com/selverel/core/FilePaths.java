package com.selverel.core;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Path and file helpers: turning a content Uri into a file path, picking app storage folders with
 * an internal fallback, handling filename extensions, and deleting files that share a base name.
 * deleteMatching and deleteSiblings rely on BaseNameFilter, whose own stripExtension keeps
 * leading-dot names whole, unlike the one here.
 */
public final class FilePaths
{
	public static Context getAppContext() {
		return AppConfig.getContext();
	}

    /**
     * The DATA column from the media query wins; the Uri's own path is the fallback only when that
     * query gives nothing.
     */
    public static String getPathFromUri(Uri uri, Activity activity)
	{

		String result = uri.getPath();
		
	    String queriedResult = queryDataColumn(uri, activity);
	    if (queriedResult != null)
	        return queriedResult;
	
	    return result;
	}

	private static String queryDataColumn(Uri uri, Activity activity){
	    String[] proj = { MediaStore.Images.Media.DATA };
	    String path = null;
	
	    // managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here.
	    Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
	    if (cursor == null || cursor.getCount() == 0) {
	        return null;
	    }
	
	    int column_index = cursor
	        .getColumnIndex(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    // A missing DATA column gives null rather than a read at an invalid index.
	    if (cursor.getCount() == 0 || column_index < 0 || cursor.getColumnCount() <= column_index){
	    	path = null;
	    }else{
	    	path = cursor.getString(column_index);
	    }
	    return path;
	}
	
	public static File getExternalFile(String filename) {
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// files folder is used then.
		File parent = getAppContext().getExternalFilesDir(null);
		if(parent==null) {
			parent = getAppContext().getFilesDir();
		}
		return new File(parent, filename);
	}

    public static boolean hasExtension(String filename) {
        // "dir/photo.jpg" has an extension, while "my.dir/photo" does not, because its only dot
        // comes before the last slash.
        int index = filename.lastIndexOf(".");
        int slashIndex = filename.lastIndexOf("/");
        //but the .'s needs to occur after the slash.
        return (index!=-1 && (slashIndex < 0 || slashIndex <= index));
    }

    public static String stripExtension(String filename) {
        int index = filename.lastIndexOf(".");
        int slashIndex = filename.lastIndexOf("/");
        //only strip if the last . occurs after the last slash
        //(and assuming the last '.' occurs in the filename).
        if (index != -1 && (slashIndex < 0 || slashIndex <= index))
        	return filename.substring(0, index);
        else
        	return filename;
    }

    /**
     * Strips one extension per pass until none is left, so "photo.tar.gz" becomes "photo.tar" and
     * then "photo".
     */
    public static String stripAllExtensions(String filename) {
        while (hasExtension(filename)) {
            filename = stripExtension(filename);
        }
        return filename;
    }

    /**
     * extension must not be empty, since its first character is read; "pic.tar.gz" with "png" or
     * ".png" gives "pic.png".
     */
    public static String joinWithExtension(String path, String extension) {
        String returnPath = stripAllExtensions(path);

        //make sure to strip the dot if present
        if (extension.substring(0,1).equals("."))
            extension = extension.substring(1);

        return returnPath + "." +  extension;
    }

    public static int deleteMatching(String directory, String match) {
    	
    	String prefix = "file://";
    	if (match.startsWith(prefix))
    		match = match.substring(prefix.length());
    	
        int deleteCount = 0;

        BaseNameFilter filter = new BaseNameFilter();
        
        // Only the last extension is removed and matching ignores case: for "photo.jpg" the
        // folder's photo.jpg and Photo.png are deleted, but photo.tar.gz is kept because its base
        // is "photo.tar".
        match = BaseNameFilter.stripExtension(match);
        
        filter.setTargetName(match);
        File f = new File(directory);
        File toDelete[] = f.listFiles(filter);
        // listFiles returns null when the folder does not exist or cannot be read, which yields a
        // count of 0.
        if (toDelete != null) {
            for (File delFile : toDelete)
            {
                if (delFile.delete()) {
                    ++deleteCount;
                    Log.d("FilePaths", "Deleted " + delFile.getAbsolutePath());
                } else {
                    Log.d("FilePaths", "Failed to delete " + delFile.getAbsolutePath());
                }
            }

        }
        return deleteCount;
    }

    /**
     * Removes every file in the source's folder with the same base name, the source itself
     * included, and returns how many were deleted.
     */
    public static int deleteSiblings(String source) {
        File f = new File(source);
        return deleteMatching(f.getParent(), f.getName());
    }
    
    /**
     * Falls back to the internal cache when no external cache folder is available.
     */
    public static File getCacheDirectory() {
        Context context = AppConfig.getContext();
        File cache = context.getExternalCacheDir();
        if (cache == null){
        	cache = context.getCacheDir();
        }
        
        return cache;
    }
}
