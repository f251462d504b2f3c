/*
 * Captures the edited picture into a bitmap, draws the painted layers over it, keeps an immutable
 * copy for the final view and switches to the finalize screen, trying once more after freeing
 * memory if it runs out.
 */
package com.selverel.superstar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selverel.core.DialogUtils;
import com.selverel.core.InterstitialAds;

class CaptureClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  CaptureClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // capture Image, trying once more after running out of memory
    boolean notDone = true;
    // At most two attempts are made, and notDone ends the loop after the first success.
    for (int i = 0; i < 2 && notDone; ++i){
      try { 
        // The bitmap is sized to the model bitmap, so the GL image and the layers are drawn at the
        // model image's size.
        activity.shareBitmap = Bitmap.createBitmap(activity.selectedModel.getBitmapWidth(), activity.selectedModel.getBitmapHeight(), Bitmap.Config.ARGB_8888);

        activity.glView.getOpenGLDisplayedImage(activity.shareBitmap);

        Canvas canvas = new Canvas(activity.shareBitmap);
        activity.paintingLayout.drawLayers(canvas);

        // shareBitmap stays as the unfiltered source and finalBitmap is the copy that is shown and
        // filtered; FilterClickListener needs both of them to be present.
        activity.finalBitmap = activity.shareBitmap.copy(Bitmap.Config.ARGB_8888, false);
        activity.finalView.setBitmap(activity.finalBitmap);
        activity.finalView.invalidate();

        activity.resetToMainState();

        activity.setScreenState(EditStage.FINALIZE);
        
        // The flag flips on every successful capture, so the ad is shown on every other capture.
        if (activity.finalAdShown) {
          InterstitialAds.showAdAtLocation(activity.finalizeLabel);
        }
        activity.finalAdShown = !activity.finalAdShown;

        notDone = false;
      }catch(OutOfMemoryError err){
        // A message appears only after the second failure; the first failure just frees memory and
        // retries.
        if(i == 1){
          DialogUtils.showMessage(activity, "Sorry! Not enough memory to use this feature. Hint: try closing other apps or remove some accessories.");
        }

        // Both bitmaps are recycled and set to null, so the retry starts fresh and
        // FilterClickListener's checks reject the half-built state.
        if( activity.shareBitmap != null ){
          activity.shareBitmap.recycle();
          activity.shareBitmap = null;
        }

        if( activity.finalBitmap != null ){
          activity.finalBitmap.recycle();
          activity.finalBitmap = null;
        }
        System.gc();
      }
    }
  }
}
