package app.license;

import android.widget.TextView;

import com.cyrimex.app.ui.MainActivity;

import kotlin.coroutines.Continuation;

/**
 * Starts loadUpdateStatus: the terms dialog's text and status from the admin server.
 */
public final class UpdateStatusLoader implements SuspendFunction {
    public final MainActivity activity;
    public final TextView contentView;
    public final TextView statusView;

    public UpdateStatusLoader(MainActivity activity, TextView contentView, TextView statusView, Continuation completion) {
        this.activity = activity;
        this.contentView = contentView;
        this.statusView = statusView;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return UpdateStatusLoaderKt.loadUpdateStatus(activity, contentView, statusView, (Continuation) continuation);
    }
}
