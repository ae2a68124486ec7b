package app.license;

import android.content.Context;

/**
 * The notification for a catch; a dry run is marked [TEST].
 */
public final class CatchNotifyTask implements Runnable {
    public final Context context;
    public final String groupName;
    public final boolean dryRun;

    public CatchNotifyTask(Context context, String groupName, boolean dryRun) {
        this.context = context;
        this.groupName = groupName;
        this.dryRun = dryRun;
    }

    @Override
    public void run() {
        AppNotifier.showNotification(context, dryRun ? "🧪 [TEST] Auto Reply — Bắt trúng!" : "⚡ Auto Reply — Đã chốt!", groupName);
    }
}
