/*
 * Wraps a File as an ImageSource, opening a new FileInputStream on each open call.
 */
package com.selverel.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileImageSource implements ImageSource
{
	File file;
	
	public FileImageSource( File file ) {
		this.file = file;
	}
	
	public FileImageSource( String path ) {
		this( new File(path) );
	}
	
	@Override
	public InputStream open() throws FileNotFoundException
	{
		if( file == null ) {
			throw new NullPointerException( "file is null" );
		}
		return new FileInputStream( this.file );
	}		
}
