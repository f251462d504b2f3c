/*
 * Returns from editing to the main screen and reapplies the face curves; if the model was changed,
 * it saves the model, marks the stored model URLs for rebuilding and clears the flag.
 */
package com.selverel.superstar;

import android.view.View;

class BackToMainClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  BackToMainClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.setScreenState(EditStage.MAIN);
    activity.applyDotCurves(true);
    
    if(activity.modelChanged){
      activity.selectedModel.save();
      Application.urlsStale = true;
      activity.modelChanged = false;
    }

  }
}
