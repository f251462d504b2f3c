/*
 * Accepts a file when its name, with the last extension removed and lowercased with Locale.US,
 * equals the target name; setTargetName must run before accept, and FilePaths.deleteMatching pairs
 * it with File.listFiles.
 */
package com.selverel.core;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class BaseNameFilter implements FileFilter
{
	private String targetName;
	
	public static String stripExtension(String filename) {
	    // Requiring index > 0 keeps a leading dot, so ".nomedia" stays whole while "Photo.JPG"
	    // becomes "Photo".
	    int index = filename.lastIndexOf(".");
	    if (index > 0)
	    	return filename.substring(0, index);
	    else
	    	return filename;
	}
	
	public void setTargetName(String name) {
		targetName = name.toLowerCase(Locale.US);
	}
	
    @Override
    public boolean accept(File file)
    {
        String name = file.getName();
        if (name==null || name.length()<=0) return false;

        name = stripExtension(name);
        name = name.toLowerCase(Locale.US);
        
        return name.equals(targetName);
    }
}
