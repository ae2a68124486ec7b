package app.license;

import android.app.NotificationManager;
import android.content.Context;

public final class PermissionHolder {
    public final NotificationManager notificationManager;

    public PermissionHolder(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
