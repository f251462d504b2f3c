/*
 * Adds a sticky note whose image asset path comes from the clicked view's tag. The number of notes
 * is capped by the device memory class, and out-of-memory failures are reported with a toast.
 */
package com.selverel.superstar;

import android.graphics.Bitmap;
import android.view.View;

import com.selverel.core.DeviceInfo;
import com.selverel.core.DialogUtils;
import com.selverel.core.ImageLoader;
import com.selverel.libs.PhoneCameraHelper;

import java.io.IOException;

class StickyNoteAddListener implements View.OnClickListener {
  final MainActivity activity;
  
  StickyNoteAddListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    int numNotes = activity.paintingLayout.getNumberOfStickynotes();
    int deviceMemoryClass = DeviceInfo.getMemoryClass();
    
    // Caps: a memory class up to 16 allows 3 notes, up to 30 allows 6, up to 50 allows 10, and
    // anything above allows 15; for example, a class of 24 gives 6.
    int maxNotes = 15;
    
    if(deviceMemoryClass <= 16){
      maxNotes = 3;
    }
    else if(deviceMemoryClass <= 30){
      maxNotes = 6;
    }
    else if(deviceMemoryClass <= 50){
      maxNotes = 10;
    }
    
    if(numNotes == maxNotes){
      DialogUtils.showToast("Sorry! Cannot add more than " + maxNotes + " sticky notes.");
      System.gc();
    }
    else{
      try{
        String src = (String) v.getTag();
        // The note is decoded at half the camera helper's maximum size.
        Bitmap noteBitmap = ImageLoader.decodeAsset(activity.getAssets(), src, Bitmap.Config.ARGB_8888, PhoneCameraHelper.maxSize / 2);
        activity.paintingLayout.addStickynote(noteBitmap, src, "<Insert Text>");
      }
      catch(IOException e){
        e.printStackTrace();
      }
      catch(ClassCastException e){
        e.printStackTrace();
      }
      catch(OutOfMemoryError e){
        // With no notes yet, the failure is blamed on low memory; otherwise it is blamed on the
        // number of notes.
        if(numNotes < 1){
          DialogUtils.showToast("Sorry! Not enough memory to use this feature. Hint: try closing other apps.");
        }
        else{
          DialogUtils.showToast("Sorry! Too many stickynotes.");
        }
        System.gc();
      }
    }
  }
}
