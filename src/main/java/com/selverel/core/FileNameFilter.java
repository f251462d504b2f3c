package com.selverel.core;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names that have the given prefix and suffix after anything up to the last "/" or "\" is
 * removed. For example, "x/MakeupPhoto2.jpg" matches "MakeupPhoto" and ".jpg".
 */
final class FileNameFilter implements FilenameFilter
{
	final String prefix;
	final String suffix;
	
	FileNameFilter( String prefix, String suffix )
	{
		this.prefix = prefix;
		this.suffix = suffix;
	}

	@Override
	public boolean accept( File dir, String filename )
	{
		// chop the filename of any prefixes (directory name) and check
		// the prefix and suffix of what's left over
		
		int lastSlash = filename.lastIndexOf( "/" );
		int lastBackSlash = filename.lastIndexOf( "\\" );
		int lastDirChar = Math.max( lastSlash, lastBackSlash );
		filename = filename.substring( lastDirChar + 1 );
		
		return filename.startsWith( prefix ) && filename.endsWith( suffix );
	}
}
