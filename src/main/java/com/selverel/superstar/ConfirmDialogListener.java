/*
 * Marks the model as changed only when the dialog's positive button is pressed;
 * BackToMainClickListener later saves the model and resets the flag.
 */
package com.selverel.superstar;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
  final MainActivity activity;
  
  ConfirmDialogListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if(which == DialogInterface.BUTTON_POSITIVE){
      activity.modelChanged = true;
    }
  }
}
