package com.selverel.makeover;

import android.content.res.AssetManager;

import com.selverel.core.ImageSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Each open() call returns a new stream from openStream; the caller closes it.
 */
public class AssetStreamSource implements ImageSource {
	public AssetStreamSource(String path, AssetManager assets) {
		super();
		this.path = path;
		this.assets = assets;
	}

	@Override
	public InputStream open() throws IOException {
		return HairListLoader.openStream(path, assets);
	}
	
	String path;
	AssetManager assets;
}
