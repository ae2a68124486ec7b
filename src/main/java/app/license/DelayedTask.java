package app.license;

import com.cyrimex.app.ui.MainActivity;

/**
 * 0 starts the admin-notice check (loadAdminNotice); 1 pushes the config again after a rotation.
 */
public final class DelayedTask implements Runnable, SuspendFunction {
    public final MainActivity activity;
    public final int task;

    public DelayedTask(MainActivity activity, int task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        if (task == 0) {
            CoroutineUtils.launch(IntrinsicsUtils.lifecycleScope(activity), null, this, 3);
        } else {
            activity.pushConfigToWeb();
        }
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return AdminNoticeLoaderKt.loadAdminNotice(activity, (kotlin.coroutines.Continuation) continuation);
    }
}
