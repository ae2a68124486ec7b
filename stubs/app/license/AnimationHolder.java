// Stand-in for AndroidX's WindowInsetsAnimationCompat: only the members the library pieces read.
package app.license;

import android.view.WindowInsetsAnimation;

public class AnimationHolder {

    public WindowInsetsAnimation animation;
}
