// Stand-in for AndroidX's Transition: only the members the library pieces call.
package app.license;

import android.view.View;
import android.view.ViewGroup;

public abstract class Transition implements Cloneable {

    // The stand-in animates nothing, so there is nothing to pause or capture.
    public void pause(View sceneRoot) {
    }

    public void captureValues(ViewGroup sceneRoot, boolean start) {
    }

    @Override
    public Transition clone() {
        try {
            return (Transition) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
