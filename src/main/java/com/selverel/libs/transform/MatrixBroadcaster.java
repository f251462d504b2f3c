/*
 * Keeps several ScrollZoomViews showing the same transform. Each registered view reports its
 * matrix changes here, and each change is copied to every other registered view. Views are held
 * weakly and dropped once collected. The dispatching flag stops the copies from echoing back
 * through the views' own listeners.
 */
package com.selverel.libs.transform;

import android.graphics.Matrix;
import android.view.View;

import com.selverel.widgets.MatrixChangedListener;
import com.selverel.widgets.ScrollZoomView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MatrixBroadcaster implements MatrixChangedListener {
    ArrayList<WeakReference<ScrollZoomView>> views = new ArrayList<WeakReference<ScrollZoomView>>();
    boolean dispatching = false;

    public int area( View v ){ return v.getWidth() * v.getHeight(); }

    // propagate a matrix change to all other registered views
    @Override
    public void onMatrixChanged(ScrollZoomView srcView, Matrix mat) {
        // ignore re-entrant calls made while dispatching
        if( dispatching ) return;
        // ignore if source view is showing nothing
        if( srcView != null && (srcView.getVisibility() != View.VISIBLE || area(srcView) <= 0 ) ) return;

        // Dead references are removed in place. Stepping i and n back keeps the element that
        // shifts down from being skipped: removing index 1 of 3 leaves n at 2 and re-reads index
        // 1.
        int n = views.size();
        dispatching = true;
        for(int i = 0; i < n; i++) {
            WeakReference<ScrollZoomView> ref = views.get(i);
            ScrollZoomView v = ref.get();
            if( v==null ){
                views.remove(i);
                i -= 1;
                n -= 1;
                continue;
            }
            if( v != srcView ) v.setInnerTransformMatrix( mat );
        }
        dispatching = false;
    }

    // add view to broadcasting
    public void register(ScrollZoomView view) {
        WeakReference<ScrollZoomView> ref = new WeakReference<ScrollZoomView>( view );
        views.add( ref );
        // An existing listener is kept by chaining, and it is still called before the broadcaster.
        MatrixChangedListener prev = view.getOnMatrixChangedListener();
        if( prev == null ){
            view.setOnMatrixChangedListener( this );
        }else{
            view.setOnMatrixChangedListener(new ChainedMatrixListener(this, prev));
        }
    }

    /**
     * A null source passes the visibility check and excludes no view, so every live registered
     * view receives the matrix.
     */
    public void broadcast( Matrix m ){
        onMatrixChanged(null, m);
    }
}
