package app.license;

import android.app.NotificationManager;

public abstract class PermissionUtils {

    public static boolean areNotificationsEnabled(NotificationManager notificationManager) {
        return notificationManager.areNotificationsEnabled();
    }
}
