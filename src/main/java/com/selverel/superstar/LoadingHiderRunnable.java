/*
 * Hides the loading overlay and clears its text. When called from another thread, it posts itself
 * to the UI thread, because views may only be changed there.
 */
package com.selverel.superstar;

import android.view.View;
import android.widget.TextView;

import com.selverel.libs.utils.MainThread;

class LoadingHiderRunnable implements Runnable {
  final MainActivity activity;
  
  LoadingHiderRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if(MainThread.isMainThread()){
      activity.loadingView.setVisibility(View.GONE);
      ((TextView)activity.loadingView.findViewById(R.id.ss_loading_text)).setText("");
    }
    else{
      activity.runOnUiThread(this);
    }      
  }
}
