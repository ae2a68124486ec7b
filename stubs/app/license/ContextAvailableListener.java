// Stand-in for AppCompat's context-available hook, run in onCreate; the app has no AppCompat delegate to set up.
package app.license;

import android.content.Context;

public class ContextAvailableListener {
    public final BaseActivity activity;

    public ContextAvailableListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onContextAvailable(Context context) {
    }
}
