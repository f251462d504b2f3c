package com.selverel.core;

import java.io.File;

/**
 * Receives the file that was saved, after the save toast is shown, or null when writing failed.
 */
public interface SaveCallback
{
	public void onSaved( File newPicture );	
}
