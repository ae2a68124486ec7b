package app.license;

import com.cyrimex.app.ui.MainActivity;

import kotlin.coroutines.Continuation;

/**
 * Starts checkApkUpdate; forced, it also says when there is nothing newer.
 */
public final class UpdateCheckCoroutine implements SuspendFunction {
    public final MainActivity activity;
    public final boolean forced;

    public UpdateCheckCoroutine(MainActivity activity, boolean forced, Continuation completion) {
        this.activity = activity;
        this.forced = forced;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return LicenseManagerKt.checkApkUpdate(activity, forced, (Continuation) continuation);
    }
}
