// Stand-in for AndroidX's LinearLayoutManager: only the members the library pieces call or override.
package androidx.recyclerview.widget;

import app.license.RecyclerState;
import app.license.SmoothScrollerBase;

public abstract class LinearLayoutManager {

    public LinearLayoutManager(int orientation) {
    }

    // Fills extraSpace with the extra layout space before and after the visible area.
    public abstract void calculateExtraLayoutSpace(RecyclerState state, int[] extraSpace);

    // Smooth-scrolls view to position.
    public abstract void smoothScrollToPosition(RecyclerView view, int position);

    // Starts the scroller; the stand-in does not scroll.
    public void startSmoothScroll(SmoothScrollerBase scroller) {
    }
}
