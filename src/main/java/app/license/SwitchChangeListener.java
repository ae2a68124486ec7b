package app.license;

import android.widget.CompoundButton;

public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int id;
    public final Callback onToggle;

    public SwitchChangeListener(int id, Callback onToggle) {
        this.id = id;
        this.onToggle = onToggle;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        onToggle.invoke(checked);
    }
}
