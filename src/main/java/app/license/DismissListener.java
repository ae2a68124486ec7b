package app.license;

import android.content.DialogInterface;

import com.cyrimex.app.ui.MainActivity;

/**
 * Saves the settings dialog when it closes.
 */
public final class DismissListener extends OptionChangeListener implements DialogInterface.OnDismissListener {

    public DismissListener(MainActivity activity, BoolRef ready, IndexHolder cooldown, Holder swWatchOpen, Holder groupMode, Holder etTargetGroups, Holder etReply, Holder sendMode, Holder swHeartScan, Holder swBlockKeyboard, Holder swRedraft, Holder swExclude, Holder etExclude, Holder speedMode, Holder swStopAfter, Holder swDryRun) {
        super(activity, ready, cooldown, swWatchOpen, groupMode, etTargetGroups, etReply, sendMode, swHeartScan, swBlockKeyboard, swRedraft, swExclude, etExclude, speedMode, swStopAfter, swDryRun);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        save();
    }
}
