/*
 * Shows public and private models in two grids and returns the chosen one as a result URI, or
 * deletes private models while in edit mode. Adapters and deletion come from DelegateHolder: index
 * 1 gives the public adapter, index 2 the private one, and index 3 deletes the model in
 * selectedModel. The listeners and ModelGridAdapter share editMode. Delete toggles it, done and
 * back replay that toggle, and each toggle updates the buttons and the wiggles.
 */
package com.selverel.libs.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.selverel.core.DeviceInfo;
import com.selverel.core.DialogUtils;
import com.selverel.core.FlurryActivity;
import com.selverel.libs.assets.AssetThumbnailAdapter;
import com.selverel.libs.display.RoundedFrameDrawable;

public class ModelPickerActivity extends FlurryActivity {
	
	Button deleteButton;
	Button doneButton;
	
	boolean editMode = false;
	
	/**
	 * Set by deleteModel just before the index-3 delegate call, which receives this activity as
	 * its argument.
	 */
	public int selectedModel = -1;
	
	ModelGridAdapter privateGridAdapter;
	/**
	 * Private positions below this value are not wiggled as they are built; at the default 0,
	 * every private item wiggles in edit mode.
	 */
	public int wiggleStart = 0;
	
	public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestFeature has to come before setContentView, or Android rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutResources.activity_model_picker); 
        Button cancelButton = (Button)findViewById(IdResources.cancelbtn);
        cancelButton.setOnClickListener(new FinishClickListener(this));
        cancelButton.setBackgroundDrawable(new RoundedFrameDrawable());
        doneButton = (Button)findViewById(IdResources.deletedonebtn);
        deleteButton = (Button)findViewById(IdResources.deletebtn);
        deleteButton.setOnClickListener(new EditToggleListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));
        deleteButton.setBackgroundDrawable(new RoundedFrameDrawable());
        doneButton.setBackgroundDrawable(new RoundedFrameDrawable());
        // Sets the initial button state with edit mode off; refreshPrivateGrid may still hide the
        // delete button afterwards.
        updateButtons();
        
        setupPublicGrid();
        setupPrivateGrid();
        
	}
	
	public void updateButtons(){
		if(editMode){
			doneButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
		}else{
			doneButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateWiggles(View view){
		if(editMode){
			view.startAnimation(AnimationUtils.loadAnimation(this, AnimationResources.mf_widget_wiggle));
		}else{
			view.clearAnimation();
		}
	}
	
	/**
	 * Covers only the grid's current children; items scrolled into view later get their animation
	 * from ModelGridAdapter.getView. With no private items the grid has no children, so
	 * privateGridAdapter is not used.
	 */
	public void wiggleAllItems(){
		GridView grid = (GridView) findViewById(IdResources.privateGridView);
		for(int i = 0; i<grid.getChildCount(); i++){
			FrameLayout frame = (FrameLayout)grid.getChildAt(i);
			privateGridAdapter.startWiggle(frame.getChildAt(0));
		}
	}
	
	/**
	 * The delegate's return value is ignored; the private adapter is fetched again afterwards so
	 * the grid shows the deletion.
	 */
	public void deleteModel(int index){
		selectedModel = index;
		DelegateHolder.callDelegate(this, 3);
		refreshPrivateGrid();
	}

	public void refreshPrivateGrid(){
		GridView privateGrid = (GridView) findViewById(IdResources.privateGridView);
        AssetThumbnailAdapter privateAdapter = (AssetThumbnailAdapter)DelegateHolder.callDelegate(this, 2);
        if(privateAdapter==null||privateAdapter.getCount()==0){
        	privateGrid.setAdapter(null);
        	privateGrid.setVisibility(View.GONE);
        	findViewById(IdResources.privateText).setVisibility(View.GONE);
        	// Leaves edit mode first, because the toggle's updateButtons makes delete visible
        	// again; hiding it must come after the click.
        	if(editMode)deleteButton.performClick();
        	deleteButton.setVisibility(View.GONE);
        }else{
        	privateGridAdapter = new ModelGridAdapter(this, this, privateAdapter);
        	privateGrid.setAdapter(privateGridAdapter);
        	updateButtons();
        }
	}
	
	void setupPrivateGrid(){
        
        GridView privateGrid = (GridView) findViewById(IdResources.privateGridView);
        
        // Uses the same expression as AssetThumbnailAdapter.thumbnailSize, truncated to int: for
        // example 63.7 * 2 = 127.4 gives 127.
        privateGrid.setColumnWidth((int)(DeviceInfo.getDpcm()*2));
        privateGrid.setOnItemClickListener(new PrivateItemClickListener(this));
        privateGrid.setOnItemLongClickListener(new PrivateItemLongClickListener(this));
        refreshPrivateGrid();
	}
	
	void confirmDelete(int index){
		DialogUtils.showConfirm(this, "Delete private model?", "Delete", "No", new DeleteConfirmListener(this, index));
	}
	
	public void setupPublicGrid(){
		GridView publicGrid = (GridView) findViewById(IdResources.publicGridView);
		
		publicGrid.setColumnWidth((int)(DeviceInfo.getDpcm()*2));
        publicGrid.setOnItemClickListener(new PublicItemClickListener(this));
        
        // Must be non-null, because both the wrapper and the count check below dereference it.
        AssetThumbnailAdapter publicAdapter = (AssetThumbnailAdapter)DelegateHolder.callDelegate(this, 1);
        
        ModelGridAdapter publicGridAdapter = new ModelGridAdapter(this, this, publicAdapter);
        
        publicGrid.setAdapter(publicGridAdapter);
        
        if(publicAdapter.getCount()==0){
        	publicGrid.setVisibility(View.GONE);
        	findViewById(IdResources.publicText).setVisibility(View.GONE);
        }
	}
	
	/**
	 * In edit mode only private taps do anything, by asking to confirm deletion; outside edit mode
	 * a tap in either grid returns RESULT_OK and closes.
	 */
	public void onModelChosen(boolean isPublic, int index){
		if(editMode){
			if(!isPublic){
				confirmDelete(index);
			}
		}else{
			Intent result = new Intent();
	        if(isPublic){
	        	result.setData(Uri.parse("public_model://"+index));
	        }else{
	        	result.setData(Uri.parse("private_model://"+index));
	        }
	        this.setResult(Activity.RESULT_OK, result);
	        this.finish();
		}
	}
	
	public void onBackPressed(){
		if(editMode)
			deleteButton.performClick();
		else
			super.onBackPressed();
	}
	
}
