package com.selverel.superstar.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selverel.core.DeviceInfo;

/**
 * Text prompt with Cancel and Done buttons. Both buttons are handled here and forwarded to a
 * TextInputCallback.
 */
public class TextInputDialog extends AlertDialog implements DialogInterface.OnClickListener {
    EditText editText;
    TextInputCallback listener;

    /**
     * Constructor.
     *
     * @param context    Context
     * @param titletext  text for the dialog title
     * @param defaulttext default text to show in the EditText widget
     */
    public TextInputDialog(final Context context, final String titletext, final String defaulttext) {
        super(context);

        configure(context, titletext, defaulttext);
    }

    /**
     * Set up the dialog's title, text field and buttons.
     *
     * @param context    context
     * @param titletext  text for the dialog title
     * @param defaulttext default text to show in the EditText widget
     */
    private void configure(final Context context, final String titletext, final String defaulttext) {
        setTitle(titletext);
        // 0 means no icon is shown.
        setIcon(0);

        editText = new EditText(context);
        // Fixed 200 dp height, converted to pixels for this device.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceInfo.dpToPx(200));
        editText.setLayoutParams(params);
        // The hint shows only while the field is empty, for example when defaulttext is empty.
        editText.setHint("<Insert Text>");
        editText.setText(defaulttext);
        setView(editText);

        setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", this);
        setButton(DialogInterface.BUTTON_POSITIVE, "Done", this);
    }

    /**
     * Set the listener interface to return dialog events.
     *
     * @param listener a TextInputCallback implementation
     */
    public void setListener(final TextInputCallback listener) {
        this.listener = listener;
    }

    /**
     * Handle button clicks.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        // Without a listener, button presses are ignored, though the dialog still closes.
        if (listener != null) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                listener.onCancel();
            }
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Read at click time, so it holds whatever the user typed, which may be empty.
                String text = editText.getText().toString();
                listener.onDone(text);
            }
        }
    }
}
