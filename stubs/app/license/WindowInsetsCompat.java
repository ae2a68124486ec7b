// Stand-in for AndroidX's WindowInsetsCompat: only the members the library pieces call or read.
package app.license;

import android.graphics.Insets;

public class WindowInsetsCompat {

    public final WindowInsetsImpl impl;

    public WindowInsetsCompat(WindowInsetsImpl impl) {
        this.impl = impl;
    }

    // Shrinks each edge of insets by the given amount.
    public static Insets insetInsets(Insets insets, int left, int top, int right, int bottom) {
        return Insets.of(insets.left - left, insets.top - top, insets.right - right, insets.bottom - bottom);
    }
}
