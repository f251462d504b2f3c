/*
 * Starts and ends analytics sessions with the key from AppConfig, either called directly or driven
 * by onStart and onStop signals from an activity through SignalListener.
 */
package com.selverel.core;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.selverel.libs.signal.SignalListener;

public class FlurrySession implements SignalListener {

    private static String apiKey = null;

    public static void startSession(Context context) {
        // The key is read lazily; while AppConfig has none, each start reads it again and no
        // session is started.
        if (apiKey==null)
            apiKey = AppConfig.getInstance().flurryApiKey;

        if (apiKey != null)
            FlurryAgent.onStartSession(context, apiKey);
    }

    public static void endSession(Context context) {
        // Without a key no session was started, so there is none to end.
        if (apiKey != null)
            FlurryAgent.onEndSession(context);
    }

    @Override
    public void onSignal(Object sender, Comparable name, Object[] args) {

        // Only activities are accepted as senders, and any other sender throws; signal names other
        // than onStart and onStop are ignored.
        if (!(sender instanceof Activity))
            throw new RuntimeException("Signaler must be activity for flurry");

        Activity act = (Activity)sender;

        if (name.equals("onStart"))
            startSession(act);
        else if (name.equals("onStop"))
            endSession(act);
    }

}
