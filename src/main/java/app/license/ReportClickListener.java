package app.license;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrimex.app.ui.MainActivity;

/**
 * Sends the bug report: the button stays disabled until submitReport has the answer.
 */
public final class ReportClickListener implements View.OnClickListener, SuspendFunction {
    public final MainActivity activity;
    public final EditText reportEdit;
    public final TextView statusView;
    public final Button sendButton;

    public ReportClickListener(MainActivity activity, EditText reportEdit, TextView statusView, Button sendButton) {
        this.activity = activity;
        this.reportEdit = reportEdit;
        this.statusView = statusView;
        this.sendButton = sendButton;
    }

    @Override
    public void onClick(View view) {
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.5f);
        CoroutineUtils.launch(IntrinsicsUtils.lifecycleScope(activity), null, this, 3);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ReportSubmitterKt.submitReport(activity, LicenseManager.getDeviceId(activity), sendButton, reportEdit, statusView, (kotlin.coroutines.Continuation) continuation);
    }
}
