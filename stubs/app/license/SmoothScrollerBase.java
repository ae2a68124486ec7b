// Stand-in for AndroidX's RecyclerView.SmoothScroller: only the members the library pieces set.
package app.license;

public abstract class SmoothScrollerBase {

    public int targetPosition;
}
