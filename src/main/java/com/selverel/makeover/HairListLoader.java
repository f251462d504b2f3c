package com.selverel.makeover;

import android.content.res.AssetManager;

import com.selverel.libs.plist.PlistParser;

import org.apache.commons.io.IOUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HairListLoader {
	public void setAssets(AssetManager assets) {
		this.assets = assets;
	}
	
	AssetManager assets;
	
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	
	String basePath;

	public static InputStream openStream(String path, AssetManager assets) throws IOException {
		InputStream stream;
		if (path.startsWith("asset://")) {
			String assetPath = path.substring("asset://".length());
			stream = assets.open(assetPath);
		} else {
			if (path.startsWith("file://"))
				path = path.substring("file://".length());
			stream = new FileInputStream(path);
		}
		
		return stream; // someone else closes it
	}
	
	/**
	 * Tests availability by actually opening the stream and then closing it. Any IOException gives
	 * false.
	 */
	public static boolean canOpen(String path, AssetManager assets) {
		InputStream stream = null;
		boolean success = false;
		
		try {
			stream = openStream(path, assets);
			success = true;
		} catch (IOException e) {
			
		}
		
		IOUtils.closeQuietly(stream);
		
		return success;
	}
	
	// load hairlist.plist (just return the array column and interpret yourself)
	public ArrayList loadHairList() { // assumes basePath set above
		String path = basePath + "/hairlist.plist";
		
		ArrayList result = null;
		
		InputStream stream = null;
		try {
			stream = openStream(path, assets);
			result = PlistParser.parseValues(PlistParser.parse(stream));
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		IOUtils.closeQuietly(stream);
		// Null when opening or parsing threw an IOException, since both catches swallow it.
		return result;
	}
	
	public void addHairStyles(ArrayList ans) {
		ArrayList list = loadHairList();
		if (list == null)
			return;
		
		int numStyles = list.size();
		
		for (int i=0; i < numStyles; ++i) {
			HairStyle style = new HairStyle();
			ArrayList entry = (ArrayList)list.get(i);
			// Inclusion is decided by isComplete after prefixing, not by the value load returns.
			style.load(entry);
			
			style.prefixPaths(basePath);

			if (isComplete(style))
				ans.add(style);
		}
	}
	
	public boolean isComplete(HairStyle style) {
		return (canOpen(style.thumbPath, assets) &&
				canOpen(style.maskPath, assets) &&
				canOpen(style.imagePath, assets));
	}

	
	public static AssetStreamSource createSource(String path, AssetManager assets) {
		return new AssetStreamSource(path, assets);
	}

}
