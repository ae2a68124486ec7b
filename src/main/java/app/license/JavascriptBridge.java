package app.license;

import android.webkit.JavascriptInterface;

import com.cyrimex.app.ui.MainActivity;

/**
 * AndroidSniperBridge: the page's messages, handled on the main thread by BackgroundTask 2.
 */
public final class JavascriptBridge {
    public final MainActivity activity;

    public JavascriptBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        activity.mainHandler.post(new BackgroundTask(activity, 2, message));
    }
}
