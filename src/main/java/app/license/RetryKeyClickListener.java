package app.license;

import android.content.DialogInterface;

import com.cyrimex.app.ui.MainActivity;

/**
 * "Nhập lại Key": back to the licence screen.
 */
public final class RetryKeyClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RetryKeyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showLicenseScreen();
    }
}
