package app.license;

import com.cyrimex.app.ui.MainActivity;

/**
 * Saves the settings dialog when one of its options changes. Holders are kept in the order of
 * MainActivity.collectAndSaveSettings: watch open chat, group mode, target groups, reply, send
 * mode, heart scan, block keyboard, redraft, exclude filter, exclude keywords, speed, stop after
 * first, dry run.
 */
public class OptionChangeListener implements Callback {
    public final MainActivity activity;
    public final BoolRef ready;
    public final IndexHolder cooldown;
    public final Holder[] holders;
    public final int code;

    public OptionChangeListener(MainActivity activity, BoolRef ready, IndexHolder cooldown, Holder[] holders, int code) {
        this.activity = activity;
        this.ready = ready;
        this.cooldown = cooldown;
        this.holders = holders;
        this.code = code;
    }

    // A switch changed: codes 0, 3, 4, 5, 8, 9, 10
    public OptionChangeListener(BoolRef ready, MainActivity activity, Holder swWatchOpen, Holder groupMode, Holder etTargetGroups, Holder etReply, Holder sendMode, Holder swHeartScan, Holder swBlockKeyboard, Holder swRedraft, Holder swExclude, Holder etExclude, Holder speedMode, IndexHolder cooldown, Holder swStopAfter, Holder swDryRun, int code) {
        this(activity, ready, cooldown, new Holder[]{swWatchOpen, groupMode, etTargetGroups, etReply, sendMode, swHeartScan, swBlockKeyboard, swRedraft, swExclude, etExclude, speedMode, swStopAfter, swDryRun}, code);
    }

    // A tab changed: code 6 group mode, 7 send mode, 1 speed; target is that option's holder and
    // is left out of the other ten
    public OptionChangeListener(Holder target, BoolRef ready, MainActivity activity, Holder h1, Holder h2, Holder h3, Holder h4, Holder h5, Holder h6, Holder h7, Holder h8, Holder h9, Holder h10, IndexHolder cooldown, Holder swStopAfter, Holder swDryRun, int code) {
        this(activity, ready, cooldown, withTarget(target, code == 6 ? 1 : code == 7 ? 4 : 10, h1, h2, h3, h4, h5, h6, h7, h8, h9, h10, swStopAfter, swDryRun), code);
    }

    // The pause stepper changed: the new value goes into cooldown
    public OptionChangeListener(MainActivity activity, BoolRef ready, IndexHolder cooldown, Holder swWatchOpen, Holder groupMode, Holder etTargetGroups, Holder etReply, Holder sendMode, Holder swHeartScan, Holder swBlockKeyboard, Holder swRedraft, Holder swExclude, Holder etExclude, Holder speedMode, Holder swStopAfter, Holder swDryRun) {
        this(activity, ready, cooldown, new Holder[]{swWatchOpen, groupMode, etTargetGroups, etReply, sendMode, swHeartScan, swBlockKeyboard, swRedraft, swExclude, etExclude, speedMode, swStopAfter, swDryRun}, -1);
    }

    static Holder[] withTarget(Holder target, int position, Holder... others) {
        Holder[] holders = new Holder[others.length + 1];
        System.arraycopy(others, 0, holders, 0, position);
        holders[position] = target;
        System.arraycopy(others, position, holders, position + 1, others.length - position);
        return holders;
    }

    @Override
    public void invoke(Object value) {
        if (code == -1) {
            cooldown.index = (Integer) value;
        } else if (code == 6) {
            holders[1].value = new String[]{"off", "all", "selected"}[(Integer) value];
        } else if (code == 7) {
            holders[4].value = new String[]{"auto_fill", "draft_only"}[(Integer) value];
        } else if (code == 1) {
            holders[10].value = new String[]{"turbo", "fast", "stable"}[(Integer) value];
        }
        save();
    }

    public final void save() {
        Holder[] h = holders;
        MainActivity.collectAndSaveSettings(activity, ready, cooldown, h[0], h[1], h[2], h[3], h[4], h[5], h[6], h[7], h[8], h[9], h[10], h[11], h[12]);
    }
}
