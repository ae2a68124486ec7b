// Stand-in for AndroidX's ActionMenuItemView: only the members the library pieces read.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.widget.TextView;

import app.license.ItemInvoker;
import app.license.MenuItemData;
import app.license.PopupCallback;

public class ActionMenuItemView extends TextView {

    public MenuItemData itemData;
    public ItemInvoker itemInvoker;
    public PopupCallback popupCallback;

    public ActionMenuItemView(Context context) {
        super(context);
    }
}
