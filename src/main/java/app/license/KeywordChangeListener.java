package app.license;

import android.widget.TextView;

import com.cyrimex.app.ui.MainActivity;

/**
 * Updates the "N từ" badge as the exclude keywords change, then saves.
 */
public final class KeywordChangeListener extends OptionChangeListener {
    public final TextView countView;

    public KeywordChangeListener(TextView countView, Holder etExclude, BoolRef ready, MainActivity activity, Holder swWatchOpen, Holder groupMode, Holder etTargetGroups, Holder etReply, Holder sendMode, Holder swHeartScan, Holder swBlockKeyboard, Holder swRedraft, Holder swExclude, Holder speedMode, IndexHolder cooldown, Holder swStopAfter, Holder swDryRun) {
        super(activity, ready, cooldown, new Holder[]{swWatchOpen, groupMode, etTargetGroups, etReply, sendMode, swHeartScan, swBlockKeyboard, swRedraft, swExclude, etExclude, speedMode, swStopAfter, swDryRun}, 0);
        this.countView = countView;
    }

    @Override
    public void invoke(Object value) {
        countView.setText(MainActivity.countKeywords(value.toString()) + " từ");
        save();
    }
}
