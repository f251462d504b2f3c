package com.selverel.asset;

import android.content.res.AssetManager;

import com.selverel.core.ImageSource;
import com.selverel.makeover.HairListLoader;
import com.selverel.makeover.HairStyle;

import java.util.ArrayList;
import java.util.Iterator;

public class AssetCatalog 
{
	ArrayList<HairStyle> entries;
	ArrayList<HairListLoader> loaders;
	AssetManager assets;
	
	public AssetCatalog(AssetManager assets)
	{
		entries = new ArrayList<HairStyle>();
		loaders = new ArrayList<HairListLoader>();
		this.assets = assets;
		// Defaults must be registered before the first refresh, otherwise the list would start
		// empty.
		registerDefaults();
		refreshEntries();
	}
	
	public void registerDefaults()
	{	
		HairListLoader list = new HairListLoader();
		list.setBasePath("asset://allhairs");
		list.setAssets(assets);
		loaders.add(list);
	}
	
	public void refreshEntries()
	{
		entries.clear();
		for (Iterator<HairListLoader> i = loaders.iterator(); i.hasNext();)
		{
			HairListLoader loader = i.next();
			loader.addHairStyles(entries);
		}
	}

	/**
	 * The index must be below getCount(); front selects maskPath and alpha selects imagePath, so
	 * the enum names do not match the field names.
	 */
	public ImageSource getImage(int index, AssetKind type)
	{
		HairStyle style = entries.get(index);
		String path = "";
		switch(type)
		{
			case thumb:
				path = style.thumbPath;
				break;
			case alpha:
				path = style.imagePath;
				break;
			case front:
				path = style.maskPath;
				break;
		}
		return HairListLoader.createSource(path, assets);		
	}
	
	public HairStyle getEntry(int index)
	{
		return entries.get(index);
	}
	
	public int getCount()
	{
		return entries.size();
	}
}
