/*
 * Applies a loaded model to the views: it sizes the painting layout and the adjust-dot view to the
 * GL view's model bitmap, refreshes the dots for the selected model, then enters MAIN if a model
 * was already chosen or ADJUST otherwise, and shows hair for bundled models.
 */
package com.selverel.superstar;

import com.selverel.libs.utils.MainThread;

/**
* Updates the views for the selected model; always runs on the UI thread.
*/
class ModelReadyRunnable implements Runnable {

	final MainActivity activity;

   	ModelReadyRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
        if(MainThread.isMainThread()) {
        	int maskWidth = activity.glView.getModelBmpWidth();
        	int maskHeight = activity.glView.getModelBmpHeight();
        	activity.paintingLayout.resize(maskWidth, maskHeight);
        	
        	activity.updateDotView(activity.selectedModel);
        	activity.adjustDotView.setContentSize(maskWidth, maskHeight);
        	activity.adjustDotView.setScale(activity.glView.getScaleLoadedVsOriginal());
        	activity.paintingLayout.invalidate();
        	
            if(activity.modelChosen) {      
                activity.setScreenState(EditStage.MAIN);
            } else {
                activity.setScreenState(EditStage.ADJUST);
            }
            if(activity.selectedModel.isFromAssets()) {
                activity.glView.showHair(true);
            }
        } else {
            // Off the main thread the same instance is reposted through runOnUiThread, so the view
            // work above only happens on the second, main-thread pass.
            activity.runOnUiThread(this);
        }
    }
	
}
