/*
 * Holds the constant state of a LayeredWheelSegment: the child list with insets and ids, the
 * combined configuration masks, and cached answers for opacity, statefulness and whether every
 * child has constant state. The copy constructor rebuilds each child from that child's own
 * constant state and points its callback at the new owner. newDrawable passes this state to a new
 * LayeredWheelSegment, whose constructor makes such a copy.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class LayerState extends Drawable.ConstantState {
    int changingConfigurations;

    LayerChild[] children;
    int childCount;

    private boolean constantValid;
    private boolean constantChecked;

    int childConfigs;

    private int cachedOpacity;
    private boolean opacityValid = false;

    private boolean stateful;
    private boolean statefulValid = false;

    LayerState( final LayerState state,
                final LayeredWheelSegment owner,
                final Resources res)
    {
        // With no source state the layer list starts empty and the constant flags stay false until
        // the owner fills in children.
        if( state != null ) {
            final LayerChild[] cs = state.children;
            final int N = state.childCount;
            this.childCount = N;
            this.children = new LayerChild[N];

            this.changingConfigurations = state.changingConfigurations;
            this.childConfigs = state.childConfigs;

            for (int i = 0; i < N; i++) {
                this.children[i] = new LayerChild();
                final LayerChild r = this.children[i];
                final LayerChild or = cs[i];
                if( res != null )
                {
                    // Each source child must return a non-null constant state whose newDrawable is
                    // a WheelSegment, or this line throws.
                    r.drawable = (WheelSegment) or.drawable.getConstantState().newDrawable( res);
                }
                else
                {
                    r.drawable = (WheelSegment) or.drawable.getConstantState().newDrawable();
                }
                // The rebuilt child reports invalidation to the new owner, not to the drawable the
                // state was copied from.
                r.drawable.setCallback( owner);
                r.insetLeft = or.insetLeft;
                r.insetTop = or.insetTop;
                r.insetRight = or.insetRight;
                r.insetBottom = or.insetBottom;
                r.id = or.id;
            }

            this.opacityValid = state.opacityValid;
            this.cachedOpacity = state.cachedOpacity;

            this.statefulValid = state.statefulValid;
            this.stateful = state.stateful;

            // Copies are marked constant without checking again, since every child was just
            // rebuilt from a constant state.
            this.constantValid = this.constantChecked = true;
        } else {
            this.childCount = 0;
            this.children = null;
        }

    }

    @Override
    public Drawable newDrawable() {
        return new LayeredWheelSegment( this, null);
    }

    @Override
    public Drawable newDrawable( final Resources res) {
        return new LayeredWheelSegment( this, res);
    }

    @Override
    public int getChangingConfigurations() {
        return this.changingConfigurations;
    }

    /**
     * Computed once and then cached. With no children the result is TRANSPARENT; otherwise
     * opacities are merged pairwise, so an OPAQUE child followed by a TRANSLUCENT one gives
     * TRANSLUCENT.
     */
    public final int getOpacity() {
        if( this.opacityValid ) {
            return this.cachedOpacity;
        }

        int op;

        final int N = this.childCount;
        if( N > 0 ) {
            op = this.children[0].drawable.getOpacity();
        } else {
            op = PixelFormat.TRANSPARENT;
        }
        for( int i=1; i<N; i++ ) {
            op = Drawable.resolveOpacity( op, this.children[i].drawable.getOpacity());
        }

        this.cachedOpacity = op;
        this.opacityValid = true;
        return op;
    }

    public final boolean isStateful() {
        if( this.statefulValid ) {
            return this.stateful;
        }

        // Stops at the first stateful child; the answer is cached like opacity.
        boolean isStateful = false;

        final int N = this.childCount;
        for( int i = 0; i < N; ++i ) {
            if( this.children[i].drawable.isStateful() ) {
                isStateful = true;
                break;
            }
        }

        this.stateful = isStateful;
        this.statefulValid = true;
        return isStateful;
    }

    public boolean isConstantState() {
        if( !this.constantChecked ) {
            // With no child array the current flag is returned without marking it checked, so a
            // later call looks again.
            if( this.children == null ) {
                return this.constantValid;
            }

            boolean isConstant = true;

            final int N = this.childCount;
            for( int i = 0; i < N; ++i ) {
                if( this.children[i].drawable.getConstantState() == null ) {
                    isConstant = false;
                    break;
                }
            }

            this.constantValid = isConstant;
            this.constantChecked = true;
        }
        return this.constantValid;
    }

}
