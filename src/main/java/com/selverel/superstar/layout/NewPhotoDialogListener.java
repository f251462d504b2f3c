/*
 * Dialog click handler that opens the model picker, gallery or camera on the new-photo layout and
 * logs the choice as a Flurry event.
 */
package com.selverel.superstar.layout;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

class NewPhotoDialogListener implements DialogInterface.OnClickListener {
	final NewPhotoLayout layout;
	
	NewPhotoDialogListener(NewPhotoLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String selection;
		// Buttons 0, 1 and 2 each open a source; any other which value opens nothing and is logged
		// as cancel.
		switch (which) {
		case 0:		
			layout.openModelPicker();
			selection = "model";
			break;
		case 1:		
			layout.openGallery();	
			selection = "gallery";
			break;
		case 2:		
			layout.openCamera();
			selection = "camera";
			break;
		default:	
			selection = "cancel";
			break;
		}
		// Every click is logged. For example, which 1 sends new_photo_selected with selection
		// gallery.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("selection", selection);
		FlurryAgent.onEvent("new_photo_selected", map);
	}
}
