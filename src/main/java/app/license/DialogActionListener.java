package app.license;

import android.app.Dialog;
import android.view.View;

import com.cyrimex.app.ui.MainActivity;

/**
 * Settings dialog actions: 0 checks for an APK update, 1 reloads Zalo Web; the two-argument form
 * logs out (clears the saved licence and shows the licence screen).
 */
public final class DialogActionListener implements View.OnClickListener {
    public final Dialog dialog;
    public final MainActivity activity;
    public final int action;

    public DialogActionListener(Dialog dialog, MainActivity activity, int action) {
        this.dialog = dialog;
        this.activity = activity;
        this.action = action;
    }

    public DialogActionListener(Dialog dialog, MainActivity activity) {
        this(dialog, activity, 2);
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (action == 0) {
            activity.checkForUpdate(true);
        } else if (action == 1) {
            if (activity.webView != null) {
                activity.webView.reload();
            }
        } else {
            LicenseManager.clear(activity);
            activity.showLicenseScreen();
        }
    }
}
