/*
 * Applies one filter, fixed when the listener is built, from the unfiltered share bitmap into the
 * final bitmap through the GL view.
 */
package com.selverel.superstar;

import android.util.Log;
import android.view.View;

class FilterClickListener implements View.OnClickListener {
  final MainActivity activity;
  final int filter;
  
  FilterClickListener(MainActivity activity, int filter) {
    this.activity = activity;
    this.filter = filter;
  }

  @Override
  public void onClick(View v) {
    // Both bitmaps must exist and be unrecycled; after a failed capture or a clear they are null,
    // and the click is ignored.
    if (activity.shareBitmap == null || activity.shareBitmap.isRecycled() ||
        activity.finalBitmap == null || activity.finalBitmap.isRecycled())
    {
      Log.w("MainActivity", "BAD STATE!. mRefFinalBitmap is null.");
      return ;
    }
    
    activity.showLoadingText("Applying filter...");
    // Forgets the saved file, so the filtered result is saved again before it is shared.
    activity.savedFile = null;
    activity.finalView.clearCache();
    activity.glView.applyFilter(activity.shareBitmap, activity.finalBitmap, filter);
  }
}
