package app.license;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Haptic feedback, the vibrator and the app's notifications; background alerts run one by one on
 * executor.
 */
public abstract class AppNotifier {
    public static final String CHANNEL_ID = "auto_reply_alerts";
    public static final AtomicInteger notificationCounter = new AtomicInteger(1000);
    public static final SerialExecutor executor = new SerialExecutor();

    public static void performFeedback(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    public static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void showNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Auto Reply", NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .build();
        manager.notify(notificationCounter.incrementAndGet(), notification);
    }
}
