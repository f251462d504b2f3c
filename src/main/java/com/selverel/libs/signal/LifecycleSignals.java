/*
 * Declares eight fixed lifecycle signal names on a hub. Because declareSignal throws on a
 * duplicate name, calling this twice on one hub fails.
 */
package com.selverel.libs.signal;

// registers the common set of lifecycle signals
//
public class LifecycleSignals {
    public static void declareLifecycleSignals( SignalHub hub ){
        hub.declareSignal("onStart");
        hub.declareSignal("onPause");
        hub.declareSignal("onPause-pre");
        hub.declareSignal("onResume");
        hub.declareSignal("onStop");
        hub.declareSignal("onDestroy");
        hub.declareSignal("onActivityResult");
        hub.declareSignal("onBackPressed");
    }
}
