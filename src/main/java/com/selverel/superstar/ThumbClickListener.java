/*
 * Loads the full image for a clicked thumbnail by removing the /thumbs/ directory from the tag
 * path, so a/thumbs/b.png becomes a/b.png.
 */
package com.selverel.superstar;

import android.view.View;

class ThumbClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  ThumbClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    try{
      String src = (String) v.getTag();
      src = src.replace("/thumbs/", "/");
      activity.paintingLayout.loadImage(src);
    }
    catch(ClassCastException e){
      e.printStackTrace();
    }
    
  }
}
