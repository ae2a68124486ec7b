// Stand-in for AndroidX's MenuBuilder: only the members the library pieces call.
package app.license;

import android.view.KeyEvent;

public class MenuBuilder implements BaseMenuBuilder {

    @Override
    public void close(boolean closeAllMenus) {
    }

    // The stand-in has no shortcuts, so no key is consumed.
    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    // The stand-in has no item actions, so nothing is performed.
    public boolean performItemAction(MenuItemData item, MenuPresenter presenter, int flags) {
        return false;
    }
}
