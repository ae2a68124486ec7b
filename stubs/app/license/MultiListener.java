// Stand-in for AndroidX's scene root listener: only the members the library pieces set, plus the listener methods.
package app.license;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class MultiListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

    public Transition transition;
    public ViewGroup sceneRoot;

    // The stand-in starts no transition: it lets every frame draw and ignores attach changes.
    @Override
    public boolean onPreDraw() {
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
