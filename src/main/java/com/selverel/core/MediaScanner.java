/*
 * Asks the system media scanner to index one file: the constructor connects, the connected
 * callback starts the scan, and the completion callback closes the connection, so scanning
 * finishes asynchronously after the constructor returns.
 */
package com.selverel.core;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
	private MediaScannerConnection scanner;
	private String filePath;
	private String mimeType;
	
	public MediaScanner( Context ctx, String filePath, String mimeType )
	{
		this.filePath = filePath;
		this.mimeType = mimeType;
		scanner = new MediaScannerConnection( ctx, this );
		scanner.connect();
	}
	
	public void disconnect()
	{
	}

	@Override
	public void onMediaScannerConnected()
	{
		scanner.scanFile( filePath, mimeType );
	}

	@Override
	public void onScanCompleted( String path, Uri uri ) {
		scanner.disconnect();
	}
	
}
