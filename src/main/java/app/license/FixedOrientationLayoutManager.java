/*
 * Extends RecyclerView's linear layout so that it lays out extra content beyond the visible area
 * and uses a custom scroller for smooth scrolling. The host's RecyclerView size sets the extra
 * space, so that view should already be measured when layout asks for it.
 */
package app.license;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that lays out one extra viewport width (or height) of
 * content on each side of the visible area.
 */
public final class FixedOrientationLayoutManager extends LinearLayoutManager {

    /**
     * Supplies the RecyclerView whose current width or height becomes the extra layout space.
     */
    public final ViewHolderHost holder;
    /**
     * Zero selects width and any other value selects height. It is stored apart from the
     * orientation given to the superclass, so the two can differ.
     */
    public final int       orientation;

    public FixedOrientationLayoutManager(ViewHolderHost host, int layoutOrientation, int orientation) {
        super(layoutOrientation);
        this.holder = host;
        this.orientation = orientation;
    }

    @Override
    public final void calculateExtraLayoutSpace(RecyclerState state, int[] extraSpace) {
        // Both slots get the same value. For example, a view 1080 pixels wide lays out 1080 extra
        // pixels before and 1080 after the visible items.
        if (this.orientation == 0) {
            extraSpace[0] = holder.recyclerView.getWidth();
            extraSpace[1] = holder.recyclerView.getWidth();
        } else {
            extraSpace[0] = holder.recyclerView.getHeight();
            extraSpace[1] = holder.recyclerView.getHeight();
        }

    }

    @Override
    public final void smoothScrollToPosition(RecyclerView view, int position) {
        // Each call builds a new scroller and aims it at the requested adapter position before
        // starting it.
        SmoothScrollerBase scroller = new TargetSmoothScroller(view.getContext());
        scroller.targetPosition = position;
        this.startSmoothScroll(scroller);
    }
}
