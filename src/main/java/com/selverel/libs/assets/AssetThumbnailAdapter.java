/*
 * Supplies square ImageViews for a grid, one per asset path. Each shows a ReloadableBitmapDrawable
 * built from an ImageSource that ImageLoader loads from the context's assets. The constructor
 * rejects a null array or any null path, so getView can index paths directly. The public fields
 * thumbnailSize and scaleType are read when views are built: scaleType and the view size reach
 * only new views, while every drawable gets the current size.
 */
package com.selverel.libs.assets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selverel.core.DeviceInfo;
import com.selverel.core.ImageLoader;
import com.selverel.core.ImageSource;
import com.selverel.libs.display.ReloadableBitmapDrawable;

public class AssetThumbnailAdapter extends BaseAdapter {
	private Context c;
	
	String[] assetFiles;
	
	public int thumbnailSize = (int)(DeviceInfo.getDpcm()*2);
	public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	
    public AssetThumbnailAdapter(Context c, String[] assets) {
    	this.c = c;
    	if(assets==null)
    		throw new NullPointerException("assetFiles suplied is null");
    	this.assetFiles = assets;
    	for(String test:assetFiles)
    		if(test==null)
    			throw new NullPointerException("element in assetFiles is null");
    }

    public int getCount() {
        int ret = 0;
        if(assetFiles!=null) ret = assetFiles.length;
        return ret;
    }

    public Object getItem(int position) {
        // Item and id are both the position itself, here boxed as an Integer.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	int size = thumbnailSize;
        ImageView iv; 
        if (convertView == null) {  // if it's not recycled, initialize some attributes
        	
        	iv = new ImageView(parent.getContext());
        	iv.setLayoutParams(new AbsListView.LayoutParams(size,size));
        	iv.setScaleType(scaleType);
            // Padding is in pixels, so a thumbnailSize of 127 leaves 117 pixels across for the
            // image.
            iv.setPadding(5, 5, 5, 5);
            
        } else {
            iv = (ImageView) convertView;
        }
        
        // A new image source and drawable are made on every call, recycled views included.
        ImageSource is = ImageLoader.loadImageSourceFromAssets(assetFiles[position], c.getAssets());
        ReloadableBitmapDrawable rbd = new ReloadableBitmapDrawable(is);
        rbd.targetSize=size;
        
        iv.setImageDrawable(rbd);

        return iv;
    }
}
