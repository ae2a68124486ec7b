/*
 * Connects a toolbar's menu to its menu providers. Item selections are left unhandled, and a menu
 * mode change asks every provider to prepare its menu unless the overflow menu is showing.
 */
package app.license;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarMenuCallback implements MenuItemCallback, MenuCallback {

    public final Toolbar toolbar;

    public ToolbarMenuCallback(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // Returning false leaves the selection to other handlers.
        return false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        ActionMenuHost presenter = toolbar.menuView.presenter;
        if (presenter == null || !presenter.isOverflowMenuShowing()) {
            for (Listener listener : toolbar.menuHostHelper.menuProviders) {
                listener.target.onPrepareMenu();
            }
        }

    }
}
