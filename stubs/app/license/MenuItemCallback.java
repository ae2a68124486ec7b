// Stand-in for AndroidX's MenuBuilder.Callback item half: only the members the library pieces implement.
package app.license;

import android.view.MenuItem;

public interface MenuItemCallback {

    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);
}
