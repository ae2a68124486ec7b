package app.license;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrimex.app.ui.MainActivity;

/**
 * Once Zalo Web has loaded, the reload timer is stopped and the config is pushed to the page.
 */
public final class PageClient extends WebViewClient {
    public final MainActivity activity;

    public PageClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.mainHandler.removeCallbacks(activity.reloadTask);
        activity.pushConfigToWeb();
    }
}
