package com.selverel.libs.transform;

import android.graphics.Matrix;

import com.selverel.widgets.MatrixChangedListener;
import com.selverel.widgets.ScrollZoomView;

// used by broadcaster to be able to register a listener regardless
// of existing matrix listeners
class ChainedMatrixListener implements MatrixChangedListener {
    final MatrixBroadcaster owner;
    final MatrixChangedListener prev;

    ChainedMatrixListener(MatrixBroadcaster owner, MatrixChangedListener prev){
        this.owner = owner;
        this.prev = prev;
    }

    /**
     * The listener that was set before registration runs first, then the broadcaster. Both receive
     * the same source and matrix.
     */
    @Override
    public void onMatrixChanged(ScrollZoomView v, Matrix m) {
        prev.onMatrixChanged(v, m);
        owner.onMatrixChanged(v, m);
    }
}
