// Stand-in for AndroidX's WindowInsetsCompat.Impl: only the members the library pieces call.
package app.license;

import android.graphics.Insets;

public interface WindowInsetsImpl {

    public Insets getInsets(int typeMask);
}
