// Stand-in for AndroidX's ForwardingListener: only the members the library pieces call or override.
package app.license;

import android.view.View;

public abstract class ForwardingListener {

    public ForwardingListener(View source) {
    }

    public abstract ShowableListMenu getPopup();

    public abstract boolean onForwardingStarted();

    public boolean onForwardingStopped() {
        return true;
    }
}
