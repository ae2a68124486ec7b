package app.license;

import com.cyrimex.app.ui.MainActivity;

/**
 * The reload timer: reloads Zalo Web.
 */
public final class WebReloadTask implements Runnable {
    public final int id;
    public final MainActivity activity;

    public WebReloadTask(int id, MainActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.webView != null) {
            activity.webView.reload();
        }
    }
}
