/*
 * Shares the final image. If it has not been saved yet, it sets share-after-save and saves first;
 * otherwise it shares the file that already exists.
 */
package com.selverel.superstar;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  PreviewClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // share
    if(activity.savedFile == null){
      activity.shareAfterSave = true;
      activity.saveFinalImage();
    }
    else{
      activity.shareSavedImage();
    }
  }
}
