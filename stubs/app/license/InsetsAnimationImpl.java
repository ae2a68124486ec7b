// Stand-in for AndroidX's WindowInsetsAnimationCompat implementation: only the members the library pieces call or read.
package app.license;

import android.view.View;

import java.util.List;

public class InsetsAnimationImpl {

    // Hands the progress insets to the WindowInsetsListener kept as the view's tag, if any.
    public static void dispatchOnProgress(View view, WindowInsetsCompat insets, List runningAnimations) {
        if (view.getTag() instanceof WindowInsetsListener) {
            ((WindowInsetsListener) view.getTag()).onApplyWindowInsets(view, insets);
        }
    }
}
