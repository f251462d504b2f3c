package com.selverel.core;

import java.io.File;

/**
 * Receives the file path that was chosen, after the save toast is shown.
 */
public interface SaveCallback
{
	public void onSaved( File newPicture );	
}
