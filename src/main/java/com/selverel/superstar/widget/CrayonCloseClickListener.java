/*
 * A click listener that closes a crayon tool panel: it keeps the owner it was built with and calls
 * hide on it for any click, whichever view was clicked.
 */
package com.selverel.superstar.widget;

import android.view.View;

/**
 * Callback for responding to crayon ui close clicks.
 *
 */
class CrayonCloseClickListener implements View.OnClickListener {
    final CrayonToolLayout owner;

    CrayonCloseClickListener(final CrayonToolLayout owner) {
        this.owner = owner;
    }

    /**
     * Hide the owner when clicked.
     * @param v the view that was clicked
     */
    @Override
    public void onClick(final View v) {
        // Hiding reports onToolReset to the owner's delegate, but only when the owner was visible.
        owner.hide();
    }
}
