package app.license;

import android.view.View;
import android.widget.TextView;

import com.cyrimex.app.ui.MainActivity;

import java.util.ArrayList;

/**
 * A tab of a tab bar: selects it and hands its index to the bar's listener.
 */
public final class SpeedChipClickListener implements View.OnClickListener {
    public final IndexHolder selection;
    public final int index;
    public final Callback onSelectionChange;
    public final ArrayList<TextView> tabViews;
    public final MainActivity activity;

    public SpeedChipClickListener(IndexHolder selection, int index, Callback onSelectionChange, ArrayList<TextView> tabViews, MainActivity activity) {
        this.selection = selection;
        this.index = index;
        this.onSelectionChange = onSelectionChange;
        this.tabViews = tabViews;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        selection.index = index;
        MainActivity.updateTabSelection(tabViews, selection, activity);
        onSelectionChange.invoke(index);
    }
}
