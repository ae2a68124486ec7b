package app.license;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes one scan's group names and shows them as a tick list; the ticked names go into the group
 * field and the group mode becomes "selected".
 */
public final class SessionHolder implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
    public final DialogClickListener scan;
    public String[] names = new String[0];
    public boolean[] ticked = new boolean[0];

    public SessionHolder(DialogClickListener scan) {
        this.scan = scan;
    }

    public void deliver(List<String> groups) {
        names = groups.toArray(new String[0]);
        ticked = new boolean[names.length];
        new AlertDialog.Builder(scan.activity)
            .setTitle("📋 Chọn nhóm (" + names.length + ")")
            .setMultiChoiceItems(names, ticked, this)
            .setPositiveButton("Xong", this)
            .setNegativeButton("Hủy", null)
            .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        ticked[which] = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<String> chosen = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            if (ticked[i]) {
                chosen.add(names[i]);
            }
        }
        // holders[1] is the group mode, holders[2] the group field
        scan.holders[1].value = "selected";
        scan.tabCallback.invoke(2);
        ((EditText) scan.holders[2].value).setText(String.join("\n", chosen));
        scan.save();
    }
}
