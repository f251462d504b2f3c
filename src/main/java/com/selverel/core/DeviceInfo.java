/*
 * Static helpers that read display, memory, network, camera and activity-resolution facts, mostly
 * through AppConfig.getContext(). Physical density is computed once by computeDpi and kept in
 * static fields shared by the dpi and dpcm getters. The email check keeps its answer in a
 * tri-state field, so both results last for the life of the process.
 */
package com.selverel.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.List;

public class DeviceInfo
{
    /**
     * -1 marks dpi and dpcm as not yet computed; computeDpi fills both together.
     */
    private static double dpi = -1.0;
    private static double dpcm = -1.0;
    private static int cachedDensityDpi = -1;
    private static int cachedScreenHeight = -1;

    /**
     * -1 means not checked yet, 1 means an activity matched the send intent, and 0 means none did.
     */
    private static int emailCheckState = -1;

    public static int getMemoryClass()
    {
        Context context = AppConfig.getContext();
        return ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    @SuppressWarnings("deprecation")
	public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static DisplayMetrics getScreenMetrics() {
        Context context = AppConfig.getContext();
        return getDisplayMetrics(context);
    }

    /**
     * Averages the physical xdpi and ydpi, e.g. 320 and 300 give 310 dpi and a dpcm of 310 / 2.54
     * ≈ 122.05; the context is used only on the first call, and later calls return the cached
     * value.
     */
    public static double computeDpi(Context context) {
        if (dpi >= 0.0) {
            return dpi;
        } else {
            DisplayMetrics dm = getDisplayMetrics(context);
            double dpiX = dm.xdpi;
            double dpiY = dm.ydpi;
            // This diagonal figure is only logged; the average is what gets cached.
            double dpiSqr = Math.sqrt(dpiX*dpiX + dpiY*dpiY);

            //compute the average dpi between x/y
            double dpiAvg = (dpiX + dpiY) / 2.0;
            Log.d("DeviceInfo", "DPI = " + dpiSqr + " avg = " + dpiAvg);
            dpi = dpiAvg;
            dpcm = dpi / 2.54;
            return dpi;
        }
    }

    public static double getDpi(Context context){
        return computeDpi(context);
    }

    /**
     * computeDpi fills dpcm as a side effect, so this returns the field after that call instead of
     * computing it here.
     */
    public static double computeDpcm(Context context) {
        if (dpcm > 0.0) {
            return dpcm;
        } else {
            computeDpi(context);
            return dpcm;
        }
    }

    /**
     * Unlike computeDpcm, this takes no context and uses the application context on first use.
     */
    public static double getDpcm(){
        if (dpcm > 0.0){
            return dpcm;
        }else{
            //this will ensure that computeDpcm is calculated.
            return computeDpcm(AppConfig.getContext());
        }
    }

    public static int dpToPx(int value) {
        Context context = AppConfig.getContext();
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // densityDpi is a float, so the division keeps fractions: a densityDpi of 480 over the
        // default 160 gives 3.0, and 10 dp becomes 30 px.
        return Math.round(densityDpi / DisplayMetrics.DENSITY_DEFAULT * value);
    }

    //in cm
    public static double getScreenDiagonal() {
        DisplayMetrics metrics = DeviceInfo.getScreenMetrics();
        double wpix = metrics.widthPixels;
        double hpix = metrics.heightPixels;
        // Pixels divided by physical dpi give inches per side; e.g. 1080 x 1920 at 480 dpi is 2.25
        // x 4 in, a diagonal of about 4.59 in, returned as about 11.66 cm.
        double w = wpix / metrics.xdpi;
        double h = hpix / metrics.ydpi;
        return Math.sqrt(w*w + h*h) * 2.54;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = getScreenMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight()
    {
        DisplayMetrics dm = getScreenMetrics();
        return dm.heightPixels;
    }

    public static int getSdkVersion()
    {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as not connected.
        if (cm != null && cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected())
        {
            return true;
        }
        return false;
    }

    public static boolean hasCamera()
    {
        Context context = AppConfig.getContext();
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * The first answer is cached in emailCheckState, so an email app installed later is not
     * noticed until the process restarts.
     */
    public static boolean canSendEmail() {
        if (emailCheckState==1) return true;
        if (emailCheckState==0) return false;

        Context context = AppConfig.getContext();
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "dummy subject");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"user@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_TEXT, "random text");
        // Flags 0 lists every activity matching the send action with type "plain/text"; one match
        // is enough for true.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(emailIntent, 0);
        if (list.size() > 0) {
            emailCheckState = 1;
            return true;
        }else{
            emailCheckState = 0;
        }
        return false;
    }

    public static int countIntentHandlers(Intent intent)
    {
        Context context = AppConfig.getContext();
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list.size();
    }
}
