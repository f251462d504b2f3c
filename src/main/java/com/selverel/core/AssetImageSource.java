package com.selverel.core;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetImageSource implements ImageSource
{
	AssetManager assets = null;
	String assetPath = null;
	
	public AssetImageSource() {
		
	}
	
	public AssetImageSource( AssetManager assets, String assetPath )
	{
		this.assets = assets;
		final String assetPrefix = "asset://";
		if( assetPath.startsWith(assetPrefix) ) {
			assetPath = assetPath.substring( assetPrefix.length() );
		}
		this.assetPath = assetPath;
	}
	
	@Override
	public InputStream open() throws IOException
	{
		// Reached when the no-argument constructor was used, since it leaves the path null.
		if( assetPath == null ) {
			throw new NullPointerException( "asset file is null" );
		}
		return assets.open( assetPath );
	}
}
