// Stand-in for AndroidX's LinearSmoothScroller: the library pieces only construct it.
package app.license;

import android.content.Context;

public class TargetSmoothScroller extends SmoothScrollerBase {

    public TargetSmoothScroller(Context context) {
    }
}
