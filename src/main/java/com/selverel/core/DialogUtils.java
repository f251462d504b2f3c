/*
 * Shows alert dialogs, confirmation dialogs and toasts. The dialog helpers take the caller's
 * context and return the shown dialog, while toasts always use AppConfig's application context, so
 * they can be raised with no activity at hand.
 */
package com.selverel.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogUtils
{
    public static AlertDialog showMessage(Context context, CharSequence message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setMessage(message);

        alert.setPositiveButton("Ok", null);

        return alert.show();
    }

    /**
     * yesListener runs on the positive button; the negative button is added only when noStr is not
     * null, has no listener and just dismisses the dialog.
     */
    public static AlertDialog showConfirm(Context context, CharSequence message, CharSequence yesStr, CharSequence noStr, DialogInterface.OnClickListener yesListener)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setMessage(message);

        alert.setPositiveButton(yesStr, yesListener);
        if (noStr != null)
            alert.setNegativeButton(noStr, null);

        return alert.show();
    }

    public static void showToast(CharSequence msg) {
        // Messages over 30 characters get the long duration, so a 31-character message shows with
        // LENGTH_LONG and a 30-character one with LENGTH_SHORT.
        boolean use_long = msg.length() > 30;
        showToastWithDuration(msg, use_long);
    }

    public static void showToastWithDuration(CharSequence msg, boolean use_long) {
        int dur = use_long ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;

        Toast.makeText(AppConfig.getContext(), msg, dur).show();
    }

    public static void confirmExit(final Activity activity)
    {
        // Choosing "Exit" finishes the activity through ExitClickListener; "No" only closes the
        // dialog.
        showConfirm(activity, "Are you sure you want to exit the app?", "Exit", "No", new ExitClickListener(activity));
    }
}
