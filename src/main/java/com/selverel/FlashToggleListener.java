/*
 * Applies the flash toggle's state to the owner's open camera. Checked picks the first supported
 * of on and auto; unchecked picks off if supported.
 */
package com.selverel;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import java.util.List;

class FlashToggleListener implements View.OnClickListener {
	  
	final CameraView owner;
	final ToggleButton toggle;
  
	FlashToggleListener(CameraView owner, ToggleButton toggle) {
	    this.owner = owner;
	    this.toggle = toggle;
	  }
	  
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		
	      // Requires a live preview, since the camera is reached through owner.preview.
	      Camera.Parameters parameters = owner.preview.camera.getParameters();
	        
	      // A null flash mode or supported-mode list means the camera offers no flash control, so
	      // nothing is written.
	      if(parameters.getFlashMode() == null) {
	        return;
	      }
	      
	      List<String> supportedFlashModes = parameters.getSupportedFlashModes();
	      if (supportedFlashModes == null) {
	        return;
	      }
	      
	      String[] flashModes;
	      
	      if(toggle.isChecked()) {
	        flashModes = new String[] {Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO};
	      } else {
	        flashModes = new String[] {Camera.Parameters.FLASH_MODE_OFF};
	      }

	      if (supportedFlashModes != null) {
	        for (String flashMode : flashModes) {
	          
	          if (supportedFlashModes.contains(flashMode)) {
	            
	            Log.d("CV", "flash mode = "+flashMode);
	            parameters.setFlashMode(flashMode);
	            break;
	          }
	        }
	      }
	      // Parameters are written back even when no candidate matched, which leaves the mode
	      // unchanged.
	      owner.preview.camera.setParameters(parameters);
	}
}
