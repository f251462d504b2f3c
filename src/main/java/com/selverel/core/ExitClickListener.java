/*
 * Finishes the stored activity when the dialog button it is attached to is clicked, whichever
 * button that is; DialogUtils.confirmExit attaches it to its "Exit" button.
 */
package com.selverel.core;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    ExitClickListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
