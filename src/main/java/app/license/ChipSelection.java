package app.license;

import android.widget.TextView;

import com.cyrimex.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

/**
 * Selects a tab of a tab bar by its index, without calling the bar's listener.
 */
public final class ChipSelection implements Callback {
    public final IndexHolder selection;
    public final List<String> tabs;
    public final ArrayList<TextView> tabViews;
    public final MainActivity activity;

    public ChipSelection(IndexHolder selection, List<String> tabs, ArrayList<TextView> tabViews, MainActivity activity) {
        this.selection = selection;
        this.tabs = tabs;
        this.tabViews = tabViews;
        this.activity = activity;
    }

    @Override
    public void invoke(Object value) {
        selection.index = RangesKt.coerceIn((int) value, 0, CollectionsKt.getLastIndex(tabs));
        MainActivity.updateTabSelection(tabViews, selection, activity);
    }
}
