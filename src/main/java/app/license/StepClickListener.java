package app.license;

import android.view.View;
import android.widget.TextView;

import com.cyrimex.app.ui.MainActivity;

import kotlin.ranges.RangesKt;

/**
 * The pause stepper: 0 is minus, 1 is plus, within 0..120 minutes.
 */
public final class StepClickListener implements View.OnClickListener {
    public final IndexHolder value;
    public final Callback onChange;
    public final TextView label;
    public final int step;

    public StepClickListener(IndexHolder value, Callback onChange, TextView label, int step) {
        this.value = value;
        this.onChange = onChange;
        this.label = label;
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        value.index = RangesKt.coerceIn(value.index + (step == 0 ? -1 : 1), 0, 120);
        MainActivity.updatePauseLabel(label, value);
        onChange.invoke(value.index);
    }
}
