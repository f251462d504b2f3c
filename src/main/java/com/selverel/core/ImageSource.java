package com.selverel.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * The caller owns and closes each stream. decodeSampled opens two per decode.
 */
public interface ImageSource
{
	// each call opens a new stream
	InputStream open() throws IOException;	
}
