package support;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import app.license.PermissionCallback;

/**
 * A click acting on one target: 2 asks for a permission, 3 closes a dialog, 4 toggles a switch.
 */
public final class TargetClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public TargetClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 2:
                ((PermissionCallback) target).invoke();
                return;
            case 3:
                ((Dialog) target).dismiss();
                return;
            default:
                ((CompoundButton) target).toggle();
        }
    }
}
