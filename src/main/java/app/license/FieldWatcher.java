package app.license;

import com.cyrimex.app.ui.MainActivity;

/**
 * Saves the settings dialog when a text field changes.
 */
public final class FieldWatcher extends OptionChangeListener {

    public FieldWatcher(BoolRef ready, MainActivity activity, Holder swWatchOpen, Holder groupMode, Holder etTargetGroups, Holder etReply, Holder sendMode, Holder swHeartScan, Holder swBlockKeyboard, Holder swRedraft, Holder swExclude, Holder etExclude, Holder speedMode, IndexHolder cooldown, Holder swStopAfter, Holder swDryRun, int code) {
        super(ready, activity, swWatchOpen, groupMode, etTargetGroups, etReply, sendMode, swHeartScan, swBlockKeyboard, swRedraft, swExclude, etExclude, speedMode, cooldown, swStopAfter, swDryRun, code);
    }

    @Override
    public void invoke(Object value) {
        save();
    }
}
