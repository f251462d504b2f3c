/*
 * Keeps one shared Chartboost interstitial helper, created and initialized by setup with the app
 * id and signature from AppConfig. setup also attaches it to a SignalHub, so activity onStart,
 * onStop and onDestroy signals are passed on to the Chartboost object. Up to five named locations
 * can be registered with addLocation, and the static addLocation, hasAd, showAd and
 * showAdAtLocation throw until setup has run. The remaining overrides belong to
 * ChartboostDelegate, most of them empty.
 */
package com.selverel.core;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.selverel.libs.signal.SignalHub;
import com.selverel.libs.signal.SignalListener;

import java.util.ArrayList;

public class InterstitialAds implements ChartboostDelegate, SignalListener
{
    /**
     * Shared by all the static methods; setup creates it only once.
     */
    private static InterstitialAds instance;
    private Chartboost chartboost;

    private ArrayList<String> locations = new ArrayList<String>();

    /**
     * Repeat calls keep the same instance but run initialize again, which calls the hub's
     * attachListener and hands the Chartboost object the activity again.
     */
    public static void setup(Activity activity, SignalHub hub) {
        if (instance == null)
            instance = new InterstitialAds();
        instance.initialize(activity, hub);
    }

    public void initialize(Activity activity, SignalHub hub) {
        hub.attachListener(this);

        chartboost = Chartboost.a();
        chartboost.a(activity, AppConfig.getInstance().chartboostAppId, AppConfig.getInstance().chartboostAppSignature, this);

        chartboost.a(true);
        chartboost.b();

    }

    public static boolean addLocation(String location) {
        if (instance == null || instance.chartboost == null)
            throw new RuntimeException("ChartBoost not setup.  Did you call setupAd()?");

        // At most five distinct locations: with five registered, a new name throws, while
        // repeating one of the five only logs and returns false.
        if (instance.locations.size() == 5 && !instance.locations.contains(location))
            throw new RuntimeException("Maximum number of locations reached.  Cannot add more.");

        if (instance.locations.contains(location)) {
            Log.d("ChartBoostUtils", "Already contain location name: " + location);
            return false;
        } else {
            instance.locations.add(location);
            instance.chartboost.a(location);
            return true;
        }
    }

    public static boolean hasAd() {
        if (instance == null || instance.chartboost == null)
            throw new RuntimeException("ChartBoost not setup.  Did you call setupAd()?");

        return instance.chartboost.d();
    }


    public static void showAd() {
        if (instance == null || instance.chartboost == null)
            throw new RuntimeException("ChartBoost not setup.  Did you call setupAd()?");

        instance.chartboost.h();
        Log.d("ChartBoostUtils", "showAd() called");
    }

    /**
     * Names never registered through addLocation fall back to showAd instead of being passed on.
     */
    public static void showAdAtLocation(String location) {
        if (instance == null || instance.chartboost == null)
            throw new RuntimeException("ChartBoost not setup.  Did you call setupAd()?");

        if (hasLocation(location)) {
            instance.chartboost.b(location);
        } else {
            showAd();
        }

        Log.d("ChartBoostUtils", "showAd(location) called");
    }

    /**
     * Linear scan comparing with equals, so the lookup is case-sensitive.
     */
    private static boolean hasLocation(String location) {
        for (String s : instance.locations) {
            if (s.equals(location))
                return true;
        }
        return false;
    }

    @Override
    public void onSignal(Object signaler, Comparable name, Object[] args) {

        Activity act;
        // A signaler of another type is logged and ignored instead of throwing, unlike in
        // FlurrySession.
        try {
            act = (Activity) signaler;
        } catch (Exception e) {
            Log.w("ChartBoostUtils", "onSignal signaler was not an Activity object.");
            return;
        }

        // Signals that arrive before initialize has set chartboost are ignored, and names other
        // than the three below do nothing.
        if (chartboost != null) {
            if (name.equals("onStart")) {
                chartboost.a(act);
            } else if (name.equals("onStop")) {
                chartboost.c(act);
            } else if (name.equals("onDestroy")) {
                chartboost.e(act);
            }
        }
    }

    @Override
    public void c(String location) {
        Log.d("ChartBoostUtils", "Cached interstitial for location: " + location);

    }

    @Override
    public void b() {
    }

    @Override
    public void g(String location) {
    }

    @Override
    public void g() {
    }

    @Override
    public void f(String location) {
    }

    @Override
    public void f() {
    }

    @Override
    public void e(String location) {
        //cache again for a known location, otherwise use the default one.
        if (locations.contains(location)) {
            chartboost.a(location);
        } else {
            chartboost.g();
        }
    }

    @Override
    public void e() {
    }

    @Override
    public void d(String location) {
         Log.d("ChartBoostUtils", "Failed to Load Interstitial for location: " + location);
    }

    @Override
    public void d() {
    }

    @Override
    public void h(String location) {
        Log.d("ChartBoostUtils", "Showed Interstitial for location: " + location);
    }

    @Override
    public void h() {
    }

    /**
     * Returns true for every location; a() and c() below always return false, and i() always
     * returns true.
     */
    @Override
    public boolean b(String location) {
        return true;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public boolean a(String location) {
        return true;
    }

    @Override
    public boolean i() {
        return true;
    }


}
