package com.selverel.asset;

import android.content.res.AssetManager;

import com.selverel.core.ImageSource;
import com.selverel.makeover.HairListLoader;
import com.selverel.makeover.HairStyle;

import java.util.ArrayList;
import java.util.Iterator;

public class AssetCatalog 
{
	ArrayList entries;
	ArrayList loaders;
	AssetManager assets;
	
	public AssetCatalog(AssetManager assets)
	{
		entries = new ArrayList();
		loaders = new ArrayList();
		this.assets = assets;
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
		for (Iterator i = loaders.iterator(); i.hasNext();)
		{
			HairListLoader loader = (HairListLoader)i.next();
			loader.addHairStyles(entries);
		}
	}

	public ImageSource getImage(int index, AssetKind type)
	{
		HairStyle style = (HairStyle)entries.get(index);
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
		return (HairStyle)entries.get(index);
	}
	
	public int getCount()
	{
		return entries.size();
	}
}
