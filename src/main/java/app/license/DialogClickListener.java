package app.license;

import android.app.Dialog;
import android.view.View;

import com.cyrimex.app.ui.MainActivity;

/**
 * The settings dialog's Save button (saves and closes) and its scan button (asks the page for its
 * groups; SessionHolder takes the answer).
 */
public final class DialogClickListener extends OptionChangeListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Callback tabCallback;

    // Save
    public DialogClickListener(Dialog dialog, BoolRef ready, MainActivity activity, Holder swWatchOpen, Holder groupMode, Holder etTargetGroups, Holder etReply, Holder sendMode, Holder swHeartScan, Holder swBlockKeyboard, Holder swRedraft, Holder swExclude, Holder etExclude, Holder speedMode, IndexHolder cooldown, Holder swStopAfter, Holder swDryRun) {
        super(ready, activity, swWatchOpen, groupMode, etTargetGroups, etReply, sendMode, swHeartScan, swBlockKeyboard, swRedraft, swExclude, etExclude, speedMode, cooldown, swStopAfter, swDryRun, 0);
        this.dialog = dialog;
        this.tabCallback = null;
    }

    // Scan
    public DialogClickListener(MainActivity activity, Holder etTargetGroups, Holder groupMode, Callback tabCallback, BoolRef ready, Holder swWatchOpen, Holder etReply, Holder sendMode, Holder swHeartScan, Holder swBlockKeyboard, Holder swRedraft, Holder swExclude, Holder etExclude, Holder speedMode, IndexHolder cooldown, Holder swStopAfter, Holder swDryRun) {
        super(ready, activity, swWatchOpen, groupMode, etTargetGroups, etReply, sendMode, swHeartScan, swBlockKeyboard, swRedraft, swExclude, etExclude, speedMode, cooldown, swStopAfter, swDryRun, 0);
        this.dialog = null;
        this.tabCallback = tabCallback;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            save();
            dialog.dismiss();
            return;
        }
        activity.session = new SessionHolder(this);
        if (activity.webView != null) {
            activity.webView.evaluateJavascript("window.__AR_IOS__ && window.__AR_IOS__.scanGroups();", null);
        }
        activity.showToast("📋 Đang quét danh sách nhóm...");
    }
}
